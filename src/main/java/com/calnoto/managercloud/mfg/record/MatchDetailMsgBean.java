/*
 * Holds one detail record as a small tree of data holders: a single Baseinfo and a single Opt,
 * plus lists of Get_store, Gongyi, Goodsinfo and Vip entries, each an inner class of this one.
 * Every leaf value is a String, so prices, counts, times and ids are stored exactly as given, and
 * any arithmetic, ordering or validation falls to the caller. The methods only get and set. None
 * of them checks, copies or defaults a value, so each field stays null until its setter runs, and
 * setters can be called in any order. No field is shared between holders, and nothing here keeps
 * the repeated store and user ids in step.
 */
package com.calnoto.managercloud.mfg.record;

import java.util.List;

/**
 * Besides carrying the six top-level fields, an instance of this class is the enclosing object
 * every nested holder needs, because none of the nested classes is static: outside this class a
 * Vip is made as bean.new Vip(), not new Vip(). Each nested object keeps that outer reference,
 * which keeps the outer bean reachable for as long as the nested one is. Equality is the identity
 * check inherited from Object, since no equals or hashCode is declared here.
 */
public class MatchDetailMsgBean {
    /**
     * One Baseinfo per record rather than a list, unlike get_store, gongyi, goodsinfo and vip; it
     * is null until setBaseinfo is called.
     */
    private Baseinfo baseinfo;

    /**
     * Stays null, not empty, until setGet_store runs, so a loop over getGet_store() needs a null
     * check first or it throws NullPointerException.
     */
    private List<Get_store> get_store;

    /**
     * Entries here and in goodsinfo are held in separate lists with no index or key linking them;
     * any pairing by position or by id is done outside this class.
     */
    private List<Gongyi> gongyi;

    /**
     * Element order is whatever order the caller's list had. Nothing here sorts or deduplicates,
     * so two entries with the same gframe_id or stock_id can both be present.
     */
    private List<Goodsinfo> goodsinfo;

    /**
     * Single Opt; callers reading it before setOpt runs get null.
     */
    private Opt opt;

    /**
     * Like the other lists, it may be empty or hold null elements; the class stores null, empty
     * and filled lists without distinction.
     */
    private List<Vip> vip;

    /**
     * Stores the given reference, not a copy, so edits the caller makes to that Baseinfo
     * afterwards are visible through getBaseinfo; passing null clears the field.
     */
    public void setBaseinfo(Baseinfo baseinfo) {
        this.baseinfo = baseinfo;
    }

    public Baseinfo getBaseinfo() {
        return baseinfo;
    }

    /**
     * Keeps the caller's list object itself, so adding to that list after this call changes what
     * getGet_store returns. If an unmodifiable list is passed, later edits through the getter
     * throw UnsupportedOperationException.
     */
    public void setGet_store(List<Get_store> get_store) {
        this.get_store = get_store;
    }

    /**
     * Bean introspection (java.beans.Introspector) strips get and lowers the first letter of
     * Get_store, giving the property get_store, the same as the field; renaming the field or the
     * accessor alone breaks that match.
     */
    public List<Get_store> getGet_store() {
        return get_store;
    }

    /**
     * Same sharing rule as setGet_store: the list is kept by reference, so the bean and the caller
     * see one list.
     */
    public void setGongyi(List<Gongyi> gongyi) {
        this.gongyi = gongyi;
    }

    /**
     * Returns the live list; removing an element from the result removes it from this bean.
     */
    public List<Gongyi> getGongyi() {
        return gongyi;
    }

    /**
     * No size or null check is made; an empty list and null are both stored as given and stay
     * distinguishable through getGoodsinfo.
     */
    public void setGoodsinfo(List<Goodsinfo> goodsinfo) {
        this.goodsinfo = goodsinfo;
    }

    /**
     * Returns the live list, or null if setGoodsinfo was never called.
     */
    public List<Goodsinfo> getGoodsinfo() {
        return goodsinfo;
    }

    /**
     * Replaces the whole Opt reference; the previously held Opt object is left unmodified.
     */
    public void setOpt(Opt opt) {
        this.opt = opt;
    }

    public Opt getOpt() {
        return opt;
    }

    /**
     * Keeps the list by reference, like the other list setters.
     */
    public void setVip(List<Vip> vip) {
        this.vip = vip;
    }

    /**
     * Returns null until setVip runs; callers wanting an empty list must substitute one
     * themselves.
     */
    public List<Vip> getVip() {
        return vip;
    }

    /**
     * Holds twenty-five String fields, each with one getter and one setter. No accessor reads
     * another field, so setting one value never changes another. The accessors appear in a
     * different order from the fields, which has no effect on behaviour.
     */
    public class Baseinfo {
        /**
         * Price values are text, so "80.00" and "80" are unequal under equals even though both
         * parse to 80. Compare prices after parsing, for example with BigDecimal.compareTo, which
         * returns 0 for that pair.
         */
        private String gframe_price;

        private String glasses_price;

        /**
         * ity_Number, ity_id, ity_logNumber and ity_uuid are four independent identifier-like
         * fields; no setter fills or checks one from another.
         */
        private String ity_Number;

        private String ity_address;

        /**
         * Stored as set. Ordering records with String.compareTo works character by character, so
         * "10" sorts before "2"; a numeric or date parse is needed for a true order.
         */
        private String ity_date;

        private String ity_glassesNum;

        /**
         * Kept apart from ity_glassesNum; each has its own setter and neither is derived from the
         * other.
         */
        private String ity_glassesNum1;

        private String ity_id;

        private String ity_logNumber;

        /**
         * The three numbered operator slots and ity_operatPersonId are set independently; nothing
         * ties the id to any one of the slots.
         */
        private String ity_operatPerson1;

        private String ity_operatPerson2;

        private String ity_operatPerson3;

        private String ity_operatPersonId;

        /**
         * Paid and unpaid amounts are both text: "12.50" + "7.50" in Java gives "12.507.50". Parse
         * each one, for example with new BigDecimal, before adding to get 20.00.
         */
        private String ity_paidPrice;

        private String ity_remark;

        private String ity_saleNum;

        /**
         * ity_saleid and ity_saleNum are separate strings; neither setter touches the other.
         */
        private String ity_saleid;

        private String ity_source;

        /**
         * Free text with no format check; any String, including empty or null, is accepted.
         */
        private String ity_targetid;

        /**
         * Kept as text, so a leading zero or plus sign survives; Integer.parseInt("0123") would
         * yield 123 and lose the zero.
         */
        private String ity_tel;

        private String ity_type;

        private String ity_unpaidPrice;

        /**
         * No format check is made on ity_uuid; whatever String is set, including the empty string,
         * is returned unchanged.
         */
        private String ity_uuid;

        private String lens_price;

        /**
         * Separate from the store_id fields of Get_store and Gongyi and from Goodsinfo's
         * goods_storeid and stock_storeId; nothing here keeps them equal.
         */
        private String store_id;

        /**
         * Introspection maps getIty_logNumber and setIty_logNumber to the property ity_logNumber,
         * matching the field. That holds for every accessor pair in this class as long as field
         * and accessor names change together.
         */
        public String getIty_logNumber() {
            return ity_logNumber;
        }

        public void setIty_logNumber(String ity_logNumber) {
            this.ity_logNumber = ity_logNumber;
        }

        public String getIty_address() {
            return ity_address;
        }

        public void setIty_address(String ity_address) {
            this.ity_address = ity_address;
        }

        public String getIty_tel() {
            return ity_tel;
        }

        public void setIty_tel(String ity_tel) {
            this.ity_tel = ity_tel;
        }

        public String getIty_saleNum() {
            return ity_saleNum;
        }

        public void setIty_saleNum(String ity_saleNum) {
            this.ity_saleNum = ity_saleNum;
        }

        public void setGframe_price(String gframe_price) {
            this.gframe_price = gframe_price;
        }

        public String getGframe_price() {
            return gframe_price;
        }

        public void setGlasses_price(String glasses_price) {
            this.glasses_price = glasses_price;
        }

        public String getGlasses_price() {
            return glasses_price;
        }

        public void setIty_Number(String ity_Number) {
            this.ity_Number = ity_Number;
        }

        public String getIty_Number() {
            return ity_Number;
        }

        public void setIty_date(String ity_date) {
            this.ity_date = ity_date;
        }

        public String getIty_date() {
            return ity_date;
        }

        public void setIty_glassesNum(String ity_glassesNum) {
            this.ity_glassesNum = ity_glassesNum;
        }

        public String getIty_glassesNum() {
            return ity_glassesNum;
        }

        public void setIty_glassesNum1(String ity_glassesNum1) {
            this.ity_glassesNum1 = ity_glassesNum1;
        }

        public String getIty_glassesNum1() {
            return ity_glassesNum1;
        }

        public void setIty_id(String ity_id) {
            this.ity_id = ity_id;
        }

        public String getIty_id() {
            return ity_id;
        }

        public void setIty_operatPerson1(String ity_operatPerson1) {
            this.ity_operatPerson1 = ity_operatPerson1;
        }

        public String getIty_operatPerson1() {
            return ity_operatPerson1;
        }

        public void setIty_operatPerson2(String ity_operatPerson2) {
            this.ity_operatPerson2 = ity_operatPerson2;
        }

        public String getIty_operatPerson2() {
            return ity_operatPerson2;
        }

        public void setIty_operatPerson3(String ity_operatPerson3) {
            this.ity_operatPerson3 = ity_operatPerson3;
        }

        public String getIty_operatPerson3() {
            return ity_operatPerson3;
        }

        public void setIty_operatPersonId(String ity_operatPersonId) {
            this.ity_operatPersonId = ity_operatPersonId;
        }

        public String getIty_operatPersonId() {
            return ity_operatPersonId;
        }

        /**
         * Accepts null as well as text, and getIty_paidPrice then returns null. Parsing code
         * should check for it before calling new BigDecimal, which throws NullPointerException on
         * null.
         */
        public void setIty_paidPrice(String ity_paidPrice) {
            this.ity_paidPrice = ity_paidPrice;
        }

        public String getIty_paidPrice() {
            return ity_paidPrice;
        }

        public void setIty_remark(String ity_remark) {
            this.ity_remark = ity_remark;
        }

        public String getIty_remark() {
            return ity_remark;
        }

        public void setIty_saleid(String ity_saleid) {
            this.ity_saleid = ity_saleid;
        }

        public String getIty_saleid() {
            return ity_saleid;
        }

        public void setIty_source(String ity_source) {
            this.ity_source = ity_source;
        }

        public String getIty_source() {
            return ity_source;
        }

        public void setIty_targetid(String ity_targetid) {
            this.ity_targetid = ity_targetid;
        }

        public String getIty_targetid() {
            return ity_targetid;
        }

        public void setIty_type(String ity_type) {
            this.ity_type = ity_type;
        }

        public String getIty_type() {
            return ity_type;
        }

        /**
         * An empty string stored here makes new BigDecimal("") throw NumberFormatException, so
         * callers parsing this value must handle blank text as well as null.
         */
        public void setIty_unpaidPrice(String ity_unpaidPrice) {
            this.ity_unpaidPrice = ity_unpaidPrice;
        }

        public String getIty_unpaidPrice() {
            return ity_unpaidPrice;
        }

        public void setIty_uuid(String ity_uuid) {
            this.ity_uuid = ity_uuid;
        }

        public String getIty_uuid() {
            return ity_uuid;
        }

        public void setLens_price(String lens_price) {
            this.lens_price = lens_price;
        }

        public String getLens_price() {
            return lens_price;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_id() {
            return store_id;
        }

    }

    /**
     * Five String fields with paired accessors. Instances live in the outer get_store list, and
     * several may share a store_id, since nothing checks for duplicates.
     */
    public class Get_store {
        private String store_NO;

        private String store_address;

        private String store_id;

        private String store_name;
        /**
         * store_phone is text, so formatting such as spaces or dashes is kept exactly as set.
         */
        private String store_phone;

        /**
         * Introspection keeps the upper-case NO: only the first letter of Store_NO is lowered,
         * giving the property store_NO, which matches the field.
         */
        public String getStore_NO() {
            return store_NO;
        }

        public void setStore_NO(String store_NO) {
            this.store_NO = store_NO;
        }

        public String getStore_phone() {
            return store_phone;
        }

        public void setStore_phone(String store_phone) {
            this.store_phone = store_phone;
        }

        public void setStore_address(String store_address) {
            this.store_address = store_address;
        }

        public String getStore_address() {
            return store_address;
        }

        /**
         * Sets only this entry's store_id; Baseinfo.store_id and the other holders' store ids are
         * not updated.
         */
        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setStore_name(String store_name) {
            this.store_name = store_name;
        }

        public String getStore_name() {
            return store_name;
        }

    }

    /**
     * Fifteen String fields, each with a setter and a getter. Entries live in the outer gongyi
     * list and refer to other records only through id strings, never through object references.
     */
    public class Gongyi {
        private String pc_id;

        private String pc_lastdate;

        private String pc_lensName;

        private String pc_lensType;

        private String pc_name;

        /**
         * pc_params is one opaque string; any structure inside it is neither parsed nor checked
         * here.
         */
        private String pc_params;

        /**
         * pc_price follows the same text rules as the Baseinfo prices: parse it before comparing
         * or adding.
         */
        private String pc_price;

        private String pc_processType;

        /**
         * No fixed set of status values is enforced; values differing only in case, such as "A"
         * and "a", count as different under equals.
         */
        private String pc_status;

        private String pc_type;

        private String ps_id;

        private String ps_orderdetailid;

        /**
         * ps_pcid and pc_id are separate fields. If they are meant to agree, callers must compare
         * them, since neither setter copies into the other.
         */
        private String ps_pcid;

        private String store_id;

        /**
         * user_id is text like every other id here, so "007" and "7" are different values unless
         * parsed.
         */
        private String user_id;

        public void setPc_id(String pc_id) {
            this.pc_id = pc_id;
        }

        public String getPc_id() {
            return pc_id;
        }

        public void setPc_lastdate(String pc_lastdate) {
            this.pc_lastdate = pc_lastdate;
        }

        public String getPc_lastdate() {
            return pc_lastdate;
        }

        public void setPc_lensName(String pc_lensName) {
            this.pc_lensName = pc_lensName;
        }

        public String getPc_lensName() {
            return pc_lensName;
        }

        public void setPc_lensType(String pc_lensType) {
            this.pc_lensType = pc_lensType;
        }

        public String getPc_lensType() {
            return pc_lensType;
        }

        public void setPc_name(String pc_name) {
            this.pc_name = pc_name;
        }

        public String getPc_name() {
            return pc_name;
        }

        public void setPc_params(String pc_params) {
            this.pc_params = pc_params;
        }

        public String getPc_params() {
            return pc_params;
        }

        public void setPc_price(String pc_price) {
            this.pc_price = pc_price;
        }

        public String getPc_price() {
            return pc_price;
        }

        public void setPc_processType(String pc_processType) {
            this.pc_processType = pc_processType;
        }

        public String getPc_processType() {
            return pc_processType;
        }

        public void setPc_status(String pc_status) {
            this.pc_status = pc_status;
        }

        public String getPc_status() {
            return pc_status;
        }

        public void setPc_type(String pc_type) {
            this.pc_type = pc_type;
        }

        public String getPc_type() {
            return pc_type;
        }

        public void setPs_id(String ps_id) {
            this.ps_id = ps_id;
        }

        public String getPs_id() {
            return ps_id;
        }

        public void setPs_orderdetailid(String ps_orderdetailid) {
            this.ps_orderdetailid = ps_orderdetailid;
        }

        public String getPs_orderdetailid() {
            return ps_orderdetailid;
        }

        public void setPs_pcid(String ps_pcid) {
            this.ps_pcid = ps_pcid;
        }

        public String getPs_pcid() {
            return ps_pcid;
        }

        public void setStore_id(String store_id) {
            this.store_id = store_id;
        }

        public String getStore_id() {
            return store_id;
        }

        public void setUser_id(String user_id) {
            this.user_id = user_id;
        }

        public String getUser_id() {
            return user_id;
        }

    }

    /**
     * Per-item holder in the outer goodsinfo list and the widest class here. It groups
     * gframe_-prefixed frame measures with goods_, stock_, ity_ and user fields in one flat
     * object. All of them are Strings with plain getters and setters, and none is computed from
     * another.
     */
    public class Goodsinfo {
        /**
         * alreadyPrice, noPrice, orderPrice, price, goods_danjia and stock_wholesalePrice are all
         * separate texts. No accessor derives one from the others, so any relation among them is
         * checked outside this class.
         */
        private String alreadyPrice;

        private String colorCode;

        private String colorNumber;

        /**
         * Counts are text: "3" + "2" gives "32", so parse with Integer.parseInt first to get 5.
         * That call throws NumberFormatException on empty or non-numeric input such as "3.0".
         */
        private String finallCounts;

        private String first_upload;

        /**
         * Left and right values sit in paired _L and _R fields. Each side is set on its own, so
         * one can be filled while the other stays null.
         */
        private String gframe_CenterThickness_L;

        private String gframe_CenterThickness_R;

        private String gframe_EdgeThickness_L;

        private String gframe_EdgeThickness_R;

        private String gframe_MirrorFootStringBend;

        private String gframe_MirrorLegTiltAngle;

        private String gframe_aspect_L;

        private String gframe_aspect_R;

        private String gframe_brand;

        private String gframe_frameCenter;

        private String gframe_frameInsideWidth;

        private String gframe_frameSize;

        private String gframe_frameSpacing;

        private String gframe_frameType;

        private String gframe_frameWidth;

        /**
         * gframe_id is independent of stock_id and stock_goodsId; no setter copies between them.
         */
        private String gframe_id;

        private String gframe_jiwanMatch_L;

        private String gframe_jiwanMatch_R;

        private String gframe_jiwan_L;

        private String gframe_jiwan_R;

        private String gframe_legHeight;

        private String gframe_legSize;

        private String gframe_material;

        private String gframe_mirrorEyeDistance;

        private String gframe_model;

        private String gframe_noseSize;

        private String gframe_operativeNorm;

        private String gframe_outsideAngle;

        private String gframe_positiveRake;

        private String gframe_shelfLife;

        private String gframe_specularAngle;

        private String gframe_style;

        private String gframe_temporalDistance;

        private String gframe_thicknessMatch_L;

        private String gframe_thicknessMatch_R;

        private String gframe_type_img;

        private String goodsCounts;

        private String goodsSeriesid;

        private String goodsSeriesidout;

        private String goodsType;

        private String goods_danjia;

        /**
         * Stored as a plain string with no URL or path parsing, like gframe_type_img and
         * stock_imgPath; a relative path, an empty string or null all pass through unchanged.
         */
        private String goods_downloadUrl;

        private String goods_pinming;

        private String goods_storeid;

        /**
         * ity_closed_time, ity_send_time and time are independent text values; no check orders
         * them against each other.
         */
        private String ity_closed_time;

        private String ity_orderid;

        private String ity_rackingNumber;

        private String ity_send_time;

        private String ityd_tuiwei;

        private String ivtorderdetailid;

        private String jobberName;

        private String model_code;

        private String noPrice;

        private String numbers;

        private String o1;

        private String orderPrice;

        private String order_status;

        private String price;

        /**
         * Each user name sits beside its id but is set separately. A name is not looked up from
         * the id, so the two can disagree.
         */
        private String send_goods_user_Name;

        private String send_goods_user_id;

        /**
         * singlediscount is text, and nothing here fixes whether it holds a rate or an amount;
         * parse it with the same care as the price fields.
         */
        private String singlediscount;

        private String stock_Stringegral;

        private String stock_goodsId;

        private String stock_id;

        private String stock_imgPath;

        private String stock_o4;

        private String stock_o5;

        private String stock_o6;

        private String stock_only;

        private String stock_storeId;

        private String stock_storeroom;

        private String stock_type;

        private String stock_warning;

        private String stock_wholesalePrice;

        private String supply;

        private String targetUserid;

        private String thegoods_user_Name;

        private String thegoods_user_id;

        private String time;

        /**
         * type is distinct from goodsType and stock_type; the three are set separately.
         */
        private String type;

        private String unicodes;

        /**
         * Like every setter in this class, it assigns without trimming. A value of " 5" keeps its
         * leading space, and Integer.parseInt(" 5") would throw NumberFormatException.
         */
        public void setAlreadyPrice(String alreadyPrice) {
            this.alreadyPrice = alreadyPrice;
        }

        public String getAlreadyPrice() {
            return alreadyPrice;
        }

        public void setColorCode(String colorCode) {
            this.colorCode = colorCode;
        }

        public String getColorCode() {
            return colorCode;
        }

        public void setColorNumber(String colorNumber) {
            this.colorNumber = colorNumber;
        }

        public String getColorNumber() {
            return colorNumber;
        }

        public void setFinallCounts(String finallCounts) {
            this.finallCounts = finallCounts;
        }

        public String getFinallCounts() {
            return finallCounts;
        }

        public void setFirst_upload(String first_upload) {
            this.first_upload = first_upload;
        }

        public String getFirst_upload() {
            return first_upload;
        }

        public void setGframe_CenterThickness_L(String gframe_CenterThickness_L) {
            this.gframe_CenterThickness_L = gframe_CenterThickness_L;
        }

        public String getGframe_CenterThickness_L() {
            return gframe_CenterThickness_L;
        }

        public void setGframe_CenterThickness_R(String gframe_CenterThickness_R) {
            this.gframe_CenterThickness_R = gframe_CenterThickness_R;
        }

        public String getGframe_CenterThickness_R() {
            return gframe_CenterThickness_R;
        }

        public void setGframe_EdgeThickness_L(String gframe_EdgeThickness_L) {
            this.gframe_EdgeThickness_L = gframe_EdgeThickness_L;
        }

        public String getGframe_EdgeThickness_L() {
            return gframe_EdgeThickness_L;
        }

        public void setGframe_EdgeThickness_R(String gframe_EdgeThickness_R) {
            this.gframe_EdgeThickness_R = gframe_EdgeThickness_R;
        }

        public String getGframe_EdgeThickness_R() {
            return gframe_EdgeThickness_R;
        }

        public void setGframe_MirrorFootStringBend(String gframe_MirrorFootStringBend) {
            this.gframe_MirrorFootStringBend = gframe_MirrorFootStringBend;
        }

        public String getGframe_MirrorFootStringBend() {
            return gframe_MirrorFootStringBend;
        }

        public void setGframe_MirrorLegTiltAngle(String gframe_MirrorLegTiltAngle) {
            this.gframe_MirrorLegTiltAngle = gframe_MirrorLegTiltAngle;
        }

        public String getGframe_MirrorLegTiltAngle() {
            return gframe_MirrorLegTiltAngle;
        }

        public void setGframe_aspect_L(String gframe_aspect_L) {
            this.gframe_aspect_L = gframe_aspect_L;
        }

        public String getGframe_aspect_L() {
            return gframe_aspect_L;
        }

        public void setGframe_aspect_R(String gframe_aspect_R) {
            this.gframe_aspect_R = gframe_aspect_R;
        }

        public String getGframe_aspect_R() {
            return gframe_aspect_R;
        }

        public void setGframe_brand(String gframe_brand) {
            this.gframe_brand = gframe_brand;
        }

        public String getGframe_brand() {
            return gframe_brand;
        }

        public void setGframe_frameCenter(String gframe_frameCenter) {
            this.gframe_frameCenter = gframe_frameCenter;
        }

        public String getGframe_frameCenter() {
            return gframe_frameCenter;
        }

        public void setGframe_frameInsideWidth(String gframe_frameInsideWidth) {
            this.gframe_frameInsideWidth = gframe_frameInsideWidth;
        }

        public String getGframe_frameInsideWidth() {
            return gframe_frameInsideWidth;
        }

        public void setGframe_frameSize(String gframe_frameSize) {
            this.gframe_frameSize = gframe_frameSize;
        }

        public String getGframe_frameSize() {
            return gframe_frameSize;
        }

        public void setGframe_frameSpacing(String gframe_frameSpacing) {
            this.gframe_frameSpacing = gframe_frameSpacing;
        }

        public String getGframe_frameSpacing() {
            return gframe_frameSpacing;
        }

        public void setGframe_frameType(String gframe_frameType) {
            this.gframe_frameType = gframe_frameType;
        }

        public String getGframe_frameType() {
            return gframe_frameType;
        }

        public void setGframe_frameWidth(String gframe_frameWidth) {
            this.gframe_frameWidth = gframe_frameWidth;
        }

        public String getGframe_frameWidth() {
            return gframe_frameWidth;
        }

        public void setGframe_id(String gframe_id) {
            this.gframe_id = gframe_id;
        }

        public String getGframe_id() {
            return gframe_id;
        }

        public void setGframe_jiwanMatch_L(String gframe_jiwanMatch_L) {
            this.gframe_jiwanMatch_L = gframe_jiwanMatch_L;
        }

        public String getGframe_jiwanMatch_L() {
            return gframe_jiwanMatch_L;
        }

        public void setGframe_jiwanMatch_R(String gframe_jiwanMatch_R) {
            this.gframe_jiwanMatch_R = gframe_jiwanMatch_R;
        }

        public String getGframe_jiwanMatch_R() {
            return gframe_jiwanMatch_R;
        }

        public void setGframe_jiwan_L(String gframe_jiwan_L) {
            this.gframe_jiwan_L = gframe_jiwan_L;
        }

        public String getGframe_jiwan_L() {
            return gframe_jiwan_L;
        }

        public void setGframe_jiwan_R(String gframe_jiwan_R) {
            this.gframe_jiwan_R = gframe_jiwan_R;
        }

        public String getGframe_jiwan_R() {
            return gframe_jiwan_R;
        }

        public void setGframe_legHeight(String gframe_legHeight) {
            this.gframe_legHeight = gframe_legHeight;
        }

        public String getGframe_legHeight() {
            return gframe_legHeight;
        }

        public void setGframe_legSize(String gframe_legSize) {
            this.gframe_legSize = gframe_legSize;
        }

        public String getGframe_legSize() {
            return gframe_legSize;
        }

        public void setGframe_material(String gframe_material) {
            this.gframe_material = gframe_material;
        }

        public String getGframe_material() {
            return gframe_material;
        }

        public void setGframe_mirrorEyeDistance(String gframe_mirrorEyeDistance) {
            this.gframe_mirrorEyeDistance = gframe_mirrorEyeDistance;
        }

        public String getGframe_mirrorEyeDistance() {
            return gframe_mirrorEyeDistance;
        }

        public void setGframe_model(String gframe_model) {
            this.gframe_model = gframe_model;
        }

        public String getGframe_model() {
            return gframe_model;
        }

        public void setGframe_noseSize(String gframe_noseSize) {
            this.gframe_noseSize = gframe_noseSize;
        }

        public String getGframe_noseSize() {
            return gframe_noseSize;
        }

        public void setGframe_operativeNorm(String gframe_operativeNorm) {
            this.gframe_operativeNorm = gframe_operativeNorm;
        }

        public String getGframe_operativeNorm() {
            return gframe_operativeNorm;
        }

        public void setGframe_outsideAngle(String gframe_outsideAngle) {
            this.gframe_outsideAngle = gframe_outsideAngle;
        }

        public String getGframe_outsideAngle() {
            return gframe_outsideAngle;
        }

        public void setGframe_positiveRake(String gframe_positiveRake) {
            this.gframe_positiveRake = gframe_positiveRake;
        }

        public String getGframe_positiveRake() {
            return gframe_positiveRake;
        }

        public void setGframe_shelfLife(String gframe_shelfLife) {
            this.gframe_shelfLife = gframe_shelfLife;
        }

        public String getGframe_shelfLife() {
            return gframe_shelfLife;
        }

        public void setGframe_specularAngle(String gframe_specularAngle) {
            this.gframe_specularAngle = gframe_specularAngle;
        }

        public String getGframe_specularAngle() {
            return gframe_specularAngle;
        }

        public void setGframe_style(String gframe_style) {
            this.gframe_style = gframe_style;
        }

        public String getGframe_style() {
            return gframe_style;
        }

        public void setGframe_temporalDistance(String gframe_temporalDistance) {
            this.gframe_temporalDistance = gframe_temporalDistance;
        }

        public String getGframe_temporalDistance() {
            return gframe_temporalDistance;
        }

        public void setGframe_thicknessMatch_L(String gframe_thicknessMatch_L) {
            this.gframe_thicknessMatch_L = gframe_thicknessMatch_L;
        }

        public String getGframe_thicknessMatch_L() {
            return gframe_thicknessMatch_L;
        }

        public void setGframe_thicknessMatch_R(String gframe_thicknessMatch_R) {
            this.gframe_thicknessMatch_R = gframe_thicknessMatch_R;
        }

        public String getGframe_thicknessMatch_R() {
            return gframe_thicknessMatch_R;
        }

        public void setGframe_type_img(String gframe_type_img) {
            this.gframe_type_img = gframe_type_img;
        }

        public String getGframe_type_img() {
            return gframe_type_img;
        }

        public void setGoodsCounts(String goodsCounts) {
            this.goodsCounts = goodsCounts;
        }

        public String getGoodsCounts() {
            return goodsCounts;
        }

        public void setGoodsSeriesid(String goodsSeriesid) {
            this.goodsSeriesid = goodsSeriesid;
        }

        public String getGoodsSeriesid() {
            return goodsSeriesid;
        }

        public void setGoodsSeriesidout(String goodsSeriesidout) {
            this.goodsSeriesidout = goodsSeriesidout;
        }

        public String getGoodsSeriesidout() {
            return goodsSeriesidout;
        }

        public void setGoodsType(String goodsType) {
            this.goodsType = goodsType;
        }

        public String getGoodsType() {
            return goodsType;
        }

        public void setGoods_danjia(String goods_danjia) {
            this.goods_danjia = goods_danjia;
        }

        public String getGoods_danjia() {
            return goods_danjia;
        }

        public void setGoods_downloadUrl(String goods_downloadUrl) {
            this.goods_downloadUrl = goods_downloadUrl;
        }

        public String getGoods_downloadUrl() {
            return goods_downloadUrl;
        }

        public void setGoods_pinming(String goods_pinming) {
            this.goods_pinming = goods_pinming;
        }

        public String getGoods_pinming() {
            return goods_pinming;
        }

        public void setGoods_storeid(String goods_storeid) {
            this.goods_storeid = goods_storeid;
        }

        public String getGoods_storeid() {
            return goods_storeid;
        }

        public void setIty_closed_time(String ity_closed_time) {
            this.ity_closed_time = ity_closed_time;
        }

        public String getIty_closed_time() {
            return ity_closed_time;
        }

        public void setIty_orderid(String ity_orderid) {
            this.ity_orderid = ity_orderid;
        }

        public String getIty_orderid() {
            return ity_orderid;
        }

        public void setIty_rackingNumber(String ity_rackingNumber) {
            this.ity_rackingNumber = ity_rackingNumber;
        }

        public String getIty_rackingNumber() {
            return ity_rackingNumber;
        }

        public void setIty_send_time(String ity_send_time) {
            this.ity_send_time = ity_send_time;
        }

        public String getIty_send_time() {
            return ity_send_time;
        }

        public void setItyd_tuiwei(String ityd_tuiwei) {
            this.ityd_tuiwei = ityd_tuiwei;
        }

        public String getItyd_tuiwei() {
            return ityd_tuiwei;
        }

        public void setIvtorderdetailid(String ivtorderdetailid) {
            this.ivtorderdetailid = ivtorderdetailid;
        }

        public String getIvtorderdetailid() {
            return ivtorderdetailid;
        }

        public void setJobberName(String jobberName) {
            this.jobberName = jobberName;
        }

        public String getJobberName() {
            return jobberName;
        }

        public void setModel_code(String model_code) {
            this.model_code = model_code;
        }

        public String getModel_code() {
            return model_code;
        }

        public void setNoPrice(String noPrice) {
            this.noPrice = noPrice;
        }

        public String getNoPrice() {
            return noPrice;
        }

        /**
         * numbers is another count-like text field, kept apart from goodsCounts and finallCounts;
         * none of them is computed from the others.
         */
        public void setNumbers(String numbers) {
            this.numbers = numbers;
        }

        public String getNumbers() {
            return numbers;
        }

        public void setO1(String o1) {
            this.o1 = o1;
        }

        public String getO1() {
            return o1;
        }

        public void setOrderPrice(String orderPrice) {
            this.orderPrice = orderPrice;
        }

        public String getOrderPrice() {
            return orderPrice;
        }

        /**
         * Status text must be tested with equals, not ==, because == compares references and can
         * be false for two strings with the same characters.
         */
        public void setOrder_status(String order_status) {
            this.order_status = order_status;
        }

        public String getOrder_status() {
            return order_status;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getPrice() {
            return price;
        }

        public void setSend_goods_user_Name(String send_goods_user_Name) {
            this.send_goods_user_Name = send_goods_user_Name;
        }

        public String getSend_goods_user_Name() {
            return send_goods_user_Name;
        }

        public void setSend_goods_user_id(String send_goods_user_id) {
            this.send_goods_user_id = send_goods_user_id;
        }

        public String getSend_goods_user_id() {
            return send_goods_user_id;
        }

        public void setSinglediscount(String singlediscount) {
            this.singlediscount = singlediscount;
        }

        public String getSinglediscount() {
            return singlediscount;
        }


        public void setStock_goodsId(String stock_goodsId) {
            this.stock_goodsId = stock_goodsId;
        }

        public String getStock_goodsId() {
            return stock_goodsId;
        }

        public void setStock_id(String stock_id) {
            this.stock_id = stock_id;
        }

        public String getStock_id() {
            return stock_id;
        }

        public void setStock_imgPath(String stock_imgPath) {
            this.stock_imgPath = stock_imgPath;
        }

        public String getStock_imgPath() {
            return stock_imgPath;
        }

        /**
         * Its accessors sit after stock_imgPath instead of beside the field's declaration;
         * position within the class has no effect on behaviour.
         */
        public void setStock_Stringegral(String stock_Stringegral) {
            this.stock_Stringegral = stock_Stringegral;
        }

        public String getStock_Stringegral() {
            return stock_Stringegral;
        }

        public void setStock_o4(String stock_o4) {
            this.stock_o4 = stock_o4;
        }

        public String getStock_o4() {
            return stock_o4;
        }

        public void setStock_o5(String stock_o5) {
            this.stock_o5 = stock_o5;
        }

        public String getStock_o5() {
            return stock_o5;
        }

        public void setStock_o6(String stock_o6) {
            this.stock_o6 = stock_o6;
        }

        public String getStock_o6() {
            return stock_o6;
        }

        public void setStock_only(String stock_only) {
            this.stock_only = stock_only;
        }

        public String getStock_only() {
            return stock_only;
        }

        public void setStock_storeId(String stock_storeId) {
            this.stock_storeId = stock_storeId;
        }

        public String getStock_storeId() {
            return stock_storeId;
        }

        public void setStock_storeroom(String stock_storeroom) {
            this.stock_storeroom = stock_storeroom;
        }

        public String getStock_storeroom() {
            return stock_storeroom;
        }

        public void setStock_type(String stock_type) {
            this.stock_type = stock_type;
        }

        public String getStock_type() {
            return stock_type;
        }

        /**
         * Stored as text; no threshold is compared against any stock count here.
         */
        public void setStock_warning(String stock_warning) {
            this.stock_warning = stock_warning;
        }

        public String getStock_warning() {
            return stock_warning;
        }

        /**
         * Stored alongside price without any link between them. new BigDecimal("0.1").add(new
         * BigDecimal("0.2")) gives exactly 0.3, while adding the parsed doubles gives
         * 0.30000000000000004, so money sums keep their exact value only when parsed as
         * BigDecimal.
         */
        public void setStock_wholesalePrice(String stock_wholesalePrice) {
            this.stock_wholesalePrice = stock_wholesalePrice;
        }

        public String getStock_wholesalePrice() {
            return stock_wholesalePrice;
        }

        public void setSupply(String supply) {
            this.supply = supply;
        }

        public String getSupply() {
            return supply;
        }

        public void setTargetUserid(String targetUserid) {
            this.targetUserid = targetUserid;
        }

        public String getTargetUserid() {
            return targetUserid;
        }

        public void setThegoods_user_Name(String thegoods_user_Name) {
            this.thegoods_user_Name = thegoods_user_Name;
        }

        public String getThegoods_user_Name() {
            return thegoods_user_Name;
        }

        public void setThegoods_user_id(String thegoods_user_id) {
            this.thegoods_user_id = thegoods_user_id;
        }

        public String getThegoods_user_id() {
            return thegoods_user_id;
        }

        public void setTime(String time) {
            this.time = time;
        }

        public String getTime() {
            return time;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setUnicodes(String unicodes) {
            this.unicodes = unicodes;
        }

        public String getUnicodes() {
            return unicodes;
        }

    }

    /**
     * Twenty String fields, each with a getter and a setter. The outer bean holds at most one Opt,
     * and most values come in left and right pairs that are stored independently.
     */
    public class Opt {
        /**
         * Values keep their written sign and precision: "+0.50" and "0.5" differ as strings,
         * though Double.parseDouble gives 0.5 for both.
         */
        private String optometry_ADD;

        private String optometry_NO;

        private String optometry_OA_left;

        private String optometry_OA_right;

        private String optometry_PD_left;

        private String optometry_PD_right;

        /**
         * optometry_PDjin is stored independently of optometry_PD_left and optometry_PD_right; no
         * accessor computes one from the others.
         */
        private String optometry_PDjin;

        private String optometry_PH_left;

        private String optometry_PH_right;

        private String optometry_R;

        private String optometry_cyl_left;

        private String optometry_cyl_right;

        private String optometry_id;

        private String optometry_o1;

        /**
         * sph values such as "-1.25" stay text, so parse them before any arithmetic or ordering.
         * String comparison puts "-0.75" before "-1.25" even though -0.75 is the larger number.
         */
        private String optometry_sph_left;

        private String optometry_sph_right;

        /**
         * Free text; no allowed set of states is enforced.
         */
        private String optometry_state;

        private String optometry_submitterId;

        private String optometry_time;

        private String optometry_use;

        /**
         * Introspection derives the property optometry_use from this getter and its setter, and
         * likewise for the other fields; optometry_NO keeps its upper-case letters after the
         * first.
         */
        public String getOptometry_use() {
            return optometry_use;
        }

        public void setOptometry_use(String optometry_use) {
            this.optometry_use = optometry_use;
        }

        public void setOptometry_ADD(String optometry_ADD) {
            this.optometry_ADD = optometry_ADD;
        }

        public String getOptometry_ADD() {
            return optometry_ADD;
        }

        public void setOptometry_NO(String optometry_NO) {
            this.optometry_NO = optometry_NO;
        }

        public String getOptometry_NO() {
            return optometry_NO;
        }

        public void setOptometry_OA_left(String optometry_OA_left) {
            this.optometry_OA_left = optometry_OA_left;
        }

        public String getOptometry_OA_left() {
            return optometry_OA_left;
        }

        public void setOptometry_OA_right(String optometry_OA_right) {
            this.optometry_OA_right = optometry_OA_right;
        }

        public String getOptometry_OA_right() {
            return optometry_OA_right;
        }

        public void setOptometry_PD_left(String optometry_PD_left) {
            this.optometry_PD_left = optometry_PD_left;
        }

        public String getOptometry_PD_left() {
            return optometry_PD_left;
        }

        public void setOptometry_PD_right(String optometry_PD_right) {
            this.optometry_PD_right = optometry_PD_right;
        }

        public String getOptometry_PD_right() {
            return optometry_PD_right;
        }

        public void setOptometry_PDjin(String optometry_PDjin) {
            this.optometry_PDjin = optometry_PDjin;
        }

        public String getOptometry_PDjin() {
            return optometry_PDjin;
        }

        public void setOptometry_PH_left(String optometry_PH_left) {
            this.optometry_PH_left = optometry_PH_left;
        }

        public String getOptometry_PH_left() {
            return optometry_PH_left;
        }

        public void setOptometry_PH_right(String optometry_PH_right) {
            this.optometry_PH_right = optometry_PH_right;
        }

        public String getOptometry_PH_right() {
            return optometry_PH_right;
        }

        public void setOptometry_R(String optometry_R) {
            this.optometry_R = optometry_R;
        }

        public String getOptometry_R() {
            return optometry_R;
        }

        public void setOptometry_cyl_left(String optometry_cyl_left) {
            this.optometry_cyl_left = optometry_cyl_left;
        }

        public String getOptometry_cyl_left() {
            return optometry_cyl_left;
        }

        public void setOptometry_cyl_right(String optometry_cyl_right) {
            this.optometry_cyl_right = optometry_cyl_right;
        }

        public String getOptometry_cyl_right() {
            return optometry_cyl_right;
        }

        public void setOptometry_id(String optometry_id) {
            this.optometry_id = optometry_id;
        }

        public String getOptometry_id() {
            return optometry_id;
        }

        public void setOptometry_o1(String optometry_o1) {
            this.optometry_o1 = optometry_o1;
        }

        public String getOptometry_o1() {
            return optometry_o1;
        }

        public void setOptometry_sph_left(String optometry_sph_left) {
            this.optometry_sph_left = optometry_sph_left;
        }

        public String getOptometry_sph_left() {
            return optometry_sph_left;
        }

        public void setOptometry_sph_right(String optometry_sph_right) {
            this.optometry_sph_right = optometry_sph_right;
        }

        public String getOptometry_sph_right() {
            return optometry_sph_right;
        }

        public void setOptometry_state(String optometry_state) {
            this.optometry_state = optometry_state;
        }

        public String getOptometry_state() {
            return optometry_state;
        }

        public void setOptometry_submitterId(String optometry_submitterId) {
            this.optometry_submitterId = optometry_submitterId;
        }

        public String getOptometry_submitterId() {
            return optometry_submitterId;
        }

        public void setOptometry_time(String optometry_time) {
            this.optometry_time = optometry_time;
        }

        public String getOptometry_time() {
            return optometry_time;
        }

    }

    /**
     * Four String fields with paired accessors; instances live in the outer vip list, which may
     * hold several entries or none.
     */
    public class Vip {
        private String customer_id;

        private String customer_name;

        /**
         * customer_phone and customer_tel are two separate fields with separate accessors; setting
         * one never fills the other.
         */
        private String customer_phone;
        private String customer_tel;

        /**
         * Compare ids with equals on the text; parsing "0042" and "42" to int would make them
         * equal.
         */
        public String getCustomer_id() {
            return customer_id;
        }

        public void setCustomer_id(String customer_id) {
            this.customer_id = customer_id;
        }

        public String getCustomer_name() {
            return customer_name;
        }

        public void setCustomer_name(String customer_name) {
            this.customer_name = customer_name;
        }

        public String getCustomer_tel() {
            return customer_tel;
        }

        public void setCustomer_tel(String customer_tel) {
            this.customer_tel = customer_tel;
        }

        public String getCustomer_phone() {
            return customer_phone;
        }

        public void setCustomer_phone(String customer_phone) {
            this.customer_phone = customer_phone;
        }

    }

}
