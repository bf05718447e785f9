package com.elrenia.notepad;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

/**
 * The old password store: database "password.db", table "password" with the columns pswd,
 * question and answer. AppConfigManager.movePasswordFromOldSystem reads it once and deletes it.
 */
public class SQLiteAdapter {
    public static final String MYDATABASE_NAME = "password.db";
    public static final String MYDATABASE_TABLE = "password";

    private Context context;
    private SQLiteDatabase sqLiteDatabase;

    public SQLiteAdapter(Context c) {
        context = c;
    }

    /**
     * Opens the old database without creating it; throws SQLiteException when it is absent.
     */
    public SQLiteAdapter openToRead() {
        sqLiteDatabase = SQLiteDatabase.openDatabase(context.getDatabasePath(MYDATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        return this;
    }

    /**
     * @param column pswd, question or answer
     * @return the first row's value of that column, or "" when there is no row
     */
    public String readFirst(String column) {
        String result = "";
        Cursor cursor = sqLiteDatabase.query(MYDATABASE_TABLE, new String[]{column}, null, null, null, null, null);
        if (cursor.moveToFirst()) {
            result = cursor.getString(0);
        }
        cursor.close();
        return result;
    }

    public int deleteAll() {
        return sqLiteDatabase.delete(MYDATABASE_TABLE, null, null);
    }

    public void close() {
        sqLiteDatabase.close();
    }

    public void deleteDatabase() {
        context.deleteDatabase(MYDATABASE_NAME);
    }
}
