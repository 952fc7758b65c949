/*
 * Serializable bean for one order header: identity, number, owning store, type, creator reference,
 * times, total, status and reviewer. Every field is a boxed type or a reference, so null means
 * "not set". The line items live in TakingDetails, whose taking_id has the same type as the one
 * here.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

/**
 * 取镜单
 */
public class Taking implements Serializable{

	/**
	 * Fixed at 1; Java serialization checks this value, so changing it makes previously serialized
	 * instances fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer taking_id;  // ID
	private String  taking_NO;  // 取镜单号
	private Integer store_id;  // 门店ID
	/**
	 * The codes are written as two digits, but an Integer drops the leading zero, so 00, 01 and 02
	 * are held as 0, 1 and 2.
	 */
	private Integer taking_type;  // 打印类型 00已打印成品，01已打印镜片，02已打印印姓
	private Integer users_id;  // 配镜单ID
	/**
	 * The getter and setter pass the Date reference straight through, so changing the returned
	 * Date changes this object's value.
	 */
	private Date taking_time;  // 开单时间
	private Integer taking_total;  // 总价
	/**
	 * Stored as an Integer, so the codes 01 and 00 arrive as 1 and 0.
	 */
	private Integer taking_status;  // 状态（01为审核、00为已审核）
	private Date taking_reviewTime; // 审核时间
	private Integer users_id_review; // 审核人ID
	
	public String getTaking_NO() {
		return taking_NO;
	}
	public void setTaking_NO(String taking_NO) {
		this.taking_NO = taking_NO;
	}
	public Integer getTaking_id() {
		return taking_id;
	}
	public void setTaking_id(Integer taking_id) {
		this.taking_id = taking_id;
	}

		
	
	public Integer getStore_id() {
		return store_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public Integer getTaking_type() {
		return taking_type;
	}
	public void setTaking_type(Integer taking_type) {
		this.taking_type = taking_type;
	}
	public Integer getUsers_id() {
		return users_id;
	}
	public void setUsers_id(Integer users_id) {
		this.users_id = users_id;
	}
	public Date getTaking_time() {
		return taking_time;
	}
	public void setTaking_time(Date taking_time) {
		this.taking_time = taking_time;
	}
	public Integer getTaking_total() {
		return taking_total;
	}
	public void setTaking_total(Integer taking_total) {
		this.taking_total = taking_total;
	}
	public Integer getTaking_status() {
		return taking_status;
	}
	public void setTaking_status(Integer taking_status) {
		this.taking_status = taking_status;
	}
	public Date getTaking_reviewTime() {
		return taking_reviewTime;
	}
	public void setTaking_reviewTime(Date taking_reviewTime) {
		this.taking_reviewTime = taking_reviewTime;
	}
	public Integer getUsers_id_review() {
		return users_id_review;
	}
	public void setUsers_id_review(Integer users_id_review) {
		this.users_id_review = users_id_review;
	}
	/**
	 * Static accessor that returns the constant 1 above.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
