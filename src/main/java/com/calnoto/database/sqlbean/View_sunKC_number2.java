/*
 * Holds one flat record of stock, frame, degree, life and number values plus a count, each read
 * and written through a plain getter and setter pair. No method computes, checks or links
 * anything, so the bean only carries whatever its caller puts in. The five groups share no state
 * beyond living in the same object. Calls may come in any order, and any value not yet set reads
 * back as null.
 */
package com.calnoto.database.sqlbean;

import java.math.BigInteger;
import java.util.Date;

/**
 * No constructor is declared, so the default no-argument one builds an instance with every field
 * null. Every field is a wrapper or reference type, so a missing value reads as null rather than
 * 0.
 */
public class View_sunKC_number2 {
	/**
	 * counts is the only BigInteger field, so it has no upper bound. Unlike an Integer it cannot
	 * be auto-unboxed, and comparing it to a number needs BigInteger methods such as compareTo.
	 */
	private BigInteger counts; //算数量

	/**
	 * The stock group is held here as stored. The class enforces no relation between stock_id and
	 * the other id fields.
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
	 * Sizes in this group are Integer, but the angle, distance and spacing values below are
	 * String, so a caller comparing them numerically has to parse them first.
	 */
	private Integer gframe_id;
	private String model_code;
	private String gframe_brand;
	private String gframe_style;
	private String gframe_model;
	private String gframe_material;
	private Integer gframe_frameSize;
	private Integer gframe_noseSize;
	private Integer gframe_legSize;
	private Integer gframe_legHeight;
	private Integer gframe_frameWidth;
	private Integer gframe_frameInsideWidth;
	private String gframe_frameType;
	private String gframe_temporalDistance;
	private String gframe_outsideAngle;
	private String gframe_positiveRake;
	private String gframe_specularAngle;
	private String gframe_mirrorEyeDistance;
	private String gframe_MirrorLegTiltAngle;
	private String gframe_MirrorFootLongBend;
	private String gframe_frameCenter;
	private String gframe_frameSpacing;
	private String gframe_operativeNorm;
	private Integer gframe_shelfLife;
	/**
	 * first_upload is a String, not a Date, so any date in it keeps whatever text format the
	 * caller wrote.
	 */
	private String first_upload;
	
	private Integer degree_id;
	private Integer mi_id;
	/**
	 * stock_id_degree is a separate field from stock_id, and neither setter updates the other, so
	 * the two can hold different values.
	 */
	private Integer stock_id_degree;
	private Integer degree_leftAndRight;
	private String degree_cyl;
	private String degree_colorNumber;
	private String degree_colorCode;
	/**
	 * Price may be null; unboxing a null price into a double, for example in arithmetic, throws
	 * NullPointerException.
	 */
	private Double price;
	private Integer degree_status;
	
	private Integer life_id;
	private Integer degree_id_life;
	/**
	 * The two Date fields hold references to mutable objects, and neither the getters nor the
	 * setters copy them.
	 */
	private Date life_date;
	private Date life_shelfdate;
	
	
	private Integer number_id;
	/**
	 * life_id_number is independent of life_id and number_id; keeping such id fields consistent is
	 * left to the caller.
	 */
	private Integer life_id_number;
	private String number_uniCode;
	private Integer number_status;
	
	/**
	 * This returns the stored BigInteger itself, or null until setCounts has been called.
	 */
	public BigInteger getCounts() {
		return counts;
	}
	/**
	 * Any BigInteger, null, zero or negative included, is stored as given.
	 */
	public void setCounts(BigInteger counts) {
		this.counts = counts;
	}
	/**
	 * The getters from here on each return their field as stored, with null for a field never set.
	 */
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
	public Integer getGframe_id() {
		return gframe_id;
	}
	public String getModel_code() {
		return model_code;
	}
	public String getGframe_brand() {
		return gframe_brand;
	}
	public String getGframe_style() {
		return gframe_style;
	}
	public String getGframe_model() {
		return gframe_model;
	}
	public String getGframe_material() {
		return gframe_material;
	}
	public Integer getGframe_frameSize() {
		return gframe_frameSize;
	}
	public Integer getGframe_noseSize() {
		return gframe_noseSize;
	}
	public Integer getGframe_legSize() {
		return gframe_legSize;
	}
	public Integer getGframe_legHeight() {
		return gframe_legHeight;
	}
	public Integer getGframe_frameWidth() {
		return gframe_frameWidth;
	}
	public Integer getGframe_frameInsideWidth() {
		return gframe_frameInsideWidth;
	}
	public String getGframe_frameType() {
		return gframe_frameType;
	}
	public String getGframe_temporalDistance() {
		return gframe_temporalDistance;
	}
	public String getGframe_outsideAngle() {
		return gframe_outsideAngle;
	}
	public String getGframe_positiveRake() {
		return gframe_positiveRake;
	}
	public String getGframe_specularAngle() {
		return gframe_specularAngle;
	}
	public String getGframe_mirrorEyeDistance() {
		return gframe_mirrorEyeDistance;
	}
	public String getGframe_MirrorLegTiltAngle() {
		return gframe_MirrorLegTiltAngle;
	}
	public String getGframe_MirrorFootLongBend() {
		return gframe_MirrorFootLongBend;
	}
	public String getGframe_frameCenter() {
		return gframe_frameCenter;
	}
	public String getGframe_frameSpacing() {
		return gframe_frameSpacing;
	}
	public String getGframe_operativeNorm() {
		return gframe_operativeNorm;
	}
	public Integer getGframe_shelfLife() {
		return gframe_shelfLife;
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
	 * This returns a boxed Double, so reading it straight into a double throws
	 * NullPointerException when no price was set.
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
	 * This returns the same Date object the bean holds, so calling setTime on the result changes
	 * this bean's life_date too.
	 */
	public Date getLife_date() {
		return life_date;
	}
	/**
	 * Like getLife_date, this hands out the held Date reference itself.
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
	 * The setters from here on assign their argument directly, with no validation; null and
	 * out-of-range values are kept as given.
	 */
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
	public void setGframe_id(Integer gframe_id) {
		this.gframe_id = gframe_id;
	}
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}
	public void setGframe_brand(String gframe_brand) {
		this.gframe_brand = gframe_brand;
	}
	public void setGframe_style(String gframe_style) {
		this.gframe_style = gframe_style;
	}
	public void setGframe_model(String gframe_model) {
		this.gframe_model = gframe_model;
	}
	public void setGframe_material(String gframe_material) {
		this.gframe_material = gframe_material;
	}
	public void setGframe_frameSize(Integer gframe_frameSize) {
		this.gframe_frameSize = gframe_frameSize;
	}
	public void setGframe_noseSize(Integer gframe_noseSize) {
		this.gframe_noseSize = gframe_noseSize;
	}
	public void setGframe_legSize(Integer gframe_legSize) {
		this.gframe_legSize = gframe_legSize;
	}
	public void setGframe_legHeight(Integer gframe_legHeight) {
		this.gframe_legHeight = gframe_legHeight;
	}
	public void setGframe_frameWidth(Integer gframe_frameWidth) {
		this.gframe_frameWidth = gframe_frameWidth;
	}
	public void setGframe_frameInsideWidth(Integer gframe_frameInsideWidth) {
		this.gframe_frameInsideWidth = gframe_frameInsideWidth;
	}
	public void setGframe_frameType(String gframe_frameType) {
		this.gframe_frameType = gframe_frameType;
	}
	public void setGframe_temporalDistance(String gframe_temporalDistance) {
		this.gframe_temporalDistance = gframe_temporalDistance;
	}
	public void setGframe_outsideAngle(String gframe_outsideAngle) {
		this.gframe_outsideAngle = gframe_outsideAngle;
	}
	public void setGframe_positiveRake(String gframe_positiveRake) {
		this.gframe_positiveRake = gframe_positiveRake;
	}
	public void setGframe_specularAngle(String gframe_specularAngle) {
		this.gframe_specularAngle = gframe_specularAngle;
	}
	public void setGframe_mirrorEyeDistance(String gframe_mirrorEyeDistance) {
		this.gframe_mirrorEyeDistance = gframe_mirrorEyeDistance;
	}
	public void setGframe_MirrorLegTiltAngle(String gframe_MirrorLegTiltAngle) {
		this.gframe_MirrorLegTiltAngle = gframe_MirrorLegTiltAngle;
	}
	public void setGframe_MirrorFootLongBend(String gframe_MirrorFootLongBend) {
		this.gframe_MirrorFootLongBend = gframe_MirrorFootLongBend;
	}
	public void setGframe_frameCenter(String gframe_frameCenter) {
		this.gframe_frameCenter = gframe_frameCenter;
	}
	public void setGframe_frameSpacing(String gframe_frameSpacing) {
		this.gframe_frameSpacing = gframe_frameSpacing;
	}
	public void setGframe_operativeNorm(String gframe_operativeNorm) {
		this.gframe_operativeNorm = gframe_operativeNorm;
	}
	public void setGframe_shelfLife(Integer gframe_shelfLife) {
		this.gframe_shelfLife = gframe_shelfLife;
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
	 * There is no check on the value, so negative or NaN prices are stored unchanged.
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
	 * The caller's Date is stored by reference, so later changes the caller makes to that object
	 * show up through getLife_date.
	 */
	public void setLife_date(Date life_date) {
		this.life_date = life_date;
	}
	/**
	 * This keeps the caller's Date by reference, the same as setLife_date.
	 */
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
	/**
	 * number_status is stored as given; the class gives its values no meaning.
	 */
	public void setNumber_status(Integer number_status) {
		this.number_status = number_status;
	}
	
	
}
