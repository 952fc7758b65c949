/*
 * Holds the parent record of a product combination: its key, owning store and creating user,
 * count, status, name, type, a set of per-category prices, upgrade and colour details, seven
 * numbered slot pairs, and two double fields. Lines of the combination point back here through
 * cf_id, the field Combo also declares. Nearly every price is kept as a String, so any arithmetic
 * needs parsing by the caller, and the two doubles are the only numeric amounts. Nothing ties the
 * fields together; each getter returns exactly what its setter, or a direct write, last stored.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * 产品组合搭配父表
 */
public class ComboFather implements Serializable {
	/**
	 * Left at 1; it is the version stamp Java checks when reading serialized objects, so keep it
	 * if old serialized copies must still load.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer cf_id;//表主键
	private Integer store_id;//店铺id
	private Integer userid;//用户id
	private String cf_NO;//编号
	
	private Integer cf_counts;//数量
	/**
	 * Text rather than a number, so a value such as "12.50" must be parsed before any arithmetic,
	 * and a missing price arrives as null that the caller has to handle.
	 */
	private String  cf_price;//价格
	private String cf_type;//类型
	private String cf_name;//名称
	private Integer cf_status;//状态
	/**
	 * The creation time is a String here, while Activation and ApkVersion hold their times as
	 * Date, so its format is whatever the caller writes.
	 */
	private String cf_time;//创建时间
	private String cf_remarks;//备注
	/**
	 * These category prices are separate strings; no code here checks that they add up to the sale
	 * price or to cf_price.
	 */
	private String sell_price;//销售价
	private String contact_price;//接触镜价
	private String lens_price;//镜片费
	private String gframe_price;//镜框费
	private String sun_price;//太阳镜费
	private String presbyopic_price;//老花镜费
	private String caresolution_price;//护理费用
	private String accessory_price;//配件费用
	private String cf_upgrade;//升级
	private String cf_upgradeprice;//升级价格
	private String cf_priceout;//售出价格
	private String cf_color;//颜色
	private String cf_groupname;//组名
	/**
	 * Kept apart from store_id, so the two stores may differ; no code here compares them.
	 */
	private Integer storecreate_id;//创建者所在店铺id
	
	
	
	
	/**
	 * Seven fixed slots, each an id string followed by its own price string; the pair is not
	 * linked in code, so an id may be set without its price or the reverse, and there is no room
	 * for an eighth.
	 */
	private String cfu_1;//套餐赠品Id1
	private String cfu_1price;//套餐赠品1价格
	private String cfu_2;//套餐赠品Id2
	private String cfu_2price;//套餐赠品2价格
	private String cfu_3;//套餐赠品Id3
	private String cfu_3price;//套餐赠品3价格
	private String cfu_4;//套餐赠品Id4
	private String cfu_4price;//套餐赠品4价格
	private String cfu_5;//套餐赠品Id5
	private String cfu_5price;//套餐赠品5价格
	private String cfu_6;//套餐赠品Id6
	private String cfu_6price;//套餐赠品6价格
	private String cfu_7;//套餐赠品Id7
	private String cfu_7price;//套餐赠品7价格
	
	
	/**
	 * Has no access modifier, so classes in this package can read or write it directly, bypassing
	 * the accessors; as a primitive it starts at 0 and is never null, so an unset value and a real
	 * zero look the same.
	 */
	double ycpriceone = 0;
	/**
	 * Same access and default as the field above: a bean on which setSjprice was never called
	 * returns 0.0 from getSjprice.
	 */
	double sjprice = 0;//售价
	
	public double getYcpriceone() {
		return ycpriceone;
	}
	public void setYcpriceone(double ycpriceone) {
		this.ycpriceone = ycpriceone;
	}
	public double getSjprice() {
		return sjprice;
	}
	public void setSjprice(double sjprice) {
		this.sjprice = sjprice;
	}
	
	public String getCfu_1() {
		return cfu_1;
	}
	public void setCfu_1(String cfu_1) {
		this.cfu_1 = cfu_1;
	}
	public String getCfu_1price() {
		return cfu_1price;
	}
	public void setCfu_1price(String cfu_1price) {
		this.cfu_1price = cfu_1price;
	}
	public String getCfu_2() {
		return cfu_2;
	}
	public void setCfu_2(String cfu_2) {
		this.cfu_2 = cfu_2;
	}
	public String getCfu_2price() {
		return cfu_2price;
	}
	public void setCfu_2price(String cfu_2price) {
		this.cfu_2price = cfu_2price;
	}
	public String getCfu_3() {
		return cfu_3;
	}
	public void setCfu_3(String cfu_3) {
		this.cfu_3 = cfu_3;
	}
	public String getCfu_3price() {
		return cfu_3price;
	}
	public void setCfu_3price(String cfu_3price) {
		this.cfu_3price = cfu_3price;
	}
	public String getCfu_4() {
		return cfu_4;
	}
	public void setCfu_4(String cfu_4) {
		this.cfu_4 = cfu_4;
	}
	public String getCfu_4price() {
		return cfu_4price;
	}
	public void setCfu_4price(String cfu_4price) {
		this.cfu_4price = cfu_4price;
	}
	public String getCfu_5() {
		return cfu_5;
	}
	public void setCfu_5(String cfu_5) {
		this.cfu_5 = cfu_5;
	}
	public String getCfu_5price() {
		return cfu_5price;
	}
	public void setCfu_5price(String cfu_5price) {
		this.cfu_5price = cfu_5price;
	}
	public String getCfu_6() {
		return cfu_6;
	}
	public void setCfu_6(String cfu_6) {
		this.cfu_6 = cfu_6;
	}
	public String getCfu_6price() {
		return cfu_6price;
	}
	public void setCfu_6price(String cfu_6price) {
		this.cfu_6price = cfu_6price;
	}
	public String getCfu_7() {
		return cfu_7;
	}
	public void setCfu_7(String cfu_7) {
		this.cfu_7 = cfu_7;
	}
	public String getCfu_7price() {
		return cfu_7price;
	}
	public void setCfu_7price(String cfu_7price) {
		this.cfu_7price = cfu_7price;
	}
	public Integer getStorecreate_id() {
		return storecreate_id;
	}
	public void setStorecreate_id(Integer storecreate_id) {
		this.storecreate_id = storecreate_id;
	}
	
	public String getCf_color() {
		return cf_color;
	}
	public void setCf_color(String cf_color) {
		this.cf_color = cf_color;
	}
	public String getCf_groupname() {
		return cf_groupname;
	}
	public void setCf_groupname(String cf_groupname) {
		this.cf_groupname = cf_groupname;
	}
	public String getCf_priceout() {
		return cf_priceout;
	}
	public void setCf_priceout(String cf_priceout) {
		this.cf_priceout = cf_priceout;
	}
	public String getCf_upgrade() {
		return cf_upgrade;
	}
	public void setCf_upgrade(String cf_upgrade) {
		this.cf_upgrade = cf_upgrade;
	}
	public String getCf_upgradeprice() {
		return cf_upgradeprice;
	}
	public void setCf_upgradeprice(String cf_upgradeprice) {
		this.cf_upgradeprice = cf_upgradeprice;
	}
	public String getSell_price() {
		return sell_price;
	}
	public void setSell_price(String sell_price) {
		this.sell_price = sell_price;
	}
	public String getContact_price() {
		return contact_price;
	}
	public void setContact_price(String contact_price) {
		this.contact_price = contact_price;
	}
	public String getLens_price() {
		return lens_price;
	}
	public void setLens_price(String lens_price) {
		this.lens_price = lens_price;
	}
	public String getGframe_price() {
		return gframe_price;
	}
	public void setGframe_price(String gframe_price) {
		this.gframe_price = gframe_price;
	}
	public String getSun_price() {
		return sun_price;
	}
	public void setSun_price(String sun_price) {
		this.sun_price = sun_price;
	}
	public String getPresbyopic_price() {
		return presbyopic_price;
	}
	public void setPresbyopic_price(String presbyopic_price) {
		this.presbyopic_price = presbyopic_price;
	}
	public String getCaresolution_price() {
		return caresolution_price;
	}
	public void setCaresolution_price(String caresolution_price) {
		this.caresolution_price = caresolution_price;
	}
	public String getAccessory_price() {
		return accessory_price;
	}
	public void setAccessory_price(String accessory_price) {
		this.accessory_price = accessory_price;
	}
	public String getCf_type() {
		return cf_type;
	}
	public void setCf_type(String cf_type) {
		this.cf_type = cf_type;
	}
	public Integer getCf_id() {
		return cf_id;
	}
	public void setCf_id(Integer cf_id) {
		this.cf_id = cf_id;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public Integer getUserid() {
		return userid;
	}
	public void setUserid(Integer userid) {
		this.userid = userid;
	}
	public String getCf_NO() {
		return cf_NO;
	}
	public void setCf_NO(String cf_NO) {
		this.cf_NO = cf_NO;
	}
	public Integer getCf_counts() {
		return cf_counts;
	}
	public void setCf_counts(Integer cf_counts) {
		this.cf_counts = cf_counts;
	}
	public String getCf_price() {
		return cf_price;
	}
	public void setCf_price(String cf_price) {
		this.cf_price = cf_price;
	}
	public String getCf_name() {
		return cf_name;
	}
	public void setCf_name(String cf_name) {
		this.cf_name = cf_name;
	}
	public Integer getCf_status() {
		return cf_status;
	}
	public void setCf_status(Integer cf_status) {
		this.cf_status = cf_status;
	}
	public String getCf_time() {
		return cf_time;
	}
	public void setCf_time(String cf_time) {
		this.cf_time = cf_time;
	}
	public String getCf_remarks() {
		return cf_remarks;
	}
	public void setCf_remarks(String cf_remarks) {
		this.cf_remarks = cf_remarks;
	}
	/**
	 * Static, so it returns the constant 1 without needing an instance, and it is the same value
	 * Java serialization checks.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
}
