/*
 * Declares cache operations on ApplicationInfo records: adding, deleting, updating and querying by
 * an SQL-style selection with arguments, with each queried row returned as a column-to-string map,
 * plus clearing a table.
 */
package com.calnoto.managercloud.launcher.dao;

import android.content.ContentValues;

import com.calnoto.managercloud.launcher.widget.ApplicationInfo;

import java.util.List;
import java.util.Map;

public interface ChannelDaoInface {

	public boolean addCache(ApplicationInfo info);

	public boolean deleteCache(String selection, String[] args);

	public boolean updateCache(ContentValues values, String selection,
			String[] selectArgs);

	public List<Map<String, String>> listCache(String selection,
			String[] selectionArgs);

	public Map<String, String> viewCache(String selection,
			String[] selectionArgs);

    public void clearFeedTable();
}
