/*
 * Holds one held sale with its customer, goods list, item count, amount, a JSON payload, an ity_id
 * and a time string, each with a plain getter and setter. Which fields carry data depends on
 * status. Nothing here enforces that link, so callers should check status before reading list or
 * jsons.
 */
package com.calnoto.managercloud.ui.sale.bean;

import com.calnoto.database.sqlbean.GoodsBean;
import com.calnoto.database.sqlbean.View_vip;

import java.util.List;

import org.json.JSONObject;

/**
 * 挂单：status 0 为本机挂起的购物车(list)，1 为已保存/服务器上的挂单(jsons, ity_id)
 */
public class HangBean {
	private int status;
	private View_vip vip;
	private List<GoodsBean> list;
	private int number;// 商品数量
	private double total;// 金额
	private JSONObject jsons;
	private String ity_id;
	private String time;

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public View_vip getVip() {
		return vip;
	}

	public void setVip(View_vip vip) {
		this.vip = vip;
	}

	public List<GoodsBean> getList() {
		return list;
	}

	public void setList(List<GoodsBean> list) {
		this.list = list;
	}

	public int getNumber() {
		return number;
	}

	public void setNumber(int number) {
		this.number = number;
	}

	public double getTotal() {
		return total;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public JSONObject getJsons() {
		return jsons;
	}

	public void setJsons(JSONObject jsons) {
		this.jsons = jsons;
	}

	public String getIty_id() {
		return ity_id;
	}

	public void setIty_id(String ity_id) {
		this.ity_id = ity_id;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}
}
