/*
 * Holds the details of one care solution product as a serializable bean whose setters store values
 * unchanged and whose getters return them unchanged. Only the id, caresolution_rule and
 * caresolution_shelfLife are Integers. Every other field, including the registration and permit
 * numbers, is a String kept as given. Each field may be null. The accessor pairs follow the field
 * order except for shelf life, which comes after the operative norm.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

//业务相关
public class GlassesCareSolution implements Serializable{
	/**
	 * Fixed at 1L so serialized instances stay loadable as fields change; changing it breaks
	 * reading earlier saved instances.
	 */
	private static final long serialVersionUID = 1L;
	//护理液id
	private Integer caresolution_id;
	//护理液品牌
	private String caresolution_brand;
	//护理液型号
	private String caresolution_model;
	//护理液材质
	private String caresolution_material;
	//护理液功能/适用范围
	private String caresolution_function;
	//护理液使用规则
	private Integer caresolution_rule;
	//护理液有效期
	private Integer caresolution_shelfLife;
	//护理液主要成分/作用
	private String caresolution_works;
	//护理液注册证编号
	private String caresolution_deviceRegistNO;
	//护理液卫生许可证号
	private String caresolution_healthPermitNO;
	//护理液执行标准
	private String caresolution_operativeNorm;
	//model匹配码
    private String model_code;
	//眼镜信息上传标记
	private String first_upload;
	public Integer getCaresolution_id() {
		return caresolution_id;
	}
	public void setCaresolution_id(Integer caresolution_id) {
		this.caresolution_id = caresolution_id;
	}
	public String getCaresolution_brand() {
		return caresolution_brand;
	}
	public void setCaresolution_brand(String caresolution_brand) {
		this.caresolution_brand = caresolution_brand;
	}
	public String getCaresolution_model() {
		return caresolution_model;
	}
	public void setCaresolution_model(String caresolution_model) {
		this.caresolution_model = caresolution_model;
	}
	public String getCaresolution_material() {
		return caresolution_material;
	}
	public void setCaresolution_material(String caresolution_material) {
		this.caresolution_material = caresolution_material;
	}
	public String getCaresolution_function() {
		return caresolution_function;
	}
	public void setCaresolution_function(String caresolution_function) {
		this.caresolution_function = caresolution_function;
	}
	/**
	 * caresolution_rule is an Integer rather than a String like the other descriptive fields, so
	 * any meaning of its values is decided by callers. The setter accepts any value, including
	 * null.
	 */
	public Integer getCaresolution_rule() {
		return caresolution_rule;
	}
	public void setCaresolution_rule(Integer caresolution_rule) {
		this.caresolution_rule = caresolution_rule;
	}
	public String getCaresolution_works() {
		return caresolution_works;
	}
	public void setCaresolution_works(String caresolution_works) {
		this.caresolution_works = caresolution_works;
	}
	/**
	 * The registration number is kept as a String, so leading zeros and letters survive unchanged;
	 * nothing here checks its format.
	 */
	public String getCaresolution_deviceRegistNO() {
		return caresolution_deviceRegistNO;
	}
	public void setCaresolution_deviceRegistNO(String caresolution_deviceRegistNO) {
		this.caresolution_deviceRegistNO = caresolution_deviceRegistNO;
	}
	/**
	 * The permit number is likewise stored as text with no format check, and is independent of the
	 * registration number above.
	 */
	public String getCaresolution_healthPermitNO() {
		return caresolution_healthPermitNO;
	}
	public void setCaresolution_healthPermitNO(String caresolution_healthPermitNO) {
		this.caresolution_healthPermitNO = caresolution_healthPermitNO;
	}
	
	public String getCaresolution_operativeNorm() {
		return caresolution_operativeNorm;
	}
	public void setCaresolution_operativeNorm(String caresolution_operativeNorm) {
		this.caresolution_operativeNorm = caresolution_operativeNorm;
	}
	public Integer getCaresolution_shelfLife() {
		return caresolution_shelfLife;
	}
	public void setCaresolution_shelfLife(Integer caresolution_shelfLife) {
		this.caresolution_shelfLife = caresolution_shelfLife;
	}
	/**
	 * These two accessor pairs have the same names and types as those in the accessory, contact
	 * lens and frame beans.
	 */
	public String getModel_code() {
        return model_code;
    }
    public void setModel_code(String model_code) {
        this.model_code = model_code;
    }
    public String getFirst_upload() {
        return first_upload;
    }
    public void setFirst_upload(String first_upload) {
        this.first_upload = first_upload;
    }
    /**
     * Static, so it is not an instance property of the bean; it just exposes the serialization
     * constant.
     */
    public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
