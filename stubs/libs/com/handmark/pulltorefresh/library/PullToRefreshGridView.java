// Stand-in for the Android-PullToRefresh library (com.handmark.pulltorefresh): Maven Central does not
// serve it. A pull-to-refresh container around a real GridView.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.GridView;

public class PullToRefreshGridView extends PullToRefreshBase<GridView> {
    public PullToRefreshGridView(Context context) {
        this(context, null);
    }

    public PullToRefreshGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected GridView createRefreshableView(Context context) {
        GridView grid = new GridView(context);
        // The layout's android:numColumns sets the columns of the inner grid (default one column).
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.numColumns});
        grid.setNumColumns(a.getInt(0, 1));
        a.recycle();
        return grid;
    }
}
