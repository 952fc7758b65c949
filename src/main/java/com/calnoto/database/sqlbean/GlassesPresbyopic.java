package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * @Title
 *        老花镜
 */
public class GlassesPresbyopic implements Serializable {

	/**
	 * Kept at 1 so earlier serialized instances still deserialize. Changing it makes them fail
	 * with InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;

	/** id of glasses */
	private Integer presbyopic_id;

	/** 品牌,brand of the glasses */
	private String presbyopic_brand;

	/** 样式，style of the glasses */
	private String presbyopic_style;

	/** 款号,the model of the glasses */
	private String presbyopic_model;

	/** 镜架材料,material of frame */
	private String presbyopic_frameMaterial;

	/** 镜片材料,material of lens */
	private String presbyopic_lensMaterial;

	/** 颜色编号 */
	private String presbyopic_colorNumber;

	/** 颜色代码 */
	private String presbyopic_colorCode;

	/** 功能,function of the glasses */
	private String presbyopic_function;

	/** 镜架边大小,frame size of glasses */
	private Integer presbyopic_frameSize;

	/** 鼻梁尺寸,nose size of glasses */
	private Integer presbyopic_noseSize;

	/** 镜腿尺寸,leg size of glasses */
	private Integer presbyopic_legSize;

	/** 镜腿高度,leg height of glasses */
	private Integer presbyopic_legHeight;

	/** 镜框宽度,frame width of glasses */
	private Integer presbyopic_frameWidth;

	/** 镜框内宽,frame inside width of glasses */
	private Integer presbyopic_frameInsideWidth;

	/** 金属型，框圈型，半框型，无框型,glasses frame type: metal, frame, half and boxless */
	private String presbyopic_frameType;

	/** 片距 */
	private String presbyopic_temporalDistance;

	/** 外倾角,outside angle of glasses */
	private String presbyopic_outsideAngle;

	/** 前倾角,positive rake of glasses */
	private String presbyopic_positiveRake;

	/** 镜面角 */
	private String presbyopic_specularAngle;

	/** 镜面-眼间距,spacing between eye sight of the glasses */
	private String presbyopic_mirrorEyeDistance;

	/** 镜面-镜腿倾角,mirror-leg tilt angle of glasses */
	private String presbyopic_MirrorLegTiltAngle;

	/** 镜面-镜脚弯曲,mirror-foot long bend of glasses */
	private String presbyopic_MirrorFootLongBend;

	/** 镜圈中心距,frame center of glasses */
	private String presbyopic_frameCenter;

	/** 镜圈间距,frame spacing of glasses */
	private String presbyopic_frameSpacing;

	/** 折射率,refractivity of the glasses */
	private String presbyopic_refractivity;

	/** 单片片径,diameter of the glasses */
	private String presbyopic_diameter;

	/** 阿贝值,Abbe No. of the glasses */
	private String presbyopic_abbeNO;

	/** 适应人群/配戴者,operative norms of glasses */
	private String presbyopic_operativeNorm;

	/** 保质期,shelf life of glasses */
	private Integer presbyopic_shelfLife;

	/** the code of the model */
	private String model_code;

	/** first upload date */
	private String first_upload;

	/**
	 * @return the presbyopic_id
	 */
	public Integer getPresbyopic_id() {
		// The id is boxed and null until set. Unboxing an unset id throws NullPointerException.
		return presbyopic_id;
	}

	/**
	 * @param presbyopic_id
	 *            the presbyopic_id to set
	 */
	public void setPresbyopic_id(Integer presbyopic_id) {
		// Setters store arguments unchanged, null included, with no validation.
		this.presbyopic_id = presbyopic_id;
	}

	/**
	 * @return the presbyopic_brand
	 */
	public String getPresbyopic_brand() {
		return presbyopic_brand;
	}

	/**
	 * @param presbyopic_brand
	 *            the presbyopic_brand to set
	 */
	public void setPresbyopic_brand(String presbyopic_brand) {
		this.presbyopic_brand = presbyopic_brand;
	}

	/**
	 * @return the presbyopic_style
	 */
	public String getPresbyopic_style() {
		return presbyopic_style;
	}

	/**
	 * @param presbyopic_style
	 *            the presbyopic_style to set
	 */
	public void setPresbyopic_style(String presbyopic_style) {
		this.presbyopic_style = presbyopic_style;
	}

	/**
	 * @return the presbyopic_model
	 */
	public String getPresbyopic_model() {
		return presbyopic_model;
	}

	/**
	 * @param presbyopic_model
	 *            the presbyopic_model to set
	 */
	public void setPresbyopic_model(String presbyopic_model) {
		this.presbyopic_model = presbyopic_model;
	}

	/**
	 * @return the presbyopic_frameMaterial
	 */
	public String getPresbyopic_frameMaterial() {
		return presbyopic_frameMaterial;
	}

	/**
	 * @param presbyopic_frameMaterial
	 *            the presbyopic_frameMaterial to set
	 */
	public void setPresbyopic_frameMaterial(String presbyopic_frameMaterial) {
		this.presbyopic_frameMaterial = presbyopic_frameMaterial;
	}

	/**
	 * @return the presbyopic_lensMaterial
	 */
	public String getPresbyopic_lensMaterial() {
		return presbyopic_lensMaterial;
	}

	/**
	 * @param presbyopic_lensMaterial
	 *            the presbyopic_lensMaterial to set
	 */
	public void setPresbyopic_lensMaterial(String presbyopic_lensMaterial) {
		this.presbyopic_lensMaterial = presbyopic_lensMaterial;
	}

	/**
	 * @return the presbyopic_colorNumber
	 */
	public String getPresbyopic_colorNumber() {
		return presbyopic_colorNumber;
	}

	/**
	 * @param presbyopic_colorNumber
	 *            the presbyopic_colorNumber to set
	 */
	public void setPresbyopic_colorNumber(String presbyopic_colorNumber) {
		this.presbyopic_colorNumber = presbyopic_colorNumber;
	}

	/**
	 * @return the presbyopic_colorCode
	 */
	public String getPresbyopic_colorCode() {
		// Colour number and colour code are separate text fields, and setting one never changes
		// the other.
		return presbyopic_colorCode;
	}

	/**
	 * @param presbyopic_colorCode
	 *            the presbyopic_colorCode to set
	 */
	public void setPresbyopic_colorCode(String presbyopic_colorCode) {
		this.presbyopic_colorCode = presbyopic_colorCode;
	}

	/**
	 * @return the presbyopic_function
	 */
	public String getPresbyopic_function() {
		return presbyopic_function;
	}

	/**
	 * @param presbyopic_function
	 *            the presbyopic_function to set
	 */
	public void setPresbyopic_function(String presbyopic_function) {
		this.presbyopic_function = presbyopic_function;
	}

	/**
	 * @return the presbyopic_frameSize
	 */
	public Integer getPresbyopic_frameSize() {
		// The frame, nose, leg and width sizes are Integers, while the angle and distance fields
		// are Strings. Only whole numbers fit here, so a value such as 52.5 has to be rounded
		// first.
		return presbyopic_frameSize;
	}

	/**
	 * @param presbyopic_frameSize
	 *            the presbyopic_frameSize to set
	 */
	public void setPresbyopic_frameSize(Integer presbyopic_frameSize) {
		// Null clears the size. There is no range check, so zero or negative values are stored as
		// given.
		this.presbyopic_frameSize = presbyopic_frameSize;
	}

	/**
	 * @return the presbyopic_noseSize
	 */
	public Integer getPresbyopic_noseSize() {
		return presbyopic_noseSize;
	}

	/**
	 * @param presbyopic_noseSize
	 *            the presbyopic_noseSize to set
	 */
	public void setPresbyopic_noseSize(Integer presbyopic_noseSize) {
		this.presbyopic_noseSize = presbyopic_noseSize;
	}

	/**
	 * @return the presbyopic_legSize
	 */
	public Integer getPresbyopic_legSize() {
		return presbyopic_legSize;
	}

	/**
	 * @param presbyopic_legSize
	 *            the presbyopic_legSize to set
	 */
	public void setPresbyopic_legSize(Integer presbyopic_legSize) {
		this.presbyopic_legSize = presbyopic_legSize;
	}

	/**
	 * @return the presbyopic_legHeight
	 */
	public Integer getPresbyopic_legHeight() {
		return presbyopic_legHeight;
	}

	/**
	 * @param presbyopic_legHeight
	 *            the presbyopic_legHeight to set
	 */
	public void setPresbyopic_legHeight(Integer presbyopic_legHeight) {
		this.presbyopic_legHeight = presbyopic_legHeight;
	}

	/**
	 * @return the presbyopic_frameWidth
	 */
	public Integer getPresbyopic_frameWidth() {
		return presbyopic_frameWidth;
	}

	/**
	 * @param presbyopic_frameWidth
	 *            the presbyopic_frameWidth to set
	 */
	public void setPresbyopic_frameWidth(Integer presbyopic_frameWidth) {
		this.presbyopic_frameWidth = presbyopic_frameWidth;
	}

	/**
	 * @return the presbyopic_frameInsideWidth
	 */
	public Integer getPresbyopic_frameInsideWidth() {
		return presbyopic_frameInsideWidth;
	}

	/**
	 * @param presbyopic_frameInsideWidth
	 *            the presbyopic_frameInsideWidth to set
	 */
	public void setPresbyopic_frameInsideWidth(Integer presbyopic_frameInsideWidth) {
		this.presbyopic_frameInsideWidth = presbyopic_frameInsideWidth;
	}

	/**
	 * @return the presbyopic_frameType
	 */
	public String getPresbyopic_frameType() {
		// Frame type is free text. The field comment lists four kinds, but nothing here limits the
		// value to them.
		return presbyopic_frameType;
	}

	/**
	 * @param presbyopic_frameType
	 *            the presbyopic_frameType to set
	 */
	public void setPresbyopic_frameType(String presbyopic_frameType) {
		this.presbyopic_frameType = presbyopic_frameType;
	}

	/**
	 * @return the presbyopic_temporalDistance
	 */
	public String getPresbyopic_temporalDistance() {
		// Distance and angle values are text, so units and number format are whatever the caller
		// supplied.
		return presbyopic_temporalDistance;
	}

	/**
	 * @param presbyopic_temporalDistance
	 *            the presbyopic_temporalDistance to set
	 */
	public void setPresbyopic_temporalDistance(String presbyopic_temporalDistance) {
		this.presbyopic_temporalDistance = presbyopic_temporalDistance;
	}

	/**
	 * @return the presbyopic_outsideAngle
	 */
	public String getPresbyopic_outsideAngle() {
		return presbyopic_outsideAngle;
	}

	/**
	 * @param presbyopic_outsideAngle
	 *            the presbyopic_outsideAngle to set
	 */
	public void setPresbyopic_outsideAngle(String presbyopic_outsideAngle) {
		this.presbyopic_outsideAngle = presbyopic_outsideAngle;
	}

	/**
	 * @return the presbyopic_positiveRake
	 */
	public String getPresbyopic_positiveRake() {
		return presbyopic_positiveRake;
	}

	/**
	 * @param presbyopic_positiveRake
	 *            the presbyopic_positiveRake to set
	 */
	public void setPresbyopic_positiveRake(String presbyopic_positiveRake) {
		this.presbyopic_positiveRake = presbyopic_positiveRake;
	}

	/**
	 * @return the presbyopic_specularAngle
	 */
	public String getPresbyopic_specularAngle() {
		return presbyopic_specularAngle;
	}

	/**
	 * @param presbyopic_specularAngle
	 *            the presbyopic_specularAngle to set
	 */
	public void setPresbyopic_specularAngle(String presbyopic_specularAngle) {
		this.presbyopic_specularAngle = presbyopic_specularAngle;
	}

	/**
	 * @return the presbyopic_mirrorEyeDistance
	 */
	public String getPresbyopic_mirrorEyeDistance() {
		return presbyopic_mirrorEyeDistance;
	}

	/**
	 * @param presbyopic_mirrorEyeDistance
	 *            the presbyopic_mirrorEyeDistance to set
	 */
	public void setPresbyopic_mirrorEyeDistance(String presbyopic_mirrorEyeDistance) {
		this.presbyopic_mirrorEyeDistance = presbyopic_mirrorEyeDistance;
	}

	/**
	 * @return the presbyopic_MirrorLegTiltAngle
	 */
	public String getPresbyopic_MirrorLegTiltAngle() {
		// MirrorLegTiltAngle and MirrorFootLongBend keep an upper-case letter after the
		// underscore, and their accessors do too. Anything that looks these properties up by name
		// must use that exact case.
		return presbyopic_MirrorLegTiltAngle;
	}

	/**
	 * @param presbyopic_MirrorLegTiltAngle
	 *            the presbyopic_MirrorLegTiltAngle to set
	 */
	public void setPresbyopic_MirrorLegTiltAngle(String presbyopic_MirrorLegTiltAngle) {
		this.presbyopic_MirrorLegTiltAngle = presbyopic_MirrorLegTiltAngle;
	}

	/**
	 * @return the presbyopic_MirrorFootLongBend
	 */
	public String getPresbyopic_MirrorFootLongBend() {
		return presbyopic_MirrorFootLongBend;
	}

	/**
	 * @param presbyopic_MirrorFootLongBend
	 *            the presbyopic_MirrorFootLongBend to set
	 */
	public void setPresbyopic_MirrorFootLongBend(String presbyopic_MirrorFootLongBend) {
		this.presbyopic_MirrorFootLongBend = presbyopic_MirrorFootLongBend;
	}

	/**
	 * @return the presbyopic_frameCenter
	 */
	public String getPresbyopic_frameCenter() {
		return presbyopic_frameCenter;
	}

	/**
	 * @param presbyopic_frameCenter
	 *            the presbyopic_frameCenter to set
	 */
	public void setPresbyopic_frameCenter(String presbyopic_frameCenter) {
		this.presbyopic_frameCenter = presbyopic_frameCenter;
	}

	/**
	 * @return the presbyopic_frameSpacing
	 */
	public String getPresbyopic_frameSpacing() {
		return presbyopic_frameSpacing;
	}

	/**
	 * @param presbyopic_frameSpacing
	 *            the presbyopic_frameSpacing to set
	 */
	public void setPresbyopic_frameSpacing(String presbyopic_frameSpacing) {
		this.presbyopic_frameSpacing = presbyopic_frameSpacing;
	}

	/**
	 * @return the presbyopic_refractivity
	 */
	public String getPresbyopic_refractivity() {
		// Refractivity, diameter and Abbe number are strings, as on the lens bean. Comparing them
		// as text puts "100" before "65".
		return presbyopic_refractivity;
	}

	/**
	 * @param presbyopic_refractivity
	 *            the presbyopic_refractivity to set
	 */
	public void setPresbyopic_refractivity(String presbyopic_refractivity) {
		this.presbyopic_refractivity = presbyopic_refractivity;
	}

	/**
	 * @return the presbyopic_diameter
	 */
	public String getPresbyopic_diameter() {
		return presbyopic_diameter;
	}

	/**
	 * @param presbyopic_diameter
	 *            the presbyopic_diameter to set
	 */
	public void setPresbyopic_diameter(String presbyopic_diameter) {
		this.presbyopic_diameter = presbyopic_diameter;
	}

	/**
	 * @return the presbyopic_abbeNO
	 */
	public String getPresbyopic_abbeNO() {
		return presbyopic_abbeNO;
	}

	/**
	 * @param presbyopic_abbeNO
	 *            the presbyopic_abbeNO to set
	 */
	public void setPresbyopic_abbeNO(String presbyopic_abbeNO) {
		this.presbyopic_abbeNO = presbyopic_abbeNO;
	}

	/**
	 * @return the presbyopic_operativeNorm
	 */
	public String getPresbyopic_operativeNorm() {
		return presbyopic_operativeNorm;
	}

	/**
	 * @param presbyopic_operativeNorm
	 *            the presbyopic_operativeNorm to set
	 */
	public void setPresbyopic_operativeNorm(String presbyopic_operativeNorm) {
		this.presbyopic_operativeNorm = presbyopic_operativeNorm;
	}

	/**
	 * @return the presbyopic_shelfLife
	 */
	public Integer getPresbyopic_shelfLife() {
		// Shelf life is an Integer here but a String on the lens bean. Parsing the lens value
		// throws NumberFormatException on non-digit text.
		return presbyopic_shelfLife;
	}

	/**
	 * @param presbyopic_shelfLife
	 *            the presbyopic_shelfLife to set
	 */
	public void setPresbyopic_shelfLife(Integer presbyopic_shelfLife) {
		// Null clears the shelf life. Zero or negative periods are not rejected.
		this.presbyopic_shelfLife = presbyopic_shelfLife;
	}

	/**
	 * @return the model_code
	 */
	public String getModel_code() {
		return this.model_code;
	}

	public String getFirst_upload() {
		// The upload date is text, not a Date, and no format is enforced.
		return first_upload;
	}

	/**
	 * @param model_code
	 *            the model_code to set
	 */
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}

	public void setFirst_upload(String first_upload) {
		this.first_upload = first_upload;
	}

	public static long getSerialversionuid() {
		// This method is static, so bean introspection does not see it as a property. It just
		// returns 1.
		return serialVersionUID;
	}

}
