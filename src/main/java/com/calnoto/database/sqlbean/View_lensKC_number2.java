/*
 * Carries the same batch, degree, store stock and counts fields as View_frameKC_number2, with the
 * same types, but lens fields take the place of the frame ones. It is a plain mutable holder: each
 * setter stores its argument unchecked and each getter returns the stored value, with no other
 * methods. All fields are object types, so an unset field reads as null, and the implicit
 * no-argument constructor lets callers build an empty instance and fill it through the setters in
 * any order.
 */
package com.calnoto.database.sqlbean;

import java.math.BigInteger;
import java.util.Date;

/**
 * The accessor names mirror the field names with the first letter upper-cased, including the
 * lower-case t in getLens_centerthickness; a rename must change field and accessors together.
 */
public class View_lensKC_number2 {
	
	//------- 批次信息  -------
	private Integer life_id; //批次ID
	/**
	 * degree_id_life, life_id_number and stock_id_degree are each kept apart from degree_id,
	 * life_id and stock_id, and no code here checks that a pair holds equal values.
	 */
	private Integer degree_id_life; //度数ID
	/**
	 * Both Date fields are stored and returned as the same mutable object, not as copies.
	 */
	private Date life_date;
	private Date life_shelfdate; 
	private Integer number_id; //编号ID
	private Integer life_id_number; //批次ID
	private String number_uniCode; //编号唯一编码
	private Integer number_status; //编号状态
	//------- 度数信息 -------
	private Integer degree_id; //度数ID
	private Integer mi_id;
	private Integer stock_id_degree;
	private Integer degree_leftAndRight; //镜片的左右眼
	/**
	 * Degrees are text, so sorting them gives string order, not numeric order.
	 */
	private String degree_cyl; //度数字符串
	private String degree_colorNumber; //颜色编码
	private String degree_colorCode;
	/**
	 * As a Double the price is binary floating point; decimal amounts such as 0.1 are not stored
	 * exactly.
	 */
	private Double price; //镜片零售价
	private Integer degree_status;
	//------- 镜片信息 -------
	private Integer lens_id;
	private String model_code;
	private String lens_brand;
	private String lens_model;
	private String lens_material;
	/**
	 * Refractive index is a Double, so a value like 1.6 is held only approximately, and an exact
	 * == comparison succeeds only when both sides were produced the same way.
	 */
	private Double lens_refractivity; //折射率
    private Integer lens_diameter; //镜片直径
    /**
     * Held as a String rather than a number, so ordering is textual: "100" sorts before "42".
     */
    private String lens_abbeNO; //阿贝数
    private String lens_colorFilm; //变色膜
    private String lens_rule; //镜片规格
    private String lens_function; //功能
    /**
     * Stored as a whole number in an Integer; fractional thicknesses cannot be represented here.
     */
    private Integer lens_centerthickness; //中心厚度
    private String lens_rank; //镜片等级
    private String lens_operativeNorm; //执行标准
    /**
     * Null until set; unboxing it into an int throws NullPointerException.
     */
    private Integer lens_shelfLife; //保质期
	private String first_upload; //是否首次上传
	//------- 门店库存信息 -------
	private Integer stock_id;
	private Integer stock_goodsId; //商品ID
	private Integer stock_type; //类型
	private Integer stock_storeId; //门店ID
	private Integer stock_wholesalersId; //经销商ID
	private Integer stock_warning; //预警数量
	/**
	 * Stored exactly as given, with no check that the path exists.
	 */
	private String stock_imgPath; //二维码的图片位置
	private Integer stock_status; //状态
	//------- 合并数量 -------
	private BigInteger counts;
	
	
	
	/**
	 * Each getter returns its field unchanged, null when the matching setter was never called.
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
	public Integer getLens_id() {
		return lens_id;
	}
	public String getModel_code() {
		return model_code;
	}
	public String getLens_brand() {
		return lens_brand;
	}
	public String getLens_model() {
		return lens_model;
	}
	public String getLens_material() {
		return lens_material;
	}
	public Double getLens_refractivity() {
		return lens_refractivity;
	}
	public Integer getLens_diameter() {
		return lens_diameter;
	}
	public String getLens_abbeNO() {
		return lens_abbeNO;
	}
	public String getLens_colorFilm() {
		return lens_colorFilm;
	}
	public String getLens_rule() {
		return lens_rule;
	}
	public String getLens_function() {
		return lens_function;
	}
	public Integer getLens_centerthickness() {
		return lens_centerthickness;
	}
	public String getLens_rank() {
		return lens_rank;
	}
	public String getLens_operativeNorm() {
		return lens_operativeNorm;
	}
	public Integer getLens_shelfLife() {
		return lens_shelfLife;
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
	 * Returns the stored Date itself, so mutating the result changes this bean's life_date.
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
	 * counts is a BigInteger with no fixed bound; intValue() keeps only the low 32 bits, while
	 * intValueExact() throws ArithmeticException when the value does not fit.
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
	public void setLens_id(Integer lens_id) {
		this.lens_id = lens_id;
	}
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}
	public void setLens_brand(String lens_brand) {
		this.lens_brand = lens_brand;
	}
	public void setLens_model(String lens_model) {
		this.lens_model = lens_model;
	}
	public void setLens_material(String lens_material) {
		this.lens_material = lens_material;
	}
	public void setLens_refractivity(Double lens_refractivity) {
		this.lens_refractivity = lens_refractivity;
	}
	public void setLens_diameter(Integer lens_diameter) {
		this.lens_diameter = lens_diameter;
	}
	public void setLens_abbeNO(String lens_abbeNO) {
		this.lens_abbeNO = lens_abbeNO;
	}
	public void setLens_colorFilm(String lens_colorFilm) {
		this.lens_colorFilm = lens_colorFilm;
	}
	public void setLens_rule(String lens_rule) {
		this.lens_rule = lens_rule;
	}
	public void setLens_function(String lens_function) {
		this.lens_function = lens_function;
	}
	public void setLens_centerthickness(Integer lens_centerthickness) {
		this.lens_centerthickness = lens_centerthickness;
	}
	public void setLens_rank(String lens_rank) {
		this.lens_rank = lens_rank;
	}
	public void setLens_operativeNorm(String lens_operativeNorm) {
		this.lens_operativeNorm = lens_operativeNorm;
	}
	public void setLens_shelfLife(Integer lens_shelfLife) {
		this.lens_shelfLife = lens_shelfLife;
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
	 * Keeps the caller's Date reference, so later changes made through that reference show up in
	 * this bean.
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
	 * Accepts null, and then getCounts returns null rather than zero.
	 */
	public void setCounts(BigInteger counts) {
		this.counts = counts;
	}
}
