/*
 * Callback contract for reporting an app click or removal, requesting synchronization, and passing
 * in the initial list of ApplicationInfo entries.
 */
package com.calnoto.managercloud.launcher.widget;

import java.util.List;

/**控制器接口的基类*/
public interface Controller
{
    /**当点击时调用*/
    void onAppClick(ApplicationInfo info);

    /**当APP被移除时调用*/
    void onAppRemove(ApplicationInfo info);

    /**进行同步的相关事宜*/
    void onSynchronize();
    
    void initData(List<ApplicationInfo> infos);
}
