package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

/**
 * 商品生命周期管理
 *
 */
public class GlassesLife implements Serializable {

	/**
	 * Kept at 1 so streams written by earlier builds still deserialize. Changing it breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/** 商品生命周期Id */
	private Integer life_id;

	/** 商品生产日期 */
	private Date life_date;

	/** 到期的日期(保质期、过期) */
	private Date life_shelfdate;

	/** 商品等级 */
	private Integer degree_id;// 预留

	/**
	 * @return the life_id
	 */
	public Integer getLife_id() {
		return life_id;
	}

	/**
	 * @return the life_date
	 */
	public Date getLife_date() {
		// Returns the stored Date itself, not a copy, so mutating the result changes this bean.
		return life_date;
	}

	/**
	 * @return the degree_id
	 */
	public Integer getDegree_id() {
		return degree_id;
	}

	/**
	 * @param life_id the life_id to set
	 */
	public void setLife_id(Integer life_id) {
		this.life_id = life_id;
	}

	/**
	 * @param life_date the life_date to set
	 */
	public void setLife_date(Date life_date) {
		// Keeps the caller's Date reference, so later changes to that Date show through here.
		this.life_date = life_date;
	}

	/**
	 * @param degree_id the degree_id to set
	 */
	public void setDegree_id(Integer degree_id) {
		this.degree_id = degree_id;
	}

	/**
	 * @return the life_shelfdate
	 */
	public Date getLife_shelfdate() {
		return life_shelfdate;
	}

	/**
	 * @param life_shelfdate the life_shelfdate to set
	 */
	public void setLife_shelfdate(Date life_shelfdate) {
		this.life_shelfdate = life_shelfdate;
	}

	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
