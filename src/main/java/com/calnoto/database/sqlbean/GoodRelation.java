/*
 * Holds one link between a store and a product as a serializable bean, with gr_type deciding which
 * kind of id gr_multid carries. Callers either use the empty constructor followed by setters, or
 * the twelve-argument constructor, which never sets time. toString prints all thirteen fields for
 * logging.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

/** 
 * 产品与厂商的关联的实体
 */
public class GoodRelation implements Serializable{
	
	/**
	 * Changing this value makes instances serialized under the old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	private Integer gr_id;//主键,
	private Integer store_id;//门店ID
	private Integer gr_type;//产品类型,0镜片,如果gr_type为0,则gr_mutid为mi_id
							//1树脂镜片,如果gr_type为1,则gr_mutid为r_id
							//2茂华镜片,如果gr_type为2,则gr_mutid为r_id
	private Integer gr_multid;//看gr_type
	private String gr_modelcode;//产品型号,冗余字段
	private Double gr_rate;//产品加层费,冗余字段
	private Integer gr_status;//使用状态 1,最常使用 0,默认未启用
	private Integer gr_o1;//备用字段1
	private Integer gr_o2;//备用字段2
	private String gr_o3;//备用字段3
	private String gr_o4;//备用字段4
	private String gr_o5;//备用字段5
	private Date time;//数据时间
	@Override
	public String toString() {
		// Built by plain string concatenation, so a null field prints as "null"; an object made by
		// the empty constructor prints "=null" after every field name.
		return "GoodRelation [gr_id=" + gr_id + ", store_id=" + store_id + ", gr_type=" + gr_type + ", gr_multid="
				+ gr_multid + ", gr_modelcode=" + gr_modelcode + ", gr_rate=" + gr_rate+ ", gr_status=" + gr_status
				+ ", gr_o1=" + gr_o1 + ", gr_o2=" + gr_o2 + ", gr_o3=" + gr_o3 + ", gr_o4=" + gr_o4 + ", gr_o5=" + gr_o5 + ", time=" + time + "]";
	}
	/**
	 * Leaves every field null, including gr_rate and gr_status, unlike the other constructor,
	 * which sets those two to 0.
	 */
	public GoodRelation() {}
	/**   
	 * gr_rate与gr_status不取参数值,固定初始化为0
	 */  
	public GoodRelation(Integer gr_id, Integer store_id, Integer gr_type, Integer gr_multid, String gr_modelcode,
			Double gr_rate, Integer gr_status, Integer gr_o1, Integer gr_o2, String gr_o3, String gr_o4, String gr_o5) {
		// A caller that needs a nonzero rate or status must call setGr_rate or setGr_status after
		// construction; time is not a parameter and stays null.
		super();
		this.gr_id = gr_id;
		this.store_id = store_id;
		this.gr_type = gr_type;
		this.gr_multid = gr_multid;
		this.gr_modelcode = gr_modelcode;
		this.gr_rate = 0D;
		this.gr_status = 0;
		this.gr_o1 = gr_o1;
		this.gr_o2 = gr_o2;
		this.gr_o3 = gr_o3;
		this.gr_o4 = gr_o4;
		this.gr_o5 = gr_o5;
		
	}
	public Integer getGr_id() {
		return gr_id;
	}
	public void setGr_id(Integer gr_id) {
		this.gr_id = gr_id;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public Integer getGr_type() {
		return gr_type;
	}
	public void setGr_type(Integer gr_type) {
		this.gr_type = gr_type;
	}
	public Integer getGr_multid() {
		return gr_multid;
	}
	public void setGr_multid(Integer gr_multid) {
		this.gr_multid = gr_multid;
	}
	public String getGr_modelcode() {
		return gr_modelcode;
	}
	public void setGr_modelcode(String gr_modelcode) {
		this.gr_modelcode = gr_modelcode;
	}
	public Double getGr_rate() {
		return gr_rate;
	}
	public void setGr_rate(Double gr_rate) {
		this.gr_rate = gr_rate;
	}
	public Integer getGr_status() {
		return gr_status;
	}
	public void setGr_status(Integer gr_status) {
		this.gr_status = gr_status;
	}
	public Integer getGr_o1() {
		return gr_o1;
	}
	public void setGr_o1(Integer gr_o1) {
		this.gr_o1 = gr_o1;
	}
	public Integer getGr_o2() {
		return gr_o2;
	}
	public void setGr_o2(Integer gr_o2) {
		this.gr_o2 = gr_o2;
	}
	public String getGr_o3() {
		return gr_o3;
	}
	public void setGr_o3(String gr_o3) {
		this.gr_o3 = gr_o3;
	}
	public String getGr_o4() {
		return gr_o4;
	}
	public void setGr_o4(String gr_o4) {
		this.gr_o4 = gr_o4;
	}
	public String getGr_o5() {
		return gr_o5;
	}
	public void setGr_o5(String gr_o5) {
		this.gr_o5 = gr_o5;
	}
	public Date getTime() {
		return time;
	}
	public void setTime(Date time) {
		this.time = time;
	}
	/**
	 * Static, so it reads the class constant 1 and belongs to no instance.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
