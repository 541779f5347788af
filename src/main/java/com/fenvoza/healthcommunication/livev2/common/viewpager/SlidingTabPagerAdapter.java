package com.fenvoza.healthcommunication.livev2.common.viewpager;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

/**
 * Pager adapter over a fixed set of tab fragments, filled by the subclass.
 */
public abstract class SlidingTabPagerAdapter extends FragmentPagerAdapter {

    protected final Fragment[] fragments;

    protected final Context context;

    private final ViewPager viewPager;

    public SlidingTabPagerAdapter(FragmentManager fm, int count, Context context, ViewPager viewPager) {
        super(fm);
        this.fragments = new Fragment[count];
        this.context = context;
        this.viewPager = viewPager;
    }

    /**
     * How many pages the pager keeps alive.
     */
    public abstract int getCacheCount();

    @Override
    public Fragment getItem(int position) {
        return fragments[position];
    }

    @Override
    public int getCount() {
        return fragments.length;
    }

    /**
     * Whether the fragment is the page the pager shows now.
     */
    public boolean isCurrent(Fragment fragment) {
        int current = viewPager.getCurrentItem();
        return current >= 0 && current < fragments.length && fragments[current] == fragment;
    }
}
