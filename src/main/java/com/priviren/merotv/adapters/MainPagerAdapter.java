/*
 * Feeds a ViewPager two fragments, the dashboard at position 0 and the subscribe screen at
 * position 1, and takes each tab title from the titles array by position. The page count is the
 * array's length, so titles is expected to hold two entries.
 */
package com.priviren.merotv.adapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.priviren.merotv.fragments.DashboardFragment;
import com.priviren.merotv.fragments.SubscribeFragment;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
    private String[] titles;

    public MainPagerAdapter(FragmentManager fm, String[] titles) {
        super(fm);
        this.titles = titles;
    }

    @Override
    public Fragment getItem(int position) {
        // Each call creates a new fragment; the state adapter calls getItem whenever it needs a
        // page it does not currently hold.
        switch (position) {
            case 0:
                return new DashboardFragment();
            case 1:
                return new SubscribeFragment();

            default:
                return null;
        }
    }

    @Override
    public int getCount() {
        return titles.length;
    }


    @Override
    public CharSequence getPageTitle(int position) {
        return titles[position];
    }
}
