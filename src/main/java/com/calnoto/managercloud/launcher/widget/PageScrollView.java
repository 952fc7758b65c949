/*
 * Extends the horizontal scroll view with its scroll bar hidden, so that one optional listener
 * hears each scroll position change after the base class has handled it.
 */
package com.calnoto.managercloud.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewTreeObserver;
import android.widget.HorizontalScrollView;

/**
 * 横向分页容器：页面的滚动由 LauncherActivity 通过 scrollTo/smoothScrollTo 控制，
 * 触摸由覆盖在上面的 touchController 处理。
 */
public class PageScrollView extends HorizontalScrollView {
    private ViewTreeObserver.OnScrollChangedListener onScrollChangedListener;

    public PageScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
    }

    public void setOnScrollChangedListener(ViewTreeObserver.OnScrollChangedListener listener) {
        this.onScrollChangedListener = listener;
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        // The listener gets no positions, so it must read the current scroll offset from this view
        // itself.
        if (onScrollChangedListener != null) onScrollChangedListener.onScrollChanged();
    }
}
