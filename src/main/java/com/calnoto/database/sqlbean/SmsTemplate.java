/*
 * Holds one SMS template with its title, content, creator and time, where a type code separates
 * system default templates from store-made ones. It has getters and setters only, and no field is
 * checked or given a default.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

public class SmsTemplate implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private Integer template_id;//主键
	private Integer template_type;//门店的短信模版,0-系统默认模版
	/**
	 * For a type 0 template this holds 0 rather than a store id, so code reading it must check
	 * template_type first.
	 */
	private Integer template_storeId;//门店创建类型,若template_type为0时,该字段为0
	private String template_title;//标题
	private String template_content;//内容
	private Integer template_userId;//创建人,对应users表的userid
	/**
	 * Stored by reference, so changes to the Date passed in show through the getter.
	 */
	private Date template_time;//时间
	public Integer getTemplate_id() {
		return template_id;
	}
	public Integer getTemplate_type() {
		return template_type;
	}
	public Integer getTemplate_storeId() {
		return template_storeId;
	}
	public String getTemplate_title() {
		return template_title;
	}
	public String getTemplate_content() {
		return template_content;
	}
	public Integer getTemplate_userId() {
		return template_userId;
	}
	public Date getTemplate_time() {
		return template_time;
	}
	public void setTemplate_id(Integer template_id) {
		this.template_id = template_id;
	}
	public void setTemplate_type(Integer template_type) {
		this.template_type = template_type;
	}
	public void setTemplate_storeId(Integer template_storeId) {
		this.template_storeId = template_storeId;
	}
	public void setTemplate_title(String template_title) {
		this.template_title = template_title;
	}
	public void setTemplate_content(String template_content) {
		this.template_content = template_content;
	}
	public void setTemplate_userId(Integer template_userId) {
		this.template_userId = template_userId;
	}
	public void setTemplate_time(Date template_time) {
		this.template_time = template_time;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}	
	
}
