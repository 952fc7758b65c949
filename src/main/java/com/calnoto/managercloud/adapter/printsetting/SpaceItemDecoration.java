/*
 * Passes the four spacing values unchanged to the shared decoration in the view package, adding no
 * behaviour of its own.
 */
package com.calnoto.managercloud.adapter.printsetting;

/**
 * 打印设置列表的条目间距，与 view 包中的间距相同
 */
public class SpaceItemDecoration extends com.calnoto.managercloud.view.SpaceItemDecoration {
    public SpaceItemDecoration(int left, int top, int right, int bottom) {
        super(left, top, right, bottom);
    }
}
