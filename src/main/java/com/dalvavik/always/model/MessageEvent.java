/*
 * Mutable event object. count is a float, the same type that WebApi stores "coinCount" as.
 * locationInWindow and width describe where the animation starts only when showAnim is set;
 * otherwise they can stay null and 0.
 */
package com.dalvavik.always.model;

/**
 * EventBus event with the new coin count; with showAnim a coin flies from the view at
 * locationInWindow (of the given width) to the toolbar.
 */
public class MessageEvent {
    private float count;
    private boolean showAnim;
    private int[] locationInWindow;
    private int width;

    public float getCount() {
        return count;
    }

    public void setCount(float count) {
        this.count = count;
    }

    public boolean isShowAnim() {
        return showAnim;
    }

    public void setShowAnim(boolean showAnim) {
        this.showAnim = showAnim;
    }

    public int[] getLocationInWindow() {
        return locationInWindow;
    }

    public void setLocationInWindow(int[] locationInWindow) {
        this.locationInWindow = locationInWindow;
    }

    public int getWidth() {
        return width;
    }

    public void setWidth(int width) {
        this.width = width;
    }
}
