/*
 * A text view that measures itself as a square just large enough for the tight bounds of its
 * current text plus a fixed margin.
 */
package com.dalvavik.always.ui;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

public class CircleTextView extends AppCompatTextView {

    public CircleTextView(Context context) {
        super(context);
    }

    public CircleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec){
        // The parent's measurement still runs first, then its size is replaced below.
        super.onMeasure(widthMeasureSpec,heightMeasureSpec);

        // Adding 0.5 before the cast rounds to the nearest pixel instead of truncating.
        int widthM = (int)(0.5 + getTextWidth(getPaint(), getText().toString()));
        int heightM = (int)(0.5 + getTextHeight(getPaint(), getText().toString()));

        // square size that fits the text plus padding
        int d = Math.max(widthM,heightM);
        // The margin is 16 raw pixels; for example, text bounds of 40 by 18 give d = 40 + 16 = 56,
        // a 56 by 56 view.
        d = d + 16;

        setMeasuredDimension(d, d);
    }

    /**
     * getTextBounds returns the tight ink bounds, not the advance width, so side bearings and
     * trailing spaces are not counted.
     */
    public static float getTextWidth(Paint paint, String text) {
        Rect rect = new Rect();

        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.width();
    }

    public static float getTextHeight(Paint paint, String text) {
        Rect rect = new Rect();

        paint.getTextBounds(text, 0, text.length(), rect);
        return rect.height();
    }
}
