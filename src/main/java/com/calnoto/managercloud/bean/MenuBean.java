/*
 * Mutable holder for one menu entry: a String name and position, a checked flag, and two drawable
 * IDs, one for each checked state; the getters and setters only store and return values.
 */
package com.calnoto.managercloud.bean;

/**
 * Menu page menu index
 */

public class MenuBean {

    private int menuDrawableInt;//图片资源
    private String menuName;//menu.name
    private String menuPosion;//图标的位置
    private boolean isCheck;//是否选中
    /**
     * Nothing here picks between menuDrawableInt and this ID based on isCheck; both stay 0 until
     * set.
     */
    private int menuDrawableIntCheck;//选中时的图片资源

    public int getMenuDrawableIntCheck() {
        return menuDrawableIntCheck;
    }

    public void setMenuDrawableIntCheck(int menuDrawableIntCheck) {
        this.menuDrawableIntCheck = menuDrawableIntCheck;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * Named setCheck, not setIsCheck, to pair with the boolean getter isCheck under the is-prefix
     * convention.
     */
    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuPosion() {
        return menuPosion;
    }

    public void setMenuPosion(String mMenuPosion) {
        this.menuPosion = mMenuPosion;
    }

    public int getMenuDrawableInt() {
        return menuDrawableInt;
    }

    public void setMenuDrawableInt(int mMenuDrawableInt) {
        this.menuDrawableInt = mMenuDrawableInt;
    }

}
