/*
 * Holds one flat record that groups stock, accessory, degree, life and number fields into a single
 * object, plus a counts total kept as a BigInteger. Nothing is computed here. Every getter returns
 * its field and every setter stores its argument unchanged, null included, so the object is filled
 * field by field and then read back. With no constructor declared, Java supplies a public
 * no-argument one and every field starts as null. A value never set therefore reads as absent, and
 * setters may be called in any order, with a later call overwriting an earlier one.
 */
package com.calnoto.database.sqlbean;

import java.math.BigInteger;
import java.util.Date;

/**
 * Every field is a boxed type or a reference, so null marks a missing value; unboxing one, as in
 * int w = getStock_warning(), throws NullPointerException when it was never set.
 */
public class View_accessoryKC_number2 {

	/**
	 * Stock group; stock_id here and stock_id_degree in the degree group are separate fields, and
	 * nothing in this class checks that they hold the same number.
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
	 * Accessory group; model_code and first_upload lack the accessory_ prefix the other fields of
	 * this group carry, and their accessors keep those names as written.
	 */
	private Integer accessory_id;	
	private String model_code; 	
	private String accessory_brand;     
	private String accessory_model;	 
	private String accessory_size;    
	private String accessory_userDefinedName;    		    
	private String accessory_material;   
	private String accessory_function;     
	private String accessory_operativeNorm; 
	private Integer accessory_shelfLife;
	private String first_upload;
	
	/**
	 * Degree group; price is a Double, so a missing price reads as null rather than 0.0.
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
	 * life_date and life_shelfdate are mutable java.util.Date objects held by reference, so
	 * changing a Date after setting it, or after getting it, changes what this object holds.
	 */
	private Integer life_id;
	private Integer degree_id_life;
	private Date life_date;  
	private Date life_shelfdate; 
	
	/**
	 * life_id_number sits beside life_id, as degree_id_life sits beside degree_id, with no check
	 * linking the pair.
	 */
	private Integer number_id;
	private Integer life_id_number;
	private String number_uniCode;
	private Integer number_status;

	/**
	 * BigInteger has no upper bound, so a total of 2147483648, one past Integer.MAX_VALUE, is kept
	 * exactly; calling intValue() on it would wrap to -2147483648.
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
	public Integer getAccessory_id() {
		return accessory_id;
	}
	public String getModel_code() {
		return model_code;
	}
	public String getAccessory_brand() {
		return accessory_brand;
	}
	public String getAccessory_model() {
		return accessory_model;
	}
	public String getAccessory_size() {
		return accessory_size;
	}
	public String getAccessory_userDefinedName() {
		return accessory_userDefinedName;
	}
	public String getAccessory_material() {
		return accessory_material;
	}
	public String getAccessory_function() {
		return accessory_function;
	}
	public String getAccessory_operativeNorm() {
		return accessory_operativeNorm;
	}
	public Integer getAccessory_shelfLife() {
		return accessory_shelfLife;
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
	/**
	 * Returns the stored Double as is; double p = getPrice() throws NullPointerException if
	 * setPrice was never called or was given null.
	 */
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
	 * Returns the same Date object that setLife_date stored, not a copy.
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
	 * Returns null until setCounts is called, so code that adds totals together must check for
	 * null before calling add.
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
	public void setAccessory_id(Integer accessory_id) {
		this.accessory_id = accessory_id;
	}
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}
	public void setAccessory_brand(String accessory_brand) {
		this.accessory_brand = accessory_brand;
	}
	public void setAccessory_model(String accessory_model) {
		this.accessory_model = accessory_model;
	}
	public void setAccessory_size(String accessory_size) {
		this.accessory_size = accessory_size;
	}
	public void setAccessory_userDefinedName(String accessory_userDefinedName) {
		this.accessory_userDefinedName = accessory_userDefinedName;
	}
	public void setAccessory_material(String accessory_material) {
		this.accessory_material = accessory_material;
	}
	public void setAccessory_function(String accessory_function) {
		this.accessory_function = accessory_function;
	}
	public void setAccessory_operativeNorm(String accessory_operativeNorm) {
		this.accessory_operativeNorm = accessory_operativeNorm;
	}
	public void setAccessory_shelfLife(Integer accessory_shelfLife) {
		this.accessory_shelfLife = accessory_shelfLife;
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
	/**
	 * No range check is made, so negative values and NaN are stored like any other.
	 */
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
	 * Keeps the caller's Date object itself; later changes the caller makes to it show up through
	 * getLife_date.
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
	 * BigInteger is immutable, so once stored, this total cannot be altered by the caller except
	 * through another setCounts call.
	 */
	public void setCounts(BigInteger counts) {
		this.counts = counts;
	}

}
