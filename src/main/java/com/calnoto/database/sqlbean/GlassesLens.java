package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * Title
 *         镜片和隐形眼镜
 */
public class GlassesLens implements Serializable{

	/**
	 * Kept at 1 so streams written by earlier builds of this class still deserialize. Changing it
	 * makes those streams fail with InvalidClassException. Adding fields while keeping it lets old
	 * streams load, with the new fields left null.
	 */
	private static final long serialVersionUID = 1L;

	/** 镜片id,id of glasses */
	private Integer lens_id;

	/** the code of the model */
	private String model_code;

	/** 镜片品牌,brand of lens */
	private String lens_brand;

	/** 镜片型号,model of lens */
	private String lens_model;

	/** 镜片材质,material of lens */
	private String lens_material;

	/** 镜片折射率,refractivity of lens */
	private String lens_refractivity;

	/** 镜片膜色(镜片颜色),film color of lens */
	private String lens_colorFilm;

	/** 镜片直径,diameter of lens */
	private String lens_diameter;

	/** 镜片阿贝值,Abbe No. of lens */
	private String lens_abbeNO;

	/** 镜片规则,rule of lens */
	private String lens_rule;

	/** 镜片功能,function of lens */
	private String lens_function;

	/** 镜片适应人群/配戴者,operative norms of lens */
	private String lens_operativeNorm;

	/** 镜片中心厚度 */
	private String lens_centerthickness;

	/** 镜片等级 */
	private String lens_rank;

	/** 镜片保质期,shelf life of lens */
	private String lens_shelfLife;

	/** first upload date */
	private String first_upload;

	/** 产品生产许可证编号 */
	private String productionLicenseNumber;

	/** 厂家 */
	private String manufacturer;

	/** 生产地 */
	private String address;
	
	private String productName;
	
	private String trade;
	
	private String place;
	
	private String phone;
	
	private String transmittance;
	private String colour;
	private String dealer;
	private String classify;
	

	/**
	 * @return the lens_id
	 */
	public Integer getLens_id() {
		// The id is a boxed Integer, so it comes back null until set. Assigning the result to an
		// int unboxes it and throws NullPointerException.
		return this.lens_id;
	}

	public String getModel_code() {
		return model_code;
	}

	/**
	 * @return the lens_brand
	 */
	public String getLens_brand() {
		return lens_brand;
	}

	/**
	 * @return the lens_model
	 */
	public String getLens_model() {
		return lens_model;
	}

	/**
	 * @return the lens_material
	 */
	public String getLens_material() {
		return lens_material;
	}

	/**
	 * @return the lens_refractivity
	 */
	public String getLens_refractivity() {
		return lens_refractivity;
	}

	/**
	 * @return the lens_diameter
	 */
	public String getLens_diameter() {
		// Diameter, refractivity and Abbe number are kept as text and returned exactly as set.
		// Comparing them as strings puts "100" before "65".
		return lens_diameter;
	}

	/**
	 * @return the lens_abbeNO
	 */
	public String getLens_abbeNO() {
		return lens_abbeNO;
	}

	/**
	 * @return the lens_colorFilm
	 */
	public String getLens_colorFilm() {
		return lens_colorFilm;
	}

	/**
	 * @return the lens_rule
	 */
	public String getLens_rule() {
		return lens_rule;
	}

	/**
	 * @return the lens_function
	 */
	public String getLens_function() {
		return lens_function;
	}

	/**
	 * @return the lens_centerthickness
	 */
	public String getLens_centerthickness() {
		return lens_centerthickness;
	}

	/**
	 * @return the lens_rank
	 */
	public String getLens_rank() {
		return lens_rank;
	}

	/**
	 * @return the lens_operativeNorm
	 */
	public String getLens_operativeNorm() {
		return lens_operativeNorm;
	}

	/**
	 * @return the lens_shelfLife
	 */
	public String getLens_shelfLife() {
		// Shelf life is a String here but an Integer on the presbyopic and sun beans, so copying
		// between them needs a conversion. Integer.parseInt throws NumberFormatException on
		// non-digit text.
		return lens_shelfLife;
	}

	/**
	 * @return the first_upload
	 */
	public String getFirst_upload() {
		// The upload date is plain text, not a Date, and no format is checked on set or get.
		return first_upload;
	}

	/**
	 * @param lens_id
	 *            the lens_id to set
	 */
	public void setLens_id(Integer lens_id) {
		// Setters store the argument as given, null included. No trimming or validation happens
		// here.
		this.lens_id = lens_id;
	}

	public void setModel_code(String model_code) {
		// The model code has the same name and type as on the presbyopic and sun beans, so it can
		// be copied across unchanged.
		this.model_code = model_code;
	}

	/**
	 * @param lens_brand
	 *            the lens_brand to set
	 */
	public void setLens_brand(String lens_brand) {
		this.lens_brand = lens_brand;
	}

	/**
	 * @param lens_model
	 *            the lens_model to set
	 */
	public void setLens_model(String lens_model) {
		this.lens_model = lens_model;
	}

	/**
	 * @param lens_material
	 *            the lens_material to set
	 */
	public void setLens_material(String lens_material) {
		this.lens_material = lens_material;
	}

	/**
	 * @param lens_refractivity
	 *            the lens_refractivity to set
	 */
	public void setLens_refractivity(String lens_refractivity) {
		this.lens_refractivity = lens_refractivity;
	}

	/**
	 * @param lens_diameter
	 *            the lens_diameter to set
	 */
	public void setLens_diameter(String lens_diameter) {
		this.lens_diameter = lens_diameter;
	}

	/**
	 * @param lens_abbeNO
	 *            the lens_abbeNO to set
	 */
	public void setLens_abbeNO(String lens_abbeNO) {
		this.lens_abbeNO = lens_abbeNO;
	}

	/**
	 * @param lens_colorFilm
	 *            the lens_colorFilm to set
	 */
	public void setLens_colorFilm(String lens_colorFilm) {
		this.lens_colorFilm = lens_colorFilm;
	}

	/**
	 * @param lens_rule
	 *            the lens_rule to set
	 */
	public void setLens_rule(String lens_rule) {
		this.lens_rule = lens_rule;
	}

	/**
	 * @param lens_function
	 *            the lens_function to set
	 */
	public void setLens_function(String lens_function) {
		this.lens_function = lens_function;
	}

	/**
	 * @param lens_centerthickness
	 *            the lens_centerthickness to set
	 */
	public void setLens_centerthickness(String lens_centerthickness) {
		this.lens_centerthickness = lens_centerthickness;
	}

	/**
	 * @param lens_rank
	 *            the lens_rank to set
	 */
	public void setLens_rank(String lens_rank) {
		this.lens_rank = lens_rank;
	}

	/**
	 * @param lens_operativeNorm
	 *            the lens_operativeNorm to set
	 */
	public void setLens_operativeNorm(String lens_operativeNorm) {
		this.lens_operativeNorm = lens_operativeNorm;
	}

	/**
	 * @param lens_shelfLife
	 *            the lens_shelfLife to set
	 */
	public void setLens_shelfLife(String lens_shelfLife) {
		this.lens_shelfLife = lens_shelfLife;
	}

	/**
	 * @param first_upload
	 *            the first_upload to set
	 */
	public void setFirst_upload(String first_upload) {
		this.first_upload = first_upload;
	}

	public String getTransmittance() {
		return transmittance;
	}

	public String getTrade() {
		return trade;
	}

	public String getAddress() {
		return address;
	}

	public String getManufacturer() {
		return manufacturer;
	}

	public String getProductionLicenseNumber() {
		return productionLicenseNumber;
	}

	

	public void setTransmittance(String transmittance) {
		this.transmittance = transmittance;
	}

	public void setTrade(String trade) {
		this.trade = trade;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setManufacturer(String manufacturer) {
		this.manufacturer = manufacturer;
	}

	public void setProductionLicenseNumber(String productionLicenseNumber) {
		this.productionLicenseNumber = productionLicenseNumber;
		
	}

	/**
	 * This method is static, so java.beans introspection does not report it as a property. It only
	 * returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}


}
