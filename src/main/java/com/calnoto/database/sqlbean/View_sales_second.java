/*
 * Holds one sales detail line as a plain mutable bean: goods series and type, a price and a
 * per-item discount, and several detail and code ids. Each field has a direct getter and setter
 * with no checks, and every field is a wrapper type, so null marks an unset value. The only field
 * name it shares with View_sales_firstes is ity_salesid. Unlike that class, it does not implement
 * Serializable.
 */
package com.calnoto.database.sqlbean;

public class View_sales_second {

	private Integer ivtsalesdetailid;
	
	private Integer ity_salesid;
	
	private Integer goodsSeriesid;
	
	private Integer  goodsType;
	
	private Double goodsPrice;
	
	/**
	 * Kept apart from goodsPrice, so no discounted price is computed here. Either value may be
	 * null, and unboxing a null throws NullPointerException.
	 */
	private Double singlediscount;
	
	private Integer ivtunicodeid;
	private Integer detailid;
	private Integer detailType;
	private Integer unicode;
	
	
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
	public Integer getIvtunicodeid() {
		return ivtunicodeid;
	}
	public Integer getDetailid() {
		return detailid;
	}
	public Integer getDetailType() {
		return detailType;
	}
	public Integer getUnicode() {
		return unicode;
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
	public void setIvtunicodeid(Integer ivtunicodeid) {
		this.ivtunicodeid = ivtunicodeid;
	}
	public void setDetailid(Integer detailid) {
		this.detailid = detailid;
	}
	public void setDetailType(Integer detailType) {
		this.detailType = detailType;
	}
	public void setUnicode(Integer unicode) {
		this.unicode = unicode;
	}
	
	
}
