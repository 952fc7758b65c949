/*
 * Mutable print-settings record: st_-prefixed int and String fields plus speed, density and
 * wordSize, each reached through a plain getter and setter pair. No method checks ranges or
 * relates one field to another, so any value, including negatives or null, is stored as given.
 * Unset ints read 0 and unset Strings read null, except speed and density, which each new instance
 * starts at 14 and 12.
 */
package com.calnoto.managercloud.bean;

/**
 * 设置对象
 */
public class PrintPaperSizeSetting {

    private int st_padid;
    /**
     * st_o1 through st_o7 have no initializer, so each getter returns null until its setter runs;
     * code that concatenates or parses them must allow for that.
     */
    private String st_o3;
    private String st_o4;
    private String st_o5;
    private String st_o6;
    private String st_o7;
    /**
     * The int fields st_sale1/2, st_sph1-3, st_cylp1-3, st_order1/2, st_id and st_padid default to
     * 0, so a read cannot tell a never-set field from a stored 0.
     */
    private int st_sale1;
    private String st_o1;
    private int st_sale2;
    private String st_o2;
    private int st_sph1;
    private int st_sph2;
    private int st_sph3;
    private int st_id;
    private int st_cylp3;
    private int st_cylp1;
    private int st_cylp2;
    private int st_order2;
    private int st_order1;
    /**
     * These initializers run for every new object, so a fresh instance already carries 14 and 12
     * before any setter is called.
     */
    private int speed = 14;
    private int density = 12;
    private int wordSize = 0;

    public int getSpeed() {
        return speed;
    }

    public void setSpeed(int speed) {
        this.speed = speed;
    }

    public int getDensity() {
        return density;
    }

    public void setDensity(int density) {
        this.density = density;
    }

    public int getWordSize() {
        return wordSize;
    }

    public void setWordSize(int wordSize) {
        this.wordSize = wordSize;
    }

    /**
     * Each st_ setter assigns its mt_-named argument straight to the field, with no copy or check.
     */
    public void setSt_padid(int mt_padid) {
        st_padid = mt_padid;
    }

    public int getSt_padid() {
        return st_padid;
    }

    public void setSt_o3(String mt_o3) {
        st_o3 = mt_o3;
    }

    public String getSt_o3() {
        return st_o3;
    }

    public void setSt_o4(String mt_o4) {
        st_o4 = mt_o4;
    }

    public String getSt_o4() {
        return st_o4;
    }

    public void setSt_sale1(int mt_sale1) {
        st_sale1 = mt_sale1;
    }

    public int getSt_sale1() {
        return st_sale1;
    }

    public String getSt_o6() {
        return st_o6;
    }

    /**
     * Here the parameter shares the field's name, so this. is needed; without it the assignment
     * would only set the parameter to itself.
     */
    public void setSt_o6(String st_o6) {
        this.st_o6 = st_o6;
    }

    public String getSt_o7() {
        return st_o7;
    }

    public void setSt_o7(String st_o7) {
        this.st_o7 = st_o7;
    }

    public void setSt_o1(String mt_o1) {
        st_o1 = mt_o1;
    }

    public String getSt_o1() {
        return st_o1;
    }

    public void setSt_sale2(int mt_sale2) {
        st_sale2 = mt_sale2;
    }

    public int getSt_sale2() {
        return st_sale2;
    }

    public void setSt_o2(String mt_o2) {
        st_o2 = mt_o2;
    }

    public String getSt_o2() {
        return st_o2;
    }

    public void setSt_o5(String mt_o5) {
        st_o5 = mt_o5;
    }

    public String getSt_o5() {
        return st_o5;
    }

    public void setSt_sph1(int mt_sph1) {
        st_sph1 = mt_sph1;
    }

    public int getSt_sph1() {
        return st_sph1;
    }

    public void setSt_sph2(int mt_sph2) {
        st_sph2 = mt_sph2;
    }

    public int getSt_sph2() {
        return st_sph2;
    }

    public void setSt_sph3(int mt_sph3) {
        st_sph3 = mt_sph3;
    }

    public int getSt_sph3() {
        return st_sph3;
    }

    public void setSt_id(int mt_id) {
        st_id = mt_id;
    }

    public int getSt_id() {
        return st_id;
    }

    public void setSt_cylp2(int mt_cylp2) {
        st_cylp2 = mt_cylp2;
    }

    public int getSt_cylp2() {
        return st_cylp2;
    }

    public void setSt_cylp3(int mt_cylp3) {
        st_cylp3 = mt_cylp3;
    }

    public int getSt_cylp3() {
        return st_cylp3;
    }

    public void setSt_cylp1(int mt_cylp1) {
        st_cylp1 = mt_cylp1;
    }

    public int getSt_cylp1() {
        return st_cylp1;
    }

    public void setSt_order2(int mt_order2) {
        st_order2 = mt_order2;
    }

    public int getSt_order2() {
        return st_order2;
    }

    public void setSt_order1(int mt_order1) {
        st_order1 = mt_order1;
    }

    public int getSt_order1() {
        return st_order1;
    }


}
