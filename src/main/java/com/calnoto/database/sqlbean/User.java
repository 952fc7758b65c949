/*
 * Serializable bean for a user account: login name and password, personal and contact details, job
 * title and account status. It only holds values; getters and setters pass each field through with
 * no checks, so any field may be null. Some coded fields are Strings and some are Integers, which
 * changes how the two-digit codes in the comments are held.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户表
 */
public class User implements Serializable{

	/**
	 * Fixed at 1; keeping it unchanged lets previously serialized users deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private Integer user_id; // 主键
	private String  user_NO;  // 用户编号
	private String  nickname; // 用户昵称
	/**
	 * Kept as a String, so codes such as "00" and "01" keep their leading zero, unlike the
	 * Integer-coded user_sex and user_status.
	 */
	private String  user_jobTitle; //职务  00店长 01导购员
	private String  user_logName; // 登陆账号
	/**
	 * Holds whatever string the setter receives; this class does not transform the value.
	 */
	private String  user_passwd; // 登陆密码
	private String  user_realname; // 用户真实姓名
	private String  user_IdCard; // 身份证号
	private String  user_tel; // 座机
	
	private String  user_phone; // 手机号
	/**
	 * As an Integer, 01 (female) is held as 1 and 00 (male) as 0.
	 */
	private Integer user_sex; // 性别（女为01，男为00）
	private String  user_address; // 用户地址
	/**
	 * Stored apart from user_birthday; this class never derives one from the other, so the two can
	 * disagree.
	 */
	private Integer user_age; // 用户年龄
	private Date    user_birthday; // 出生日期
	/**
	 * A String rather than a Date like user_birthday, so no parsing or format check happens here.
	 */
	private String  user_registTime; // 注册时间
	private String  user_remarks; // 备注
	private String  user_email; // 邮箱
	private String  user_headPortraitPath; // 头像路径
	private String  user_wechat; // 微信
	private String  user_QQ; // QQ
	/**
	 * Integer form of the codes: 00, 01 and 03 are held as 0, 1 and 3.
	 */
	private Integer user_status; // 用户状态，00为试用，01为正常，03删除
	
	
	
	/**
	 * All getters come first and the setters follow, except the job-title pair, which sits at the
	 * end of the class.
	 */
	public Integer getUser_id() {
		return user_id;
	}

	public String getUser_NO() {
		return user_NO;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUser_logName() {
		return user_logName;
	}

	public String getUser_passwd() {
		return user_passwd;
	}

	public String getUser_realname() {
		return user_realname;
	}

	public String getUser_IdCard() {
		return user_IdCard;
	}

	public String getUser_tel() {
		return user_tel;
	}

	public String getUser_phone() {
		return user_phone;
	}

	public Integer getUser_sex() {
		return user_sex;
	}

	public String getUser_address() {
		return user_address;
	}

	public Integer getUser_age() {
		return user_age;
	}

	public Date getUser_birthday() {
		return user_birthday;
	}

	public String getUser_registTime() {
		return user_registTime;
	}

	public String getUser_remarks() {
		return user_remarks;
	}

	public String getUser_email() {
		return user_email;
	}

	public String getUser_headPortraitPath() {
		return user_headPortraitPath;
	}

	public String getUser_wechat() {
		return user_wechat;
	}

	public String getUser_QQ() {
		return user_QQ;
	}

	public Integer getUser_status() {
		return user_status;
	}

	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}

	public void setUser_NO(String user_NO) {
		this.user_NO = user_NO;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public void setUser_logName(String user_logName) {
		this.user_logName = user_logName;
	}

	public void setUser_passwd(String user_passwd) {
		this.user_passwd = user_passwd;
	}

	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}

	public void setUser_IdCard(String user_IdCard) {
		this.user_IdCard = user_IdCard;
	}

	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}

	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}

	public void setUser_sex(Integer user_sex) {
		this.user_sex = user_sex;
	}

	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}

	public void setUser_age(Integer user_age) {
		this.user_age = user_age;
	}

	public void setUser_birthday(Date user_birthday) {
		this.user_birthday = user_birthday;
	}

	public void setUser_registTime(String user_registTime) {
		this.user_registTime = user_registTime;
	}

	public void setUser_remarks(String user_remarks) {
		this.user_remarks = user_remarks;
	}

	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}

	public void setUser_headPortraitPath(String user_headPortraitPath) {
		this.user_headPortraitPath = user_headPortraitPath;
	}

	public void setUser_wechat(String user_wechat) {
		this.user_wechat = user_wechat;
	}

	public void setUser_QQ(String user_QQ) {
		this.user_QQ = user_QQ;
	}

	public void setUser_status(Integer user_status) {
		this.user_status = user_status;
	}

	
	public String getUser_jobTitle() {
		return user_jobTitle;
	}

	public void setUser_jobTitle(String user_jobTitle) {
		this.user_jobTitle = user_jobTitle;
	}

	/**
	 * Static accessor that returns the constant serialVersionUID.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
	
}
