package io.armcha.ribble.presentation.widget;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

/**
 * Stand-in for the drawer library's animated image view, which no registry here serves: the new
 * image shows after the start delay.
 */
public class AnimatedImageView extends AppCompatImageView {

    public AnimatedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAnimatedImage(final int drawableRes, long startDelay) {
        postDelayed(new Runnable() {
            @Override
            public void run() {
                setImageResource(drawableRes);
            }
        }, startDelay);
    }
}
