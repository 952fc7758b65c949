/*
 * Represents one contact lens product as a serializable bean of independent get and set pairs.
 * Physical measurements are split by type. Diameter, base arc, center thickness and Abbe number
 * are Doubles, while water content and use time are Strings, so only the Doubles can be compared
 * or computed on without parsing. Every field is boxed or a reference, so each may be null.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

//业务相关
public class GlassesContact implements Serializable{

	/**
	 * Fixed at 1L so serialized instances keep loading after field changes; changing it stops
	 * earlier saved instances from being read.
	 */
	private static final long serialVersionUID = 1L;
	//隐形眼镜id
	private Integer contact_id;
	//隐形眼镜品牌
	private String contact_brand;
	//隐形眼镜型号
	private String contact_model;
	//隐形眼镜材质
	private String contact_material;
	//隐形眼镜含水量
	private String contact_watercontent;
	//隐形眼镜直径
	private Double contact_diameter;
	//隐形眼镜功能/适用范围
	private String contact_function;
	//隐形眼镜基弧
	private Double contact_basedarc;
	//隐形眼镜中心厚度
	private Double contact_centerThickness;
	//隐形眼镜包装类型
	private String contact_packingType;
	//隐形眼镜使用时间
	private String contact_usetime;
	//隐形眼镜阿贝数
	private Double contact_abbeNO;
	//隐形眼镜执行标准
	private String contact_operativeNorm;
	//隐形眼镜有效期
	private Integer contact_shelfLife;
	 //model匹配码
    private String model_code;
    //眼镜信息上传标记
    private String first_upload;
    
	public Integer getContact_id() {
		return contact_id;
	}
	public void setContact_id(Integer contact_id) {
		this.contact_id = contact_id;
	}
	public String getContact_brand() {
		return contact_brand;
	}
	public void setContact_brand(String contact_brand) {
		this.contact_brand = contact_brand;
	}
	public String getContact_model() {
		return contact_model;
	}
	public void setContact_model(String contact_model) {
		this.contact_model = contact_model;
	}
	public String getContact_material() {
		return contact_material;
	}
	public void setContact_material(String contact_material) {
		this.contact_material = contact_material;
	}
	/**
	 * Water content is kept as text and is never parsed or checked here, unlike the Double
	 * measurements. A caller needing a number must convert it and handle text that does not parse.
	 */
	public String getContact_watercontent() {
		return contact_watercontent;
	}
	public void setContact_watercontent(String contact_watercontent) {
		this.contact_watercontent = contact_watercontent;
	}
	/**
	 * Returns the boxed Double as stored. Unboxing it to a primitive double, or using it in
	 * arithmetic, throws NullPointerException when no diameter was set.
	 */
	public Double getContact_diameter() {
		return contact_diameter;
	}
	public void setContact_diameter(Double contact_diameter) {
		this.contact_diameter = contact_diameter;
	}
	public String getContact_function() {
		return contact_function;
	}
	public void setContact_function(String contact_function) {
		this.contact_function = contact_function;
	}
	public Double getContact_basedarc() {
		return contact_basedarc;
	}
	public void setContact_basedarc(Double contact_basedarc) {
		this.contact_basedarc = contact_basedarc;
	}
	public Double getContact_centerThickness() {
		return contact_centerThickness;
	}
	public void setContact_centerThickness(Double contact_centerThickness) {
		this.contact_centerThickness = contact_centerThickness;
	}
	public String getContact_packingType() {
		return contact_packingType;
	}
	public void setContact_packingType(String contact_packingType) {
		this.contact_packingType = contact_packingType;
	}
	/**
	 * Use time is a free String, so no duration arithmetic or ordering is possible on it without
	 * parsing.
	 */
	public String getContact_usetime() {
		return contact_usetime;
	}
	public void setContact_usetime(String contact_usetime) {
		this.contact_usetime = contact_usetime;
	}
	/**
	 * The Abbe number, like the other Double fields, is taken as given: the setter applies no
	 * range, sign or NaN check.
	 */
	public Double getContact_abbeNO() {
		return contact_abbeNO;
	}
	public void setContact_abbeNO(Double contact_abbeNO) {
		this.contact_abbeNO = contact_abbeNO;
	}
	public String getContact_operativeNorm() {
		return contact_operativeNorm;
	}
	public void setContact_operativeNorm(String contact_operativeNorm) {
		this.contact_operativeNorm = contact_operativeNorm;
	}
	public Integer getContact_shelfLife() {
		return contact_shelfLife;
	}
	public void setContact_shelfLife(Integer contact_shelfLife) {
		this.contact_shelfLife = contact_shelfLife;
	}
	 /**
	  * Same names and types as the model_code and first_upload accessors in the accessory, care
	  * solution and frame beans.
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
     * Static accessor for the serialization constant; it is not an instance property.
     */
    public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
