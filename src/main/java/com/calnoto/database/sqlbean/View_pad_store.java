/*
 * Holds one row's worth of tablet and store settings as a mutable bean: tablet identity,
 * activation and firmware fields sit beside store profile, binding and feature-flag fields, each
 * reached through a plain getter and setter. The instance fields are the only state, and no call
 * order is required. Most getters hand back the stored value unchanged, so an unset wrapper field
 * reads as null. A fixed group of store feature-flag getters instead reports null as 0, and three
 * fields are public, so they can be read or written without their accessors.
 */
package com.calnoto.database.sqlbean;

import java.util.Date;

/**
 * There is no explicit constructor, so every Integer, String and Date field starts as null and the
 * one primitive field, store_taxpoint, starts at 0.0 until a setter runs.
 */
public class View_pad_store {
	/**
	 * The field is spelled QrcodeUrl with a capital Q, so this assignment reaches it without
	 * "this." because the parameter name differs in case.
	 */
	public void setQrcodeUrl(String qrcodeUrl) {
		QrcodeUrl = qrcodeUrl;
	}
	public String getQrcodeUrl() {
		return QrcodeUrl;
	}
	/**
	 * Returns the stored value as is, so an unset flag comes back as null, unlike the flag getters
	 * further down that turn null into 0.
	 */
	public Integer getStore_returnreview() {
		return store_returnreview;
	}

	public void setStore_returnreview(Integer store_returnreview) {
		this.store_returnreview = store_returnreview;
	}
	private String imeiCode;
	private String store_Address_No;
	private String addressDetail;
	private String app_id;//app_id
	private String pad_chicun;//分辨率
	private String pad_versions;//版本号
	/**
	 * Kept as an Integer, so null (never set) stays distinct from 0 and callers must check for
	 * null before unboxing.
	 */
	private Integer pad_print;//是否支持打印 0不支持 1支持
	private Integer pad_bate_version;//空白
	private Integer minus_stock;//是否允许负库存
	public Integer getStore_loss() {
		return store_loss;
	}

	public void setStore_loss(Integer store_loss) {
		this.store_loss = store_loss;
	}
	private String pad_androidv;//安卓固件版本
	public Integer getStore_activities() {
		return store_activities;
	}

	public void setStore_activities(Integer store_activities) {
		this.store_activities = store_activities;
	}
	/**
	 * The getter and setter pass this value through unchanged, so nothing here checks that it
	 * stays within the listed codes.
	 */
	private Integer store_inventory;//0|1|2|3|4|5 1 = 盘点权限,2 = 库存预警通知，3 = 缺货通知 默认否
	/**
	 * Null becomes 0 here, but the setter still stores null as given, so the field itself can stay
	 * null while readers see 0. For example, a bean that was never set reads 0, and one set to 1
	 * reads 1.
	 */
	public Integer getStore_printlabel() {
		return  store_printlabel == null?0:store_printlabel;
	}

	public void setStore_printlabel(Integer store_printlabel) {
		this.store_printlabel = store_printlabel;
	}

	private Integer store_returnreview; //审核调拨 否/1
	private Integer store_loss; //(是报损否)
	private Integer store_allocation;//是否显示调拨模块
	private Integer store_activities;//定金活动
	private Integer store_printlabel;//创建商品是否打印标签
	private Integer store_outbound; //(是出库否)
	private Integer store_mfg_record;//(0否1是)mfg记录
	private Integer store_mfg_return;//(0否1是)mfg调拨
	private Integer store_purchase;//是否允许入库到mfg
	private Integer store_goods_return;//mfg调拨商品
	private Integer store_create_mfg;//新商品加入到mfg
	private Integer store_mfg_workbench;//mfg工作台
	public Integer getStore_othersgoods() {
		return store_othersgoods;
	}

	public void setStore_othersgoods(Integer store_othersgoods) {
		this.store_othersgoods = store_othersgoods;
	}

	private Integer store_othersgoods;//是否允许直接添加未录入的商品

	public Integer getMinus_stock() {
		return minus_stock;
	}

	public void setMinus_stock(Integer minus_stock) {
		this.minus_stock = minus_stock;
	}


	public String getApp_id() {
		return app_id;
	}

	public void setApp_id(String app_id) {
		this.app_id = app_id;
	}


	public Integer getStore_Type() {
		return store_Type;
	}

	public void setStore_Type(Integer store_Type) {
		this.store_Type = store_Type;
	}
	public Integer getZd_id() {
		return zd_id;
	}

	public void setZd_id(Integer zd_id) {
		this.zd_id = zd_id;
	}

	public String getZd_dataType() {
		return zd_dataType;
	}

	public void setZd_dataType(String zd_dataType) {
		this.zd_dataType = zd_dataType;
	}

	public Integer getZd_type() {
		return zd_type;
	}

	public void setZd_type(Integer zd_type) {
		this.zd_type = zd_type;
	}

	public Integer getZd_zy() {
		return zd_zy;
	}

	public void setZd_zy(Integer zd_zy) {
		this.zd_zy = zd_zy;
	}

	//table pad


private 	String store_name;
private 	String store_address;
private 	String store_longitude;
private 	String store_latitude;
private 	String store_remarks;

	public Integer getPad_print() {
		return pad_print;
	}
	public void setPad_print(Integer pad_print) {
		this.pad_print = pad_print;
	}

	/**
	 * The matching getter for store_print sits at the end of the class, and both work on the same
	 * field.
	 */
	public void setStore_print(String store_print) {
		this.store_print = store_print;
	}
	private String QrcodeUrl;
    private Integer store_contact;
	public Integer getStore_wchatOptometryShow() {
		return store_wchatOptometryShow;
	}
	public void setStore_wchatOptometryShow(Integer store_wchatOptometryShow) {
		this.store_wchatOptometryShow = store_wchatOptometryShow;
	}

	private Integer store_wchatOptometryShow;//验光单是否显示

	public Integer getStore_contact() {
		return store_contact;
	}

	public void setStore_contact(Integer store_contact) {
		this.store_contact = store_contact;
	}

	/**
	 * Being a primitive double, the tax point cannot be absent: a bean that was never set reports
	 * 0.0, which cannot be told apart from an explicit zero.
	 */
	public double getStore_taxpoint() {
		return store_taxpoint;
	}

	public void setStore_taxpoint(double store_taxpoint) {
		this.store_taxpoint = store_taxpoint;
	}
   private double store_taxpoint;
	private String store_print;//标签地址
	public Integer getStore_allocation() {
		return store_allocation;
	}

	public void setStore_allocation(Integer store_allocation) {
		this.store_allocation = store_allocation;
	}
/**
 * Unlike the defaulted flags, this limit is returned raw, so null means it was never set.
 */
private Integer store_stockLimit;
private Integer pad_id;//'平板唯一标识',
private String store_wxImg;//二维码
private Integer pad_status;//'启用状态 0:未启用 1:已启用',
private String pad_macAddress;//'平板硬件地址',
private String activation_code;//'激活码 非确定不可更改',
private Date pad_activationTime;//'激活时间',
private String pad_remarks;//'备注',
private Integer store_id;//'关联店铺ID',

public Integer getStore_stockLimit() {
	return store_stockLimit;
}
public void setStore_stockLimit(Integer store_stockLimit) {
	this.store_stockLimit = store_stockLimit;
}
public String getPad_versions() {
	return pad_versions;
}
public void setPad_versions(String pad_versions) {
	this.pad_versions = pad_versions;
}
public String getPad_chicun() {
	return pad_chicun;
}
public void setPad_chicun(String pad_chicun) {
	this.pad_chicun = pad_chicun;
}
public String getPad_androidv() {
	return pad_androidv;
}
public void setPad_androidv(String pad_androidv) {
	this.pad_androidv = pad_androidv;
}
public String getStore_implementation() {
	return store_implementation;
}
public void setStore_implementation(String store_implementation) {
	this.store_implementation = store_implementation;
}
public String getStore_regist_no() {
	return store_regist_no;
}
public void setStore_regist_no(String store_regist_no) {
	this.store_regist_no = store_regist_no;
}
public Integer getStore_inventory() {
	return store_inventory;
}
public void setStore_inventory(Integer store_inventory) {
	this.store_inventory = store_inventory;
}
private String store_NO;//店铺标识
private Integer register_userid;//注册人ID',
private Date store_registerTime;//注册时间',
private String store_phone;//'绑定手机号',
private String store_license;//店铺营业执照',
private String store_logoImagePath;//'店铺logo',
private Integer pad_available;//是否允许提交订单  0:不允许  1:允许'
private Integer pad_guaranteed;//是否允许提交保修单  0:不允许  1:允许'
private Integer pad_message;//是否允许客户群发短信  0:不允许  1:允许'
private Integer pad_currentAvailable;//是否允许当面付款  0:不允许  1:允许'
/**
 * Public, so code can assign zd_id directly as well as through setZd_id. Both paths change the
 * same field.
 */
public Integer zd_id;//与上级绑定ID',
public String zd_dataType;//绑定类型',
private Integer zd_type;//存储账号:10区域,20 服务商,30品牌商,40零售商',
private Integer zd_zy;//依赖PAD_ID',
	private String store_abb;
	/**
	 * Public like zd_id and zd_dataType, so getStore_Type is not the only way to read it.
	 */
	public Integer store_Type;//店铺类别,
	public String getStore_abb() {
		return store_abb;
	}
	public void setStore_abb(String store_abb) {
		this.store_abb = store_abb;
	}

	public Integer getPad_bate_version() {
		return pad_bate_version;
	}

	public void setPad_bate_version(Integer pad_bate_version) {
		this.pad_bate_version = pad_bate_version;
	}


	/**
	 * The ternary mixes an Integer with the int literal 0, so Java unboxes the field to int and
	 * boxes the result again. The null check first keeps that unboxing from throwing. Null gives
	 * 0, and a stored 1 gives 1.
	 */
	public Integer getStore_mfg_workbench() {
		return store_mfg_workbench!= null?store_mfg_workbench:0;

	}

	public void setStore_mfg_workbench(Integer store_mfg_workbench) {
		this.store_mfg_workbench = store_mfg_workbench;
	}


	/**
	 * Uses the same null-to-0 pattern as getStore_mfg_workbench, so callers may unbox the result
	 * without a null check.
	 */
	public Integer getStore_create_mfg() {
		return  store_create_mfg != null?store_create_mfg:0;
	}

	public void setStore_create_mfg(Integer store_create_mfg) {
		this.store_create_mfg = store_create_mfg;
	}

	/**
	 * Same null-to-0 defaulting, and the setter still accepts and stores null.
	 */
	public Integer getStore_goods_return() {
		return  store_goods_return != null?store_goods_return:0;
	}

	public void setStore_goods_return(Integer store_goods_return) {
		this.store_goods_return = store_goods_return;
	}

	/**
	 * Same defaulting. A bean whose field was never set reports 0 here, not null.
	 */
	public Integer getStore_purchase() {
		return store_purchase!= null?store_purchase:0;
	}

	public void setStore_purchase(Integer store_purchase) {
		this.store_purchase = store_purchase;
	}

	/**
	 * Same null-to-0 defaulting as the neighbouring flag getters.
	 */
	public Integer getStore_mfg_return() {
		return store_mfg_return!= null?store_mfg_return:0;
	}

	public void setStore_mfg_return(Integer store_mfg_return) {
		this.store_mfg_return = store_mfg_return;
	}

	/**
	 * Same null-to-0 defaulting as the neighbouring flag getters.
	 */
	public Integer getStore_mfg_record() {
		return store_mfg_record!= null?store_mfg_record:0;
	}

	public void setStore_mfg_record(Integer store_mfg_record) {
		this.store_mfg_record = store_mfg_record;
	}

	/**
	 * The last of the eight defaulting getters, counting getStore_printlabel. All other Integer
	 * getters in this class can return null.
	 */
	public Integer getStore_outbound() {
		return store_outbound!= null?store_outbound:0;
	}

	public void setStore_outbound(Integer store_outbound) {
		this.store_outbound = store_outbound;
	}

	/**
	 * Declared here, below their accessors, which Java allows because field order inside a class
	 * does not affect access from methods.
	 */
	private String store_regist_no;
	private String store_implementation;

	public String getAddressDetail() {
		return addressDetail;
	}
	public void setAddressDetail(String addressDetail) {
		this.addressDetail = addressDetail;
	}

	public String getStore_wxImg() {
		return store_wxImg;
	}
	public void setStore_wxImg(String store_wxImg) {
		this.store_wxImg = store_wxImg;
	}
	public Integer getPad_id() {
		return pad_id;
	}
	public String getPad_macAddress() {
		return pad_macAddress;
	}
	public String getActivation_code() {
		return activation_code;
	}
	/**
	 * Returns the same Date object the setter received, with no copy made, so a caller that
	 * changes it also changes this bean's value.
	 */
	public Date getPad_activationTime() {
		return pad_activationTime;
	}
	public Integer getPad_status() {
		return pad_status;
	}
	public String getPad_remarks() {
		return pad_remarks;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public String getStore_NO() {
		return store_NO;
	}
	public Integer getRegister_userid() {
		return register_userid;
	}
	public Date getStore_registerTime() {
		return store_registerTime;
	}
	public String getStore_name() {
		return store_name;
	}
	public String getStore_address() {
		return store_address;
	}
	public String getStore_longitude() {
		return store_longitude;
	}
	public String getStore_latitude() {
		return store_latitude;
	}
	public String getStore_phone() {
		return store_phone;
	}
	public String getStore_license() {
		return store_license;
	}
	public String getStore_logoImagePath() {
		return store_logoImagePath;
	}
	public String getStore_remarks() {
		return store_remarks;
	}
	public void setPad_id(Integer pad_id) {
		this.pad_id = pad_id;
	}
	public void setPad_macAddress(String pad_macAddress) {
		this.pad_macAddress = pad_macAddress;
	}
	public void setActivation_code(String activation_code) {
		this.activation_code = activation_code;
	}
	/**
	 * Stores the caller's Date reference directly, so later changes to that object show up through
	 * getPad_activationTime.
	 */
	public void setPad_activationTime(Date pad_activationTime) {
		this.pad_activationTime = pad_activationTime;
	}
	public void setPad_status(Integer pad_status) {
		this.pad_status = pad_status;
	}
	public void setPad_remarks(String pad_remarks) {
		this.pad_remarks = pad_remarks;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public void setStore_NO(String store_NO) {
		this.store_NO = store_NO;
	}

	public void setRegister_userid(Integer register_userid) {
		this.register_userid = register_userid;
	}
	public void setStore_registerTime(Date store_registerTime) {
		this.store_registerTime = store_registerTime;
	}
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public void setStore_address(String store_address) {
		this.store_address = store_address;
	}
	public void setStore_longitude(String store_longitude) {
		this.store_longitude = store_longitude;
	}
	public void setStore_latitude(String store_latitude) {
		this.store_latitude = store_latitude;
	}
	public void setStore_phone(String store_phone) {
		this.store_phone = store_phone;
	}
	public void setStore_license(String store_license) {
		this.store_license = store_license;
	}
	public void setStore_logoImagePath(String store_logoImagePath) {
		this.store_logoImagePath = store_logoImagePath;
	}
	public void setStore_remarks(String store_remarks) {
		this.store_remarks = store_remarks;
	}
	/**
	 * Plain pass-through. Nothing here checks the format or length of the stored string.
	 */
	public String getImeiCode() {
		return imeiCode;
	}
	public void setImeiCode(String imeiCode) {
		this.imeiCode = imeiCode;
	}
	/**
	 * The 0/1 permission flags from pad_available through pad_currentAvailable come back raw, so
	 * null is possible and must be handled before treating the value as 0 or 1.
	 */
	public Integer getPad_available() {
		return pad_available;
	}
	public Integer getPad_guaranteed() {
		return pad_guaranteed;
	}
	public Integer getPad_message() {
		return pad_message;
	}
	public String getStore_Address_No() {
		return store_Address_No;
	}
	public void setPad_available(Integer pad_available) {
		this.pad_available = pad_available;
	}
	public void setPad_guaranteed(Integer pad_guaranteed) {
		this.pad_guaranteed = pad_guaranteed;
	}
	public void setPad_message(Integer pad_message) {
		this.pad_message = pad_message;
	}
	public void setStore_Address_No(String store_Address_No) {
		this.store_Address_No = store_Address_No;
	}
	/**
	 * Like the other pad permission flags, this has no null default, unlike the store feature
	 * flags that report 0.
	 */
	public Integer getPad_currentAvailable() {
		return pad_currentAvailable;
	}
	public void setPad_currentAvailable(Integer pad_currentAvailable) {
		this.pad_currentAvailable = pad_currentAvailable;
	}

	/**
	 * Returns the same store_print field that setStore_print assigns, and null if it was never
	 * set.
	 */
	public String getStore_print() {
		return store_print;
	}
}
