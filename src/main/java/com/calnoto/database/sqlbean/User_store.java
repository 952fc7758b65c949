/*
 * Serializable bean that links one user to one store through user_id and store_id. It also records
 * that employment: status, job and job title, entry and quit dates, and a staff number. It holds
 * data only, with plain getters and setters and no checks.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

public class User_store implements Serializable{

	/**
	 * Fixed at 1; changing it breaks deserialization of earlier serialized instances.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer user_store_id; // 主键
	private Integer user_id; // 用户ID
	private Integer store_id; // 门店ID
	/**
	 * As an Integer, 00 (left) and 01 (employed) are held as 0 and 1.
	 */
	private Integer user_store_status; // 用户状态（00为离职，01为在职）
	/**
	 * Two separate Strings for job and job title; neither is tied to User.user_jobTitle, which is
	 * held on the user itself.
	 */
	private String user_storeJob; // 在门店工作的职务
	private String user_storeJobTitle; // 在门店工作的职位
	/**
	 * Date getters and setters pass the reference through, so changing a returned Date changes
	 * this record.
	 */
	private Date user_store_entryTime; // 入职日期
	private Date user_store_quitTime; // 离职日期
	/**
	 * An Integer, unlike the String User.user_NO, so any leading zeros in a staff number are not
	 * kept.
	 */
	private Integer user_store_NO; // 员工编号
	
	
	
	
	

	
	
	
	public Integer getUser_store_id() {
		return user_store_id;
	}

	public void setUser_store_id(Integer user_store_id) {
		this.user_store_id = user_store_id;
	}

	public Integer getUser_id() {
		return user_id;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public Integer getStore_id() {
		return store_id;
	}

	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}

	public Integer getUser_store_status() {
		return user_store_status;
	}

	public void setUser_store_status(Integer user_store_status) {
		this.user_store_status = user_store_status;
	}

	public String getUser_storeJob() {
		return user_storeJob;
	}

	public void setUser_storeJob(String user_storeJob) {
		this.user_storeJob = user_storeJob;
	}

	public String getUser_storeJobTitle() {
		return user_storeJobTitle;
	}

	public void setUser_storeJobTitle(String user_storeJobTitle) {
		this.user_storeJobTitle = user_storeJobTitle;
	}

	public Date getUser_store_entryTime() {
		return user_store_entryTime;
	}

	public void setUser_store_entryTime(Date user_store_entryTime) {
		this.user_store_entryTime = user_store_entryTime;
	}

	public Date getUser_store_quitTime() {
		return user_store_quitTime;
	}

	public void setUser_store_quitTime(Date user_store_quitTime) {
		this.user_store_quitTime = user_store_quitTime;
	}

	public Integer getUser_store_NO() {
		return user_store_NO;
	}

	public void setUser_store_NO(Integer user_store_NO) {
		this.user_store_NO = user_store_NO;
	}

	/**
	 * Static accessor that returns the constant serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
