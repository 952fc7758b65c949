/*
 * Holds one line of a product combination, a stock id and a count, linked to its parent by cf_id,
 * the same key field that ComboFather declares.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * 产品组合搭配
 */
public class Combo implements Serializable {
	private static final long serialVersionUID = 1L;
	
	private Integer cb_id;//表主键Id
	private Integer cf_id;//父id
	private Integer cb_stockid;//库存id
	/**
	 * A wrapper type, so an unset count is null, not zero; unboxing it to int without a check
	 * throws NullPointerException.
	 */
	private Integer cb_counts;//数量
	public Integer getCb_id() {
		return cb_id;
	}
	public void setCb_id(Integer cb_id) {
		this.cb_id = cb_id;
	}
	public Integer getCf_id() {
		return cf_id;
	}
	public void setCf_id(Integer cf_id) {
		this.cf_id = cf_id;
	}
	public Integer getCb_stockid() {
		return cb_stockid;
	}
	public void setCb_stockid(Integer cb_stockid) {
		this.cb_stockid = cb_stockid;
	}
	public Integer getCb_counts() {
		return cb_counts;
	}
	public void setCb_counts(Integer cb_counts) {
		this.cb_counts = cb_counts;
	}
	
}
