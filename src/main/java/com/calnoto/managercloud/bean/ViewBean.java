/*
 * Serializable holder for one printable view's settings: an int id, several Strings, double width
 * and height, three boolean flags and a few ints, each exposed through an unchecked getter and
 * setter. Every field is a primitive or a String, so Java serialization writes the whole object
 * without needing other types to be Serializable.
 */
package com.calnoto.managercloud.bean;

import java.io.Serializable;

/**
 * 文件名: ViewBean<br>
 * 功能描述: 打印机将要添加的 view
 */
public class ViewBean implements Serializable{

    /**
     * Fixed at 1L, so data serialized before a compatible field change still passes the version
     * check; fields added since then read back as their defaults.
     */
    private static final long serialVersionUID = 1L;
    private int id;//id
    private String text;//内容
    /**
     * width and height are doubles, while the other size-like fields zihao and kongjiankuan are
     * ints, so only these two keep fractional values.
     */
    private double width;//宽度
    private double height;//高度
    private boolean istupian;//是否为图片
    private String ziduan;//字段
    private boolean isxuanzhuan;//是否为旋转
    /**
     * Stored as given; nothing here ties it to isxuanzhuan or limits its range.
     */
    private int jiaodu;//旋转的角度
    private boolean istuzhang;//是否为图章
    private int resource;
    private String textA;
    private int zihao;//字号
    private int kongjiankuan;//空间宽
    private int goodstype;
    /**
     * Kept as a String, so any numeric use needs parsing elsewhere, and it is null until set.
     */
    private String ewmsize;//二维码的尺寸

    public String getEwmsize() {
        return ewmsize;
    }

    public void setEwmsize(String ewmsize) {
        this.ewmsize = ewmsize;
    }

    public int getGoodstype() {
        return goodstype;
    }

    public void setGoodstype(int goodstype) {
        this.goodstype = goodstype;
    }

    public int getKongjiankuan() {
        return kongjiankuan;
    }

    public void setKongjiankuan(int kongjiankuan) {
        this.kongjiankuan = kongjiankuan;
    }

    public int getZihao() {
        return zihao;
    }

    public void setZihao(int zihao) {
        this.zihao = zihao;
    }

    public String getTextA() {
        return textA;
    }

    public void setTextA(String textA) {
        this.textA = textA;
    }


    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    public boolean isIstuzhang() {
        return istuzhang;
    }

    public void setIstuzhang(boolean istuzhang) {
        this.istuzhang = istuzhang;
    }

    public int getJiaodu() {
        return jiaodu;
    }

    public void setJiaodu(int jiaodu) {
        this.jiaodu = jiaodu;
    }

    public boolean isIsxuanzhuan() {
        return isxuanzhuan;
    }

    public void setIsxuanzhuan(boolean isxuanzhuan) {
        this.isxuanzhuan = isxuanzhuan;
    }

    public String getZiduan() {
        return ziduan;
    }

    public void setZiduan(String ziduan) {
        this.ziduan = ziduan;
    }

    public boolean isIstupian() {
        return istupian;
    }

    public void setIstupian(boolean istupian) {
        this.istupian = istupian;
    }

    public double getHeight() {
        return height;
    }

    public void setHeight(double height) {
        this.height = height;
    }

    public double getWidth() {
        return width;
    }

    public void setWidth(double width) {
        this.width = width;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }




}
