package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * 商品编号
 * 
 *
 */
public class GlassesNumber implements Serializable, Cloneable {

	/**
	 * Kept at 1 so earlier serialized numbers still load. Changing it makes them fail to
	 * deserialize.
	 */
	private static final long serialVersionUID = 1L;

	/** 商品编码ID */
	private Integer number_id;

	/** 商品生命周期ID */
	private Integer life_id;

	/** 商品Unicode */
	private String number_uniCode;

	/** 商品状态(可自定义) */
	private Integer number_status;// Status of this product
	private Integer numbers;
	/** 进货价 */
	private Double orderPrice;

	/** 零售价 */
	private Double sellPrice;

	/**
	 * @return the numbers
	 */
	public Integer getNumbers() {
		// Boxed, so the result is null when never set.
		return numbers;
	}

	/**
	 * @param numbers
	 *            the numbers to set
	 */
	public void setNumbers(Integer numbers) {
		this.numbers = numbers;
	}

	/**
	 * @return the number_id
	 */
	public Integer getNumber_id() {
		return number_id;
	}

	/**
	 * @param number_id
	 *            the number_id to set
	 */
	public void setNumber_id(Integer number_id) {
		this.number_id = number_id;
	}

	/**
	 * @return the life_id
	 */
	public Integer getLife_id() {
		return life_id;
	}

	/**
	 * @param life_id
	 *            the life_id to set
	 */
	public void setLife_id(Integer life_id) {
		this.life_id = life_id;
	}

	/**
	 * @return the number_uniCode
	 */
	public String getNumber_uniCode() {
		return number_uniCode;
	}

	/**
	 * @param number_uniCode
	 *            the number_uniCode to set
	 */
	public void setNumber_uniCode(String number_uniCode) {
		this.number_uniCode = number_uniCode;
	}

	/**
	 * @return the number_status
	 */
	public Integer getNumber_status() {
		return number_status;
	}

	/**
	 * @param number_status
	 *            the number_status to set
	 */
	public void setNumber_status(Integer number_status) {
		this.number_status = number_status;
	}

	/**
	 * @return the orderPrice
	 */
	public Double getOrderPrice() {
		return orderPrice;
	}

	/**
	 * @return the sellPrice
	 */
	public Double getSellPrice() {
		return sellPrice;
	}

	/**
	 * @param orderPrice
	 *            the orderPrice to set
	 */
	public void setOrderPrice(Double orderPrice) {
		this.orderPrice = orderPrice;
	}

	/**
	 * @param sellPrice
	 *            the sellPrice to set
	 */
	public void setSellPrice(Double sellPrice) {
		this.sellPrice = sellPrice;
	}

	/**
	 * Shallow copy through Object.clone. Every field is an immutable Integer, String or Double, so
	 * a set on the copy never changes the original.
	 */
	@Override
	public GlassesNumber clone() {
		// 浅表复制
		GlassesNumber number = null;
		try {
			number = (GlassesNumber) super.clone();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return number;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
