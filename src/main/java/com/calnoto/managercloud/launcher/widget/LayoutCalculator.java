package com.calnoto.managercloud.launcher.widget;

import android.content.Context;
import android.graphics.Point;
import android.view.View;

/**
 * 桌面网格尺寸：每页 rows x columns 个格子，尺寸在 layoutReady 时按页面大小算出。
 */
public class LayoutCalculator {
    public static final int rows = 4;
    public static final int columns = 4;

    private final float density;
    int cellWidth = 1;
    int cellHeight = 1;
    int iconSize = 1;
    int textSize;
    /** Top of the grid on a desktop page; the bottom keeps room for the page dots. */
    int pageTop;

    public LayoutCalculator(Context context) {
        density = context.getResources().getDisplayMetrics().density;
        textSize = dp(14);
    }

    public void layoutReady(View frame) {
        pageTop = dp(24);
        cellWidth = Math.max(1, frame.getWidth() / columns);
        cellHeight = Math.max(1, (frame.getHeight() - pageTop - dp(40)) / rows);
        iconSize = Math.max(dp(16), Math.min(dp(72), Math.min(cellWidth * 3 / 5, cellHeight - textSize - dp(20))));
    }

    int dp(float value) {
        return (int) (value * density + 0.5f);
    }

    /** Top-left of slot index in a grid whose first row starts at top. */
    Point getIconLocation(int index, int top) {
        return new Point(index % columns * cellWidth, top + index / columns * cellHeight);
    }

    /** Slot under (x, y) in a grid starting at (0, 0), or -1 outside it. */
    int getSlot(int x, int y) {
        if (x < 0 || y < 0 || x >= cellWidth * columns) return -1;
        return y / cellHeight * columns + x / cellWidth;
    }

    /** Left and top of the icon square inside its cell. */
    int iconLeft() {
        return (cellWidth - iconSize) / 2;
    }

    int iconTop() {
        return dp(8);
    }
}
