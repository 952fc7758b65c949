/*
 * Pages a fixed list of prebuilt views. instantiateItem attaches the view at a position and
 * returns that same view as its key, isViewFromObject matches keys by identity, and destroyItem
 * detaches the view.
 */
package com.calnoto.managercloud.ui.goodsmanager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public class MyViewpagerAdapter extends PagerAdapter {

    private List<View> viewList; // 数据集合
    private int type;
    public MyViewpagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }
    @Override
    public int getCount() {
        return viewList.size();
    }
    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(viewList.get(position));

    }
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The view must not already have a parent, or addView throws IllegalStateException.
        container.addView(viewList.get(position));
        return viewList.get(position);
    }
}
