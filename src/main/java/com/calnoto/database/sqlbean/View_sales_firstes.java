/*
 * Holds one flattened sales-order row as a plain mutable bean: order amounts and state, store,
 * member card, customer details, staff ids with timestamps for each processing step, and discount
 * bookkeeping. Every field is private and has a public getter and setter that read or write it
 * directly, with no validation, defaults or derived values, so an instance carries whatever a
 * caller or row mapper last set. Numeric fields use wrapper types, so null means unset and stays
 * distinct from zero. Paid, unpaid and order totals are stored independently and are never checked
 * against each other here.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;
import java.util.Date;

public class View_sales_firstes implements Serializable{
	
	/**
	 * Fixed at 1, so adding a field keeps streams written before the change readable, and the new
	 * field reads as null. Removing a field makes its stored value be skipped on read, while
	 * changing a field's type makes reading older streams fail.
	 */
	private static final long serialVersionUID = 1L;
	
	/**
	 * Null until set, and unboxing a null into an int throws NullPointerException. Compare these
	 * Integer ids with equals, because == on Integer only matches reliably inside the cached range
	 * -128 to 127, so two ids of 1000 can compare unequal.
	 */
	private Integer ity_fatherid;
	private Integer ity_salesid;
	//秒杀进度
	private Integer processStatus;
	/*应付额*/
	private Double ity_orderPrice;
	/*订单折扣*/
	private Double ity_disPrice;
	//门市名称
	private String store_name;
	/*支付状态*/
	private String hasPay;
	
	/*会员电话*/
	private String vip_tel;
	/*会员类型*/
	private Integer vip_type;
	/*会员余额*/
	private String vip_yue;
	/*会员卡号*/
	private String vip_cardId;
	/*关联微信ID*/
	private Integer ity_wxopenid;
	private String customer_name;
	/*客人状态1为已到货,0为未到货*/
	private Integer customer_status;
	/*客人负责人*/
	private String user_realname;
	/*已收金额*/
	private Double ity_paidPrice;
	/*待收金额*/
	private Double ity_unpaidPrice;
	/*来源*/
	private String ity_source;
	/*业务员*/
	private Integer ity_saleid;
	/*备注*/
	private String ity_remark;
	/*联系人*/
	private String ity_address;
	/*联系方式*/
	private String ity_tel;
	/*是否已结（回款）*/
	private Integer ity_stsid;
	private Integer ity_targetid;
	/*镜框价格*/
	private String glasses_price;
	/*订单堂号*/
	private String ity_boxNumber;
	private Integer ity_operatPersonId;
	/*订单状态（整单装配F，满度数P，验光O...）*/
	private Integer ity_state;
	/*镜片价格*/
	private String lens_price;
	/*镜架价格*/
	private String gframe_price;
	/*销售编号*/
	private String ity_saleNum;
	/*销售ID*/
	private Integer orderItyid;
	/*配镜人员id*/
	private Integer ity_asid;
	/*配镜人员编号*/
	private Integer ity_operatPerson1;
	/*配镜人员配镜时间*/
	private Date ity_operatTime1;
	/*倒角人员id*/
	private Integer ity_operatPerson2;
	/*倒角人员编号*/
	private Integer ity_operatPerson3;
	/*倒角人员配镜时间*/
	private Date ity_operatTime2;
	/*派镜人员id*/
	private Integer ity_operatTime3;
	/*派镜人员配镜时间*/
	private Date  detection_date3;
	/*验镜人员id*/
	private Integer ity_checkuid;
	/**
	 * Date setters here store the reference they are given, and getters return that same object.
	 * Calling setTime on a returned Date therefore changes this bean as well, and this holds for
	 * every Date field in the class.
	 */
	private Date ity_checktime;
	/*派镜人员id*/
	private Integer ity_audituid;
	/*异常堂号*/
	private String ity_logNumber;
	/**
	 * Separate from ity_glassesNum further down: each has its own accessor pair, and setting one
	 * never touches the other.
	 */
	private String ity_glassesNum1;
	private Integer customer_id;
	private String customer_sex;
	private String customer_tel;
	private String customer_idCard;
	private Integer customer_age;
	
	/**
	 * Independent of ity_salesid, orderItyid and ity_fatherid; none of these ids is derived from
	 * or kept in step with another.
	 */
	private Integer ity_id;
	private Integer store_id;
	private Date ity_date;
	private Integer ity_type;
	/**
	 * The capital N carries into bean introspection, so getIty_Number and setIty_Number resolve to
	 * the property ity_Number, not ity_number.
	 */
	private String ity_Number;
	private Integer ity_status;
	/**
	 * A field named getPrice gets the accessors getGetPrice and setGetPrice, which bean
	 * introspection maps back to the property getPrice.
	 */
	private Double getPrice;
	private String ity_glassesNum;
	
	/*
	 * 余额
	 */
	private Double balancePrice;
	
	/*
	 * 积分
	 */
	private Integer vip_score;
	
	/**
	 * 抵扣金额
	 */
	private Double pointCutted;
	
	/**
	 * Null and 0.0 are different values here, and nothing in this class applies this amount to any
	 * price field.
	 */
	private Double wholediscount;
	

	/*
	 * 订单备注
	 */
	private String goods_detection;
	
	
	
	/**
	 * 收款人编号
	 */
	private Integer ity_shoukuanId;
	
	/**
	 * 视力
	 */
	private String ity_vd;
	
	/**
	 * 损量备注
	 */
	private String vip_remarks;
	
	/**
	 * 原始折扣信息
	 */
	private String ity_mutil_discount;
	
	/**
	 * 原始折扣售价
	 */
	private String ity_mutil_disprice;
	
	/**
	 * 最终修改人
	 */
	private String ity_updateUser;
	/**
	 * 第一次检测类型
	 */
	private String detection_type2;
	
	/**
	 * 第二次检测类型
	 */
	private String detection_type;
	
	
	/**
	 * Accessor names are get or set plus the field name with its first letter upper-cased, so
	 * introspection maps getCustomer_id back to customer_id. Renaming a field without renaming its
	 * pair breaks that link for any code that fills the bean by property name.
	 */
	public Integer getCustomer_id() {
	    return customer_id;
	}
	public void setCustomer_id(Integer customer_id) {
	    this.customer_id = customer_id;
	}
	
	public String getIty_mutil_discount() {
		return ity_mutil_discount;
	}
	public void setIty_mutil_discount(String ity_mutil_discount) {
		this.ity_mutil_discount = ity_mutil_discount;
	}
	public String getIty_mutil_disprice() {
		return ity_mutil_disprice;
	}
	public void setIty_mutil_disprice(String ity_mutil_disprice) {
		this.ity_mutil_disprice = ity_mutil_disprice;
	}
	public String getIty_updateUser() {
		return ity_updateUser;
	}
	public void setIty_updateUser(String ity_updateUser) {
		this.ity_updateUser = ity_updateUser;
	}
	public String getDetection_type() {
		return detection_type;
	}
	public void setDetection_type(String detection_type) {
		this.detection_type = detection_type;
	}
	public String getDetection_type2() {
		return detection_type2;
	}
	public void setDetection_type2(String detection_type2) {
		this.detection_type2 = detection_type2;
	}
	
	/**
	 * The balance is held as text, so any arithmetic needs the caller to parse it. It is not
	 * linked to the Double field balancePrice.
	 */
	public String getVip_yue() {
		return vip_yue;
	}
	public void setVip_yue(String vip_yue) {
		this.vip_yue = vip_yue;
	}
	public String getVip_cardId() {
		return vip_cardId;
	}
	public void setVip_cardId(String vip_cardId) {
		this.vip_cardId = vip_cardId;
	}
	public Integer getIty_wxopenid() {
		return ity_wxopenid;
	}
	public void setIty_wxopenid(Integer ity_wxopenid) {
		this.ity_wxopenid = ity_wxopenid;
	}
	public String getIty_vd() {
		return ity_vd;
	}
	public void setIty_vd(String ity_vd) {
		this.ity_vd = ity_vd;
	}
	public String getVip_remarks() {
		return vip_remarks;
	}
	public void setVip_remarks(String vip_remarks) {
		this.vip_remarks = vip_remarks;
	}
	public String getGoods_detection() {
		return goods_detection;
	}
	public void setGoods_detection(String goods_detection) {
		this.goods_detection = goods_detection;
	}
	public Integer getIty_shoukuanId() {
		return ity_shoukuanId;
	}
	public void setIty_shoukuanId(Integer ity_shoukuanId) {
		this.ity_shoukuanId = ity_shoukuanId;
	}
	/**
	 * Returns the stored Date object itself rather than a copy.
	 */
	public Date getDetection_date3() {
		return detection_date3;
	}
	public void setDetection_date3(Date detection_date3) {
		this.detection_date3 = detection_date3;
	}
	/**
	 * May return null. An expression such as getIty_orderPrice() - getIty_paidPrice() auto-unboxes
	 * both values and throws NullPointerException if either is unset.
	 */
	public Double getIty_orderPrice() {
		return ity_orderPrice;
	}
	public void setIty_orderPrice(Double ity_orderPrice) {
		this.ity_orderPrice = ity_orderPrice;
	}
	public Double getIty_disPrice() {
		return ity_disPrice;
	}
	public void setIty_disPrice(Double ity_disPrice) {
		this.ity_disPrice = ity_disPrice;
	}
	public String getStore_name() {
		return store_name;
	}
	
    public Integer getVip_score() {
		return vip_score;
	}
	public void setVip_score(Integer vip_score) {
		this.vip_score = vip_score;
	}
	/**
	 * Pairs with getStore_name above; the order of accessors in the class body has no effect.
	 */
	public void setStore_name(String store_name) {
		this.store_name = store_name;
	}
	public String getHasPay() {
		return hasPay;
	}
	public void setHasPay(String hasPay) {
		this.hasPay = hasPay;
	}
	public String getVip_tel() {
		return vip_tel;
	}
	public void setVip_tel(String vip_tel) {
		this.vip_tel = vip_tel;
	}
	public Integer getVip_type() {
		return vip_type;
	}
	public void setVip_type(Integer vip_type) {
		this.vip_type = vip_type;
	}
	/**
	 * Typed Integer, unlike ity_operatTime1 and ity_operatTime2, which are Date, so its getter and
	 * setter carry a number.
	 */
	public Integer getIty_operatTime3() {
		return ity_operatTime3;
	}
	public void setIty_operatTime3(Integer ity_operatTime3) {
		this.ity_operatTime3 = ity_operatTime3;
	}
	public Integer getIty_operatPerson2() {
		return ity_operatPerson2;
	}
	public void setIty_operatPerson2(Integer ity_operatPerson2) {
		this.ity_operatPerson2 = ity_operatPerson2;
	}
	public Date getIty_operatTime1() {
		return ity_operatTime1;
	}
	public void setIty_operatTime1(Date ity_operatTime1) {
		this.ity_operatTime1 = ity_operatTime1;
	}
	
	/*发货人*/
	private Integer ity_sjuid;
	/*发货时间*/
	private Date ity_sjtime;
	/*审核人*/
	private Integer ity_spuid;
	/*审核时间*/
	private Date ity_sptime;
	
	/**
	 * This accessor pair and the next three read fields declared just above rather than at the top
	 * of the class. None of those fields has an initialiser, so their position changes nothing.
	 */
	public Integer getIty_sjuid() {
		return ity_sjuid;
	}
	public void setIty_sjuid(Integer ity_sjuid) {
		this.ity_sjuid = ity_sjuid;
	}
	public Date getIty_sjtime() {
		return ity_sjtime;
	}
	public void setIty_sjtime(Date ity_sjtime) {
		this.ity_sjtime = ity_sjtime;
	}
	public Integer getIty_spuid() {
		return ity_spuid;
	}
	public void setIty_spuid(Integer ity_spuid) {
		this.ity_spuid = ity_spuid;
	}
	public Date getIty_sptime() {
		return ity_sptime;
	}
	public void setIty_sptime(Date ity_sptime) {
		this.ity_sptime = ity_sptime;
	}
	public Integer getIty_checkuid() {
		return ity_checkuid;
	}
	public void setIty_checkuid(Integer ity_checkuid) {
		this.ity_checkuid = ity_checkuid;
	}
	public Date getIty_checktime() {
		return ity_checktime;
	}
	public void setIty_checktime(Date ity_checktime) {
		this.ity_checktime = ity_checktime;
	}
	public Integer getIty_operatPerson3() {
		return ity_operatPerson3;
	}
	public void setIty_operatPerson3(Integer ity_operatPerson3) {
		this.ity_operatPerson3 = ity_operatPerson3;
	}
	public Integer getIty_audituid() {
		return ity_audituid;
	}
	public void setIty_audituid(Integer ity_audituid) {
		this.ity_audituid = ity_audituid;
	}
	public Date getIty_operatTime2() {
		return ity_operatTime2;
	}
	public void setIty_operatTime2(Date ity_operatTime2) {
		this.ity_operatTime2 = ity_operatTime2;
	}
	public String getIty_logNumber() {
		return ity_logNumber;
	}
	public void setIty_logNumber(String ity_logNumber) {
		this.ity_logNumber = ity_logNumber;
	}
	/**
	 * Setting the paid amount leaves ity_unpaidPrice and ity_orderPrice untouched; for example,
	 * paid 30.0 with order 100.0 does not make unpaid 70.0.
	 */
	public Double getIty_paidPrice() {
		return ity_paidPrice;
	}
	public void setIty_paidPrice(Double ity_paidPrice) {
		this.ity_paidPrice = ity_paidPrice;
	}
	public Double getIty_unpaidPrice() {
		return ity_unpaidPrice;
	}
	public void setIty_unpaidPrice(Double ity_unpaidPrice) {
		this.ity_unpaidPrice = ity_unpaidPrice;
	}
	public String getIty_source() {
		return ity_source;
	}
	public void setIty_source(String ity_source) {
		this.ity_source = ity_source;
	}
	public Integer getIty_saleid() {
		return ity_saleid;
	}
	public void setIty_saleid(Integer ity_saleid) {
		this.ity_saleid = ity_saleid;
	}
	public String getIty_remark() {
		return ity_remark;
	}
	public void setIty_remark(String ity_remark) {
		this.ity_remark = ity_remark;
	}
	public String getIty_uuid() {
		return ity_uuid;
	}
	public void setIty_uuid(String ity_uuid) {
		this.ity_uuid = ity_uuid;
	}
	/**
	 * Declared after its accessors, which Java allows because a method body may refer to any field
	 * of its class.
	 */
	private String ity_uuid;
	public String getIty_address() {
		return ity_address;
	}
	public void setIty_address(String ity_address) {
		this.ity_address = ity_address;
	}
	public String getIty_tel() {
		return ity_tel;
	}
	public void setIty_tel(String ity_tel) {
		this.ity_tel = ity_tel;
	}
	public Integer getIty_stsid() {
		return ity_stsid;
	}
	public void setIty_stsid(Integer ity_stsid) {
		this.ity_stsid = ity_stsid;
	}
	/**
	 * Prices for glasses, lens and frame are held as String, so no numeric format is enforced and
	 * an empty or non-numeric value is stored as given.
	 */
	public String getGlasses_price() {
		return glasses_price;
	}
	public void setGlasses_price(String glasses_price) {
		this.glasses_price = glasses_price;
	}
	public String getIty_boxNumber() {
		return ity_boxNumber;
	}
	public void setIty_boxNumber(String ity_boxNumber) {
		this.ity_boxNumber = ity_boxNumber;
	}
	public Integer getIty_state() {
		return ity_state;
	}
	public void setIty_state(Integer ity_state) {
		this.ity_state = ity_state;
	}
	public String getLens_price() {
		return lens_price;
	}
	public void setLens_price(String lens_price) {
		this.lens_price = lens_price;
	}
	
	
	
	
	
	public String getGframe_price() {
		return gframe_price;
	}
	public void setGframe_price(String gframe_price) {
		this.gframe_price = gframe_price;
	}
	public String getIty_glassesNum1() {
		return ity_glassesNum1;
	}
	public void setIty_glassesNum1(String ity_glassesNum1) {
		this.ity_glassesNum1 = ity_glassesNum1;
	}
	public String getIty_saleNum() {
		return ity_saleNum;
	}
	public void setIty_saleNum(String ity_saleNum) {
		this.ity_saleNum = ity_saleNum;
	}
	
	
	public Integer getIty_asid() {
		return ity_asid;
	}
	public void setIty_asid(Integer ity_asid) {
		this.ity_asid = ity_asid;
	}
	public Integer getIty_operatPerson1() {
		return ity_operatPerson1;
	}
	
	
	
	public void setIty_operatPerson1(Integer ity_operatPerson1) {
		this.ity_operatPerson1 = ity_operatPerson1;
	}
	public Integer getIty_targetid() {
		return ity_targetid;
	}
	public void setIty_targetid(Integer ity_targetid) {
		this.ity_targetid = ity_targetid;
	}
	public Integer getOrderItyid() {
		return orderItyid;
	}
	public void setOrderItyid(Integer orderItyid) {
		this.orderItyid = orderItyid;
	}
	
	
	
	public String getIty_glassesNum() {
		return ity_glassesNum;
	}
	public void setIty_glassesNum(String ity_glassesNum) {
		this.ity_glassesNum = ity_glassesNum;
	}
	
	public Integer getIty_salesid() {
		return ity_salesid;
	}
	public Integer getIty_fatherid() {
		return ity_fatherid;
	}
	public Integer getProcessStatus() {
		return processStatus;
	}
	/**
	 * A Double kept apart from the text field vip_yue; setting one does not update the other.
	 */
	public Double getBalancePrice() {
		return balancePrice;
	}
	/**
	 * Stored as given, with no calculation from vip_score.
	 */
	public Double getPointCutted() {
		return pointCutted;
	}
	public Double getWholediscount() {
		return wholediscount;
	}
	public void setIty_salesid(Integer ity_salesid) {
		this.ity_salesid = ity_salesid;
	}
	public void setIty_fatherid(Integer ity_fatherid) {
		this.ity_fatherid = ity_fatherid;
	}
	public void setProcessStatus(Integer processStatus) {
		this.processStatus = processStatus;
	}
	public void setBalancePrice(Double balancePrice) {
		this.balancePrice = balancePrice;
	}
	public void setPointCutted(Double pointCutted) {
		this.pointCutted = pointCutted;
	}
	public void setWholediscount(Double wholediscount) {
		this.wholediscount = wholediscount;
	}
	
	public Integer getIty_id() {
		return ity_id;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public Date getIty_date() {
		return ity_date;
	}
	public Integer getIty_operatPersonId() {
		return ity_operatPersonId;
	}
	public Integer getIty_type() {
		return ity_type;
	}
	public String getIty_Number() {
		return ity_Number;
	}
	public void setIty_id(Integer ity_id) {
		this.ity_id = ity_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public void setIty_date(Date ity_date) {
		this.ity_date = ity_date;
	}
	public void setIty_operatPersonId(Integer ity_operatPersonId) {
		this.ity_operatPersonId = ity_operatPersonId;
	}
	public void setIty_type(Integer ity_type) {
		this.ity_type = ity_type;
	}
	public void setIty_Number(String ity_Number) {
		this.ity_Number = ity_Number;
	}
	public String getUser_realname() {
		return user_realname;
	}
	
	public void setUser_realname(String user_realname) {
		this.user_realname = user_realname;
	}
	/**
	 * ity_status, ity_state and ity_stsid are three separate Integer fields, each read and written
	 * only through its own pair.
	 */
	public Integer getIty_status() {
		return ity_status;
	}
	public void setIty_status(Integer ity_status) {
		this.ity_status = ity_status;
	}
	public Double getGetPrice() {
		return getPrice;
	}
	public void setGetPrice(Double getPrice) {
		this.getPrice = getPrice;
	}
	public String getCustomer_name() {
		return customer_name;
	}
	public void setCustomer_name(String customer_name) {
		this.customer_name = customer_name;
	}
	public Integer getCustomer_status() {
		return customer_status;
	}
	public void setCustomer_status(Integer customer_status) {
		this.customer_status = customer_status;
	}
	public String getCustomer_sex() {
		return customer_sex;
	}
	public void setCustomer_sex(String customer_sex) {
		this.customer_sex = customer_sex;
	}
	public String getCustomer_tel() {
		return customer_tel;
	}
	public void setCustomer_tel(String customer_tel) {
		this.customer_tel = customer_tel;
	}
	public String getCustomer_idCard() {
		return customer_idCard;
	}
	public void setCustomer_idCard(String customer_idCard) {
		this.customer_idCard = customer_idCard;
	}
	/**
	 * The setter accepts any Integer, including null or a negative number, since no range check is
	 * made.
	 */
	public Integer getCustomer_age() {
		return customer_age;
	}
	public void setCustomer_age(Integer customer_age) {
		this.customer_age = customer_age;
	}
}
