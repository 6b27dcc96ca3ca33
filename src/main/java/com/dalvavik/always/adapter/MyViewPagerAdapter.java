/*
 * Feeds the home ViewPager. getItem builds a new fragment for a position, while getCount and
 * getPageTitle both come from the titles array given at construction.
 */
package com.dalvavik.always.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.dalvavik.always.BuyCoinFragment;
import com.dalvavik.always.FreeCoinFragment;
import com.dalvavik.always.ProfileFragment;
import com.dalvavik.always.WorkFragment;

/**
 * The home screen's pages, in the order of their titles: profile, free coin, status, buy coin.
 */
public class MyViewPagerAdapter extends FragmentPagerAdapter {
    private final String[] titles;

    public MyViewPagerAdapter(FragmentManager fragmentManager, String[] titles) {
        super(fragmentManager);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Positions past 2 all map to BuyCoinFragment, so the titles must be given in this page
        // order; with more than four titles the extra pages would all be BuyCoinFragment.
        switch (position) {
            case 0:
                return new ProfileFragment();
            case 1:
                return new FreeCoinFragment();
            case 2:
                return new WorkFragment();
            default:
                return new BuyCoinFragment();
        }
    }

    @Override
    public int getCount() {
        // The page count follows the titles array, not the switch.
        return titles.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
