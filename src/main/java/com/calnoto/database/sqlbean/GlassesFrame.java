/*
 * Stores one spectacle frame's catalogue and fitting data as a serializable bean of get and set
 * pairs, with no logic between them. Frame size, nose, leg and width figures are Integers, while
 * the angles, distances and spacing values are Strings, so only the first group can be compared or
 * summed directly. No setter checks units, ranges or consistency between related measurements, and
 * each boxed field may be null. Like the accessory, care solution and contact beans, it carries
 * model_code and first_upload with the same names and types.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

//业务相关
public class GlassesFrame implements Serializable{

	/**
	 * Fixed at 1L so serialized instances keep loading after fields are added or removed; changing
	 * it breaks reading instances saved before.
	 */
	private static final long serialVersionUID = 1L;
	//镜架id
	private Integer gframe_id;
	//镜架品牌
	private String gframe_brand;
	//镜架型材
	private String gframe_style;
	//镜架型号
	private String gframe_model;
	//镜架材质
	private String gframe_material;
	//镜架框宽
	private Integer gframe_frameSize;
	//镜架鼻梁尺寸
	private Integer gframe_noseSize;
	//镜架镜腿尺寸
	private Integer gframe_legSize;
	//镜架镜腿高度
	private Integer gframe_legHeight;
	//镜架外圆宽
	private Integer gframe_frameWidth;
	//镜架内圆宽
	private Integer gframe_frameInsideWidth;
	//镜架框型
	private String gframe_frameType;
	//镜架鼻梁到镜腿距离
	private String gframe_temporalDistance;
	//镜架镜腿外展角
	private String gframe_outsideAngle;
	//镜架镜腿向前倾角
	private String gframe_positiveRake;
	//镜架镜腿弯曲角
	private String gframe_specularAngle;
	//镜架镜圈至眼距离
	private String gframe_mirrorEyeDistance;
	//镜架镜腿倾斜角
	private String gframe_MirrorLegTiltAngle;
	//镜架镜腿长弯度
	private String gframe_MirrorFootLongBend;
	//镜架垂直镜面间距
	private String gframe_frameSpacing;
	//镜架几何中心距
	private String gframe_frameCenter;
	//镜架执行标准
	private String gframe_operativeNorm;
	//镜架有效期
	private Integer gframe_shelfLife;
	//model匹配码
	private String model_code;
	//眼镜信息上传标记
	private String first_upload;
	
	public Integer getGframe_id() {
		return gframe_id;
	}

	public void setGframe_id(Integer gframe_id) {
		this.gframe_id = gframe_id;
	}

	
	public String getGframe_brand() {
		return gframe_brand;
	}

	public void setGframe_brand(String gframe_brand) {
		this.gframe_brand = gframe_brand;
	}

	public String getGframe_style() {
		return gframe_style;
	}

	public void setGframe_style(String gframe_style) {
		this.gframe_style = gframe_style;
	}

	public String getGframe_model() {
		return gframe_model;
	}

	public void setGframe_model(String gframe_model) {
		this.gframe_model = gframe_model;
	}

	public String getGframe_material() {
		return gframe_material;
	}

	public void setGframe_material(String gframe_material) {
		this.gframe_material = gframe_material;
	}

	/**
	 * Frame size, like the other Integer measurements, holds whole numbers only. A fractional
	 * measurement such as 52.5 would have to be rounded, for example to 52 or 53, before it can be
	 * set.
	 */
	public Integer getGframe_frameSize() {
		return gframe_frameSize;
	}

	public void setGframe_frameSize(Integer gframe_frameSize) {
		this.gframe_frameSize = gframe_frameSize;
	}

	/**
	 * The nose, leg and leg height sizes are independent Integers; setting one never adjusts
	 * another.
	 */
	public Integer getGframe_noseSize() {
		return gframe_noseSize;
	}

	public void setGframe_noseSize(Integer gframe_noseSize) {
		this.gframe_noseSize = gframe_noseSize;
	}

	public Integer getGframe_legSize() {
		return gframe_legSize;
	}

	public void setGframe_legSize(Integer gframe_legSize) {
		this.gframe_legSize = gframe_legSize;
	}

	public Integer getGframe_legHeight() {
		return gframe_legHeight;
	}

	public void setGframe_legHeight(Integer gframe_legHeight) {
		this.gframe_legHeight = gframe_legHeight;
	}

	

	public Integer getGframe_frameWidth() {
		return gframe_frameWidth;
	}

	public void setGframe_frameWidth(Integer gframe_frameWidth) {
		this.gframe_frameWidth = gframe_frameWidth;
	}

	/**
	 * Inside width and outer width (gframe_frameWidth) are stored independently, with no check
	 * relating one to the other.
	 */
	public Integer getGframe_frameInsideWidth() {
		return gframe_frameInsideWidth;
	}

	public void setGframe_frameInsideWidth(Integer gframe_frameInsideWidth) {
		this.gframe_frameInsideWidth = gframe_frameInsideWidth;
	}

	public String getGframe_frameType() {
		return gframe_frameType;
	}

	public void setGframe_frameType(String gframe_frameType) {
		this.gframe_frameType = gframe_frameType;
	}

	/**
	 * Temporal distance and the angle fields that follow are Strings. They keep any unit or symbol
	 * text the caller supplies and cannot be ordered numerically without parsing.
	 */
	public String getGframe_temporalDistance() {
		return gframe_temporalDistance;
	}

	public void setGframe_temporalDistance(String gframe_temporalDistance) {
		this.gframe_temporalDistance = gframe_temporalDistance;
	}

	public String getGframe_outsideAngle() {
		return gframe_outsideAngle;
	}

	public void setGframe_outsideAngle(String gframe_outsideAngle) {
		this.gframe_outsideAngle = gframe_outsideAngle;
	}

	public String getGframe_positiveRake() {
		return gframe_positiveRake;
	}

	public void setGframe_positiveRake(String gframe_positiveRake) {
		this.gframe_positiveRake = gframe_positiveRake;
	}

	public String getGframe_specularAngle() {
		return gframe_specularAngle;
	}

	public void setGframe_specularAngle(String gframe_specularAngle) {
		this.gframe_specularAngle = gframe_specularAngle;
	}

	public String getGframe_mirrorEyeDistance() {
		return gframe_mirrorEyeDistance;
	}

	public void setGframe_mirrorEyeDistance(String gframe_mirrorEyeDistance) {
		this.gframe_mirrorEyeDistance = gframe_mirrorEyeDistance;
	}

	/**
	 * The suffixes of gframe_MirrorLegTiltAngle and gframe_MirrorFootLongBend start with a
	 * capital, and the accessor names keep it. Because of this, JavaBeans property names derived
	 * from these getters still match the field names exactly.
	 */
	public String getGframe_MirrorLegTiltAngle() {
		return gframe_MirrorLegTiltAngle;
	}

	public void setGframe_MirrorLegTiltAngle(String gframe_MirrorLegTiltAngle) {
		this.gframe_MirrorLegTiltAngle = gframe_MirrorLegTiltAngle;
	}

	public String getGframe_MirrorFootLongBend() {
		return gframe_MirrorFootLongBend;
	}

	public void setGframe_MirrorFootLongBend(String gframe_MirrorFootLongBend) {
		this.gframe_MirrorFootLongBend = gframe_MirrorFootLongBend;
	}

	/**
	 * Frame centre accessors come before spacing here, the reverse of the field order; the order
	 * has no effect on behaviour.
	 */
	public String getGframe_frameCenter() {
		return gframe_frameCenter;
	}

	public void setGframe_frameCenter(String gframe_frameCenter) {
		this.gframe_frameCenter = gframe_frameCenter;
	}

	public String getGframe_frameSpacing() {
		return gframe_frameSpacing;
	}

	public void setGframe_frameSpacing(String gframe_frameSpacing) {
		this.gframe_frameSpacing = gframe_frameSpacing;
	}

	public String getGframe_operativeNorm() {
		return gframe_operativeNorm;
	}

	public void setGframe_operativeNorm(String gframe_operativeNorm) {
		this.gframe_operativeNorm = gframe_operativeNorm;
	}
	
	/**
	 * Shelf life is a boxed Integer with no unit recorded in this class; null means it was never
	 * set.
	 */
	public Integer getGframe_shelfLife() {
		return gframe_shelfLife;
	}

	public void setGframe_shelfLife(Integer gframe_shelfLife) {
		this.gframe_shelfLife = gframe_shelfLife;
	}
	/**
	 * The model code is stored verbatim; nothing here matches it against any other bean.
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
	 * Static, so it is not an instance property of the bean; it only returns the serialization
	 * constant.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
}
