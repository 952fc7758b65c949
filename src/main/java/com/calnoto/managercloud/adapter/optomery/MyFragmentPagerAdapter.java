/*
 * Feeds a ViewPager from a caller-supplied fragment list. The page count is the list size and each
 * position returns the fragment at that index, so the list must be non-null and fixed before
 * paging.
 */
package com.calnoto.managercloud.adapter.optomery;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 验光单/处方单等页面的ViewPager适配器，每页一个Fragment
 */
public class MyFragmentPagerAdapter extends FragmentPagerAdapter {
    private List<Fragment> list;

    public MyFragmentPagerAdapter(FragmentManager fm, List<Fragment> list) {
        super(fm);
        this.list = list;
    }

    @Override
    public Fragment getItem(int position) {
        return list.get(position);
    }

    @Override
    public int getCount() {
        return list.size();
    }
}
