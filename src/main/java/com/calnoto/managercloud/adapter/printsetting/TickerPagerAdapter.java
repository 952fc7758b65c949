/*
 * Serves a fixed list of views as ViewPager pages. Each page's key object is its Integer position,
 * which isViewFromObject parses back to find the matching view. Views are moved into the container
 * on instantiate and removed by position on destroy.
 */
package com.calnoto.managercloud.adapter.printsetting;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.List;

public class TickerPagerAdapter extends PagerAdapter {

    private List<View> mList;

    public TickerPagerAdapter(List<View> list) {
        this.mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // The default result tells the pager that page positions never change.
        return super.getItemPosition(object);
    }


    /**
     * 判断view是否是由instanciateItem()方法所创建
     *
     * @param view
     * @param o
     * @return
     */
    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
        // The key comes from instantiateItem as a boxed position, so its text parses back to the
        // index.
        return view == mList.get(Integer.parseInt(o.toString()));
    }

    /**
     * 进行对应的item视图的创建，返回对应的position
     *
     * @param container
     * @param position
     * @return
     */
    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        View view = mList.get(position);
        // A view can have only one parent, so if the view is still inside a ViewPager, all of that
        // pager's children are removed before it is added again.
        ViewPager parent = (ViewPager) (view.getParent());
        if (parent != null) {
            parent.removeAllViews();
        }
        container.addView(view);
        return position;
    }


    /**
     * 销毁对应position下的item视图
     */
    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Finds the view by position rather than from the key object, so the list must not change
        // while pages are shown.
        container.removeView(mList.get(position));
    }
}
