/*
 * Holds one master inventory entry, an id with sphere and cylinder values kept as strings, through
 * getters and setters only.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

public class MasterInventory implements Serializable{
	
	private static final long serialVersionUID = 1L;
	private Integer mi_id;//主键   主镜库存ID
	/**
	 * String comparison puts "-1.00" after "-0.50", the reverse of numeric order, so sort on
	 * parsed values.
	 */
	private String mi_sph;//球镜 master inventory sphere
	private String mi_cyl;//柱镜 master inventory cylinder
	public Integer getMi_id() {
		return mi_id;
	}
	public void setMi_id(Integer mi_id) {
		this.mi_id = mi_id;
	}
	public String getMi_sph() {
		return mi_sph;
	}
	public void setMi_sph(String mi_sph) {
		this.mi_sph = mi_sph;
	}
	public String getMi_cyl() {
		return mi_cyl;
	}
	public void setMi_cyl(String mi_cyl) {
		this.mi_cyl = mi_cyl;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
