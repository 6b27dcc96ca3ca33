/*
 * Wraps one design-library TabLayout and forwards each setter to it. The listener and getTabAt
 * wrap design tabs in a new Tab object on every call, so two Tabs for the same position are
 * distinct objects.
 */
package io.armcha.playtablayout.core;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Stand-in for the tab library's tab strip, which no registry here serves: it hands its work to
 * the design library's TabLayout, with its own Tab and listener types.
 */
public class TouchableTabLayout extends FrameLayout {
    private final TabLayout tabLayout;

    public TouchableTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        tabLayout = new TabLayout(context);
        // The holder paints the background, in the selected tab's colour.
        tabLayout.setBackground(null);
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setupWithViewPager(ViewPager viewPager) {
        tabLayout.setupWithViewPager(viewPager);
    }

    public void setSelectedTabIndicatorHeight(int height) {
        tabLayout.setSelectedTabIndicatorHeight(height);
    }

    public void setSelectedTabIndicatorColor(int color) {
        tabLayout.setSelectedTabIndicatorColor(color);
    }

    public void setTabMode(int mode) {
        tabLayout.setTabMode(mode);
    }

    public void setTabGravity(int gravity) {
        tabLayout.setTabGravity(gravity);
    }

    public void setTabTextColors(int normalColor, int selectedColor) {
        tabLayout.setTabTextColors(normalColor, selectedColor);
    }

    public void addOnTabSelectedListener(final OnTabSelectedListener listener) {
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                listener.onTabSelected(new Tab(tab));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
                listener.onTabUnselected(new Tab(tab));
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                listener.onTabReselected(new Tab(tab));
            }
        });
    }

    /**
     * The tab at index, or null past the last tab.
     */
    public Tab getTabAt(int index) {
        TabLayout.Tab tab = tabLayout.getTabAt(index);
        return tab == null ? null : new Tab(tab);
    }

    public static class Tab {
        private final TabLayout.Tab tab;

        Tab(TabLayout.Tab tab) {
            this.tab = tab;
        }

        public Drawable getIcon() {
            return tab.getIcon();
        }

        public Tab setIcon(int resId) {
            tab.setIcon(resId);
            return this;
        }

        public int getPosition() {
            return tab.getPosition();
        }
    }

    public interface OnTabSelectedListener {
        void onTabSelected(Tab tab);

        void onTabUnselected(Tab tab);

        void onTabReselected(Tab tab);
    }
}
