/*
 * Stores launcher channel rows in one SQLite table through SQLHelper. addCache writes an
 * ApplicationInfo's stored name, order, page and selected flag as a new row. The delete, update,
 * list and view methods pass the caller's where clause and arguments straight to SQLite. Reads
 * turn each row into a map of column name to string value, so numeric columns come back as text.
 * Each operation asks the helper for the writable database again, and only the helper is kept.
 */
package com.calnoto.managercloud.launcher.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.calnoto.managercloud.launcher.db.SQLHelper;
import com.calnoto.managercloud.launcher.widget.ApplicationInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 桌面频道表（SQLHelper.TABLE_CHANNEL）的读写。
 */
public class ChannelDao implements ChannelDaoInface {
    /**
     * Created once per DAO and owns the database; getWritableDatabase opens it on first use and
     * returns it on later calls.
     */
    private SQLHelper helper;

    public ChannelDao(Context context) {
        helper = new SQLHelper(context);
    }

    public SQLiteDatabase getWritableDb() {
        return helper.getWritableDatabase();
    }

    @Override
    public boolean addCache(ApplicationInfo info) {
        ContentValues values = new ContentValues();
        values.put(SQLHelper.NAME, info.getTextWen());
        values.put(SQLHelper.ORDERID, info.getOrder());
        values.put(SQLHelper.PAGEIDEX, info.getPageIndex());
        values.put(SQLHelper.SELECTED, info.getSelected());
        // insert returns the new row id, or -1 on failure, so true means a row was written; title
        // and icon are not stored.
        return getWritableDb().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
    }

    @Override
    public boolean deleteCache(String selection, String[] args) {
        // True when at least one row matched; a null selection deletes every row and returns how
        // many went.
        return getWritableDb().delete(SQLHelper.TABLE_CHANNEL, selection, args) > 0;
    }

    @Override
    public boolean updateCache(ContentValues values, String selection, String[] selectArgs) {
        return getWritableDb().update(SQLHelper.TABLE_CHANNEL, values, selection, selectArgs) > 0;
    }

    @Override
    public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
        List<Map<String, String>> list = new ArrayList<>();
        Cursor cursor = getWritableDb().query(SQLHelper.TABLE_CHANNEL, null, selection, selectionArgs,
                null, null, null);
        // The finally closes the cursor even if reading a row throws; no matching rows gives an
        // empty list.
        try {
            while (cursor.moveToNext()) list.add(row(cursor));
        } finally {
            cursor.close();
        }
        return list;
    }

    @Override
    public Map<String, String> viewCache(String selection, String[] selectionArgs) {
        // The limit "1" yields at most the first matching row; with no match the caller gets an
        // empty map, not null, so test isEmpty.
        Cursor cursor = getWritableDb().query(SQLHelper.TABLE_CHANNEL, null, selection, selectionArgs,
                null, null, null, "1");
        try {
            return cursor.moveToFirst() ? row(cursor) : new HashMap<String, String>();
        } finally {
            cursor.close();
        }
    }

    /** The cursor's current row as column name to text value. */
    private static Map<String, String> row(Cursor cursor) {
        Map<String, String> map = new HashMap<>();
        for (int i = 0; i < cursor.getColumnCount(); i++) {
            // getString gives each column as text, e.g. an ORDERID of 3 becomes "3", and null for
            // a SQL NULL.
            map.put(cursor.getColumnName(i), cursor.getString(i));
        }
        return map;
    }

    @Override
    public void clearFeedTable() {
        getWritableDb().delete(SQLHelper.TABLE_CHANNEL, null, null);
    }

    /** Deletes rows whose name repeats an earlier row's (the lowest _id stays); returns how many. */
    public int purgeDuplicates() {
        // The subquery keeps the smallest _id in each NAME group; e.g. rows 1 "news", 4 "news", 5
        // "video" lose only row 4, and the method returns 1.
        return getWritableDb().delete(SQLHelper.TABLE_CHANNEL, "_id NOT IN (SELECT MIN(_id) FROM "
                + SQLHelper.TABLE_CHANNEL + " GROUP BY " + SQLHelper.NAME + ")", null);
    }
}
