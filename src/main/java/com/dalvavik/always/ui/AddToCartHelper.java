/*
 * Moves a view along a quadratic curve over the activity's window. createAnimLayout puts a
 * full-window FrameLayout into the decor view, addViewToAnimLayout places the flying view in it at
 * window coordinates, and startAnimationForTop moves it. When the flight ends, the layer that
 * holds the view is taken out of the decor view and the listener runs. The calls must come in that
 * order, since the end step removes whatever group is the view's parent at that moment.
 */
package com.dalvavik.always.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * Flies a view over the activity along a curve, as the coin that moves to the toolbar's count.
 */
public class AddToCartHelper {
    /**
     * Length of one flight in milliseconds, as ValueAnimator.setDuration takes it.
     */
    private static final long DURATION = 800;

    public interface AnimationListener {
        void onAnimationEnd();
    }

    /**
     * A layer over the whole window that holds the flying views; it goes when its flight ends.
     */
    public static ViewGroup createAnimLayout(Activity activity) {
        FrameLayout animLayout = new FrameLayout(activity);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(animLayout,
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return animLayout;
    }

    /**
     * Places the view, adding it to parent when it is not there yet, at location in window
     * coordinates; wrapContent sizes it to its content, else it fills parent.
     */
    public static View addViewToAnimLayout(Activity activity, ViewGroup parent, View view, int[] location, boolean wrapContent) {
        int size = wrapContent ? ViewGroup.LayoutParams.WRAP_CONTENT : ViewGroup.LayoutParams.MATCH_PARENT;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(size, size);
        // The layer fills the decor view, so these margins put the view's top-left corner at the
        // given window point.
        params.leftMargin = location[0];
        params.topMargin = location[1];
        if (view.getParent() != parent) parent.addView(view);
        view.setLayoutParams(params);
        return view;
    }

    /**
     * Moves the view, placed at (startX, startY), along the curve from there through
     * (controlX, controlY) to (endX, endY), shifted by (offsetX, offsetY); then removes its layer
     * and calls the listener.
     */
    public static void startAnimationForTop(final View view, final int offsetX, final int offsetY,
                                            final int startX, final int startY, final int controlX, final int controlY,
                                            final int endX, final int endY, final AnimationListener listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float t = (float) animation.getAnimatedValue();
                float u = 1 - t;
                // The Bézier point minus startX gives a translation from the placed position: at t
                // = 0 it is offsetX, and at t = 1 it is endX − startX + offsetX. For start 10,
                // control 100, end 200 and offset 0, t = 0.5 gives 2.5 + 50 + 50 − 10 = 92.5.
                view.setTranslationX(offsetX + u * u * startX + 2 * u * t * controlX + t * t * endX - startX);
                view.setTranslationY(offsetY + u * u * startY + 2 * u * t * controlY + t * t * endY - startY);
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                ViewGroup layer = (ViewGroup) view.getParent();
                // Only a layer that is still attached is removed; the listener is called either
                // way, so it must not be null.
                if (layer != null && layer.getParent() != null) ((ViewGroup) layer.getParent()).removeView(layer);
                listener.onAnimationEnd();
            }
        });
        animator.start();
    }
}
