/*
 * Carries one version record of an installable package: its keys, status, name, download location,
 * description and update time. All are nullable fields moved through getters and setters, with
 * nothing here linking or checking them against each other.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

/**
 * APK版本信息
 */
public class ApkVersion implements Serializable {
	/**
	 * Fixed at 1, so the serialized form keeps the same version stamp whatever fields are added or
	 * removed.
	 */
	private static final long serialVersionUID = 1L;

	private Integer version_id;//表主键
	/**
	 * Kept as text, unlike the numeric key above, so comparing two values as strings is lexical:
	 * "10" sorts before "9".
	 */
	private String version_NO;
	private Integer version_status;//版本状态
	
	private String version_name;//版本名称
	private String version_downloadUrl;//版本包下载路径
	private String version_content;//版本说明
	/**
	 * The setter keeps the caller's Date object by reference, so later changes to that object show
	 * up here.
	 */
	private Date version_updateTime;//更新时间
	
	public Integer getVersion_id() {
		return version_id;
	}
	public void setVersion_id(Integer version_id) {
		this.version_id = version_id;
	}
	public String getVersion_NO() {
		return version_NO;
	}
	public void setVersion_NO(String version_NO) {
		this.version_NO = version_NO;
	}
	public Integer getVersion_status() {
		return version_status;
	}
	public void setVersion_status(Integer version_status) {
		this.version_status = version_status;
	}
	public String getVersion_name() {
		return version_name;
	}
	public void setVersion_name(String version_name) {
		this.version_name = version_name;
	}
	public String getVersion_downloadUrl() {
		return version_downloadUrl;
	}
	public void setVersion_downloadUrl(String version_downloadUrl) {
		this.version_downloadUrl = version_downloadUrl;
	}
	public String getVersion_content() {
		return version_content;
	}
	public void setVersion_content(String version_content) {
		this.version_content = version_content;
	}
	public Date getVersion_updateTime() {
		return version_updateTime;
	}
	public void setVersion_updateTime(Date version_updateTime) {
		this.version_updateTime = version_updateTime;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
	
}
