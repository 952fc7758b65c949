/*
 * A popup holding a single ListView. The caller sets an adapter and a listener and shows the
 * popup. A tap on a row dismisses the popup and passes the row position to the listener.
 * notyfidatachanged refreshes the rows through the stored adapter. The popup is focusable and
 * closes on a touch outside it.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.calnoto.managercloud.adapter.sale.SpinerAdapter;

/**
 * 下拉选择弹框：一个列表，点选一行后关闭并回调该行位置
 */
public class SpinerPopWindow extends PopupWindow implements AdapterView.OnItemClickListener {
    private ListView mListView;
    private BaseAdapter mAdapter;
    private SpinerAdapter.IOnItemSelectListener mItemSelectListener;

    public SpinerPopWindow(Context context) {
        super(context);
        mListView = new ListView(context);
        mListView.setOnItemClickListener(this);
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        // With both sizes set to wrap content, the popup's size follows the list's measured
        // content.
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // A background is needed for a touch outside to close the popup.
        setBackgroundDrawable(new ColorDrawable(0));
        // Being focusable lets the popup receive key events, so the back key can close it.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    public void setItemListener(SpinerAdapter.IOnItemSelectListener listener) {
        mItemSelectListener = listener;
    }

    public void setAdatper(BaseAdapter adapter) {
        mAdapter = adapter;
        mListView.setAdapter(adapter);
    }

    /** 刷新列表 */
    public void notyfidatachanged() {
        // Does nothing until setAdatper has been called.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
        }
    }

    /** 设置列表背景 */
    public void ListViewBackground(int resId) {
        mListView.setBackgroundResource(resId);
    }

    /**
     * The popup closes before the listener runs, so a listener may open it again.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        dismiss();
        // With no listener set, a tap only closes the popup.
        if (mItemSelectListener != null) {
            mItemSelectListener.onItemClick(position);
        }
    }
}
