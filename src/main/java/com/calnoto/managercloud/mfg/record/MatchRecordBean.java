/*
 * Holds one match record as a mutable data holder: each private field has a public getter and
 * setter that store and return the value without checking, converting or copying it.
 * MatchRecordPresenter.getDetail reads ity_Number and ity_id from an instance to open the detail
 * screen. Field declarations are scattered among the accessors. The class does not override equals
 * or hashCode, so two beans with identical values still compare by object identity and hash
 * differently.
 */
package com.calnoto.managercloud.mfg.record;

public class MatchRecordBean {
    /**
     * Like every String field in this bean, it starts as null and stays null until its setter
     * runs. No accessor substitutes a default or trims what it is given.
     */
    private String ity_sjuidname;

    public String getIty_sjuidname() {
        return ity_sjuidname;
    }

    /**
     * The parameter name differs from the field, so this assignment would reach the field even
     * without the this. qualifier. The space after the dot is ignored by the compiler.
     */
    public void setIty_sjuidname(String iity_sjuidname) {
        this. ity_sjuidname = iity_sjuidname;
    }private String ity_spuidname;

    public String getIty_spuidname() {
        return ity_spuidname;
    }

    public void setIty_spuidname(String ity_spuidname) {
        this.ity_spuidname = ity_spuidname;
    }

    private String sts_remarks;

    public String getSts_remarks() {
        return sts_remarks;
    }

    public void setSts_remarks(String sts_remarks) {
        this.sts_remarks = sts_remarks;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }

    /**
     * This field is declared after the getter and setter that use it. Java resolves fields by
     * class scope, not by their order in the source, so moving declarations around does not change
     * behaviour.
     */
    private String storename;

    public String getBossname2() {
        return bossname2;
    }

    public void setBossname2(String bossname2) {
        this.bossname2 = bossname2;
    }

    /**
     * bossname2 is independent of bossname further down. Nothing in the bean copies one into the
     * other or keeps them in step.
     */
    private String bossname2;
    private String ity_boxNumber;

    public void setIty_boxNumber(String ity_boxNumber) {
         this.ity_boxNumber = ity_boxNumber;
    }

    public String getIty_boxNumber() {
         return ity_boxNumber;
    }
    private String ity_sjuid;

    public void setIty_sjuid(String ity_sjuid) {
         this.ity_sjuid = ity_sjuid;
    }

    public String getIty_sjuid() {
         return ity_sjuid;
    }
    /**
     * The paid and unpaid amounts are the only money values held as double, and both start at 0.0.
     * A record whose amount was never set therefore looks the same as a real zero amount. Binary
     * floating point cannot hold values such as 0.1 exactly, so sums of these fields can show
     * small rounding differences.
     */
    private double ity_paidPrice;

    public void setIty_paidPrice(double ity_paidPrice) {
         this.ity_paidPrice = ity_paidPrice;
    }

    public double getIty_paidPrice() {
         return ity_paidPrice;
    }
    private String processStatus;

    public void setProcessStatus(String processStatus) {
         this.processStatus = processStatus;
    }

    public String getProcessStatus() {
         return processStatus;
    }
    private String ity_saleNum;

    public void setIty_saleNum(String ity_saleNum) {
         this.ity_saleNum = ity_saleNum;
    }

    public String getIty_saleNum() {
         return ity_saleNum;
    }
    private String ity_operatPersonId;

    public void setIty_operatPersonId(String ity_operatPersonId) {
         this.ity_operatPersonId = ity_operatPersonId;
    }

    public String getIty_operatPersonId() {
         return ity_operatPersonId;
    }
    private String ity_spuid;

    public void setIty_spuid(String ity_spuid) {
         this.ity_spuid = ity_spuid;
    }

    public String getIty_spuid() {
         return ity_spuid;
    }
    private String ity_source;

    public void setIty_source(String ity_source) {
         this.ity_source = ity_source;
    }

    public String getIty_source() {
         return ity_source;
    }
    private String ity_glassesNum;

    public void setIty_glassesNum(String ity_glassesNum) {
         this.ity_glassesNum = ity_glassesNum;
    }

    public String getIty_glassesNum() {
         return ity_glassesNum;
    }
    private String ity_glassesNum1;

    public void setIty_glassesNum1(String ity_glassesNum1) {
         this.ity_glassesNum1 = ity_glassesNum1;
    }

    public String getIty_glassesNum1() {
         return ity_glassesNum1;
    }
    /**
     * glasses_price, gframe_price, lens_price and wholediscount are held as text. The bean
     * therefore accepts empty or non-numeric strings, and any arithmetic on them needs the caller
     * to parse them first.
     */
    private String glasses_price;

    public void setGlasses_price(String glasses_price) {
         this.glasses_price = glasses_price;
    }

    public String getGlasses_price() {
         return glasses_price;
    }
    /**
     * ity_type and the other int fields default to 0 when never set, so 0 also serves as the unset
     * value.
     */
    private int ity_type;

    public void setIty_type(int ity_type) {
         this.ity_type = ity_type;
    }

    public int getIty_type() {
         return ity_type;
    }
    private String orderItyid;

    public void setOrderItyid(String orderItyid) {
         this.orderItyid = orderItyid;
    }

    public String getOrderItyid() {
         return orderItyid;
    }
    private String ity_uuid;

    public void setIty_uuid(String ity_uuid) {
         this.ity_uuid = ity_uuid;
    }

    public String getIty_uuid() {
         return ity_uuid;
    }
    private String ity_status;

    public void setIty_status(String ity_status) {
         this.ity_status = ity_status;
    }

    public String getIty_status() {
         return ity_status;
    }
    /**
     * ity_date is a long, while ity_sptime, ity_sjtime, ity_checktime and the ity_operatTime
     * fields are strings. The bean converts nothing between the two forms, so each string keeps
     * whatever format its source supplied.
     */
    private long ity_date;

    public void setIty_date(long ity_date) {
         this.ity_date = ity_date;
    }

    public long getIty_date() {
         return ity_date;
    }
    private String ity_audituid;

    public void setIty_audituid(String ity_audituid) {
         this.ity_audituid = ity_audituid;
    }

    public String getIty_audituid() {
         return ity_audituid;
    }
    /**
     * The numbered operator person fields are ints, but ity_operatPersonId is a String.
     * ity_operatPerson2name is a separate String that sits alongside the numeric
     * ity_operatPerson2, and nothing here ties the two together.
     */
    private int ity_operatPerson3;

    public void setIty_operatPerson3(int ity_operatPerson3) {
         this.ity_operatPerson3 = ity_operatPerson3;
    }

    public int getIty_operatPerson3() {
         return ity_operatPerson3;
    }
    private String ity_operatTime3;

    public void setIty_operatTime3(String ity_operatTime3) {
         this.ity_operatTime3 = ity_operatTime3;
    }

    public String getIty_operatTime3() {
         return ity_operatTime3;
    }
    /**
     * getDetail reads this field and puts it into the Bundle that opens the detail screen. If it
     * was never set, the Bundle receives a null string under that key.
     */
    private String ity_Number;

    public void setIty_Number(String ity_Number) {
         this.ity_Number = ity_Number;
    }

    public String getIty_Number() {
         return ity_Number;
    }
    private String ity_operatTime2;

    public void setIty_operatTime2(String ity_operatTime2) {
         this.ity_operatTime2 = ity_operatTime2;
    }

    public String getIty_operatTime2() {
         return ity_operatTime2;
    }
    private int ity_operatPerson1;

    public void setIty_operatPerson1(int ity_operatPerson1) {
         this.ity_operatPerson1 = ity_operatPerson1;
    }

    public int getIty_operatPerson1() {
         return ity_operatPerson1;
    }
    private String ity_operatTime1;

    public void setIty_operatTime1(String ity_operatTime1) {
         this.ity_operatTime1 = ity_operatTime1;
    }

    public String getIty_operatTime1() {
         return ity_operatTime1;
    }
    private int ity_operatPerson2;

    public void setIty_operatPerson2(int ity_operatPerson2) {
         this.ity_operatPerson2 = ity_operatPerson2;
    }

    public int getIty_operatPerson2() {
         return ity_operatPerson2;
    }
    private int ity_saleid;

    public void setIty_saleid(int ity_saleid) {
         this.ity_saleid = ity_saleid;
    }

    public int getIty_saleid() {
         return ity_saleid;
    }
    private String ity_logNumber;

    public void setIty_logNumber(String ity_logNumber) {
         this.ity_logNumber = ity_logNumber;
    }

    public String getIty_logNumber() {
         return ity_logNumber;
    }
    private String ity_checktime;

    public void setIty_checktime(String ity_checktime) {
         this.ity_checktime = ity_checktime;
    }

    public String getIty_checktime() {
         return ity_checktime;
    }
    private String wholediscount;

    public void setWholediscount(String wholediscount) {
         this.wholediscount = wholediscount;
    }

    public String getWholediscount() {
         return wholediscount;
    }
    private String ity_tel;

    public void setIty_tel(String ity_tel) {
         this.ity_tel = ity_tel;
    }

    public String getIty_tel() {
         return ity_tel;
    }
    private int ity_targetid;

    public void setIty_targetid(int ity_targetid) {
         this.ity_targetid = ity_targetid;
    }

    public int getIty_targetid() {
         return ity_targetid;
    }
    private String ity_asid;

    public void setIty_asid(String ity_asid) {
         this.ity_asid = ity_asid;
    }

    public String getIty_asid() {
         return ity_asid;
    }
    private double ity_unpaidPrice;

    public void setIty_unpaidPrice(double ity_unpaidPrice) {
         this.ity_unpaidPrice = ity_unpaidPrice;
    }

    public double getIty_unpaidPrice() {
         return ity_unpaidPrice;
    }
    private String ity_state;

    public void setIty_state(String ity_state) {
         this.ity_state = ity_state;
    }

    public String getIty_state() {
         return ity_state;
    }
    private String targetStore;

    public void setTargetStore(String targetStore) {
         this.targetStore = targetStore;
    }

    public String getTargetStore() {
         return targetStore;
    }
    private String ity_address;

    public void setIty_address(String ity_address) {
         this.ity_address = ity_address;
    }

    public String getIty_address() {
         return ity_address;
    }
    private int store_id;

    public void setStore_id(int store_id) {
         this.store_id = store_id;
    }

    public int getStore_id() {
         return store_id;
    }
    private String ity_operatPerson2name;

    public void setIty_operatPerson2name(String ity_operatPerson2name) {
         this.ity_operatPerson2name = ity_operatPerson2name;
    }

    public String getIty_operatPerson2name() {
         return ity_operatPerson2name;
    }
    private String gframe_price;

    public void setGframe_price(String gframe_price) {
         this.gframe_price = gframe_price;
    }

    public String getGframe_price() {
         return gframe_price;
    }
    private String bossname;

    public void setBossname(String bossname) {
         this.bossname = bossname;
    }

    public String getBossname() {
         return bossname;
    }
    private String ity_sptime;

    public void setIty_sptime(String ity_sptime) {
         this.ity_sptime = ity_sptime;
    }

    public String getIty_sptime() {
         return ity_sptime;
    }
    private String ity_remark;

    public void setIty_remark(String ity_remark) {
         this.ity_remark = ity_remark;
    }

    public String getIty_remark() {
         return ity_remark;
    }
    private String lens_price;

    public void setLens_price(String lens_price) {
         this.lens_price = lens_price;
    }

    public String getLens_price() {
         return lens_price;
    }
    private String ity_stsid;

    public void setIty_stsid(String ity_stsid) {
         this.ity_stsid = ity_stsid;
    }

    public String getIty_stsid() {
         return ity_stsid;
    }
    private String ity_checkuid;

    public void setIty_checkuid(String ity_checkuid) {
         this.ity_checkuid = ity_checkuid;
    }

    public String getIty_checkuid() {
         return ity_checkuid;
    }
    private String ity_sjtime;

    public void setIty_sjtime(String ity_sjtime) {
         this.ity_sjtime = ity_sjtime;
    }

    public String getIty_sjtime() {
         return ity_sjtime;
    }
    /**
     * getDetail copies this value into the detail Bundle as an int, so a record whose id was never
     * set sends 0.
     */
    private int ity_id;

    public void setIty_id(int ity_id) {
         this.ity_id = ity_id;
    }

    public int getIty_id() {
         return ity_id;
    }

}
