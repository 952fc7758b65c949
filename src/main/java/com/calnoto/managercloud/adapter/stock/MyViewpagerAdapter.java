/*
 * Serves a fixed list of prebuilt views as ViewPager pages. Each page is added to the container
 * when created and removed when destroyed, and the view itself is the key that isViewFromObject
 * compares by identity.
 */
package com.calnoto.managercloud.adapter.stock;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyViewpagerAdapter extends PagerAdapter{

    private List<View> viewList;
    private int type;

    public MyViewpagerAdapter(List<View> views) {
        this.viewList = views;
    }

    @Override
    public int getCount() {
        return viewList.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(viewList.get(position));
        return viewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removes by position; the view at that position is the same object that instantiateItem
        // returned.
        container.removeView(viewList.get(position));
    }

    @Override
    public boolean isViewFromObject(View arg0, Object arg1) {
        return arg0 == arg1;
    }
}
