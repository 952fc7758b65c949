/*
 * Holds one flat record of stock, caresolution, degree, life and number fields, plus a counts
 * total, with the same stock, degree, life and number groups as View_accessoryKC_number2. Only the
 * product group differs: caresolution fields, including caresolution_rule, caresolution_works,
 * caresolution_deviceRegistNO and caresolution_healthPermitNO, take the place of the accessory
 * ones. Each getter returns its field untouched and each setter overwrites it with whatever is
 * passed, null included. Because the implicit no-argument constructor leaves every field null, a
 * caller reads back null for anything not yet set, and no setter depends on another having run
 * first.
 */
package com.calnoto.database.sqlbean;

import java.math.BigInteger;
import java.util.Date;

/**
 * No equals or hashCode is declared, so two objects with identical field values are still unequal
 * under equals and count as separate keys in a HashMap or HashSet.
 */
public class View_careKC_number2 {

	/**
	 * Stock group; stock_warning and stock_status are Integers, so comparing them with an int
	 * unboxes them and throws NullPointerException when they are null.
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
	 * Caresolution group; caresolution_rule and caresolution_shelfLife are the only Integer fields
	 * here, and every other field in the group is a String.
	 */
	private Integer caresolution_id;	
	private String model_code; 	
	private String caresolution_brand;     
	private String caresolution_model;	 
	private String caresolution_material;    		    
	private String caresolution_function;   
	private Integer caresolution_rule;     
	private String caresolution_works; 
	/**
	 * These two fields hold free text, and no format or length is checked when they are set.
	 */
	private String caresolution_deviceRegistNO; 
	private String caresolution_healthPermitNO; 
	private String caresolution_operativeNorm; 
	private Integer caresolution_shelfLife;
	private String first_upload;
	
	/**
	 * Degree group; degree_leftAndRight is an Integer whose values are not limited by this class.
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
	 * life_date and life_shelfdate are independent fields, and nothing here requires one to be
	 * before or after the other.
	 */
	private Integer life_id;
	private Integer degree_id_life;
	private Date life_date;  
	private Date life_shelfdate; 
	
	/**
	 * Number group; number_uniCode is a String stored as given, so duplicate codes across objects
	 * are not detected here.
	 */
	private Integer number_id;
	private Integer life_id_number;
	private String number_uniCode;
	private Integer number_status;

	/**
	 * counts uses BigInteger, so adding many totals with add never overflows as int arithmetic
	 * would past 2147483647.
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
	public Integer getCaresolution_id() {
		return caresolution_id;
	}
	public String getModel_code() {
		return model_code;
	}
	public String getCaresolution_brand() {
		return caresolution_brand;
	}
	public String getCaresolution_model() {
		return caresolution_model;
	}
	public String getCaresolution_material() {
		return caresolution_material;
	}
	public String getCaresolution_function() {
		return caresolution_function;
	}
	/**
	 * Returns an Integer that may be null; writing int r = getCaresolution_rule() throws
	 * NullPointerException in that case.
	 */
	public Integer getCaresolution_rule() {
		return caresolution_rule;
	}
	public String getCaresolution_works() {
		return caresolution_works;
	}
	public String getCaresolution_deviceRegistNO() {
		return caresolution_deviceRegistNO;
	}
	public String getCaresolution_healthPermitNO() {
		return caresolution_healthPermitNO;
	}
	public String getCaresolution_operativeNorm() {
		return caresolution_operativeNorm;
	}
	public Integer getCaresolution_shelfLife() {
		return caresolution_shelfLife;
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
	 * Returns null when no price was set; a caller summing prices must skip or default such rows
	 * before unboxing.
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
	public Date getLife_date() {
		return life_date;
	}
	/**
	 * Hands out the stored Date reference, so calling setTime on the result changes this object's
	 * life_shelfdate too.
	 */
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
	 * Reads back the BigInteger stored by setCounts, or null if none was stored.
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
	public void setCaresolution_id(Integer caresolution_id) {
		this.caresolution_id = caresolution_id;
	}
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}
	public void setCaresolution_brand(String caresolution_brand) {
		this.caresolution_brand = caresolution_brand;
	}
	public void setCaresolution_model(String caresolution_model) {
		this.caresolution_model = caresolution_model;
	}
	public void setCaresolution_material(String caresolution_material) {
		this.caresolution_material = caresolution_material;
	}
	public void setCaresolution_function(String caresolution_function) {
		this.caresolution_function = caresolution_function;
	}
	/**
	 * Stores the Integer as passed; no set of allowed values is enforced.
	 */
	public void setCaresolution_rule(Integer caresolution_rule) {
		this.caresolution_rule = caresolution_rule;
	}
	public void setCaresolution_works(String caresolution_works) {
		this.caresolution_works = caresolution_works;
	}
	public void setCaresolution_deviceRegistNO(String caresolution_deviceRegistNO) {
		this.caresolution_deviceRegistNO = caresolution_deviceRegistNO;
	}
	public void setCaresolution_healthPermitNO(String caresolution_healthPermitNO) {
		this.caresolution_healthPermitNO = caresolution_healthPermitNO;
	}
	public void setCaresolution_operativeNorm(String caresolution_operativeNorm) {
		this.caresolution_operativeNorm = caresolution_operativeNorm;
	}
	public void setCaresolution_shelfLife(Integer caresolution_shelfLife) {
		this.caresolution_shelfLife = caresolution_shelfLife;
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
	 * Keeps the given Date object itself, so a caller that reuses one Date for several rows makes
	 * them all share it.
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
	 * Stores the reference; BigInteger cannot change after creation, so the stored total stays
	 * fixed until the next setCounts call.
	 */
	public void setCounts(BigInteger counts) {
		this.counts = counts;
	}
	
}
