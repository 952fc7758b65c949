/*
 * Ties one News object to a store as a store-side record with its own id; it has accessors only.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**   
 * @Description 门店端的新闻记录
 */
public class NewsSlave implements Serializable{

	private Integer newsSlave_id;
	private Integer store_id;
	/**
	 * Holds the whole News object rather than an id, so serializing a NewsSlave also serializes
	 * that News, which must itself be serializable.
	 */
	private News news;
	
	public NewsSlave() {
		super();
	}
	public Integer getNewsSlave_id() {
		return newsSlave_id;
	}
	public void setNewsSlave_id(Integer newsSlave_id) {
		this.newsSlave_id = newsSlave_id;
	}
	public Integer getStore_id() {
		return store_id;
	}
	public void setStore_id(Integer store_id) {
		this.store_id = store_id;
	}
	public News getNews() {
		return news;
	}
	public void setNews(News news) {
		this.news = news;
	}
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	private static final long serialVersionUID = 1L;
	
}
