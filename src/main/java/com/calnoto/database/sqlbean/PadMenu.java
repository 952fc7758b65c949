/*
 * Describes one tablet rental menu, with its type, day counts, message quota level, enabled flag,
 * price and name. All fields are nullable wrappers or strings with plain accessors, so values such
 * as the day counts mean something only after a caller sets them.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

/**   
 * @Description PAD菜单对象
 */
public class PadMenu implements Serializable{

	private Integer padmenu_id;
	private Integer padmenu_type;//0-体验菜单,1-正常菜单
	private Integer padmenu_availableDays;//菜单有效天数
	private Integer padmenu_guaranteedDays;//菜单保证金天数
	/**
	 * A level code rather than a count of messages; 2 stands for unlimited, so it must not be used
	 * as a number of messages allowed.
	 */
	private Integer padmenu_message;//短信限额,0-没短信额度,1-有短信额度,2-无限短信额度
	private Integer padmenu_status;//启用状态,0-未启用,1-启用
	private Date padmenu_time;//数据修改同步时间
	/**
	 * Kept as text, so parse before adding: the prices "30" and "50" concatenate to "3050" as
	 * strings but add to 80 as numbers.
	 */
	private String padmenu_price;//PAD租赁的价格,即是菜单使用费用
	private String padmenu_name;//PAD租赁的服务名称
	public Integer getPadmenu_id() {
		return padmenu_id;
	}
	public Integer getPadmenu_type() {
		return padmenu_type;
	}
	public Integer getPadmenu_availableDays() {
		return padmenu_availableDays;
	}
	public Integer getPadmenu_guaranteedDays() {
		return padmenu_guaranteedDays;
	}
	public Integer getPadmenu_message() {
		return padmenu_message;
	}
	public Integer getPadmenu_status() {
		return padmenu_status;
	}
	public Date getPadmenu_time() {
		return padmenu_time;
	}
	public void setPadmenu_id(Integer padmenu_id) {
		this.padmenu_id = padmenu_id;
	}
	public void setPadmenu_type(Integer padmenu_type) {
		this.padmenu_type = padmenu_type;
	}
	public void setPadmenu_availableDays(Integer padmenu_availableDays) {
		this.padmenu_availableDays = padmenu_availableDays;
	}
	public void setPadmenu_guaranteedDays(Integer padmenu_guaranteedDays) {
		this.padmenu_guaranteedDays = padmenu_guaranteedDays;
	}
	public void setPadmenu_message(Integer padmenu_message) {
		this.padmenu_message = padmenu_message;
	}
	public void setPadmenu_status(Integer padmenu_status) {
		this.padmenu_status = padmenu_status;
	}
	public void setPadmenu_time(Date padmenu_time) {
		this.padmenu_time = padmenu_time;
	}
	public String getPadmenu_price() {
		return padmenu_price;
	}
	public void setPadmenu_price(String padmenu_price) {
		this.padmenu_price = padmenu_price;
	}
	public String getPadmenu_name() {
		return padmenu_name;
	}
	public void setPadmenu_name(String padmenu_name) {
		this.padmenu_name = padmenu_name;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private static final long serialVersionUID = 1L;

}
