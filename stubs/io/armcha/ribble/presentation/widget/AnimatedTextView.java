package io.armcha.ribble.presentation.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

/**
 * Stand-in for the drawer library's animated text view, which no registry here serves: the new
 * text shows after the start delay.
 */
public class AnimatedTextView extends AppCompatTextView {

    public AnimatedTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedText(final CharSequence text, long startDelay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setText(text);
            }
        }, startDelay);
    }
}
