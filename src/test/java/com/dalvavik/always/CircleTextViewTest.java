/*
 * Checks that CircleTextView measures a square whose side is the text's bound width plus 16
 * pixels; NATIVE graphics makes the text bounds come from real font metrics.
 */
package com.dalvavik.always;

import android.graphics.Rect;
import android.view.View;

import com.dalvavik.always.ui.CircleTextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CircleTextViewTest {

    @Test
    public void measuresASquareSixteenPixelsLargerThanItsText() {
        CircleTextView view = new CircleTextView(RuntimeEnvironment.getApplication());
        view.setText("12345");
        view.setTextSize(30);
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        Rect bounds = new Rect();
        view.getPaint().getTextBounds("12345", 0, 5, bounds);
        // The text must be wider than it is tall, so an equal height proves the view copies the
        // width instead of sizing each side to the text.
        assertTrue(bounds.width() > bounds.height());
        assertEquals(bounds.width() + 16, view.getMeasuredWidth());
        assertEquals(bounds.width() + 16, view.getMeasuredHeight());
    }
}
