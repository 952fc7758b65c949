package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * 库存仓配管理(零售端/批发商)
 * 
 *
 */
public class GlassesStock implements Serializable {

	/**
	 * Kept at 1 so earlier serialized stock records still deserialize. Changing it breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/** 商品库存ID */
	private Integer stock_id;

	/** 商品ID */
	private Integer stock_goodsId;

	/** 商品库存类型(零售,批发去向) */
	private Integer stock_type;

	/** 商品所在的零售店 */
	private Integer stock_storeId;// 库存所在的零售店ID 如无,则为空

	/** 商品批发的去向 */
	private Integer stock_wholesalersId;

	/** 商品图扫(原图) */
	private String stock_imgPath;// 该商品在库存中的图片,如无则为空

	/** 商品状态 */
	private Integer stock_status;

	/** 商品库存警告量 */
	private Integer stock_warning;

	/**
	 * @return the stock_id
	 */
	public Integer getStock_id() {
		return stock_id;
	}

	/**
	 * @return the stock_goodsId
	 */
	public Integer getStock_goodsId() {
		return stock_goodsId;
	}

	/**
	 * @return the stock_type
	 */
	public Integer getStock_type() {
		// The stock type is a bare Integer code. No set of allowed values is enforced here.
		return stock_type;
	}

	/**
	 * @return the stock_storeId
	 */
	public Integer getStock_storeId() {
		// Per the field note, this is null when the stock is in no retail store. Check it before
		// unboxing.
		return stock_storeId;
	}

	/**
	 * @return the stock_wholesalersId
	 */
	public Integer getStock_wholesalersId() {
		// The wholesaler id is boxed and may be null. Unboxing an unset value throws
		// NullPointerException.
		return stock_wholesalersId;
	}

	/**
	 * @return the stock_imgPath
	 */
	public String getStock_imgPath() {
		// Per the field note, this is null when the item has no stock image. Callers need a null
		// check before using the path.
		return stock_imgPath;
	}

	/**
	 * @return the stock_status
	 */
	public Integer getStock_status() {
		return stock_status;
	}

	/**
	 * @return the stock_warning
	 */
	public Integer getStock_warning() {
		// The warning level is only stored here. Nothing in this class compares it with a
		// quantity.
		return stock_warning;
	}

	/**
	 * @param stock_id
	 *            the stock_id to set
	 */
	public void setStock_id(Integer stock_id) {
		this.stock_id = stock_id;
	}

	/**
	 * @param stock_goodsId
	 *            the stock_goodsId to set
	 */
	public void setStock_goodsId(Integer stock_goodsId) {
		this.stock_goodsId = stock_goodsId;
	}

	/**
	 * @param stock_type
	 *            the stock_type to set
	 */
	public void setStock_type(Integer stock_type) {
		this.stock_type = stock_type;
	}

	/**
	 * @param stock_storeId
	 *            the stock_storeId to set
	 */
	public void setStock_storeId(Integer stock_storeId) {
		this.stock_storeId = stock_storeId;
	}

	/**
	 * @param stock_wholesalersId
	 *            the stock_wholesalersId to set
	 */
	public void setStock_wholesalersId(Integer stock_wholesalersId) {
		this.stock_wholesalersId = stock_wholesalersId;
	}

	/**
	 * @param stock_imgPath
	 *            the stock_imgPath to set
	 */
	public void setStock_imgPath(String stock_imgPath) {
		this.stock_imgPath = stock_imgPath;
	}

	/**
	 * @param stock_status
	 *            the stock_status to set
	 */
	public void setStock_status(Integer stock_status) {
		this.stock_status = stock_status;
	}

	/**
	 * @param stock_warning
	 *            the stock_warning to set
	 */
	public void setStock_warning(Integer stock_warning) {
		this.stock_warning = stock_warning;
	}

	public static long getSerialversionuid() {
		// This method is static, so it is not a bean property. It returns the constant 1.
		return serialVersionUID;
	}
}
