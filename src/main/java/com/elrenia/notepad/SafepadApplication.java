package com.elrenia.notepad;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

/**
 * Holds the one notes database helper and its writable database, which every NotesDbAdapter.open
 * shares. Both are made on first use, after a NotesDbAdapter exists, as its onUpgrade needs.
 */
public class SafepadApplication extends Application {
    private NotesDbAdapter.DatabaseHelper dataBaseHelper;
    private SQLiteDatabase writableDb;

    public synchronized NotesDbAdapter.DatabaseHelper getDataBaseHelper() {
        if (dataBaseHelper == null) {
            dataBaseHelper = new NotesDbAdapter.DatabaseHelper(this);
            // Without write-ahead logging every saved note is in the "data" file that ExportHandler
            // copies.
            dataBaseHelper.setWriteAheadLoggingEnabled(false);
        }
        return dataBaseHelper;
    }

    public synchronized SQLiteDatabase getwirtableDb() {
        if (writableDb == null || !writableDb.isOpen())
            writableDb = getDataBaseHelper().getWritableDatabase();
        return writableDb;
    }
}
