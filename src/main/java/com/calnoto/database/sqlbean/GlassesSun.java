package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * @Title
 *        太阳镜
 */
public class GlassesSun implements Serializable {

	/**
	 * Kept at 1 so earlier serialized sun glasses still deserialize. Changing it breaks them.
	 */
	private static final long serialVersionUID = 1L;

	/** id of glasses */
	private Integer sun_id;

	/** 品牌,brand of the glasses */
	private String sun_brand;

	/** 样式，style of the glasses */
	private String sun_style;

	/** 款号,the model of the glasses */
	private String sun_model;

	/** 镜架材料,material of the glasses */
	private String sun_material;

	/** 功能,function of the glasses */
	private String sun_function;

	/** 镜架边大小,frame size of the glasses */
	private Integer sun_frameSize;

	/** 鼻梁尺寸,nose size of the glasses */
	private Integer sun_noseSize;

	/** 镜腿尺寸,leg size of the glasses */
	private Integer sun_legSize;

	/** 镜腿高度,leg height of the glasses */
	private Integer sun_legHeight;

	/** 镜框宽度,frame width of the glasses */
	private Integer sun_frameWidth;

	/** 镜框内宽,frame inside width of the glasses */
	private Integer sun_frameInsideWidth;

	/** 金属型，框圈型，半框型，无框型,glasses frame type: metal, frame, half and boxless */
	private String sun_frameType;

	/** 太阳镜: 片距 */
	private String sun_temporalDistance;

	/** 外倾角,outside angle of the glasses */
	private String sun_outsideAngle;

	/** 前倾角,positive rake of the glasses */
	private String sun_positiveRake;

	/** 镜面角 */
	private String sun_specularAngle;

	/** 镜面-眼间距,spacing between eye sight of the glasses */
	private String sun_mirrorEyeDistance;

	/** 镜面-镜腿倾角,mirror-leg tilt angle of the glasses */
	private String sun_MirrorLegTiltAngle;

	/** 镜面-镜脚弯曲,mirror-foot long bend of the glasses */
	private String sun_MirrorFootLongBend;

	/** 镜圈中心距,frame center of the glasses */
	private String sun_frameCenter;

	/** 镜圈间距,frame spacing of the glasses */
	private String sun_frameSpacing;

	/** 适应人群/配戴者,operative norms of the glasses */
	private String sun_operativeNorm;

	/** 保质期,shelf life of the glasses */
	private Integer sun_shelfLife;

	/** the code of the model */
	private String model_code;

	/** first upload date */
	private String first_upload;

	/**
	 * @return the sun_id
	 */
	public Integer getSun_id() {
		// The id is boxed and null until set. Unboxing it then throws NullPointerException.
		return sun_id;
	}

	/**
	 * @return the sun_brand
	 */
	public String getSun_brand() {
		return sun_brand;
	}

	/**
	 * @return the sun_style
	 */
	public String getSun_style() {
		return sun_style;
	}

	/**
	 * @return the sun_model
	 */
	public String getSun_model() {
		return sun_model;
	}

	/**
	 * @return the sun_material
	 */
	public String getSun_material() {
		// Per its comment this is the frame material. Unlike the presbyopic bean, there are no
		// lens material, refractivity, diameter or Abbe fields, so copying from this bean leaves
		// those empty.
		return sun_material;
	}

	/**
	 * @return the sun_function
	 */
	public String getSun_function() {
		return sun_function;
	}

	/**
	 * @return the sun_frameSize
	 */
	public Integer getSun_frameSize() {
		// Sizes and widths are Integers and hold whole numbers only. The angle and distance fields
		// beside them are text.
		return sun_frameSize;
	}

	/**
	 * @return the sun_noseSize
	 */
	public Integer getSun_noseSize() {
		return sun_noseSize;
	}

	/**
	 * @return the sun_legSize
	 */
	public Integer getSun_legSize() {
		return sun_legSize;
	}

	/**
	 * @return the sun_legHeight
	 */
	public Integer getSun_legHeight() {
		return sun_legHeight;
	}

	/**
	 * @return the sun_frameWidth
	 */
	public Integer getSun_frameWidth() {
		return sun_frameWidth;
	}

	/**
	 * @return the sun_frameInsideWidth
	 */
	public Integer getSun_frameInsideWidth() {
		return sun_frameInsideWidth;
	}

	/**
	 * @return the sun_frameType
	 */
	public String getSun_frameType() {
		// Frame type is free text. The four kinds in the field comment are not enforced.
		return sun_frameType;
	}

	/**
	 * @return the sun_temporalDistance
	 */
	public String getSun_temporalDistance() {
		// Distances and angles are kept as text with no unit or format check.
		return sun_temporalDistance;
	}

	/**
	 * @return the sun_outsideAngle
	 */
	public String getSun_outsideAngle() {
		return sun_outsideAngle;
	}

	/**
	 * @return the sun_positiveRake
	 */
	public String getSun_positiveRake() {
		return sun_positiveRake;
	}

	/**
	 * @return the sun_specularAngle
	 */
	public String getSun_specularAngle() {
		return sun_specularAngle;
	}

	/**
	 * @return the sun_mirrorEyeDistance
	 */
	public String getSun_mirrorEyeDistance() {
		return sun_mirrorEyeDistance;
	}

	/**
	 * @return the sun_MirrorLegTiltAngle
	 */
	public String getSun_MirrorLegTiltAngle() {
		// The upper-case M after the underscore is part of the property name. Lookups by name must
		// match it exactly.
		return sun_MirrorLegTiltAngle;
	}

	/**
	 * @return the sun_MirrorFootLongBend
	 */
	public String getSun_MirrorFootLongBend() {
		return sun_MirrorFootLongBend;
	}

	/**
	 * @return the sun_frameCenter
	 */
	public String getSun_frameCenter() {
		return sun_frameCenter;
	}

	/**
	 * @return the sun_frameSpacing
	 */
	public String getSun_frameSpacing() {
		return sun_frameSpacing;
	}

	/**
	 * @return the sun_operativeNorm
	 */
	public String getSun_operativeNorm() {
		return sun_operativeNorm;
	}

	/**
	 * @return the sun_shelfLife
	 */
	public Integer getSun_shelfLife() {
		// Shelf life is an Integer here, as on the presbyopic bean, but a String on the lens bean.
		return sun_shelfLife;
	}

	/**
	 * @param sun_id
	 *            the sun_id to set
	 */
	public void setSun_id(Integer sun_id) {
		this.sun_id = sun_id;
	}

	/**
	 * @param sun_brand
	 *            the sun_brand to set
	 */
	public void setSun_brand(String sun_brand) {
		this.sun_brand = sun_brand;
	}

	/**
	 * @param sun_style
	 *            the sun_style to set
	 */
	public void setSun_style(String sun_style) {
		this.sun_style = sun_style;
	}

	/**
	 * @param sun_model
	 *            the sun_model to set
	 */
	public void setSun_model(String sun_model) {
		this.sun_model = sun_model;
	}

	/**
	 * @param sun_material
	 *            the sun_material to set
	 */
	public void setSun_material(String sun_material) {
		this.sun_material = sun_material;
	}

	/**
	 * @param sun_function
	 *            the sun_function to set
	 */
	public void setSun_function(String sun_function) {
		this.sun_function = sun_function;
	}

	/**
	 * @param sun_frameSize
	 *            the sun_frameSize to set
	 */
	public void setSun_frameSize(Integer sun_frameSize) {
		// Null clears the size, and no range check is made, so zero or negative values are stored
		// as given.
		this.sun_frameSize = sun_frameSize;
	}

	/**
	 * @param sun_noseSize
	 *            the sun_noseSize to set
	 */
	public void setSun_noseSize(Integer sun_noseSize) {
		this.sun_noseSize = sun_noseSize;
	}

	/**
	 * @param sun_legSize
	 *            the sun_legSize to set
	 */
	public void setSun_legSize(Integer sun_legSize) {
		this.sun_legSize = sun_legSize;
	}

	/**
	 * @param sun_legHeight
	 *            the sun_legHeight to set
	 */
	public void setSun_legHeight(Integer sun_legHeight) {
		this.sun_legHeight = sun_legHeight;
	}

	/**
	 * @param sun_frameWidth
	 *            the sun_frameWidth to set
	 */
	public void setSun_frameWidth(Integer sun_frameWidth) {
		this.sun_frameWidth = sun_frameWidth;
	}

	/**
	 * @param sun_frameInsideWidth
	 *            the sun_frameInsideWidth to set
	 */
	public void setSun_frameInsideWidth(Integer sun_frameInsideWidth) {
		this.sun_frameInsideWidth = sun_frameInsideWidth;
	}

	/**
	 * @param sun_frameType
	 *            the sun_frameType to set
	 */
	public void setSun_frameType(String sun_frameType) {
		this.sun_frameType = sun_frameType;
	}

	/**
	 * @param sun_temporalDistance
	 *            the sun_temporalDistance to set
	 */
	public void setSun_temporalDistance(String sun_temporalDistance) {
		this.sun_temporalDistance = sun_temporalDistance;
	}

	/**
	 * @param sun_outsideAngle
	 *            the sun_outsideAngle to set
	 */
	public void setSun_outsideAngle(String sun_outsideAngle) {
		this.sun_outsideAngle = sun_outsideAngle;
	}

	/**
	 * @param sun_positiveRake
	 *            the sun_positiveRake to set
	 */
	public void setSun_positiveRake(String sun_positiveRake) {
		this.sun_positiveRake = sun_positiveRake;
	}

	/**
	 * @param sun_specularAngle
	 *            the sun_specularAngle to set
	 */
	public void setSun_specularAngle(String sun_specularAngle) {
		this.sun_specularAngle = sun_specularAngle;
	}

	/**
	 * @param sun_mirrorEyeDistance
	 *            the sun_mirrorEyeDistance to set
	 */
	public void setSun_mirrorEyeDistance(String sun_mirrorEyeDistance) {
		this.sun_mirrorEyeDistance = sun_mirrorEyeDistance;
	}

	/**
	 * @param sun_MirrorLegTiltAngle
	 *            the sun_MirrorLegTiltAngle to set
	 */
	public void setSun_MirrorLegTiltAngle(String sun_MirrorLegTiltAngle) {
		this.sun_MirrorLegTiltAngle = sun_MirrorLegTiltAngle;
	}

	/**
	 * @param sun_MirrorFootLongBend
	 *            the sun_MirrorFootLongBend to set
	 */
	public void setSun_MirrorFootLongBend(String sun_MirrorFootLongBend) {
		this.sun_MirrorFootLongBend = sun_MirrorFootLongBend;
	}

	/**
	 * @param sun_frameCenter
	 *            the sun_frameCenter to set
	 */
	public void setSun_frameCenter(String sun_frameCenter) {
		this.sun_frameCenter = sun_frameCenter;
	}

	/**
	 * @param sun_frameSpacing
	 *            the sun_frameSpacing to set
	 */
	public void setSun_frameSpacing(String sun_frameSpacing) {
		this.sun_frameSpacing = sun_frameSpacing;
	}

	/**
	 * @param sun_operativeNorm
	 *            the sun_operativeNorm to set
	 */
	public void setSun_operativeNorm(String sun_operativeNorm) {
		this.sun_operativeNorm = sun_operativeNorm;
	}

	/**
	 * @param sun_shelfLife
	 *            the sun_shelfLife to set
	 */
	public void setSun_shelfLife(Integer sun_shelfLife) {
		this.sun_shelfLife = sun_shelfLife;
	}

	/**
	 * @return the model_code
	 */
	public String getModel_code() {
		return model_code;
	}

	/**
	 * @param model_code
	 *            the model_code to set
	 */
	public void setModel_code(String model_code) {
		this.model_code = model_code;
	}

	/**
	 * @return the first_upload
	 */
	public String getFirst_upload() {
		// The upload date is text, not a Date, and no format is checked.
		return first_upload;
	}

	/**
	 * @param first_upload
	 *            the first_upload to set
	 */
	public void setFirst_upload(String first_upload) {
		this.first_upload = first_upload;
	}

	/**
	 * This method is static, so bean introspection ignores it. It returns the constant 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}

}
