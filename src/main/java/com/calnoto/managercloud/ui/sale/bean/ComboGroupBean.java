package com.calnoto.managercloud.ui.sale.bean;

import com.calnoto.database.sqlbean.ComboFather;

import java.util.ArrayList;
import java.util.List;

public class ComboGroupBean {
	private String GroupName;
	private List<ComboFather>list=new ArrayList<>();
	/**
	 * @return the groupName
	 */
	public String getGroupName() {
		return GroupName;
	}
	/**
	 * @param groupName the groupName to set
	 */
	public void setGroupName(String groupName) {
		GroupName = groupName;
	}
	/**
	 * @return the list
	 */
	public List<ComboFather> getList() {
		return list;
	}
	/**
	 * @param list the list to set
	 */
	public void setList(List<ComboFather> list) {
		this.list = list;
	}
	
}
