/*
 * A ListView that measures its height to fit every row, so it shows all items instead of scrolling
 * itself.
 */
package com.calnoto.managercloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 高度展开显示全部内容的 ListView
 */
public class MyListView extends ListView {
    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context) {
        super(context);
    }
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            // A huge AT_MOST height makes ListView measure its rows for the full height; the shift
            // keeps the size within MeasureSpec's 30 size bits.
            int expandSpec=MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec,expandSpec);
    }
}
