/*
 * Holds one customer record as a mutable, serializable bean. Each private field is read and
 * written only through its matching get and set pair, with no validation or derived values in
 * between. Every field is a boxed or reference type, so an unset value is null rather than zero.
 * Callers must therefore check for null before unboxing customer_id, customer_status or
 * customer_age.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

//业务相关
public class Customer implements Serializable{

	/**
	 * Fixed at 1L, so Java serialization accepts saved instances as compatible with this class
	 * even after fields are added or removed. Fields missing from the saved form read back as
	 * null. Changing this value makes instances serialized earlier fail to load.
	 */
	private static final long serialVersionUID = 1L;
	
	//客户id
	private Integer customer_id;
	//姓名
	private String customer_name;
	//电话
	private String customer_tel;
	//性别
	private String customer_sex;
	//邮箱
	private String customer_email;
	//身份证号
	private String customer_idCard;
	//客户级别
	private Integer customer_status;
	//地址
	private String customer_address;
	//注册时间
	private Date customer_registTime;
	//生日
	private Date customer_birthday;
	//年龄
	private Integer customer_age;
	//备注
	private String customer_remark;
	//QQ
	private String customer_QQ;
	//微信
	private String customer_wechat;
	
	public Integer getCustomer_id() {
		return customer_id;
	}
	public void setCustomer_id(Integer customer_id) {
		this.customer_id = customer_id;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public String getCustomer_tel() {
		return customer_tel;
	}
	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}
	public String getCustomer_sex() {
		return customer_sex;
	}
	public void setCustomer_sex(String customer_sex) {
		this.customer_sex = customer_sex;
	}
	public String getCustomer_email() {
		return customer_email;
	}
	public void setCustomer_email(String customer_email) {
		this.customer_email = customer_email;
	}
	public String getCustomer_idCard() {
		return customer_idCard;
	}
	public void setCustomer_idCard(String customer_idCard) {
		this.customer_idCard = customer_idCard;
	}
	public Integer getCustomer_status() {
		return customer_status;
	}
	public void setCustomer_status(Integer customer_status) {
		this.customer_status = customer_status;
	}
	public String getCustomer_address() {
		return customer_address;
	}
	public void setCustomer_address(String customer_address) {
		this.customer_address = customer_address;
	}
	/**
	 * Returns the stored Date object itself, not a copy, so changing it through the returned
	 * reference also changes this bean.
	 */
	public Date getCustomer_registTime() {
		return customer_registTime;
	}
	public void setCustomer_registTime(Date customer_registTime) {
		this.customer_registTime = customer_registTime;
	}
	/**
	 * The birthday and customer_age are stored separately, and setting one never updates the
	 * other. For example, a bean given a new birthday keeps whatever age it already had, or null,
	 * until setCustomer_age is called too.
	 */
	public Date getCustomer_birthday() {
		return customer_birthday;
	}
	public void setCustomer_birthday(Date customer_birthday) {
		this.customer_birthday = customer_birthday;
	}
	public Integer getCustomer_age() {
		return customer_age;
	}
	public void setCustomer_age(Integer customer_age) {
		this.customer_age = customer_age;
	}
	public String getCustomer_remark() {
		return customer_remark;
	}
	public void setCustomer_remark(String customer_remark) {
		this.customer_remark = customer_remark;
	}
	public String getCustomer_QQ() {
		return customer_QQ;
	}
	public void setCustomer_QQ(String customer_QQ) {
		this.customer_QQ = customer_QQ;
	}
	public String getCustomer_wechat() {
		return customer_wechat;
	}
	public void setCustomer_wechat(String customer_wechat) {
		this.customer_wechat = customer_wechat;
	}
	/**
	 * Being static, this is not an instance property of the bean; it only exposes the
	 * serialization constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
