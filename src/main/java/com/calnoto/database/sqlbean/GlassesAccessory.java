/*
 * Carries the catalogue data for one accessory item as a serializable bean of plain get and set
 * pairs, with no validation or computed values. Besides its descriptive fields it has model_code
 * and first_upload. The care solution, contact lens and frame beans declare these with the same
 * names and String type. No interface is shared among them, so code handling those two values must
 * deal with each class separately.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

//业务相关
public class GlassesAccessory implements Serializable{

	/**
	 * Held at 1L so serialized instances keep loading when fields change; altering it stops
	 * instances saved earlier from being read.
	 */
	private static final long serialVersionUID = 1L;
	//配件id
	private Integer accessory_id;
	//配件品牌
	private String accessory_brand;
	//配件型号
	private String accessory_model;
	//配件规格
	private String accessory_size;
	//配件用户自定义
	private String accessory_userDefinedName;
	//配件材质
	private String accessory_material;
	//配件适用范围
	private String accessory_function;
	//配件执行标准
	private String accessory_operativeNorm;
	//配件有效期
	private Integer accessory_shelfLife;
	//model匹配码
	private String model_code;
	//眼镜信息上传标记
	private String first_upload;
	public Integer getAccessory_id() {
		return accessory_id;
	}
	public void setAccessory_id(Integer accessory_id) {
		this.accessory_id = accessory_id;
	}
	public String getAccessory_brand() {
		return accessory_brand;
	}
	public void setAccessory_brand(String accessory_brand) {
		this.accessory_brand = accessory_brand;
	}
	public String getAccessory_model() {
		return accessory_model;
	}
	public void setAccessory_model(String accessory_model) {
		this.accessory_model = accessory_model;
	}
	public String getAccessory_size() {
		return accessory_size;
	}
	public void setAccessory_size(String accessory_size) {
		this.accessory_size = accessory_size;
	}
	public String getAccessory_userDefinedName() {
		return accessory_userDefinedName;
	}
	public void setAccessory_userDefinedName(String accessory_userDefinedName) {
		this.accessory_userDefinedName = accessory_userDefinedName;
	}
	public String getAccessory_material() {
		return accessory_material;
	}
	public void setAccessory_material(String accessory_material) {
		this.accessory_material = accessory_material;
	}
	public String getAccessory_function() {
		return accessory_function;
	}
	public void setAccessory_function(String accessory_function) {
		this.accessory_function = accessory_function;
	}
	public String getAccessory_operativeNorm() {
		return accessory_operativeNorm;
	}
	public void setAccessory_operativeNorm(String accessory_operativeNorm) {
		this.accessory_operativeNorm = accessory_operativeNorm;
	}
	/**
	 * Apart from the id, shelf life is the only numeric value here. As a boxed Integer it may be
	 * null, and it is stored with no unit or range check.
	 */
	public Integer getAccessory_shelfLife() {
		return accessory_shelfLife;
	}
	public void setAccessory_shelfLife(Integer accessory_shelfLife) {
		this.accessory_shelfLife = accessory_shelfLife;
	}
	/**
	 * Same name and type as the model_code accessors in the other product beans; the value is
	 * stored exactly as passed, including null or an empty string.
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
     * Static, so it is not read as an instance property of the bean; it only returns the
     * serialization constant.
     */
    public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
