/*
 * Serializable news record type that carries no fields of its own.
 */
package com.calnoto.database.sqlbean;

import java.io.Serializable;

/**
 * @Description 新闻记录(门店端记录 NewsSlave 所指向的新闻)
 */
public class News implements Serializable{

	private static final long serialVersionUID = 1L;

	public News() {
		super();
	}
}
