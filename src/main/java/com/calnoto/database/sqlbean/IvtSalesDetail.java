/*
 * Holds one sales detail row as a serializable bean that mixes nullable wrapper fields for ids and
 * prices with primitive int counters and an attached JSONObject. The counters default to 0 rather
 * than null, so an unset returnedNum or repairedNum reads as nothing returned or repaired yet. The
 * bean itself enforces no relation between counts, MaxOpNum, returnedNum and repairedNum.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

import org.json.JSONObject;

public class IvtSalesDetail implements Serializable{

	
	private Integer ivtsalesdetailid;
	private Integer ity_salesid;
	private Integer goodsSeriesid;
	private Integer goodsType;
	/**
	 * Null until set; unboxing a null Double, as in goodsPrice * counts, throws
	 * NullPointerException.
	 */
	private Double goodsPrice;
	private Double singlediscount;
	private String ityd_tuiwei;
	private String goods_pinming;
	/**
	 * Stored and returned as the same reference, so changes made to the object from getJson alter
	 * this detail's data.
	 */
	private JSONObject json;
	private int counts;
	/**
	 * The field name starts with a capital letter, but the getMaxOpNum and setMaxOpNum pair makes
	 * the bean property name maxOpNum.
	 */
	private int MaxOpNum;
	private int returnedNum;//销售出库详情已经生成退货注单的数量
	private int repairedNum;//销售出库详情已经生成返修注单的数量
	
	public JSONObject getJson() {
		return json;
	}
	public void setJson(JSONObject json) {
		this.json = json;
	}
	public int getCounts() {
		return counts;
	}
	public void setCounts(int counts) {
		this.counts = counts;
	}
	public int getMaxOpNum() {
		return MaxOpNum;
	}
	public void setMaxOpNum(int maxOpNum) {
		this.MaxOpNum = maxOpNum;
	}
	public int getReturnedNum() {
		return returnedNum;
	}
	public void setReturnedNum(int returnedNum) {
		this.returnedNum = returnedNum;
	}
	public int getRepairedNum() {
		return repairedNum;
	}
	public void setRepairedNum(int repairedNum) {
		this.repairedNum = repairedNum;
	}
	public Integer getIvtsalesdetailid() {
		return ivtsalesdetailid;
	}
	public Integer getIty_salesid() {
		return ity_salesid;
	}
	public Integer getGoodsSeriesid() {
		return goodsSeriesid;
	}
	public Integer getGoodsType() {
		return goodsType;
	}
	public Double getGoodsPrice() {
		return goodsPrice;
	}
	public Double getSinglediscount() {
		return singlediscount;
	}
	public void setIvtsalesdetailid(Integer ivtsalesdetailid) {
		this.ivtsalesdetailid = ivtsalesdetailid;
	}
	public void setIty_salesid(Integer ity_salesid) {
		this.ity_salesid = ity_salesid;
	}
	public void setGoodsSeriesid(Integer goodsSeriesid) {
		this.goodsSeriesid = goodsSeriesid;
	}
	public void setGoodsType(Integer goodsType) {
		this.goodsType = goodsType;
	}
	public void setGoodsPrice(Double goodsPrice) {
		this.goodsPrice = goodsPrice;
	}
	public void setSinglediscount(Double singlediscount) {
		this.singlediscount = singlediscount;
	}
	public String getItyd_tuiwei() {
		return ityd_tuiwei;
	}
	public void setItyd_tuiwei(String ityd_tuiwei) {
		this.ityd_tuiwei = ityd_tuiwei;
	}
	public String getGoods_pinming() {
		return goods_pinming;
	}
	public void setGoods_pinming(String goods_pinming) {
		this.goods_pinming = goods_pinming;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private static final long serialVersionUID = 1L;
	
	
	
}
