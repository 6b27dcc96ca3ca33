package io.armcha.playtablayout.core;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the tab library's coloured tab bar, which no registry here serves: it holds a
 * TouchableTabLayout and paints its background in the colour given for the selected tab.
 */
public class PlayTabLayout extends FrameLayout {
    private final TouchableTabLayout tabLayout;
    private int[] colors = new int[0];

    public PlayTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TouchableTabLayout(context, null);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        tabLayout.addOnTabSelectedListener(new TouchableTabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TouchableTabLayout.Tab tab) {
                paint(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TouchableTabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TouchableTabLayout.Tab tab) {
            }
        });
    }

    public TouchableTabLayout getTabLayout() {
        return tabLayout;
    }

    /**
     * The tabs' colours as colour resource ids, in the order of the tabs.
     */
    public void setColors(int[] colorResIds) {
        colors = new int[colorResIds.length];
        for (int i = 0; i < colorResIds.length; i++) {
            colors[i] = ContextCompat.getColor(getContext(), colorResIds[i]);
        }
        paint(0);
    }

    private void paint(int position) {
        if (position >= 0 && position < colors.length) setBackgroundColor(colors[position]);
    }
}
