/*
 * Holds one optometry record as private fields, each read and written only through its own public
 * getter and setter, with no validation, conversion or link between fields. The measurement fields
 * come in three parallel groups that share base names: one with no suffix, one ending in 2 and one
 * ending in 3. Only the unsuffixed group also has o1 and PDjin. Record-level values such as ids,
 * customer, store, time and the optist, salesman and submitter pairs appear once, outside the
 * groups. No call order is needed: a new instance starts with every field null, and any setter may
 * be called at any time.
 */
package com.calnoto.database.sqlbean;

import java.util.Date;

/**
 * No constructor is declared, so Java supplies a public no-argument one. Every field is a
 * reference type (Integer, String or Date), so an unset value reads back as null, not as 0 or an
 * empty string. equals, hashCode and toString are not overridden, so two instances with the same
 * values are unequal under equals and hash by identity.
 */
public class View_optometry_first {
    /**
     * Integer instead of int lets the record hold no id. On a fresh instance, int id =
     * getOptometry_id() throws a NullPointerException while unboxing, so check for null first.
     */
    private Integer optometry_id;
    /**
     * customer_id, customer_name and customer_tel are separate from the view_customer_* fields at
     * the end of the class. Setting one set never changes the other, so code that fills only one
     * set leaves the other null.
     */
    private Integer customer_id;
    private String customer_name;
    private String customer_tel;
    private Integer vip_id;
    /**
     * store_name and store_id are stored separately and nothing keeps them consistent. Changing
     * store_id leaves an earlier store_name as it was.
     */
    private String store_name;
    private Integer store_id;
    /**
     * optometry_NO is a String and optometry_id an Integer. They are unrelated in this class, and
     * neither is checked for format or uniqueness.
     */
    private String optometry_NO;
    /**
     * java.util.Date is mutable, and both accessors pass the same object with no copy. A caller
     * that changes the Date it passed to setOptometry_time, or got from getOptometry_time, also
     * changes this record's time.
     */
    private Date optometry_time;
    /**
     * The optist, salesman and submitter values each come as an id field plus a name field, with
     * separate setters. Updating the id alone leaves the old name in place, so set both together.
     */
    private Integer optometry_optistId;
    private String optometry_optistName;
    private Integer optometry_salesmanId;
    private String optometry_salesmanName;
    private Integer optometry_submitterId;
    private String optometry_submitterName;
    /**
     * Start of the unsuffixed measurement group. Each value here except optometry_use is a String,
     * kept exactly as the caller supplied it, whether signed, decimal, empty, non-numeric or null.
     * Any arithmetic or comparison must parse it first.
     */
    private String optometry_resultMarke;
    /**
     * Most measurements come as a _left/_right pair. Neither half is required, so one side may be
     * null while the other holds a value.
     */
    private String optometry_sph_left;
    private String optometry_sph_right;
    private String optometry_cyl_left;
    private String optometry_cyl_right;
    private String optometry_CVA_left;
    private String optometry_CVA_right;
    private String optometry_NV_left;
    private String optometry_NV_right;
    private String optometry_ADD;
    private String optometry_prism_left;
    private String optometry_prism_right;
    private String optometry_fundus_left;
    private String optometry_fundus_right;
    /**
     * optometry_PD, optometry_PD_left and optometry_PD_right are three independent fields. Nothing
     * here derives one from the others, so a caller that changes one must update the rest itself
     * if they should agree.
     */
    private String optometry_PD;
    private String optometry_PD_left;
    private String optometry_PD_right;
    private String optometry_PH_left;
    private String optometry_PH_right;
    private String optometry_OA_left;
    private String optometry_OA_right;
    /**
     * optometry_use is the only Integer in the unsuffixed measurement group. Groups 2 and 3 have
     * their own optometry_use2 and optometry_use3. Nothing here limits their values or relates
     * them to one another.
     */
    private Integer optometry_use;

    /**
     * optometry_o1 and optometry_PDjin exist only in the unsuffixed group, with no 2 or 3
     * counterparts. Code that copies or compares the groups field by field must handle these two
     * on their own.
     */
    private String optometry_o1;
    private String optometry_PDjin;

    /**
     * Group 2 repeats the unsuffixed base names with a 2 appended, and group 3 below does the same
     * with a 3. Adding a measurement means adding the field and its getter and setter to each
     * group that should carry it.
     */
    private String optometry_resultMarke2;
    private String optometry_sph_left2;
    private String optometry_sph_right2;
    private String optometry_cyl_left2;
    private String optometry_cyl_right2;
    private String optometry_CVA_left2;
    private String optometry_CVA_right2;
    private String optometry_NV_left2;
    private String optometry_NV_right2;
    private String optometry_ADD2;
    /**
     * optometry_R2 is declared inside its group, but its unsuffixed counterpart optometry_R is
     * declared further down near optometry_san. Java does not care where a field is declared, only
     * what it is named.
     */
    private String optometry_R2;
    private String optometry_prism_left2;
    private String optometry_prism_right2;
    private String optometry_fundus_left2;
    private String optometry_fundus_right2;
    private String optometry_PD2;
    private String optometry_PD_left2;
    private String optometry_PD_right2;
    private String optometry_PH_left2;
    private String optometry_PH_right2;
    private String optometry_OA_left2;
    private String optometry_OA_right2;
    private Integer optometry_use2;
    /**
     * Unlike the _left/_right pairs above, these pairs are named base and baseR, as in jiu2 and
     * jiuR2. Code that finds partners by the _left/_right pattern will miss them.
     */
    private String optometry_jiu2;//左眼 外对
    private String optometry_jiuR2;//右眼 外对
    private String optometry_san2;//左眼 散光
    private String optometry_sanR2;//右眼 散光
    private String optometry_other2;    //其它
    /**
     * Group 3 starts here with the same fields, in the same order, as group 2, with 3 in place of
     * 2.
     */
    private String optometry_resultMarke3;
    private String optometry_sph_left3;
    private String optometry_sph_right3;
    private String optometry_cyl_left3;
    private String optometry_cyl_right3;
    private String optometry_CVA_left3;
    private String optometry_CVA_right3;
    private String optometry_NV_left3;
    private String optometry_NV_right3;
    private String optometry_ADD3;
    private String optometry_R3;
    private String optometry_prism_left3;
    private String optometry_prism_right3;
    private String optometry_fundus_left3;
    private String optometry_fundus_right3;
    private String optometry_PD3;
    private String optometry_PD_left3;
    private String optometry_PD_right3;
    private String optometry_PH_left3;
    private String optometry_PH_right3;
    private String optometry_OA_left3;
    private String optometry_OA_right3;
    private Integer optometry_use3;

    private String optometry_jiu3;//左眼 外对
    private String optometry_jiuR3;//右眼 外对
    private String optometry_san3;//左眼 散光
    private String optometry_sanR3;//右眼 散光
    private String optometry_other3;    //其它

    /**
     * This getter comes before the declaration of optometry_san, which is legal because Java
     * resolves field names across the whole class body. Its setter sits far below, among the other
     * unsuffixed accessors.
     */
    public String getOptometry_san() {
        return optometry_san;
    }

    /**
     * The unsuffixed san, jiu, jiuR, sanR, other and R fields are declared here, apart from the
     * rest of their group. They are still the unsuffixed counterparts of the 2 and 3 fields of the
     * same base name.
     */
    private String optometry_san;//左眼 散光
    private String optometry_jiu;//左眼 外对
    private String optometry_jiuR;//右眼 外对
    private String optometry_sanR;//右眼 散光
    private String optometry_other;    //其它
    /**
     * optometry_R has counterparts optometry_R2 and optometry_R3, but no group has a matching
     * left-side field.
     */
    private String optometry_R;//右眼bcva值

    /**
     * Each accessor name is get or set plus the field name with its first letter capitalized.
     * Renaming a field means renaming both accessors to keep that pattern.
     */
    public String getStore_name() {
        return store_name;
    }

    public void setStore_name(String store_name) {
        this.store_name = store_name;
    }

    /**
     * Setters store the argument as given, with no trimming or null check. After
     * setOptometry_o1(""), getOptometry_o1 returns the empty string, which is not null.
     */
    public String getOptometry_o1() {
        return optometry_o1;
    }

    public void setOptometry_o1(String optometry_o1) {
        this.optometry_o1 = optometry_o1;
    }

    public String getOptometry_PDjin() {
        return optometry_PDjin;
    }

    public void setOptometry_PDjin(String optometry_PDjin) {
        this.optometry_PDjin = optometry_PDjin;
    }

    /**
     * Group 2 accessors run from here to setOptometry_other2, in the same order as the group 2
     * field declarations.
     */
    public String getOptometry_resultMarke2() {
        return optometry_resultMarke2;
    }

    public void setOptometry_resultMarke2(String optometry_resultMarke2) {
        this.optometry_resultMarke2 = optometry_resultMarke2;
    }

    public String getOptometry_sph_left2() {
        return optometry_sph_left2;
    }

    public void setOptometry_sph_left2(String optometry_sph_left2) {
        this.optometry_sph_left2 = optometry_sph_left2;
    }

    public String getOptometry_sph_right2() {
        return optometry_sph_right2;
    }

    public void setOptometry_sph_right2(String optometry_sph_right2) {
        this.optometry_sph_right2 = optometry_sph_right2;
    }

    public String getOptometry_cyl_left2() {
        return optometry_cyl_left2;
    }

    public void setOptometry_cyl_left2(String optometry_cyl_left2) {
        this.optometry_cyl_left2 = optometry_cyl_left2;
    }

    public String getOptometry_cyl_right2() {
        return optometry_cyl_right2;
    }

    public void setOptometry_cyl_right2(String optometry_cyl_right2) {
        this.optometry_cyl_right2 = optometry_cyl_right2;
    }

    public String getOptometry_CVA_left2() {
        return optometry_CVA_left2;
    }

    public void setOptometry_CVA_left2(String optometry_CVA_left2) {
        this.optometry_CVA_left2 = optometry_CVA_left2;
    }

    public String getOptometry_CVA_right2() {
        return optometry_CVA_right2;
    }

    public void setOptometry_CVA_right2(String optometry_CVA_right2) {
        this.optometry_CVA_right2 = optometry_CVA_right2;
    }

    public String getOptometry_NV_left2() {
        return optometry_NV_left2;
    }

    public void setOptometry_NV_left2(String optometry_NV_left2) {
        this.optometry_NV_left2 = optometry_NV_left2;
    }

    public String getOptometry_NV_right2() {
        return optometry_NV_right2;
    }

    public void setOptometry_NV_right2(String optometry_NV_right2) {
        this.optometry_NV_right2 = optometry_NV_right2;
    }

    public String getOptometry_ADD2() {
        return optometry_ADD2;
    }

    public void setOptometry_ADD2(String optometry_ADD2) {
        this.optometry_ADD2 = optometry_ADD2;
    }

    /**
     * Returns only the group 2 value. It is never combined with optometry_R or optometry_R3.
     */
    public String getOptometry_R2() {
        return optometry_R2;
    }

    public void setOptometry_R2(String optometry_R2) {
        this.optometry_R2 = optometry_R2;
    }

    public String getOptometry_prism_left2() {
        return optometry_prism_left2;
    }

    public void setOptometry_prism_left2(String optometry_prism_left2) {
        this.optometry_prism_left2 = optometry_prism_left2;
    }

    public String getOptometry_prism_right2() {
        return optometry_prism_right2;
    }

    public void setOptometry_prism_right2(String optometry_prism_right2) {
        this.optometry_prism_right2 = optometry_prism_right2;
    }

    public String getOptometry_fundus_left2() {
        return optometry_fundus_left2;
    }

    public void setOptometry_fundus_left2(String optometry_fundus_left2) {
        this.optometry_fundus_left2 = optometry_fundus_left2;
    }

    public String getOptometry_fundus_right2() {
        return optometry_fundus_right2;
    }

    public void setOptometry_fundus_right2(String optometry_fundus_right2) {
        this.optometry_fundus_right2 = optometry_fundus_right2;
    }

    public String getOptometry_PD2() {
        return optometry_PD2;
    }

    public void setOptometry_PD2(String optometry_PD2) {
        this.optometry_PD2 = optometry_PD2;
    }

    public String getOptometry_PD_left2() {
        return optometry_PD_left2;
    }

    public void setOptometry_PD_left2(String optometry_PD_left2) {
        this.optometry_PD_left2 = optometry_PD_left2;
    }

    public String getOptometry_PD_right2() {
        return optometry_PD_right2;
    }

    public void setOptometry_PD_right2(String optometry_PD_right2) {
        this.optometry_PD_right2 = optometry_PD_right2;
    }

    public String getOptometry_PH_left2() {
        return optometry_PH_left2;
    }

    public void setOptometry_PH_left2(String optometry_PH_left2) {
        this.optometry_PH_left2 = optometry_PH_left2;
    }

    public String getOptometry_PH_right2() {
        return optometry_PH_right2;
    }

    public void setOptometry_PH_right2(String optometry_PH_right2) {
        this.optometry_PH_right2 = optometry_PH_right2;
    }

    public String getOptometry_OA_left2() {
        return optometry_OA_left2;
    }

    public void setOptometry_OA_left2(String optometry_OA_left2) {
        this.optometry_OA_left2 = optometry_OA_left2;
    }

    public String getOptometry_OA_right2() {
        return optometry_OA_right2;
    }

    public void setOptometry_OA_right2(String optometry_OA_right2) {
        this.optometry_OA_right2 = optometry_OA_right2;
    }

    /**
     * Returns the stored Integer, which may be null. Unboxing a null into an int throws
     * NullPointerException.
     */
    public Integer getOptometry_use2() {
        return optometry_use2;
    }

    public void setOptometry_use2(Integer optometry_use2) {
        this.optometry_use2 = optometry_use2;
    }

    public String getOptometry_jiu2() {
        return optometry_jiu2;
    }

    public void setOptometry_jiu2(String optometry_jiu2) {
        this.optometry_jiu2 = optometry_jiu2;
    }

    public String getOptometry_jiuR2() {
        return optometry_jiuR2;
    }

    public void setOptometry_jiuR2(String optometry_jiuR2) {
        this.optometry_jiuR2 = optometry_jiuR2;
    }

    public String getOptometry_san2() {
        return optometry_san2;
    }

    public void setOptometry_san2(String optometry_san2) {
        this.optometry_san2 = optometry_san2;
    }

    public String getOptometry_sanR2() {
        return optometry_sanR2;
    }

    public void setOptometry_sanR2(String optometry_sanR2) {
        this.optometry_sanR2 = optometry_sanR2;
    }

    public String getOptometry_other2() {
        return optometry_other2;
    }

    public void setOptometry_other2(String optometry_other2) {
        this.optometry_other2 = optometry_other2;
    }

    /**
     * Group 3 accessors start here. Each group 2 accessor above has a twin here with 3 in place of
     * 2, and a change to one usually belongs in the other.
     */
    public String getOptometry_resultMarke3() {
        return optometry_resultMarke3;
    }

    public void setOptometry_resultMarke3(String optometry_resultMarke3) {
        this.optometry_resultMarke3 = optometry_resultMarke3;
    }

    public String getOptometry_sph_left3() {
        return optometry_sph_left3;
    }

    public void setOptometry_sph_left3(String optometry_sph_left3) {
        this.optometry_sph_left3 = optometry_sph_left3;
    }

    public String getOptometry_sph_right3() {
        return optometry_sph_right3;
    }

    public void setOptometry_sph_right3(String optometry_sph_right3) {
        this.optometry_sph_right3 = optometry_sph_right3;
    }

    public String getOptometry_cyl_left3() {
        return optometry_cyl_left3;
    }

    public void setOptometry_cyl_left3(String optometry_cyl_left3) {
        this.optometry_cyl_left3 = optometry_cyl_left3;
    }

    public String getOptometry_cyl_right3() {
        return optometry_cyl_right3;
    }

    public void setOptometry_cyl_right3(String optometry_cyl_right3) {
        this.optometry_cyl_right3 = optometry_cyl_right3;
    }

    public String getOptometry_CVA_left3() {
        return optometry_CVA_left3;
    }

    public void setOptometry_CVA_left3(String optometry_CVA_left3) {
        this.optometry_CVA_left3 = optometry_CVA_left3;
    }

    public String getOptometry_CVA_right3() {
        return optometry_CVA_right3;
    }

    public void setOptometry_CVA_right3(String optometry_CVA_right3) {
        this.optometry_CVA_right3 = optometry_CVA_right3;
    }

    public String getOptometry_NV_left3() {
        return optometry_NV_left3;
    }

    public void setOptometry_NV_left3(String optometry_NV_left3) {
        this.optometry_NV_left3 = optometry_NV_left3;
    }

    public String getOptometry_NV_right3() {
        return optometry_NV_right3;
    }

    public void setOptometry_NV_right3(String optometry_NV_right3) {
        this.optometry_NV_right3 = optometry_NV_right3;
    }

    public String getOptometry_ADD3() {
        return optometry_ADD3;
    }

    public void setOptometry_ADD3(String optometry_ADD3) {
        this.optometry_ADD3 = optometry_ADD3;
    }

    public String getOptometry_R3() {
        return optometry_R3;
    }

    public void setOptometry_R3(String optometry_R3) {
        this.optometry_R3 = optometry_R3;
    }

    public String getOptometry_prism_left3() {
        return optometry_prism_left3;
    }

    public void setOptometry_prism_left3(String optometry_prism_left3) {
        this.optometry_prism_left3 = optometry_prism_left3;
    }

    public String getOptometry_prism_right3() {
        return optometry_prism_right3;
    }

    public void setOptometry_prism_right3(String optometry_prism_right3) {
        this.optometry_prism_right3 = optometry_prism_right3;
    }

    public String getOptometry_fundus_left3() {
        return optometry_fundus_left3;
    }

    public void setOptometry_fundus_left3(String optometry_fundus_left3) {
        this.optometry_fundus_left3 = optometry_fundus_left3;
    }

    public String getOptometry_fundus_right3() {
        return optometry_fundus_right3;
    }

    public void setOptometry_fundus_right3(String optometry_fundus_right3) {
        this.optometry_fundus_right3 = optometry_fundus_right3;
    }

    public String getOptometry_PD3() {
        return optometry_PD3;
    }

    public void setOptometry_PD3(String optometry_PD3) {
        this.optometry_PD3 = optometry_PD3;
    }

    public String getOptometry_PD_left3() {
        return optometry_PD_left3;
    }

    public void setOptometry_PD_left3(String optometry_PD_left3) {
        this.optometry_PD_left3 = optometry_PD_left3;
    }

    public String getOptometry_PD_right3() {
        return optometry_PD_right3;
    }

    public void setOptometry_PD_right3(String optometry_PD_right3) {
        this.optometry_PD_right3 = optometry_PD_right3;
    }

    public String getOptometry_PH_left3() {
        return optometry_PH_left3;
    }

    public void setOptometry_PH_left3(String optometry_PH_left3) {
        this.optometry_PH_left3 = optometry_PH_left3;
    }

    public String getOptometry_PH_right3() {
        return optometry_PH_right3;
    }

    public void setOptometry_PH_right3(String optometry_PH_right3) {
        this.optometry_PH_right3 = optometry_PH_right3;
    }

    public String getOptometry_OA_left3() {
        return optometry_OA_left3;
    }

    public void setOptometry_OA_left3(String optometry_OA_left3) {
        this.optometry_OA_left3 = optometry_OA_left3;
    }

    public String getOptometry_OA_right3() {
        return optometry_OA_right3;
    }

    public void setOptometry_OA_right3(String optometry_OA_right3) {
        this.optometry_OA_right3 = optometry_OA_right3;
    }

    /**
     * Like getOptometry_use2, this may return null, so unboxing needs a null check.
     */
    public Integer getOptometry_use3() {
        return optometry_use3;
    }

    public void setOptometry_use3(Integer optometry_use3) {
        this.optometry_use3 = optometry_use3;
    }

    public String getOptometry_jiu3() {
        return optometry_jiu3;
    }

    public void setOptometry_jiu3(String optometry_jiu3) {
        this.optometry_jiu3 = optometry_jiu3;
    }

    public String getOptometry_jiuR3() {
        return optometry_jiuR3;
    }

    public void setOptometry_jiuR3(String optometry_jiuR3) {
        this.optometry_jiuR3 = optometry_jiuR3;
    }

    public String getOptometry_san3() {
        return optometry_san3;
    }

    public void setOptometry_san3(String optometry_san3) {
        this.optometry_san3 = optometry_san3;
    }

    public String getOptometry_sanR3() {
        return optometry_sanR3;
    }

    public void setOptometry_sanR3(String optometry_sanR3) {
        this.optometry_sanR3 = optometry_sanR3;
    }

    public String getOptometry_other3() {
        return optometry_other3;
    }

    public void setOptometry_other3(String optometry_other3) {
        this.optometry_other3 = optometry_other3;
    }

    /**
     * This setter and getOptometry_san, far above, both act on the same optometry_san field
     * despite the distance between them.
     */
    public void setOptometry_san(String optometry_san) {
        this.optometry_san = optometry_san;
    }

    public String getOptometry_other() {
        return optometry_other;
    }

    public void setOptometry_other(String optometry_other) {
        this.optometry_other = optometry_other;
    }

    public String getOptometry_R() {
        return optometry_R;
    }

    public void setOptometry_R(String optometry_R) {
        this.optometry_R = optometry_R;
    }

    public String getOptometry_jiuR() {
        return optometry_jiuR;
    }

    public void setOptometry_jiuR(String optometry_jiuR) {
        this.optometry_jiuR = optometry_jiuR;
    }

    public String getOptometry_jiu() {
        return optometry_jiu;
    }

    public void setOptometry_jiu(String optometry_jiu) {
        this.optometry_jiu = optometry_jiu;
    }

    public String getOptometry_sanR() {
        return optometry_sanR;
    }

    public void setOptometry_sanR(String optometry_sanR) {
        this.optometry_sanR = optometry_sanR;
    }

    /**
     * From here to getOptometry_use, the record-level and unsuffixed getters form one block. Their
     * setters form a separate block after the view_customer accessors, so the pairs are split, not
     * side by side.
     */
    public Integer getOptometry_id() {
        return optometry_id;
    }

    public Integer getCustomer_id() {
        return customer_id;
    }

    public String getCustomer_name() {
        return customer_name;
    }

    public String getCustomer_tel() {
        return customer_tel;
    }

    public Integer getVip_id() {
        return vip_id;
    }

    public Integer getStore_id() {
        return store_id;
    }

    public String getOptometry_NO() {
        return optometry_NO;
    }

    /**
     * Returns the stored Date itself. For example, after Date d = getOptometry_time();
     * d.setTime(t), this record's time also reads back as t.
     */
    public Date getOptometry_time() {
        return optometry_time;
    }

    public Integer getOptometry_optistId() {
        return optometry_optistId;
    }

    public String getOptometry_optistName() {
        return optometry_optistName;
    }

    public Integer getOptometry_salesmanId() {
        return optometry_salesmanId;
    }

    public String getOptometry_salesmanName() {
        return optometry_salesmanName;
    }

    public Integer getOptometry_submitterId() {
        return optometry_submitterId;
    }

    public String getOptometry_submitterName() {
        return optometry_submitterName;
    }

    /**
     * Each unsuffixed measurement getter returns the raw stored String, which may be null, empty
     * or non-numeric text.
     */
    public String getOptometry_resultMarke() {
        return optometry_resultMarke;
    }

    public String getOptometry_sph_left() {
        return optometry_sph_left;
    }

    public String getOptometry_sph_right() {
        return optometry_sph_right;
    }

    public String getOptometry_cyl_left() {
        return optometry_cyl_left;
    }

    public String getOptometry_cyl_right() {
        return optometry_cyl_right;
    }

    public String getOptometry_CVA_left() {
        return optometry_CVA_left;
    }

    public String getOptometry_CVA_right() {
        return optometry_CVA_right;
    }

    public String getOptometry_NV_left() {
        return optometry_NV_left;
    }

    public String getOptometry_NV_right() {
        return optometry_NV_right;
    }

    public String getOptometry_ADD() {
        return optometry_ADD;
    }

    public String getOptometry_prism_left() {
        return optometry_prism_left;
    }

    public String getOptometry_prism_right() {
        return optometry_prism_right;
    }

    public String getOptometry_fundus_left() {
        return optometry_fundus_left;
    }

    public String getOptometry_fundus_right() {
        return optometry_fundus_right;
    }

    public String getOptometry_PD() {
        return optometry_PD;
    }

    public String getOptometry_PD_left() {
        return optometry_PD_left;
    }

    public String getOptometry_PD_right() {
        return optometry_PD_right;
    }

    public String getOptometry_PH_left() {
        return optometry_PH_left;
    }

    public String getOptometry_PH_right() {
        return optometry_PH_right;
    }

    public String getOptometry_OA_left() {
        return optometry_OA_left;
    }

    public String getOptometry_OA_right() {
        return optometry_OA_right;
    }

    /**
     * Returns null until setOptometry_use is called, so unboxing needs a null check.
     */
    public Integer getOptometry_use() {
        return optometry_use;
    }

    /**
     * Returns the view_customer_id field, the value stored by setView_customer_id.
     */
    public Integer getView_customer_id() {
        // Reads only view_customer_id. It never falls back to customer_id when this field is null.
        return view_customer_id;
    }

    /**
     * Returns the view_customer_name field, the value stored by setView_customer_name.
     */
    public String getView_customer_name() {
        // Reads only view_customer_name. It never falls back to customer_name when this field is
        // null.
        return view_customer_name;
    }

    /**
     * Returns the view_customer_tel field, the value stored by setView_customer_tel.
     */
    public String getView_customer_tel() {
        // Reads only view_customer_tel. It never falls back to customer_tel when this field is
        // null.
        return view_customer_tel;
    }

    /**
     * Accepts null or any Integer, including a value another instance already holds. Nothing here
     * checks it.
     */
    public void setOptometry_id(Integer optometry_id) {
        this.optometry_id = optometry_id;
    }

    public void setCustomer_id(Integer customer_id) {
        this.customer_id = customer_id;
    }

    public void setCustomer_name(String customer_name) {
        this.customer_name = customer_name;
    }

    public void setCustomer_tel(String customer_tel) {
        this.customer_tel = customer_tel;
    }

    public void setVip_id(Integer vip_id) {
        this.vip_id = vip_id;
    }

    public void setStore_id(Integer store_id) {
        this.store_id = store_id;
    }

    public void setOptometry_NO(String optometry_NO) {
        this.optometry_NO = optometry_NO;
    }

    /**
     * Keeps the caller's Date object, not a copy. The caller must not modify that object
     * afterwards if the record's time should stay fixed.
     */
    public void setOptometry_time(Date optometry_time) {
        this.optometry_time = optometry_time;
    }

    public void setOptometry_optistId(Integer optometry_optistId) {
        this.optometry_optistId = optometry_optistId;
    }

    public void setOptometry_optistName(String optometry_optistName) {
        this.optometry_optistName = optometry_optistName;
    }

    /**
     * Updating the salesman id does not touch optometry_salesmanName, so set both when the person
     * changes.
     */
    public void setOptometry_salesmanId(Integer optometry_salesmanId) {
        this.optometry_salesmanId = optometry_salesmanId;
    }

    public void setOptometry_salesmanName(String optometry_salesmanName) {
        this.optometry_salesmanName = optometry_salesmanName;
    }

    public void setOptometry_submitterId(Integer optometry_submitterId) {
        this.optometry_submitterId = optometry_submitterId;
    }

    public void setOptometry_submitterName(String optometry_submitterName) {
        this.optometry_submitterName = optometry_submitterName;
    }

    public void setOptometry_resultMarke(String optometry_resultMarke) {
        this.optometry_resultMarke = optometry_resultMarke;
    }

    public void setOptometry_sph_left(String optometry_sph_left) {
        this.optometry_sph_left = optometry_sph_left;
    }

    public void setOptometry_sph_right(String optometry_sph_right) {
        this.optometry_sph_right = optometry_sph_right;
    }

    public void setOptometry_cyl_left(String optometry_cyl_left) {
        this.optometry_cyl_left = optometry_cyl_left;
    }

    public void setOptometry_cyl_right(String optometry_cyl_right) {
        this.optometry_cyl_right = optometry_cyl_right;
    }

    public void setOptometry_CVA_left(String optometry_CVA_left) {
        this.optometry_CVA_left = optometry_CVA_left;
    }

    public void setOptometry_CVA_right(String optometry_CVA_right) {
        this.optometry_CVA_right = optometry_CVA_right;
    }

    public void setOptometry_NV_left(String optometry_NV_left) {
        this.optometry_NV_left = optometry_NV_left;
    }

    public void setOptometry_NV_right(String optometry_NV_right) {
        this.optometry_NV_right = optometry_NV_right;
    }

    public void setOptometry_ADD(String optometry_ADD) {
        this.optometry_ADD = optometry_ADD;
    }

    public void setOptometry_prism_left(String optometry_prism_left) {
        this.optometry_prism_left = optometry_prism_left;
    }

    public void setOptometry_prism_right(String optometry_prism_right) {
        this.optometry_prism_right = optometry_prism_right;
    }

    public void setOptometry_fundus_left(String optometry_fundus_left) {
        this.optometry_fundus_left = optometry_fundus_left;
    }

    public void setOptometry_fundus_right(String optometry_fundus_right) {
        this.optometry_fundus_right = optometry_fundus_right;
    }

    /**
     * Writes only optometry_PD. optometry_PD_left and optometry_PD_right keep their values, and
     * their setters likewise never touch optometry_PD.
     */
    public void setOptometry_PD(String optometry_PD) {
        this.optometry_PD = optometry_PD;
    }

    public void setOptometry_PD_left(String optometry_PD_left) {
        this.optometry_PD_left = optometry_PD_left;
    }

    public void setOptometry_PD_right(String optometry_PD_right) {
        this.optometry_PD_right = optometry_PD_right;
    }

    public void setOptometry_PH_left(String optometry_PH_left) {
        this.optometry_PH_left = optometry_PH_left;
    }

    public void setOptometry_PH_right(String optometry_PH_right) {
        this.optometry_PH_right = optometry_PH_right;
    }

    public void setOptometry_OA_left(String optometry_OA_left) {
        this.optometry_OA_left = optometry_OA_left;
    }

    public void setOptometry_OA_right(String optometry_OA_right) {
        this.optometry_OA_right = optometry_OA_right;
    }

    /**
     * Writes only the unsuffixed value. optometry_use2 and optometry_use3 keep whatever they held.
     */
    public void setOptometry_use(Integer optometry_use) {
        this.optometry_use = optometry_use;
    }

    /**
     * Writes view_customer_id, which getView_customer_id returns.
     */
    public void setView_customer_id(Integer view_customer_id) {
        // Writes only view_customer_id. customer_id keeps its value, so one instance can hold two
        // different customer ids at once.
        this.view_customer_id = view_customer_id;
    }

    /**
     * Writes view_customer_name, which getView_customer_name returns.
     */
    public void setView_customer_name(String view_customer_name) {
        // Writes only view_customer_name. customer_name is untouched, so the two names can differ.
        this.view_customer_name = view_customer_name;
    }

    /**
     * Writes view_customer_tel, which getView_customer_tel returns.
     */
    public void setView_customer_tel(String view_customer_tel) {
        // Writes only view_customer_tel. customer_tel is untouched, so the two numbers can differ.
        this.view_customer_tel = view_customer_tel;
    }

    /**
     * The three view_customer_* fields are only ever assigned by their setters and read by their
     * getters.
     */
    private Integer view_customer_id;

    /**
     * 姓名
     */
    private String view_customer_name;

    /**
     * 电话
     */
    private String view_customer_tel;
}
