/*
 * Declares the screen calls: toast, wait dialog, keyboard hiding, back and presenter creation.
 */
package com.calnoto.managercloud.base;

/**
*   view统一接口
*/
public interface IBaseView {
    
    void showToast(String msg);

    BasePresenter initPresenter();//管理View与Model的桥梁P

    void showWaitDialog(String msg);

    void hideWaitDialog();

    void hideKeybord();

    void back();
}
