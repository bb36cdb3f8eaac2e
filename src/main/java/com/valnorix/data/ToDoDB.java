/*
 * Keeps saved essays, a title and the full text each, in one table of zuowen_db. insert returns
 * the new _id, and select lists rows newest first because AUTOINCREMENT ids only grow. delete
 * removes one row by that _id.
 */
package com.valnorix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The saved essays (favourites).
 */
public class ToDoDB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "zuowen_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "zuowen_table";

	public ToDoDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, zuowen_title TEXT, zuowen_content TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version bump discards every saved essay instead of moving it to the new table.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** All saved essays, newest first: _id, zuowen_title, zuowen_content. */
	public Cursor select() {
		return getReadableDatabase().query(TABLE_NAME, new String[] { "_id", "zuowen_title", "zuowen_content" },
				null, null, null, null, "_id DESC");
	}

	public long insert(String title, String content) {
		ContentValues cv = new ContentValues();
		cv.put("zuowen_title", title);
		cv.put("zuowen_content", content);
		return getWritableDatabase().insert(TABLE_NAME, null, cv);
	}

	/**
	 * The id is bound as a query argument, and an id that matches no row deletes nothing without
	 * an error.
	 */
	public void delete(int id) {
		getWritableDatabase().delete(TABLE_NAME, "_id = ?", new String[] { Integer.toString(id) });
	}
}
