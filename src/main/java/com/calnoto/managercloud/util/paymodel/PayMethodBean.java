/*
 * A plain mutable holder with one getter and setter per field and no logic, filled field by field
 * because it has only the default constructor. Unset fields keep Java defaults: 0 for the numbers,
 * null for method, color and iconBitmap, and false for check and visible. isScanPay therefore
 * starts at 0, so a caller that wants -1 must set it.
 */
package com.calnoto.managercloud.util.paymodel;

import android.graphics.Bitmap;

/**
 * 收银付款方式：一个付款槽位（名称、图标、颜色、金额、是否选中/显示、扫码状态）
 */
public class PayMethodBean {
    private int position;
    private String method;
    /**
     * The icon can be held both as a resource id here and as iconBitmap; nothing in this class
     * chooses which one is shown.
     */
    private int iconId;
    private String color;
    private Bitmap iconBitmap;
    /**
     * Stored as a double with no rounding, so any fixed-point handling of amounts is left to the
     * caller.
     */
    private double money;
    private boolean check;
    private boolean visible;
    private int isScanPay;// -1 未扫码, 0 扫码支付

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }

    public int getIconId() {
        return iconId;
    }

    public void setIconId(int iconId) {
        this.iconId = iconId;
    }

    public String getColor() {
        return color;
    }

    public void setColor(String color) {
        this.color = color;
    }

    public Bitmap getIconBitmap() {
        return iconBitmap;
    }

    public void setIconBitmap(Bitmap iconBitmap) {
        this.iconBitmap = iconBitmap;
    }

    public double getMoney() {
        return money;
    }

    public void setMoney(double money) {
        this.money = money;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
    }

    public int getIsScanPay() {
        return isScanPay;
    }

    public void setIsScanPay(int isScanPay) {
        this.isScanPay = isScanPay;
    }
}
