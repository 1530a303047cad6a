/*
 * Supplies a ViewPager with fragments and tab titles from two parallel lists, where mTitles entry
 * i names mFragments entry i.
 */
package com.garbezo.cch.training.course.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

public class DetailsViewPagerAdapter extends FragmentPagerAdapter {

    private List<String> mTitles;
    private List<Fragment> mFragments;

    public DetailsViewPagerAdapter(FragmentManager supportFragmentManager, List<String> mTitles, List<Fragment> mFragments) {
        super(supportFragmentManager);
        this.mTitles = mTitles;
        this.mFragments = mFragments;
    }

    @Override
    public Fragment getItem(int position) {
        return mFragments.get(position);
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return mTitles.get(position);
    }

    @Override
    public int getCount() {
        // The page count comes from mTitles, so mFragments needs at least as many entries for
        // getItem() to succeed.
        return mTitles.size();
    }
}
