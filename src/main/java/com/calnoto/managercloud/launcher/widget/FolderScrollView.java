/*
 * Plain ScrollView subclass that scrolls the folder's icon grid, with one constructor for code and
 * one for XML inflation.
 */
package com.calnoto.managercloud.launcher.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

/** 文件夹内容的纵向滚动容器 */
public class FolderScrollView extends ScrollView {
    public FolderScrollView(Context context) {
        super(context);
    }

    public FolderScrollView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
