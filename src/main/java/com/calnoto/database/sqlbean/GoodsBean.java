/*
 * A serializable goods line used by the cart, printing and stock-in, holding identity,
 * descriptive, stock, quantity and price fields plus the raw JSON row it came from. Most members
 * are plain accessors. Only the last three methods compute anything. getGoods_pinming prefers a
 * name from the JSON row. checkCanSale decides whether the item may be sold from its type, its
 * stock count and the stock-limit switch, which stockLimitOn reads from the row or, failing that,
 * from the current store through localStockLimit.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

import com.calnoto.managercloud.common.Application;
import com.calnoto.managercloud5_0_2.R;
import com.selrilio.android.common.utils.ToastUtils;

import org.json.JSONObject;

/**
 * 商品(购物车/打印/入库等使用的商品行)
 */
public class GoodsBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private int type;// 商品类型 1镜片 2镜架 3太阳镜 4老花镜 5隐形 6护理液 7配件
	private String typeName;// 类型名称
	private String uniqueStr;// 购物车内区分同一商品的唯一串
	private Long number_id;// 度数ID或库存ID
	private Long stock_id;// 库存ID
	private String degree_id;// 度数ID
	private String degree_cyl;// 柱镜
	private String degree_colorNumber;// 色号
	private Integer degree_warning;// 库存警告量
	private String number_uniCode;// 唯一码
	private String brand;// 品牌(显示)
	private String mbrand;// 品牌
	private String series;// 系列
	private String model;// 型号
	private String mstyle;// 款式
	private String material;// 材质
	private String pingming;// 品名
	private String pinlei;// 品类
	private String sanLei;// 三类
	private String jobberNamer;// 规格(度数/规格/尺寸等)
	private String imagePath;// 图片
	/**
	 * checkCanSale tests this total, not currentCounts, so a line with counts 0 is blocked when
	 * limiting is on even if currentCounts is positive.
	 */
	private int counts;// 库存数量
	private int currentCounts;// 剩余库存
	private int num;// 购买数量
	private int maxOpNum;// 可操作数量
	private Integer returnedNum;// 已退货数量
	private Integer repairedNum;// 已返修数量
	private double price;// 零售价
	private double tradePrice;// 批发价
	private double orderPrice;// 订货价
	private double discount;// 折扣
	private double discountPrice;// 折后价
	private int store_type;// 门店类型
	private Integer store_id;// 商品所在门店
	private boolean checked;// 是否选中
	/**
	 * May be null. getGoods_pinming and checkCanSale both treat a null row as "no override" and
	 * fall back to the bean's own fields or the store setting.
	 */
	private JSONObject json;// 商品原始数据

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getTypeName() {
		return typeName;
	}

	public void setTypeName(String typeName) {
		this.typeName = typeName;
	}

	public String getUniqueStr() {
		return uniqueStr;
	}

	public void setUniqueStr(String uniqueStr) {
		this.uniqueStr = uniqueStr;
	}

	public void setNumber_id(Long number_id) {
		this.number_id = number_id;
	}

	public void setStock_id(Long stock_id) {
		this.stock_id = stock_id;
	}

	public String getDegree_id() {
		return degree_id;
	}

	public void setDegree_id(String degree_id) {
		this.degree_id = degree_id;
	}

	public String getDegree_cyl() {
		return degree_cyl;
	}

	public void setDegree_cyl(String degree_cyl) {
		this.degree_cyl = degree_cyl;
	}

	public String getDegree_colorNumber() {
		return degree_colorNumber;
	}

	public void setDegree_colorNumber(String degree_colorNumber) {
		this.degree_colorNumber = degree_colorNumber;
	}

	public Integer getDegree_warning() {
		return degree_warning;
	}

	public void setDegree_warning(Integer degree_warning) {
		this.degree_warning = degree_warning;
	}

	public String getNumber_uniCode() {
		return number_uniCode;
	}

	public void setNumber_uniCode(String number_uniCode) {
		this.number_uniCode = number_uniCode;
	}

	public String getBrand() {
		return brand;
	}

	public void setBrand(String brand) {
		this.brand = brand;
	}

	public String getMbrand() {
		return mbrand;
	}

	public void setMbrand(String mbrand) {
		this.mbrand = mbrand;
	}

	public String getSeries() {
		return series;
	}

	public void setSeries(String series) {
		this.series = series;
	}

	public String getModel() {
		return model;
	}

	public void setModel(String model) {
		this.model = model;
	}

	public String getMstyle() {
		return mstyle;
	}

	public void setMstyle(String mstyle) {
		this.mstyle = mstyle;
	}

	public String getMaterial() {
		return material;
	}

	public void setMaterial(String material) {
		this.material = material;
	}

	public String getPingming() {
		return pingming;
	}

	public void setPingming(String pingming) {
		this.pingming = pingming;
	}

	public String getPinlei() {
		return pinlei;
	}

	public void setPinlei(String pinlei) {
		this.pinlei = pinlei;
	}

	public String getSanLei() {
		return sanLei;
	}

	public void setSanLei(String sanLei) {
		this.sanLei = sanLei;
	}

	public String getJobberNamer() {
		return jobberNamer;
	}

	public void setJobberNamer(String jobberNamer) {
		this.jobberNamer = jobberNamer;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public int getCounts() {
		return counts;
	}

	public void setCounts(int counts) {
		this.counts = counts;
	}

	public int getCurrentCounts() {
		return currentCounts;
	}

	public void setCurrentCounts(int currentCounts) {
		this.currentCounts = currentCounts;
	}

	public int getNum() {
		return num;
	}

	public void setNum(int num) {
		this.num = num;
	}

	public void setMaxOpNum(int maxOpNum) {
		this.maxOpNum = maxOpNum;
	}

	public void setReturnedNum(Integer returnedNum) {
		this.returnedNum = returnedNum;
	}

	public void setRepairedNum(Integer repairedNum) {
		this.repairedNum = repairedNum;
	}

	public double getPrice() {
		return price;
	}

	public void setPrice(double price) {
		this.price = price;
	}

	public double getTradePrice() {
		return tradePrice;
	}

	public void setTradePrice(double tradePrice) {
		this.tradePrice = tradePrice;
	}

	public double getOrderPrice() {
		return orderPrice;
	}

	public void setOrderPrice(double orderPrice) {
		this.orderPrice = orderPrice;
	}

	public double getDiscount() {
		return discount;
	}

	public void setDiscount(double discount) {
		this.discount = discount;
	}

	public double getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(double discountPrice) {
		this.discountPrice = discountPrice;
	}

	public int getStore_type() {
		return store_type;
	}

	public void setStore_type(int store_type) {
		this.store_type = store_type;
	}

	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

	public JSONObject getJson() {
		return json;
	}

	public void setJson(JSONObject json) {
		this.json = json;
	}

	/**
	 * 商品行的品名: 数据中有 goods_pinming 时取它, 否则取 pingming
	 */
	public String getGoods_pinming() {
		// optString returns an empty string for a missing key, so a row without goods_pinming, or
		// with an empty one, falls through to pingming.
		if (json != null && json.optString("goods_pinming").length() > 0) {
			return json.optString("goods_pinming");
		}
		return pingming;
	}

	/**
	 * 本门店的限库存设置(1 为开启), 未设置为 0
	 */
	public static int localStockLimit() {
		View_pad_store store = Application.getStore();
		// No store yet, or a store whose stockLimit is unset, both count as limiting off (0).
		if (store == null || store.getStore_stockLimit() == null) {
			return 0;
		}
		return store.getStore_stockLimit();
	}

	/**
	 * 商品数据的限库存是否开启: 数据带 store_stockLimit 时按它, 否则按本门店设置
	 */
	public static boolean stockLimitOn(JSONObject json) {
		// A key present in the row wins even when it is 0. A row carrying store_stockLimit 0 is
		// unlimited whatever the local store says, and only the value 1 means on. A non-numeric
		// value reads as 0.
		if (json != null && json.has("store_stockLimit")) {
			return json.optInt("store_stockLimit", 0) == 1;
		}
		return localStockLimit() == 1;
	}

	/**
	 * 能否卖出: 镜片(1)和配件(7)不限库存; 其他商品在限库存开启且无库存时不能卖
	 *
	 * @param showToast 不能卖时是否提示库存不足
	 */
	public boolean checkCanSale(boolean showToast) {
		// Type 1 and type 7 are never blocked, and the stock lookup runs last, so it is skipped
		// for them and for items with stock. For example, type 2 with counts 0 and a row holding
		// store_stockLimit 1 returns false and shows the stock-short toast when asked. The same
		// item with counts 0 but no key in the row, in a store whose stockLimit is 0, returns
		// true. Type 1 with counts -3 returns true.
		if (type != 1 && type != 7 && counts <= 0 && stockLimitOn(json)) {
			if (showToast) {
				ToastUtils.showToast(R.string.kuCunBuZu_);
			}
			return false;
		}
		return true;
	}
}
