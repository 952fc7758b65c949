/*
 * Holds one degree row as a serializable bean. mi_id and stock_id are kept as plain Integer keys,
 * and price and orderPrice as two separate Doubles. The cylinder, colour and status values are
 * stored as given. Nothing relates the two prices or checks either key, and unlike the product
 * beans it has no model_code or first_upload.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

//数据表model相关
public class GlassesDegree implements Serializable{

	/**
	 * Fixed at 1L so serialized instances stay compatible when fields change.
	 */
	private static final long serialVersionUID = 1L;
	//度数id
	private Integer degree_id;
	//镜片id
	private Integer mi_id;
	//左右眼
	private Integer degree_leftAndRight;
	//库存id
	private Integer stock_id;
	//库存价格
	private Double price;
	//镜片批发价
	private Double orderPrice;
	//柱镜
	private String degree_cyl;
	//色号
	private String degree_colorNumber;
	//颜色代号
	private String degree_colorCode;
	//镜片度数可用状态
	private Integer degree_status;
	public Integer getDegree_id() {
		return degree_id;
	}
	public void setDegree_id(Integer degree_id) {
		this.degree_id = degree_id;
	}
	public Integer getMi_id() {
		return mi_id;
	}
	public void setMi_id(Integer mi_id) {
		this.mi_id = mi_id;
	}
	/**
	 * degree_leftAndRight is a bare Integer. This class does not fix which values stand for which
	 * eye, and the setter accepts any number or null.
	 */
	public Integer getDegree_leftAndRight() {
		return degree_leftAndRight;
	}
	public void setDegree_leftAndRight(Integer degree_leftAndRight) {
		this.degree_leftAndRight = degree_leftAndRight;
	}

    /**
     * The cylinder value is stored as a String, so signs and decimals are kept exactly as written,
     * and no numeric comparison is possible without parsing.
     */
    public String getDegree_cyl() {
		return degree_cyl;
	}
	public String getDegree_colorNumber() {
		return degree_colorNumber;
	}
	public String getDegree_colorCode() {
		return degree_colorCode;
	}
	public Integer getDegree_status() {
		return degree_status;
	}
	public void setDegree_cyl(String degree_cyl) {
		this.degree_cyl = degree_cyl;
	}
	public void setDegree_colorNumber(String degree_colorNumber) {
		this.degree_colorNumber = degree_colorNumber;
	}
	public void setDegree_colorCode(String degree_colorCode) {
		this.degree_colorCode = degree_colorCode;
	}
	public void setDegree_status(Integer degree_status) {
		this.degree_status = degree_status;
	}
	public Integer getStock_id() {
		return stock_id;
	}
	public void setStock_id(Integer stock_id) {
		this.stock_id = stock_id;
	}
	public Double getPrice() {
		return price;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public Double getOrderPrice() {
		return orderPrice;
	}
	public void setOrderPrice(Double orderPrice) {
		this.orderPrice = orderPrice;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
