/*
 * Opens notemap.db through the MSQLite helper and keeps one table built from ConfigTable's fields.
 */
package com.elrenia.notepad;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.michaldabski.msqlite.MSQLiteOpenHelper;

public class DatabaseHelper extends MSQLiteOpenHelper {
	private static final String DB_NAME = "notemap.db";
	private static final int DB_VERSION = 1;

	public DatabaseHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database) {
		createTable(database, ConfigTable.class, true);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Any version change drops the config table, losing its rows, before recreating it empty.
		dropTable(db, ConfigTable.class, true);
		onCreate(db);
	}
}
