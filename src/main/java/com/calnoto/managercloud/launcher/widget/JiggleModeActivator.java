/*
 * Keeps one edit-mode state field for subclasses; isJiggling is true only while the value passed
 * to setState is 2.
 */
package com.calnoto.managercloud.launcher.widget;

/** 抖动（编辑）模式的状态：0 普通，2 抖动中 */
public abstract class JiggleModeActivator {
    private int state = 0;

    public abstract boolean isJigglable();

    public abstract void jiggle();

    public abstract void unjiggle();

    public boolean isJiggling() {
        return state == 2;
    }

    protected void setState(int state) {
        this.state = state;
    }
}
