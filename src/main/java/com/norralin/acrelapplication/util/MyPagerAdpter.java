/*
 * Serves a fixed list of fragments to a ViewPager by position. The list reference passed to the
 * constructor is kept, so the pages follow that list.
 */
package com.norralin.acrelapplication.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * ViewPager 的 Fragment 适配器
 */
public class MyPagerAdpter extends FragmentPagerAdapter {
    private List<Fragment> mFragments;

    public MyPagerAdpter(FragmentManager fm, int behavior, List<Fragment> fragments) {
        super(fm, behavior);
        this.mFragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, and getItem itself does no null or range check.
        return mFragments == null ? 0 : mFragments.size();
    }
}
