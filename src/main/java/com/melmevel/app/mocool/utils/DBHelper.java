/*
 * Opens mocool.db, creating it at version 1 with the favorite table. Its autoincrementing _id lets
 * MainActivity.bookmark list favourites in the order they were added.
 */
package com.melmevel.app.mocool.utils;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The favourites database: table "favorite" holds a name and a URL per row.
 */
public class DBHelper extends SQLiteOpenHelper {

	private static final String DB_NAME = "mocool.db";
	private static final int DB_VERSION = 1;

	public DBHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE favorite (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT, url TEXT)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Version 1 is the only one so far.
	}
}
