/*
 * Holds one order detail row as a serializable bean of wrapper-typed fields, with paired getters
 * and setters and no logic of its own. Every field starts as null, so callers must check for null
 * before unboxing, for example goodsCounts before any arithmetic.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

public class IvtOrderDetail implements Serializable{

	private Integer ivtorderdetailid;
	private Integer ity_orderid;
	private Integer goodsSeriesid;
	private Integer goodsType;
	private Integer goodsSeriesidout;//调拨物品所属出门店
	private Integer goodsCounts;//调拨数量
	private String goods_pinming;//商品品名
	/**
	 * Kept as text, so any price calculation has to parse it first, and an empty or non-numeric
	 * value fails at that parse rather than here.
	 */
	private String good_danjia;//单价
	
	public Integer getIvtorderdetailid() {
		return ivtorderdetailid;
	}
	public Integer getIty_orderid() {
		return ity_orderid;
	}
	public Integer getGoodsSeriesid() {
		return goodsSeriesid;
	}
	public Integer getGoodsType() {
		return goodsType;
	}
	public void setIvtorderdetailid(Integer ivtorderdetailid) {
		this.ivtorderdetailid = ivtorderdetailid;
	}
	public void setIty_orderid(Integer ity_orderid) {
		this.ity_orderid = ity_orderid;
	}
	public void setGoodsSeriesid(Integer goodsSeriesid) {
		this.goodsSeriesid = goodsSeriesid;
	}
	public void setGoodsType(Integer goodsType) {
		this.goodsType = goodsType;
	}
	public Integer getGoodsSeriesidout() {
		return goodsSeriesidout;
	}
	public void setGoodsSeriesidout(Integer goodsSeriesidout) {
		this.goodsSeriesidout = goodsSeriesidout;
	}
	public Integer getGoodsCounts() {
		return goodsCounts;
	}
	public void setGoodsCounts(Integer goodsCounts) {
		this.goodsCounts = goodsCounts;
	}
	public String getGoods_pinming() {
		return goods_pinming;
	}
	public void setGoods_pinming(String goods_pinming) {
		this.goods_pinming = goods_pinming;
	}
	public String getGood_danjia() {
		return good_danjia;
	}
	public void setGood_danjia(String good_danjia) {
		this.good_danjia = good_danjia;
	}
	/**
	 * Static accessor for the fixed serialization version 1.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private static final long serialVersionUID = 1L;
	
	
	
}
