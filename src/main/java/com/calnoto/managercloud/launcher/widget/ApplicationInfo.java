/*
 * Holds one launcher icon's data: the display title, the channel name that ChannelDao stores, its
 * order and page, the selected flag and an optional bitmap. The empty constructor leaves strings
 * and icon null and the ints 0, for code that fills the fields through setters.
 */
package com.calnoto.managercloud.launcher.widget;

import android.graphics.Bitmap;

/**
 * 桌面图标（频道）数据：title 为显示名，textWen 为存储的频道名，order/pageIndex 为所在位置。
 */
public class ApplicationInfo {
    private String title;
    private String textWen;
    private int order;
    /** 1-based page number */
    private int pageIndex;
    /** 1 shown on the launcher, 0 only offered by the add-icon page */
    private int selected;
    /**
     * The full constructor does not set it, so it stays null until setIcon.
     */
    private Bitmap icon;

    public ApplicationInfo() {
    }

    public ApplicationInfo(String title, String textWen, int order, int pageIndex, int selected) {
        this.title = title;
        this.textWen = textWen;
        this.order = order;
        this.pageIndex = pageIndex;
        this.selected = selected;
    }

    /** 1 app, 2 folder ({@link FolderInfo}) */
    public int getType() {
        // Always 1 here; FolderInfo overrides it to return 2.
        return 1;
    }

    public String getText() {
        // Returns title, not textWen; the two can differ, so showing a name and storing a name
        // read different fields.
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getTextWen() {
        return textWen;
    }

    public void setTextWen(String textWen) {
        this.textWen = textWen;
    }

    public int getOrder() {
        return order;
    }

    public void setOrder(int order) {
        this.order = order;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public void setPageIndex(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getSelected() {
        return selected;
    }

    public void setSelected(int selected) {
        this.selected = selected;
    }

    public Bitmap getIcon() {
        return icon;
    }

    public void setIcon(Bitmap icon) {
        this.icon = icon;
    }
}
