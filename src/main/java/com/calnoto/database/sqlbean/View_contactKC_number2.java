/*
 * Holds one flat record of stock, contact, degree, life and number fields, plus a counts total,
 * and shares its stock, degree, life and number groups with View_accessoryKC_number2 and
 * View_careKC_number2. The contact group is the widest, mixing String fields with Double fields
 * such as contact_diameter, contact_basedarc, contact_centerThickness and contact_abbeNO. Every
 * getter returns its field and every setter assigns its argument with no check, so null and
 * out-of-range values pass straight through. The implicit no-argument constructor leaves all
 * fields null, so a new object reads as empty until its setters are called, and setters can run in
 * any order.
 */
package com.calnoto.database.sqlbean;

import java.math.BigInteger;
import java.util.Date;

/**
 * No toString is declared, so printing an instance shows only the class name and hash code, not
 * its field values.
 */
public class View_contactKC_number2 {

	/**
	 * Stock group; stock_imgPath is a plain String with no path or format check.
	 */
	private Integer stock_id;
	private Integer stock_goodsId;
	private Integer stock_type;
	private Integer stock_storeId;
	private Integer stock_wholesalersId;
	private Integer stock_warning;
	private String stock_imgPath;
	private Integer stock_status;
    
	/**
	 * Contact group; contact_watercontent and contact_usetime are Strings while contact_diameter
	 * is a Double, so sorting by water content compares text: "9" sorts after "10".
	 */
	private Integer contact_id;	
	private String model_code; 	
	private String contact_brand;     
	private String contact_model;	 
	private String contact_material;   
	private String contact_watercontent;     
	/**
	 * Double fields here are boxed; comparing two of them with == compares object references, so
	 * two separately boxed 14.2 values can test unequal, while equals compares values.
	 */
	private Double contact_diameter;  
	private String contact_function;     
	private Double contact_basedarc; 
	private Double contact_centerThickness; 
	private String contact_packingType; 
	private String contact_usetime; 
	private Double contact_abbeNO; 
	private String contact_operativeNorm; 
	private Integer contact_shelfLife;
	private String first_upload;
	
	/**
	 * Degree group; degree_cyl, degree_colorNumber and degree_colorCode are Strings stored exactly
	 * as given, with no trimming.
	 */
	private Integer degree_id;
	private Integer mi_id;
	private Integer stock_id_degree;
	private Integer degree_leftAndRight;
	private String degree_cyl;	
	private String degree_colorNumber;
	private String degree_colorCode;
	private Double price;	
	private Integer degree_status;
	
	/**
	 * Life group; degree_id_life and degree_id are separate fields that nothing here keeps equal.
	 */
	private Integer life_id;
	private Integer degree_id_life;
	private Date life_date;  
	private Date life_shelfdate; 
	
	/**
	 * Number group; number_status is an Integer that reads as null until set.
	 */
	private Integer number_id;
	private Integer life_id_number;
	private String number_uniCode;
	private Integer number_status;

	/**
	 * Holds a total with no upper bound; intValue() on 4294967297 would keep only the low 32 bits
	 * and return 1.
	 */
	private BigInteger counts;
	
	public Integer getStock_id() {
		return stock_id;
	}
	public Integer getStock_goodsId() {
		return stock_goodsId;
	}
	public Integer getStock_type() {
		return stock_type;
	}
	public Integer getStock_storeId() {
		return stock_storeId;
	}
	public Integer getStock_wholesalersId() {
		return stock_wholesalersId;
	}
	public Integer getStock_warning() {
		return stock_warning;
	}
	public String getStock_imgPath() {
		return stock_imgPath;
	}
	public Integer getStock_status() {
		return stock_status;
	}
	public Integer getContact_id() {
		return contact_id;
	}
	public String getModel_code() {
		return model_code;
	}
	public String getContact_brand() {
		return contact_brand;
	}
	public String getContact_model() {
		return contact_model;
	}
	public String getContact_material() {
		return contact_material;
	}
	public String getContact_watercontent() {
		return contact_watercontent;
	}
	/**
	 * Returns the boxed Double; unboxing a null diameter, as in double d = getContact_diameter(),
	 * throws NullPointerException.
	 */
	public Double getContact_diameter() {
		return contact_diameter;
	}
	public String getContact_function() {
		return contact_function;
	}
	public Double getContact_basedarc() {
		return contact_basedarc;
	}
	public Double getContact_centerThickness() {
		return contact_centerThickness;
	}
	public String getContact_packingType() {
		return contact_packingType;
	}
	public String getContact_usetime() {
		return contact_usetime;
	}
	/**
	 * Returns null when contact_abbeNO was never set, which differs from a stored 0.0.
	 */
	public Double getContact_abbeNO() {
		return contact_abbeNO;
	}
	public String getContact_operativeNorm() {
		return contact_operativeNorm;
	}
	public Integer getContact_shelfLife() {
		return contact_shelfLife;
	}
	public String getFirst_upload() {
		return first_upload;
	}
	public Integer getDegree_id() {
		return degree_id;
	}
	public Integer getMi_id() {
		return mi_id;
	}
	public Integer getStock_id_degree() {
		return stock_id_degree;
	}
	public Integer getDegree_leftAndRight() {
		return degree_leftAndRight;
	}
	public String getDegree_cyl() {
		return degree_cyl;
	}
	public String getDegree_colorNumber() {
		return degree_colorNumber;
	}
	public String getDegree_colorCode() {
		return degree_colorCode;
	}
	public Double getPrice() {
		return price;
	}
	public Integer getDegree_status() {
		return degree_status;
	}
	public Integer getLife_id() {
		return life_id;
	}
	public Integer getDegree_id_life() {
		return degree_id_life;
	}
	/**
	 * Returns the same mutable Date that setLife_date stored, so changes made through it reach
	 * this object.
	 */
	public Date getLife_date() {
		return life_date;
	}
	public Date getLife_shelfdate() {
		return life_shelfdate;
	}
	public Integer getNumber_id() {
		return number_id;
	}
	public Integer getLife_id_number() {
		return life_id_number;
	}
	public String getNumber_uniCode() {
		return number_uniCode;
	}
	public Integer getNumber_status() {
		return number_status;
	}
	/**
	 * Returns the stored BigInteger, or null if setCounts was never called or was passed null.
	 */
	public BigInteger getCounts() {
		return counts;
	}
	public void setStock_id(Integer stock_id) {
		this.stock_id = stock_id;
	}
	public void setStock_goodsId(Integer stock_goodsId) {
		this.stock_goodsId = stock_goodsId;
	}
	public void setStock_type(Integer stock_type) {
		this.stock_type = stock_type;
	}
	public void setStock_storeId(Integer stock_storeId) {
		this.stock_storeId = stock_storeId;
	}
	public void setStock_wholesalersId(Integer stock_wholesalersId) {
		this.stock_wholesalersId = stock_wholesalersId;
	}
	public void setStock_warning(Integer stock_warning) {
		this.stock_warning = stock_warning;
	}
	public void setStock_imgPath(String stock_imgPath) {
		this.stock_imgPath = stock_imgPath;
	}
	public void setStock_status(Integer stock_status) {
		this.stock_status = stock_status;
	}
	public void setContact_id(Integer contact_id) {
		this.contact_id = contact_id;
	}
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}
	public void setContact_brand(String contact_brand) {
		this.contact_brand = contact_brand;
	}
	public void setContact_model(String contact_model) {
		this.contact_model = contact_model;
	}
	public void setContact_material(String contact_material) {
		this.contact_material = contact_material;
	}
	public void setContact_watercontent(String contact_watercontent) {
		this.contact_watercontent = contact_watercontent;
	}
	/**
	 * Any Double is accepted, including negatives, infinity and NaN, because no range check is
	 * made.
	 */
	public void setContact_diameter(Double contact_diameter) {
		this.contact_diameter = contact_diameter;
	}
	public void setContact_function(String contact_function) {
		this.contact_function = contact_function;
	}
	public void setContact_basedarc(Double contact_basedarc) {
		this.contact_basedarc = contact_basedarc;
	}
	public void setContact_centerThickness(Double contact_centerThickness) {
		this.contact_centerThickness = contact_centerThickness;
	}
	public void setContact_packingType(String contact_packingType) {
		this.contact_packingType = contact_packingType;
	}
	public void setContact_usetime(String contact_usetime) {
		this.contact_usetime = contact_usetime;
	}
	public void setContact_abbeNO(Double contact_abbeNO) {
		this.contact_abbeNO = contact_abbeNO;
	}
	public void setContact_operativeNorm(String contact_operativeNorm) {
		this.contact_operativeNorm = contact_operativeNorm;
	}
	public void setContact_shelfLife(Integer contact_shelfLife) {
		this.contact_shelfLife = contact_shelfLife;
	}
	public void setFirst_upload(String first_upload) {
		this.first_upload = first_upload;
	}
	public void setDegree_id(Integer degree_id) {
		this.degree_id = degree_id;
	}
	public void setMi_id(Integer mi_id) {
		this.mi_id = mi_id;
	}
	public void setStock_id_degree(Integer stock_id_degree) {
		this.stock_id_degree = stock_id_degree;
	}
	public void setDegree_leftAndRight(Integer degree_leftAndRight) {
		this.degree_leftAndRight = degree_leftAndRight;
	}
	public void setDegree_cyl(String degree_cyl) {
		this.degree_cyl = degree_cyl;
	}
	public void setDegree_colorNumber(String degree_colorNumber) {
		this.degree_colorNumber = degree_colorNumber;
	}
	public void setDegree_colorCode(String degree_colorCode) {
		this.degree_colorCode = degree_colorCode;
	}
	public void setPrice(Double price) {
		this.price = price;
	}
	public void setDegree_status(Integer degree_status) {
		this.degree_status = degree_status;
	}
	public void setLife_id(Integer life_id) {
		this.life_id = life_id;
	}
	public void setDegree_id_life(Integer degree_id_life) {
		this.degree_id_life = degree_id_life;
	}
	/**
	 * Keeps the caller's Date object, not a copy; reusing that Date for another row changes this
	 * one too.
	 */
	public void setLife_date(Date life_date) {
		this.life_date = life_date;
	}
	public void setLife_shelfdate(Date life_shelfdate) {
		this.life_shelfdate = life_shelfdate;
	}
	public void setNumber_id(Integer number_id) {
		this.number_id = number_id;
	}
	public void setLife_id_number(Integer life_id_number) {
		this.life_id_number = life_id_number;
	}
	public void setNumber_uniCode(String number_uniCode) {
		this.number_uniCode = number_uniCode;
	}
	public void setNumber_status(Integer number_status) {
		this.number_status = number_status;
	}
	/**
	 * Replaces any earlier total with the one passed, which may be null, and no sum is kept with
	 * the previous value.
	 */
	public void setCounts(BigInteger counts) {
		this.counts = counts;
	}

}
