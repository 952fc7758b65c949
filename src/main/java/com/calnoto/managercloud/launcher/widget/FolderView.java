/*
 * Builds the open-folder overlay in code: a tinted full-screen frame holding a vertical panel,
 * with the folder's title above a FolderScrollView that wraps the FolderContentView grid. onReday
 * must run before the folder is shown. It gives the grid the calculator and pool, loads the
 * folder's app slots and calls initLayout. Before that, initLayout returns early and the title and
 * scroll view keep zero height. initLayout also records translateTop, which lets callers map grid
 * coordinates into the launcher's. Jiggle calls go on to the grid and are mirrored in a flag.
 */
package com.calnoto.managercloud.launcher.widget;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 打开的文件夹：盖住桌面的半透明层，中间一块面板显示文件夹名和可滚动的图标网格。
 */
public class FolderView extends FrameLayout {
    private final FolderInfo folder;
    private final LinearLayout panel;
    private final TextView title;
    private final FolderScrollView scrollView;
    private final FolderContentView content;
    private LayoutCalculator lc;
    private int screenHeight;
    private int translateTop;
    private boolean jiggling;

    public FolderView(Context context, FolderInfo folder) {
        super(context);
        this.folder = folder;
        setBackgroundColor(0x66000000);
        panel = new LinearLayout(context);
        panel.setOrientation(LinearLayout.VERTICAL);
        panel.setBackgroundColor(0xCC2B2B2B);
        title = new TextView(context);
        title.setTextColor(Color.WHITE);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        title.setGravity(Gravity.CENTER);
        scrollView = new FolderScrollView(context);
        content = new FolderContentView(context);
        scrollView.addView(content, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Both heights start at 0; initLayout sets them once the cell height is known.
        panel.addView(title, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        panel.addView(scrollView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0));
        addView(panel, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void onReday(LayoutCalculator lc, ObjectPool pp, int screenHeight) {
        this.lc = lc;
        this.screenHeight = screenHeight;
        content.init(lc, pp);
        // Hands over the folder's own slot array, whose free slots are null.
        content.setIcons(folder.apps);
        title.setText(folder.getText());
        initLayout();
    }

    /** Sizes the panel to the folder's rows (at most two thirds of the screen) and centres it. */
    public void initLayout() {
        if (lc == null) return;
        int rowsUsed = Math.max(1, (content.getIconsCount() + LayoutCalculator.columns - 1) / LayoutCalculator.columns);
        int titleHeight = lc.dp(48);
        // Caps the grid at two thirds of the screen, and taller content scrolls; e.g. 3 rows of
        // 200 px on a 1200 px screen give 600, under the 800 cap.
        int contentHeight = Math.min(rowsUsed * lc.cellHeight, screenHeight * 2 / 3);
        title.getLayoutParams().height = titleHeight;
        scrollView.getLayoutParams().height = contentHeight;
        // Centres title plus grid vertically, clamped to 0 so the panel never starts above the
        // screen.
        int panelTop = Math.max(0, (screenHeight - titleHeight - contentHeight) / 2);
        ((LayoutParams) panel.getLayoutParams()).topMargin = panelTop;
        // The grid sits just below the title inside the panel, so its top is the panel's margin
        // plus the title height.
        translateTop = panelTop + titleHeight;
        // The layout params were changed in place, so they take effect only after a new layout
        // pass.
        panel.requestLayout();
        content.requestLayout();
        content.invalidate();
    }

    /** Left of the icon grid in the launcher's coordinates. */
    public int getTranslateLeft() {
        return 0;
    }

    /** Top of the icon grid in the launcher's coordinates (before the folder's scroll). */
    public int getTranslateTop() {
        return translateTop;
    }

    public IPageView getContentView() {
        return content;
    }

    public void jiggle() {
        jiggling = true;
        content.jiggle();
    }

    public void unJiggle() {
        jiggling = false;
        content.unJiggle();
    }

    public boolean isJiggling() {
        return jiggling;
    }

    /** Touches stay in the folder; a tap outside the panel acts as back, which closes it. */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the release of a touch above or below the panel closes the folder, and only when
        // the context is an Activity; returning true consumes every touch, so none reaches the
        // launcher behind.
        if (event.getAction() == MotionEvent.ACTION_UP
                && (event.getY() < panel.getTop() || event.getY() > panel.getBottom())
                && getContext() instanceof Activity) {
            ((Activity) getContext()).onBackPressed();
        }
        return true;
    }
}
