/*
 * Serializable bean for one line of an order, tied to its header through taking_id. A row
 * describes either a goods item (goods_id, goods counts, name, style, colour number, price) or an
 * engraved-name entry (fortune name and count), and goods_type tells which. It also carries a
 * status, a remark, a unit price and a damages amount. It holds data only; no totals are computed
 * here.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * 取镜单明细
 */
public class TakingDetails implements Serializable{

	/**
	 * Fixed at 1; must stay unchanged for serialized instances to read back.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer takingdetails_id; // ID
	/**
	 * Same Integer type as Taking.taking_id; this is the value that groups detail rows under one
	 * header.
	 */
	private Integer taking_id; // 取镜关联ID
	/**
	 * As an Integer the codes 01, 02 and 03 are held as 1, 2 and 3.
	 */
	private Integer goods_type; // 01为成品，02为镜片， 03为印形
	/**
	 * For engraved-name rows this is 0, and the name and quantity are in takingdetails_fortunename
	 * and takingdetails_fortunecounts instead.
	 */
	private Integer goods_id; // 商品ID(若为印姓ID则0)
	private Integer takingdetails_goodscounts; // 此商品数量
	private String takingdetails_remark; // 备注
	/**
	 * The 01 and 00 codes become 1 and 0 once stored in this Integer.
	 */
	private Integer takingdetails_status; // 状态（01为未取出、00为已取出）
	private String takingdetails_fortunename; // 印姓名称
	private Integer takingdetails_fortunecounts; // 印姓数量
	/**
	 * Money here is Double, while Taking.taking_total is Integer, so any conversion between line
	 * amounts and the header total has to happen outside this bean.
	 */
	private Double takingdetails_unitPrice; // 单价
	private Double takingdetails_damagesPrice; // 赔偿金额
	private String takingdetails_goodsName; // 商品名称
	private String takingdetails_goodsStyle; // 商品款式
	private String takingdetails_goodsColorNumber; // 商品色号
	/**
	 * Kept beside goods_id so the row carries its own goods name, style, colour number and price;
	 * none of these is looked up or checked against goods_id here.
	 */
	private Double takingdetails_goodsPrice; // 商品价格
	
	
	
	
	
	public Double getTakingdetails_goodsPrice() {
		return takingdetails_goodsPrice;
	}
	public void setTakingdetails_goodsPrice(Double takingdetails_goodsPrice) {
		this.takingdetails_goodsPrice = takingdetails_goodsPrice;
	}
	public String getTakingdetails_goodsName() {
		return takingdetails_goodsName;
	}
	public void setTakingdetails_goodsName(String takingdetails_goodsName) {
		this.takingdetails_goodsName = takingdetails_goodsName;
	}
	public String getTakingdetails_goodsStyle() {
		return takingdetails_goodsStyle;
	}
	public void setTakingdetails_goodsStyle(String takingdetails_goodsStyle) {
		this.takingdetails_goodsStyle = takingdetails_goodsStyle;
	}
	public String getTakingdetails_goodsColorNumber() {
		return takingdetails_goodsColorNumber;
	}
	public void setTakingdetails_goodsColorNumber(String takingdetails_goodsColorNumber) {
		this.takingdetails_goodsColorNumber = takingdetails_goodsColorNumber;
	}
	public Integer getTakingdetails_id() {
		return takingdetails_id;
	}
	public void setTakingdetails_id(Integer takingdetails_id) {
		this.takingdetails_id = takingdetails_id;
	}
	public Integer getTaking_id() {
		return taking_id;
	}
	public void setTaking_id(Integer taking_id) {
		this.taking_id = taking_id;
	}
	public Integer getGoods_type() {
		return goods_type;
	}
	public void setGoods_type(Integer goods_type) {
		this.goods_type = goods_type;
	}
	public Integer getGoods_id() {
		return goods_id;
	}
	public void setGoods_id(Integer goods_id) {
		this.goods_id = goods_id;
	}
	public Integer getTakingdetails_goodscounts() {
		return takingdetails_goodscounts;
	}
	public void setTakingdetails_goodscounts(Integer takingdetails_goodscounts) {
		this.takingdetails_goodscounts = takingdetails_goodscounts;
	}
	public String getTakingdetails_remark() {
		return takingdetails_remark;
	}
	public void setTakingdetails_remark(String takingdetails_remark) {
		this.takingdetails_remark = takingdetails_remark;
	}
	public Integer getTakingdetails_status() {
		return takingdetails_status;
	}
	public void setTakingdetails_status(Integer takingdetails_status) {
		this.takingdetails_status = takingdetails_status;
	}
	public String getTakingdetails_fortunename() {
		return takingdetails_fortunename;
	}
	public void setTakingdetails_fortunename(String takingdetails_fortunename) {
		this.takingdetails_fortunename = takingdetails_fortunename;
	}
	public Integer getTakingdetails_fortunecounts() {
		return takingdetails_fortunecounts;
	}
	public void setTakingdetails_fortunecounts(Integer takingdetails_fortunecounts) {
		this.takingdetails_fortunecounts = takingdetails_fortunecounts;
	}
	public Double getTakingdetails_unitPrice() {
		return takingdetails_unitPrice;
	}
	public void setTakingdetails_unitPrice(Double takingdetails_unitPrice) {
		this.takingdetails_unitPrice = takingdetails_unitPrice;
	}
	public Double getTakingdetails_damagesPrice() {
		return takingdetails_damagesPrice;
	}
	public void setTakingdetails_damagesPrice(Double takingdetails_damagesPrice) {
		this.takingdetails_damagesPrice = takingdetails_damagesPrice;
	}
	/**
	 * Static accessor that returns the constant serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
