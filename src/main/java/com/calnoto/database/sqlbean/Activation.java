/*
 * Holds one activation code record as a serializable bean whose fields are read and written only
 * through plain getters and setters, with no checks or defaults, so every wrapper field stays null
 * until a caller sets it.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

public class Activation implements Serializable {
	/**
	 * Pinned at 1, so changing the field list does not by itself make older serialized copies fail
	 * Java's version check when they are read back.
	 */
	private static final long serialVersionUID = 1L;

	private Integer activation_id;//激活码标识
	private Integer user_id;//用户标识
	private String user_logName;//用户登录名
	
	private Integer store_id;//店铺标识
	private String activation_code;//激活码
	/**
	 * The setter keeps the caller's Date object itself rather than a copy, so changing that object
	 * later also changes this record.
	 */
	private Date activation_time;//激活码时间
	private Integer activation_status;//激活码状态
	
	
	public Integer getActivation_id() {
		return activation_id;
	}
	public void setActivation_id(Integer activation_id) {
		this.activation_id = activation_id;
	}
	public String getUser_logName() {
		return user_logName;
	}
	public void setUser_logName(String user_logName) {
		this.user_logName = user_logName;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public String getActivation_code() {
		return activation_code;
	}
	public void setActivation_code(String activation_code) {
		this.activation_code = activation_code;
	}
	public Date getActivation_time() {
		return activation_time;
	}
	public void setActivation_time(Date activation_time) {
		this.activation_time = activation_time;
	}
	public Integer getActivation_status() {
		return activation_status;
	}
	public void setActivation_status(Integer activation_status) {
		this.activation_status = activation_status;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
