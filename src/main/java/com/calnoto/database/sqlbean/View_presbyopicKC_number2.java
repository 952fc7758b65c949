/*
 * Holds one row of a five-table join, with fields grouped by the stock, glasses, degree, life and
 * serial-number tables, plus a count. The class has no logic: every field starts null, is filled
 * only through its setter and is read back unchanged through its getter. A caller or row mapper
 * therefore sets what the query returned and leaves the rest null. No setter checks its value or
 * touches another field. With no declared constructor, equals, hashCode or toString, the implicit
 * no-argument constructor builds instances, and they compare by identity.
 */
package com.calnoto.database.sqlbean;

import java.util.Date;

/** 老花眼镜库存序列号的视图*/
// 表五联查
public class View_presbyopicKC_number2 {
	
	// t_presbyopic_stock 表
	private Integer stock_id; // 库存编号
	/**
	 * The stock group uses wrapper types only, so a column the select did not fill stays null
	 * rather than 0; unboxing one of these getters into an int on such a row throws
	 * NullPointerException.
	 */
	private Integer stock_goodsId; // 商品Id
	/**
	 * Only 0 and 1 are described for the type, but the setter accepts any Integer, so code that
	 * branches on this value sees whatever was stored, including null or other numbers.
	 */
	private Integer stock_type; // 库存类型;0.品牌眼镜；1.眼镜片
	private Integer stock_storeId; // 库存所属门店
	private Integer stock_wholesalersId; // 库存所属批发商
	private Integer stock_warning; // 库存预警数量
	private String stock_imgPath; // 商品图片
	/**
	 * As with the type, the setter keeps any Integer here, not just 0 or 1, and nothing ties this
	 * status to degree_status or number_status.
	 */
	private Integer stock_status; // 库存状态 0禁用 1启用

	// t_presbyopic 表
	private Integer presbyopic_id; // 镜架编号
	/**
	 * model_code lacks the presbyopic_ prefix the rest of this group uses, so its accessors are
	 * getModel_code and setModel_code; anything that maps columns by name must use that exact
	 * spelling.
	 */
	private String model_code; // 镜架型号编码
	private String presbyopic_brand; // 品牌名称
	private String presbyopic_style; // 眼镜名称
	private String presbyopic_model; // 镜架型号
	private String presbyopic_frameMaterial; // 镜架材质
	private String presbyopic_lensMaterial; // 镜片材质
	private String presbyopic_colorNumber; // 镜架颜色
	private String presbyopic_colorCode; // 镜架颜色代码
	private String presbyopic_function; // 眼镜功能
	private Integer presbyopic_frameSize; // 镜架大小
	private Integer presbyopic_noseSize; // 鼻孔大小
	private Integer presbyopic_legSize; // 镜腿大小
	private Integer presbyopic_legHeight; // 镜腿高度
	private Integer presbyopic_frameWidth; // 镜框宽
	private Integer presbyopic_frameInsideWidth; // 内度
	private String presbyopic_frameType; // 镜架形状,镜框型号
	/**
	 * The angle, distance, refractive and processing fields from here to presbyopic_operativeNorm
	 * are raw Strings; the bean never parses or splits them, so reading a value like 20 as a
	 * number is left to the caller.
	 */
	private String presbyopic_temporalDistance; // 单侧颞距离:20,单侧颞距离:20
	private String presbyopic_outsideAngle; // 镜柄外角:20,镜柄外角:20
	private String presbyopic_positiveRake; // 板上倾角:20,板上倾角:
	private String presbyopic_specularAngle; // 镜柄间角度:20,镜柄间角度:
	private String presbyopic_mirrorEyeDistance; // 镜框与眼的距离,镜框与眼的距离
	/**
	 * presbyopic_MirrorLegTiltAngle and presbyopic_MirrorFootLongBend have a capital letter after
	 * the underscore, and that spelling carries into getPresbyopic_MirrorLegTiltAngle,
	 * setPresbyopic_MirrorFootLongBend and their partners.
	 */
	private String presbyopic_MirrorLegTiltAngle; // 镜腿倾斜角,镜腿倾斜角
	private String presbyopic_MirrorFootLongBend; // 镜腿长下弯,镜腿长下弯
	private String presbyopic_frameCenter; // 镜架中心距,镜架中心距
	private String presbyopic_frameSpacing; // 镜框相对间距,镜框相对间距:22
	private String presbyopic_refractivity; // 折射率:22,折射率
	private String presbyopic_diameter; // 加工直径:22,加工直径
	private String presbyopic_abbeNO; // 阿贝数:22,阿贝数
	private String presbyopic_operativeNorm; // 加工规格:22,加工规格
	/**
	 * Shelf life is a bare Integer with no unit fixed in this class, and nothing here derives
	 * life_shelfdate from it or checks the two against each other.
	 */
	private Integer presbyopic_shelfLife; // 保质期
	/**
	 * The upload time is text rather than a Date, so no parsing or time zone handling happens in
	 * this bean, unlike the two Date fields of the life group.
	 */
	private String first_upload; // 录入时间

	// t_presbyopic_degree 表
	private Integer degree_id; // 镜架Id
	private Integer mi_id; // 参数检测Id
	/**
	 * stock_id_degree, degree_id_life and life_id_number repeat the id of the table before them
	 * under distinct names. One flat object can thus hold both sides of each link without two
	 * fields colliding, but the bean never checks that paired values agree.
	 */
	private Integer stock_id_degree; // 库存表Id
	/**
	 * The eye side is an Integer whose codes are not defined in this class; the setter stores any
	 * value.
	 */
	private Integer degree_leftAndRight; // 左右眼
	private String degree_cyl; // 柱镜
	private String degree_colorNumber; // 颜色
	private String degree_colorCode; // 颜色代码
	/**
	 * Price is a Double, so amounts carry binary floating-point rounding; adding many prices can
	 * drift by small fractions, and a null price cannot be unboxed to a double.
	 */
	private Double price; // 价格
	private Integer degree_status; // 状态:0禁用,1启用
	// t_presbyopic_life 表
	private Integer life_id; // 使用期限
	private Integer degree_id_life; // 镜架Id
	/**
	 * Both dates are java.util.Date, and the setters keep the caller's object by reference.
	 * Changing that Date afterwards changes this bean, and the object getLife_date or
	 * getLife_shelfdate returns is the stored one itself.
	 */
	private Date life_date; // 进货日期
	private Date life_shelfdate; // 失效日期
	// t_presbyopic_number 表
	private Integer number_id; // 序列号编号
	private Integer life_id_number; // 使用期限Id
	/**
	 * The serial code is stored as given, with no format or uniqueness check, so two beans may
	 * carry the same code.
	 */
	private String number_uniCode; // 序列号
	private Integer number_status; // 状态0.库存，1.其他
	// select 方法执行查询 的得到的结果;
	private java.math.BigInteger counts;
	
	/**
	 * Each getter returns its field directly with no defaulting, so it reports null until the
	 * matching setter has run.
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
	/**
	 * The glasses getters follow the field order of their group, so changes to a column belong in
	 * the field, this getter block and the setter block together.
	 */
	public Integer getPresbyopic_id() {
		return presbyopic_id;
	}
	public String getModel_code() {
		return model_code;
	}
	public String getPresbyopic_brand() {
		return presbyopic_brand;
	}
	public String getPresbyopic_style() {
		return presbyopic_style;
	}
	public String getPresbyopic_model() {
		return presbyopic_model;
	}
	public String getPresbyopic_frameMaterial() {
		return presbyopic_frameMaterial;
	}
	public String getPresbyopic_lensMaterial() {
		return presbyopic_lensMaterial;
	}
	public String getPresbyopic_colorNumber() {
		return presbyopic_colorNumber;
	}
	public String getPresbyopic_colorCode() {
		return presbyopic_colorCode;
	}
	public String getPresbyopic_function() {
		return presbyopic_function;
	}
	public Integer getPresbyopic_frameSize() {
		return presbyopic_frameSize;
	}
	public Integer getPresbyopic_noseSize() {
		return presbyopic_noseSize;
	}
	public Integer getPresbyopic_legSize() {
		return presbyopic_legSize;
	}
	public Integer getPresbyopic_legHeight() {
		return presbyopic_legHeight;
	}
	public Integer getPresbyopic_frameWidth() {
		return presbyopic_frameWidth;
	}
	public Integer getPresbyopic_frameInsideWidth() {
		return presbyopic_frameInsideWidth;
	}
	public String getPresbyopic_frameType() {
		return presbyopic_frameType;
	}
	public String getPresbyopic_temporalDistance() {
		return presbyopic_temporalDistance;
	}
	public String getPresbyopic_outsideAngle() {
		return presbyopic_outsideAngle;
	}
	public String getPresbyopic_positiveRake() {
		return presbyopic_positiveRake;
	}
	public String getPresbyopic_specularAngle() {
		return presbyopic_specularAngle;
	}
	public String getPresbyopic_mirrorEyeDistance() {
		return presbyopic_mirrorEyeDistance;
	}
	public String getPresbyopic_MirrorLegTiltAngle() {
		return presbyopic_MirrorLegTiltAngle;
	}
	public String getPresbyopic_MirrorFootLongBend() {
		return presbyopic_MirrorFootLongBend;
	}
	public String getPresbyopic_frameCenter() {
		return presbyopic_frameCenter;
	}
	public String getPresbyopic_frameSpacing() {
		return presbyopic_frameSpacing;
	}
	public String getPresbyopic_refractivity() {
		return presbyopic_refractivity;
	}
	public String getPresbyopic_diameter() {
		return presbyopic_diameter;
	}
	public String getPresbyopic_abbeNO() {
		return presbyopic_abbeNO;
	}
	public String getPresbyopic_operativeNorm() {
		return presbyopic_operativeNorm;
	}
	public Integer getPresbyopic_shelfLife() {
		return presbyopic_shelfLife;
	}
	public String getFirst_upload() {
		return first_upload;
	}
	/**
	 * The degree group mixes Integer ids, String optics and colour values and a Double price, so
	 * callers must read each with its own type rather than one common type.
	 */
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
	 * counts is a BigInteger, so the count is not limited to the int or long range; it stays null
	 * unless setCounts is called, even when the other fields are filled.
	 */
	public java.math.BigInteger getCounts() {
		return counts;
	}
	/**
	 * The setters mirror the getters one to one and in the same order. Adding a column means
	 * adding a field, a getter and a setter in the matching group.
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
	/**
	 * Setting presbyopic_id does not update degree_id or any other field, because each setter
	 * assigns only its own field.
	 */
	public void setPresbyopic_id(Integer presbyopic_id) {
		this.presbyopic_id = presbyopic_id;
	}
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}
	public void setPresbyopic_brand(String presbyopic_brand) {
		this.presbyopic_brand = presbyopic_brand;
	}
	public void setPresbyopic_style(String presbyopic_style) {
		this.presbyopic_style = presbyopic_style;
	}
	public void setPresbyopic_model(String presbyopic_model) {
		this.presbyopic_model = presbyopic_model;
	}
	public void setPresbyopic_frameMaterial(String presbyopic_frameMaterial) {
		this.presbyopic_frameMaterial = presbyopic_frameMaterial;
	}
	public void setPresbyopic_lensMaterial(String presbyopic_lensMaterial) {
		this.presbyopic_lensMaterial = presbyopic_lensMaterial;
	}
	public void setPresbyopic_colorNumber(String presbyopic_colorNumber) {
		this.presbyopic_colorNumber = presbyopic_colorNumber;
	}
	public void setPresbyopic_colorCode(String presbyopic_colorCode) {
		this.presbyopic_colorCode = presbyopic_colorCode;
	}
	public void setPresbyopic_function(String presbyopic_function) {
		this.presbyopic_function = presbyopic_function;
	}
	public void setPresbyopic_frameSize(Integer presbyopic_frameSize) {
		this.presbyopic_frameSize = presbyopic_frameSize;
	}
	public void setPresbyopic_noseSize(Integer presbyopic_noseSize) {
		this.presbyopic_noseSize = presbyopic_noseSize;
	}
	public void setPresbyopic_legSize(Integer presbyopic_legSize) {
		this.presbyopic_legSize = presbyopic_legSize;
	}
	public void setPresbyopic_legHeight(Integer presbyopic_legHeight) {
		this.presbyopic_legHeight = presbyopic_legHeight;
	}
	public void setPresbyopic_frameWidth(Integer presbyopic_frameWidth) {
		this.presbyopic_frameWidth = presbyopic_frameWidth;
	}
	public void setPresbyopic_frameInsideWidth(Integer presbyopic_frameInsideWidth) {
		this.presbyopic_frameInsideWidth = presbyopic_frameInsideWidth;
	}
	public void setPresbyopic_frameType(String presbyopic_frameType) {
		this.presbyopic_frameType = presbyopic_frameType;
	}
	public void setPresbyopic_temporalDistance(String presbyopic_temporalDistance) {
		this.presbyopic_temporalDistance = presbyopic_temporalDistance;
	}
	public void setPresbyopic_outsideAngle(String presbyopic_outsideAngle) {
		this.presbyopic_outsideAngle = presbyopic_outsideAngle;
	}
	public void setPresbyopic_positiveRake(String presbyopic_positiveRake) {
		this.presbyopic_positiveRake = presbyopic_positiveRake;
	}
	public void setPresbyopic_specularAngle(String presbyopic_specularAngle) {
		this.presbyopic_specularAngle = presbyopic_specularAngle;
	}
	public void setPresbyopic_mirrorEyeDistance(String presbyopic_mirrorEyeDistance) {
		this.presbyopic_mirrorEyeDistance = presbyopic_mirrorEyeDistance;
	}
	public void setPresbyopic_MirrorLegTiltAngle(String presbyopic_MirrorLegTiltAngle) {
		this.presbyopic_MirrorLegTiltAngle = presbyopic_MirrorLegTiltAngle;
	}
	public void setPresbyopic_MirrorFootLongBend(String presbyopic_MirrorFootLongBend) {
		this.presbyopic_MirrorFootLongBend = presbyopic_MirrorFootLongBend;
	}
	public void setPresbyopic_frameCenter(String presbyopic_frameCenter) {
		this.presbyopic_frameCenter = presbyopic_frameCenter;
	}
	public void setPresbyopic_frameSpacing(String presbyopic_frameSpacing) {
		this.presbyopic_frameSpacing = presbyopic_frameSpacing;
	}
	public void setPresbyopic_refractivity(String presbyopic_refractivity) {
		this.presbyopic_refractivity = presbyopic_refractivity;
	}
	public void setPresbyopic_diameter(String presbyopic_diameter) {
		this.presbyopic_diameter = presbyopic_diameter;
	}
	public void setPresbyopic_abbeNO(String presbyopic_abbeNO) {
		this.presbyopic_abbeNO = presbyopic_abbeNO;
	}
	public void setPresbyopic_operativeNorm(String presbyopic_operativeNorm) {
		this.presbyopic_operativeNorm = presbyopic_operativeNorm;
	}
	public void setPresbyopic_shelfLife(Integer presbyopic_shelfLife) {
		this.presbyopic_shelfLife = presbyopic_shelfLife;
	}
	public void setFirst_upload(String first_upload) {
		this.first_upload = first_upload;
	}
	/**
	 * Writing degree_id leaves degree_id_life untouched, so the two only match if the caller sets
	 * both.
	 */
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
	 * The Date given here is kept as the same object, so a caller that reuses one Date for several
	 * rows makes them share a single value.
	 */
	public void setLife_date(Date life_date) {
		this.life_date = life_date;
	}
	/**
	 * life_shelfdate is set independently of life_date; nothing orders the two dates or requires
	 * the shelf date to be later.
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
	/**
	 * Any String, including null or an empty one, is accepted as the serial code.
	 */
	public void setNumber_uniCode(String number_uniCode) {
		this.number_uniCode = number_uniCode;
	}
	/**
	 * Number status is stored without any check, so values other than 0 and 1 pass through
	 * unchanged.
	 */
	public void setNumber_status(Integer number_status) {
		this.number_status = number_status;
	}
	/**
	 * A null argument clears counts. Reading the stored count with intValue keeps only the low 32
	 * bits when the value does not fit in an int, so a large count can come back wrong or
	 * negative.
	 */
	public void setCounts(java.math.BigInteger counts) {
		this.counts = counts;
	}
	
	
}
