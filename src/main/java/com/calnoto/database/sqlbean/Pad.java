/*
 * Holds one tablet device record for a store, covering how it is identified, activated and tracked
 * by a status code, as a serializable bean with accessors only.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

public class Pad implements Serializable{

	private Integer pad_id;//主键
	private Integer store_id;//门店ID
	private String pad_macAddress;//PAD的MAC地址
	private String activation_code;//激活码
	private Date pad_activationTime;//激活时间
	/**
	 * Nullable, and the bean does not restrict values to 0, 1 or 2, so checks against these codes
	 * must also handle null and other numbers.
	 */
	private Integer pad_status;//0-未激活,1-已激活,2-已到期
	private String pad_remarks;//备注信息
	
	public Integer getPad_id() {
		return pad_id;
	}
	public void setPad_id(Integer pad_id) {
		this.pad_id = pad_id;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public String getPad_macAddress() {
		return pad_macAddress;
	}
	public void setPad_macAddress(String pad_macAddress) {
		this.pad_macAddress = pad_macAddress;
	}
	public String getActivation_code() {
		return activation_code;
	}
	public void setActivation_code(String activation_code) {
		this.activation_code = activation_code;
	}
	public Date getPad_activationTime() {
		return pad_activationTime;
	}
	public void setPad_activationTime(Date pad_activationTime) {
		// Stores the given Date object itself, so later changes to that object show up through
		// getPad_activationTime.
		this.pad_activationTime = pad_activationTime;
	}
	public Integer getPad_status() {
		return pad_status;
	}
	public void setPad_status(Integer pad_status) {
		this.pad_status = pad_status;
	}
	public String getPad_remarks() {
		return pad_remarks;
	}
	public void setPad_remarks(String pad_remarks) {
		this.pad_remarks = pad_remarks;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private static final long serialVersionUID = 1L;
	
}
