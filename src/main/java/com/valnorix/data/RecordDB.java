/*
 * Keeps the search history in one SQLite table of record_db. insert adds a keyword with its two
 * links and returns the new row id. select returns every row as a cursor, highest _id first, and
 * since AUTOINCREMENT ids only grow that is the latest insert.
 */
package com.valnorix.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The search history: each search's keyword, its search link and the fallback site search link.
 */
public class RecordDB extends SQLiteOpenHelper {
	private static final String DATABASE_NAME = "record_db";
	private static final int DATABASE_VERSION = 1;
	private static final String TABLE_NAME = "record_table";

	public RecordDB(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE " + TABLE_NAME
				+ " (_id INTEGER PRIMARY KEY AUTOINCREMENT, record_title TEXT, record_href TEXT, record_other_href TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Raising DATABASE_VERSION drops the table, and every stored search with it, before
		// onCreate builds the table again.
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);
		onCreate(db);
	}

	/** All searches, newest first: _id, record_title, record_href, record_other_href. */
	public Cursor select() {
		return getReadableDatabase().query(TABLE_NAME,
				new String[] { "_id", "record_title", "record_href", "record_other_href" },
				null, null, null, null, "_id DESC");
	}

	/**
	 * Returns the new _id, or -1 when SQLite rejects the row. The table has no unique column, so
	 * repeating a search stores a second row.
	 */
	public long insert(String title, String href, String otherHref) {
		ContentValues cv = new ContentValues();
		cv.put("record_title", title);
		cv.put("record_href", href);
		cv.put("record_other_href", otherHref);
		return getWritableDatabase().insert(TABLE_NAME, null, cv);
	}
}
