package com.calnoto.managercloud.launcher.widget;

import android.content.Context;

/**
 * 文件夹：放在一个格子里的一组图标（最多一页）。
 */
public class FolderInfo extends ApplicationInfo {
    final ApplicationInfo[] apps = new ApplicationInfo[LayoutCalculator.rows * LayoutCalculator.columns];
    private FolderView folderView;

    public FolderInfo(String title) {
        setTitle(title);
        setTextWen(title);
        setSelected(1);
    }

    @Override
    public int getType() {
        return 2;
    }

    /** Adds app to the first free slot; false when the folder is full. */
    boolean addApp(ApplicationInfo app) {
        for (int i = 0; i < apps.length; i++) {
            if (apps[i] == null) {
                apps[i] = app;
                return true;
            }
        }
        return false;
    }

    /** The folder's view, made once and kept for later openings. */
    public FolderView getFolderView(Context context) {
        if (folderView == null) folderView = new FolderView(context, this);
        return folderView;
    }
}
