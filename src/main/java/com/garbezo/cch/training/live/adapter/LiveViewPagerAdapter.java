/*
 * Serves one fixed fragment per tab index to a ViewPager, with the tab titles held in a separate
 * array that refresh can replace. The page count is taken from the titles, so the titles array
 * must not be longer than the fragments array, or getItem goes out of bounds.
 */
package com.garbezo.cch.training.live.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 直播页面 viewpager adapter
 *
 */
public class LiveViewPagerAdapter extends FragmentPagerAdapter {

    private Fragment[] mFragments;
    private String[] mTitles;

    public LiveViewPagerAdapter(FragmentManager fm, String[] tabTitles, Fragment[] fragments) {
        super(fm);
        this.mTitles = tabTitles;
        this.mFragments = fragments;
    }
    public void refresh(String[] mTitles){
        this.mTitles=mTitles;
        notifyDataSetChanged();
    }
    @Override
    public Fragment getItem(int position) {
        return mFragments[position];
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles[position];
    }

    @Override
    public int getCount() {
        return mTitles.length;
    }
}
