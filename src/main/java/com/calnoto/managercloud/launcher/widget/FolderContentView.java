/*
 * Reuses the launcher page grid for a folder's icons, measured to exactly the rows its icons need
 * so the surrounding scroll view can scroll it.
 */
package com.calnoto.managercloud.launcher.widget;

import android.content.Context;

/**
 * 文件夹里的图标网格：与桌面页相同的格子，从顶部开始，高度随图标行数变化。
 */
public class FolderContentView extends SpringBoardPage {
    public FolderContentView(Context context) {
        super(context);
    }

    @Override
    public void init(LayoutCalculator lc, ObjectPool pp) {
        super.init(lc, pp);
        // Set after super.init so the grid starts at the top edge, overriding whatever top
        // super.init gave it.
        top = 0;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (lc == null) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Ceiling division with at least one row: with 4 columns, 5 icons give 2 rows and 0 icons
        // still give 1.
        int rowsUsed = Math.max(1, (getIconsCount() + LayoutCalculator.columns - 1) / LayoutCalculator.columns);
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), rowsUsed * lc.cellHeight);
    }
}
