package com.calnoto.managercloud.launcher.widget;

import android.graphics.Point;

/** 一页图标（桌面页或文件夹内容），下标为格子序号 */
public interface IPageView {
    ApplicationInfo getIcon(int index);

    Point getIconLocation(int index);

    void setIconIntoPage(int index, ApplicationInfo app);

    int getIconsCount();

    void select(int index);

    void deselect();

    int getSelectedIndex();

    ApplicationInfo getSelectedApp();

    void removeApp(int index);

    /** Finds the icon under (x, y): index -1 if none, and whether its remove button was hit. */
    void hitTest3(int x, int y, HitTestResult3 result);

    /**
     * Target slot for a dragged icon at (x, y). Returns -1 / 1 at the left / right edge, 0 over a
     * slot (result.index, result.inIcon over an icon's centre) and 2 elsewhere.
     */
    int hitTest2(int x, int y, HitTestResult3 result, boolean draggingFolder);

    void removeFolderBound();

    /** Moves the page's empty slot to index; false when the page has no room. */
    boolean setMoveTo(int index);

    /** Puts app (if any) into the empty slot or the marked folder, then closes the gaps. */
    void clearUp(ApplicationInfo app);

    boolean isMessed();

    void setMessed(boolean messed);

    void jiggle();

    void unJiggle();
}
