/*
 * Holds one store application, either a top-up or an order opening, with its number, amount,
 * applicant, time, review status and remarks. The status code moves from pending to passed or
 * rejected, but the bean only stores the code and checks no change of state.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

public class StoreApply implements Serializable{

	private Integer sa_id;//主键    STOREAPPLYID
	private String sa_NO;//申请编号
	private Integer store_id;//门店主ID    STORE_ID
	private Integer sa_type;//申请类型, 0-充值,1-开单
	private String sa_name;//充值名称(充值类型)
	/**
	 * A Double, so amounts carry binary rounding, for example 0.1 plus 0.2 gives
	 * 0.30000000000000004; null until set.
	 */
	private Double sa_money;//充值金额
	private Integer users_id;//申请人,对应users表的userid
	private Date sa_time;//申请时间
	/**
	 * Null until set, which matches none of the three codes.
	 */
	private Integer sa_status;//处理结果,0-待审核,1-已通过,2-未通过
	private String sa_remarks;//备注信息
	public Integer getSa_id() {
		return sa_id;
	}
	public void setSa_id(Integer sa_id) {
		this.sa_id = sa_id;
	}
	public String getSa_NO() {
		return sa_NO;
	}
	public void setSa_NO(String sa_NO) {
		this.sa_NO = sa_NO;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public Integer getSa_type() {
		return sa_type;
	}
	public void setSa_type(Integer sa_type) {
		this.sa_type = sa_type;
	}
	public String getSa_name() {
		return sa_name;
	}
	public void setSa_name(String sa_name) {
		this.sa_name = sa_name;
	}
	public Double getSa_money() {
		return sa_money;
	}
	public void setSa_money(Double sa_money) {
		this.sa_money = sa_money;
	}
	public Integer getUsers_id() {
		return users_id;
	}
	public void setUsers_id(Integer users_id) {
		this.users_id = users_id;
	}
	public Date getSa_time() {
		return sa_time;
	}
	public void setSa_time(Date sa_time) {
		this.sa_time = sa_time;
	}
	public Integer getSa_status() {
		return sa_status;
	}
	public void setSa_status(Integer sa_status) {
		this.sa_status = sa_status;
	}
	public String getSa_remarks() {
		return sa_remarks;
	}
	public void setSa_remarks(String sa_remarks) {
		this.sa_remarks = sa_remarks;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	/**
	 * Declared after the methods, but as a static constant its position does not change the value
	 * getSerialversionuid returns.
	 */
	private static final long serialVersionUID = 1L;
	
	
	
}
