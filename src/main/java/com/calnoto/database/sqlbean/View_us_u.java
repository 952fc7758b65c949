package com.calnoto.database.sqlbean;

import java.util.Date;

/**
 * 用户详细信息
 */
public class View_us_u {
	
	private Integer user_id;			//id
	private String user_NO;	 			//长编号
	private String nickname;			//昵称
	private String user_logName;		//登录名称
	/**
	 * Holds exactly the string handed to the setter; this class neither transforms nor clears it.
	 */
	private String user_passwd;			//登录密码
	private String user_realname;		//真实姓名
	private String user_IdCard;			//证件号码
	private String user_tel;			//固定电话
	private String user_phone;			//手机号码
	private Integer user_sex;			//用户性别
	private String user_jobTitle;		//职业
	private String user_address;		//地址
	/**
	 * user_age is stored on its own and never derived from user_birthday here, so the two can
	 * disagree.
	 */
	private Integer user_age;			//年龄
	private Date user_birthday;			//生日
	/**
	 * Registration time is a String, while the entry and quit times below are Date, so each kind
	 * must be compared or formatted in its own way.
	 */
	private String user_registTime;		//注册日期
	private Integer user_status;		//user用户状态
	private String user_remarks;		//简介
	private String user_email;			//邮箱
	private String user_headPortraitPath;//头像
	private String user_wechat;			//微信
	private String user_QQ;				//QQ
	
	
	
	/**
	 * Primitive long, unlike the Integer ids around it. A bean never given a value reports 0,
	 * never null, so 0 cannot be told apart from "unset".
	 */
	private long user_store_id;			//职员表ID
	private String user_store_NO;	 	//职员长编号
	private Integer store_id;			//加入的店铺ID
	private Integer user_store_status;	//职员状态
	private String user_storeJob;		//店铺工作描述
	private String user_storeJobTitle;  //店铺职称
	/**
	 * Date is mutable and is stored and returned by reference, so changing one after setting or
	 * getting it also changes this bean; the same holds for quit time and birthday.
	 */
	private Date user_store_entryTime;	//入职时间
	private Date user_store_quitTime;	//离职时间
	
	private Integer level;
	
	public Integer getLevel() {
		return level;
	}
	public void setLevel(Integer level) {
		this.level = level;
	}
	/**
	 * @return the user_store_id
	 */
	public long getUser_store_id() {
		return user_store_id;
	}
	/**
	 * @param user_store_id the user_store_id to set
	 */
	public void setUser_store_id(Integer user_store_id) {
		// The Integer is unboxed here, so passing null throws NullPointerException. Only int-range
		// values can arrive, and they are widened into the long field.
		this.user_store_id = user_store_id;
	}
	/**
	 * @return the user_store_NO
	 */
	public String getUser_store_NO() {
		return user_store_NO;
	}
	/**
	 * @param user_store_NO the user_store_NO to set
	 */
	public void setUser_store_NO(String user_store_NO) {
		this.user_store_NO = user_store_NO;
	}
	/**
	 * @return the store_id
	 */
	public Integer getStore_id() {
		return store_id;
	}
	/**
	 * @param store_id the store_id to set
	 */
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	/**
	 * @return the user_store_status
	 */
	public Integer getUser_store_status() {
		return user_store_status;
	}
	/**
	 * @param user_store_status the user_store_status to set
	 */
	public void setUser_store_status(Integer user_store_status) {
		this.user_store_status = user_store_status;
	}
	/**
	 * @return the user_storeJob
	 */
	public String getUser_storeJob() {
		return user_storeJob;
	}
	/**
	 * @param user_storeJob the user_storeJob to set
	 */
	public void setUser_storeJob(String user_storeJob) {
		this.user_storeJob = user_storeJob;
	}
	/**
	 * @return the user_storeJobTitle
	 */
	public String getUser_storeJobTitle() {
		return user_storeJobTitle;
	}
	/**
	 * @param user_storeJobTitle the user_storeJobTitle to set
	 */
	public void setUser_storeJobTitle(String user_storeJobTitle) {
		this.user_storeJobTitle = user_storeJobTitle;
	}
	/**
	 * @return the user_store_entryTime
	 */
	public Date getUser_store_entryTime() {
		return user_store_entryTime;
	}
	/**
	 * @param user_store_entryTime the user_store_entryTime to set
	 */
	public void setUser_store_entryTime(Date user_store_entryTime) {
		this.user_store_entryTime = user_store_entryTime;
	}
	/**
	 * @return the user_store_quitTime
	 */
	public Date getUser_store_quitTime() {
		return user_store_quitTime;
	}
	/**
	 * @param user_store_quitTime the user_store_quitTime to set
	 */
	public void setUser_store_quitTime(Date user_store_quitTime) {
		this.user_store_quitTime = user_store_quitTime;
	}
	public Integer getUser_id() {
		return user_id;
	}
	public void setUser_id(Integer user_id) {
		this.user_id = user_id;
	}
	public String getUser_NO() {
		return user_NO;
	}
	public void setUser_NO(String user_NO) {
		this.user_NO = user_NO;
	}
	public String getNickname() {
		return nickname;
	}
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	public String getUser_logName() {
		return user_logName;
	}
	public void setUser_logName(String user_logName) {
		this.user_logName = user_logName;
	}
	public String getUser_passwd() {
		return user_passwd;
	}
	public void setUser_passwd(String user_passwd) {
		this.user_passwd = user_passwd;
	}
	public String getUser_realname() {
		return user_realname;
	}
	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}
	public String getUser_IdCard() {
		return user_IdCard;
	}
	public void setUser_IdCard(String user_IdCard) {
		this.user_IdCard = user_IdCard;
	}
	public String getUser_tel() {
		return user_tel;
	}
	public void setUser_tel(String user_tel) {
		this.user_tel = user_tel;
	}
	public String getUser_phone() {
		return user_phone;
	}
	public void setUser_phone(String user_phone) {
		this.user_phone = user_phone;
	}
	public Integer getUser_sex() {
		return user_sex;
	}
	public void setUser_sex(Integer user_sex) {
		this.user_sex = user_sex;
	}
	public String getUser_jobTitle() {
		return user_jobTitle;
	}
	public void setUser_jobTitle(String user_jobTitle) {
		this.user_jobTitle = user_jobTitle;
	}
	public String getUser_address() {
		return user_address;
	}
	public void setUser_address(String user_address) {
		this.user_address = user_address;
	}
	public Integer getUser_age() {
		return user_age;
	}
	public void setUser_age(Integer user_age) {
		this.user_age = user_age;
	}
	public Date getUser_birthday() {
		return user_birthday;
	}
	public void setUser_birthday(Date user_birthday) {
		this.user_birthday = user_birthday;
	}
	public String getUser_registTime() {
		return user_registTime;
	}
	public void setUser_registTime(String user_registTime) {
		this.user_registTime = user_registTime;
	}
	public String getUser_remarks() {
		return user_remarks;
	}
	public void setUser_remarks(String user_remarks) {
		this.user_remarks = user_remarks;
	}
	public String getUser_email() {
		return user_email;
	}
	public void setUser_email(String user_email) {
		this.user_email = user_email;
	}
	public String getUser_headPortraitPath() {
		return user_headPortraitPath;
	}
	public void setUser_headPortraitPath(String user_headPortraitPath) {
		this.user_headPortraitPath = user_headPortraitPath;
	}
	public String getUser_wechat() {
		return user_wechat;
	}
	public void setUser_wechat(String user_wechat) {
		this.user_wechat = user_wechat;
	}
	public String getUser_QQ() {
		return user_QQ;
	}
	public void setUser_QQ(String user_QQ) {
		this.user_QQ = user_QQ;
	}
	
	
	
	public Integer getUser_status() {
		return user_status;
	}
	public void setUser_status(Integer user_status) {
		this.user_status = user_status;
	}

	@Override
	public String toString() {
		// Returns only user_realname, so no other field, user_passwd included, appears in the
		// text. On a bean whose user_realname was never set, or was set to null, this returns
		// the text "null".
		return String.valueOf(user_realname);
	}
}
