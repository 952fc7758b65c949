/*
 * Mutable hit-test output filled by the page; index -1 means no slot.
 */
package com.calnoto.managercloud.launcher.widget;

/** 命中测试结果：所在格子、是否落在图标中央、是否点中删除按钮 */
public class HitTestResult3 {
    public int index = -1;
    public boolean inIcon;
    public boolean buttonRemove;
}
