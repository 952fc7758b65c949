package com.calnoto.managercloud.launcher.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class SQLHelper extends SQLiteOpenHelper {
	private Context context;
	public static final String DB_NAME = "ManagerDatabase.db";
	public static final String TABLE_CHANNEL = "channel";
	public static final String ID = "id";
	public static final String NAME = "name";
	public static final String ORDERID = "orderId";
	public static final String ICONID = "iconId";
	public static final String SELECTED = "selected";
    public static final String PAGEIDEX = "pageindex";

	public static final int VERSION = 1;
    /**
     * Static, so the purge in onOpen runs on the first open in the process, not once per SQLHelper
     * instance.
     */
    private static volatile boolean purgedInProcess = false;
    /**
     * Page size for the re-pack; changing it moves selected icons on the next process start.
     */
    public static final int ICONS_PER_PAGE = 16;



	public SQLHelper(Context context){
		super(context, DB_NAME, null, VERSION);
		this.context = context;
	}
	
	public Context getContext(){
		return context;
	}
	
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_CHANNEL_TABLE = "create table if not exists "
				+ TABLE_CHANNEL + "(_id INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ ID + " INTEGER , " + NAME + " TEXT , " + ORDERID
				+ " INTEGER , " + ICONID + " INTEGER ," + SELECTED + " SELECTED,"
                + PAGEIDEX + " INTEGER)";
		db.execSQL(CREATE_CHANNEL_TABLE);
	}



    @Override
    public void onOpen(SQLiteDatabase db) {
        super.onOpen(db);
        // Once per process: remove rows with duplicate names, then re-pack the
        // launcher grid. Failures of either step are ignored.
        if (purgedInProcess) {
            return;
        }
        // Set before the work, so a failed purge is not retried until the process restarts.
        purgedInProcess = true;
        // Dedupe first so the re-pack only sees the surviving rows.
        try {
            // Keeps the lowest _id for each name; SQLite groups NULL names together, so only one
            // NULL-named row survives.
            db.execSQL("DELETE FROM " + TABLE_CHANNEL + " WHERE _id NOT IN (SELECT MIN(_id) FROM "
                    + TABLE_CHANNEL + " GROUP BY " + NAME + ")");
        } catch (Exception e) {
        }
        try {
            compactLayout(db, ICONS_PER_PAGE);
        } catch (Exception e) {
        }
    }

    /**
     * Re-pack the persisted launcher grid so every selected row sits at a deterministic
     * (pageindex, orderId) pair derived from its position in (pageindex ASC, orderId ASC,
     * _id ASC) order. The visible order is preserved. If every row already sits at its
     * computed pair, no UPDATE is issued; otherwise all selected rows are rewritten.
     *
     * @param db     writable database
     * @param perPage page size; must be &gt; 0
     * @return number of rows updated
     */
    public static int compactLayout(SQLiteDatabase db, int perPage) {
        // A null or closed db, or a page size of zero or less, changes nothing and returns 0.
        if (db == null || !db.isOpen() || perPage <= 0) {
            return 0;
        }
        List<Long> orderedIds = new ArrayList<Long>();
        Cursor cursor = null;
        try {
            // Only rows with selected=1 are re-packed; other rows keep their stored positions.
            cursor = db.rawQuery(
                    "SELECT _id FROM " + TABLE_CHANNEL
                            + " WHERE " + SELECTED + "=1"
                            + " ORDER BY " + PAGEIDEX + " ASC, "
                            + ORDERID + " ASC, _id ASC",
                    null);
            while (cursor.moveToNext()) {
                orderedIds.add(cursor.getLong(0));
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        // With zero or one selected row nothing is checked, so a lone row is never moved, even if
        // it is not at (1, 0).
        if (orderedIds.size() <= 1) {
            return 0;
        }
        // Fast path: if every visible row already sits at its expected (pageindex, orderId),
        // there is nothing to do and we can avoid a transaction entirely.
        boolean aligned = true;
        for (int i = 0; i < orderedIds.size(); i++) {
            // Pages are 1-based and orders 0-based: with perPage 16, i=17 gives page 2, order 1.
            int wantPage = i / perPage + 1;
            int wantOrder = i % perPage;
            Cursor c = null;
            try {
                c = db.rawQuery(
                        "SELECT " + PAGEIDEX + "," + ORDERID + " FROM " + TABLE_CHANNEL
                                + " WHERE _id=?",
                        new String[]{ String.valueOf(orderedIds.get(i)) });
                // A row deleted between the two queries is treated as aligned.
                if (!c.moveToFirst()) continue;
                if (c.getInt(0) != wantPage || c.getInt(1) != wantOrder) {
                    aligned = false;
                    break;
                }
            } finally {
                if (c != null) c.close();
            }
        }
        if (aligned) {
            return 0;
        }
        // One transaction, so either every selected row is rewritten or none is.
        db.beginTransaction();
        int mutated = 0;
        try {
            for (int i = 0; i < orderedIds.size(); i++) {
                ContentValues cv = new ContentValues();
                cv.put(PAGEIDEX, i / perPage + 1);
                cv.put(ORDERID, i % perPage);
                db.update(TABLE_CHANNEL, cv, "_id=?",
                        new String[]{ String.valueOf(orderedIds.get(i)) });
                // Counts update calls made, not rows the update reports as changed.
                mutated++;
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
        return mutated;
    }

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Only creates the table if it is missing; an existing table keeps its columns and rows.
		onCreate(db);
	}

}
