package com.elrenia.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;
import android.util.Log;

import com.elrenia.notepad.model.NoteStatus;
import com.elrenia.notepad.util.AccountLogout;
import com.elrenia.notepad.util.CategorySyncStatus;
import com.elrenia.notepad.util.ColorEnum;

import java.io.File;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * Notes database access helper class. Defines the basic CRUD operations
 * for the notes, and gives the ability to list all notes as well as
 * retrieve or modify a specific note.
 */
public class NotesDbAdapter {

    public static final String KEY_TITLE = "title";                         // Key column of the Title
    public static final String KEY_BODY = "body";                           // Key column of the body
    public static final String KEY_ROWID = "_id";                           // Key of the table.
    public static final String KEY_DATE = "date";
    public static final String SEARCH_HISTORY_TABLE = "search_history";
    public static final String SEARCH_DATA = "search_data";                 // Key valure of column seach text
    public static final String SEARCH_ROW_ID = "search_row_id";             // Key valure Row Id of the column
    public static final String NOTE_ID = "Note_id";                         // Key of the note ID
    public static final String KEY_NOTES_CATEGORYID = "categoryId";         // Key of the category id
    public static final String KEY_TIME = "time";                           // key of the time column
    public static final String KEY_SYNC_FLAG = "syncUpFlag";                // Key of the synced up tag

    /**
     * CATEGORY_ID and KEY_CAT_ROWID both name the "RowId" column, just as the color and name
     * constants pair up, so either constant of a pair reaches the same column.
     */
    public static final String CATEGORY_ID = "RowId";                       // id of the category
    public static final String CATEGORY_COLOR = "color";                    // color of the category
    public static final String CATEGORY_NAME = "name";                      // name of the category
    public static final String CATEGORY_SYNC_FLAG = "category_sync_flag";   // Category Synced up flag
    public static final String CATEGORY_DARK_COLOR = "CATEGORY_DARK_COLOR"; // Category Dark color

    public static final String KEY_CAT_ROWID = "RowId";    // Key row id of category
    /**
     * "color" is also a column of the notes table.
     */
    public static final String KEY_CAT_COLOR = "color";      // Key color column of category
    public static final String KEY_CAT_NAME = "name";        // Key Name column of category
    public static final String KEY_NOTE_STATUS = "note_status";    // Status of the Notes


    private static final String DATABASE_NAME = "data";    // name of the database
    private static final String DATABASE_TABLE_CATEGORY = "category";          // name of the table
    public static final String DATABASE_TABLE_NOTE = "notes";          // name of the table
    private final String DATE_ASC = "date_asc";
    private final String DATE_DESC = "date_desc";
    private final String ALPHABETICAL_ASC = "alphabetical_asc";
    private final String ALPHABETICAL_DESC = "alphabetical_desc";

    private SQLiteDatabase mDb;                              // database instance
    private DatabaseHelper mDbHelper;                        // DbHelper instance
    private final SafepadApplication application;           // Safepad Application
    private static Context mCtx = null;                     // context of the adapeter

    // SQL statement used to create the database table
    //////////////////////////////////////////////////////   Defining the Notes Table Field and Datatype   ///////////////////////////////////////////////////////
    //********************************************************************************************************************************************************************
    private static final String CREATE_DATABASE_CATEGORY = "create table " + DATABASE_TABLE_CATEGORY + " (" + KEY_CAT_ROWID + " integer primary key " + " , " + KEY_CAT_COLOR + " TEXT not null," + KEY_CAT_NAME + " text not null," + CATEGORY_DARK_COLOR + " Text not null ," + CATEGORY_SYNC_FLAG + " TEXT default " + CategorySyncStatus.SYNC_ENABLE.getStatus() + ");";
    /**
     * Raising this on an installed database runs onUpgrade, with its logout and category wipe.
     */
    private static final int DATABASE_VERSION = 6;

    //////////////////////////////////////////////////////   Defining the Notes Table Field and Datatype   ///////////////////////////////////////////////////////
//********************************************************************************************************************************************************************
    private static final String CREATE_DATABASE_NOTES = "create table " + DATABASE_TABLE_NOTE + " (_id integer primary key autoincrement, "
    + KEY_TITLE + " text not null, " + KEY_BODY + " text not null, " + KEY_DATE + " text not null," + KEY_TIME + " text not null," + KEY_CAT_COLOR + " TEXT , " + KEY_NOTES_CATEGORYID + " integer, " +
    KEY_SYNC_FLAG + " text default NULL," + KEY_NOTE_STATUS + " text default " + NoteStatus.NON_TRASH_NOTE.getStatus() + ",FOREIGN KEY(" + KEY_NOTES_CATEGORYID + ") REFERENCES " + DATABASE_TABLE_CATEGORY + "(" + CATEGORY_ID + ") );";


    /** String for creating the database. table name and field name for the search history **/
    //******************************************************************************************************************************************************************
    private static final String CREATE_DATABASE_SEARCH_HISTORY = "create table " + SEARCH_HISTORY_TABLE + " ( " + SEARCH_ROW_ID + " integer primary key autoincrement  , " + SEARCH_DATA + " TEXT not null , " + NOTE_ID + " integer"+" ); ";


    /**
     * Database helper class to create and change the database. it has it's own life cycle
     */
    static class DatabaseHelper extends SQLiteOpenHelper {
         Context context;
        private final SharedPreferences sharedPreferences;

        /**
         * Constructor - takes the context to allow the database to be opened/created
         *
         * @param context : the Context within which to work
         */
        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
            this.context = context;
            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        }


        @Override
        public void onCreate(SQLiteDatabase db) {  //create all the table
            // The category table is created before notes, whose categoryId references it.
            db.execSQL(CREATE_DATABASE_CATEGORY);
            db.execSQL(CREATE_DATABASE_NOTES);
            db.execSQL(CREATE_DATABASE_SEARCH_HISTORY);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion,int newVersion) {
                // Every schema upgrade first runs the Google and Facebook logout and resets the
                // first-launch flag, before any table work, so raising DATABASE_VERSION affects
                // user sessions as well as the schema.
                logout(context);
            // This reads the static mCtx, not the helper's own context, so a NotesDbAdapter must
            // have been constructed before the database is opened at a new version.
            PreferenceManager.getDefaultSharedPreferences(mCtx).edit()
                    .putBoolean("First_time_launch_screen", false).commit();
            if (newVersion > oldVersion) {
                //---------------------------------------------------------------------------------
                //this the peice of code for making sure the table category exists or not
                Cursor cur = db.rawQuery("SELECT name FROM sqlite_master WHERE name=" + "'" + DATABASE_TABLE_CATEGORY + "'", null);
                if (!cur.moveToNext()) {   // If the Table Category didn't exist then create the table
                    db.execSQL(CREATE_DATABASE_CATEGORY);
                } else {
                    db.execSQL("DELETE  FROM " + DATABASE_TABLE_CATEGORY);
                }
                closeCursor(cur);
                // Search history is only created when missing; existing history survives the
                // upgrade.
                cur = db.rawQuery("SELECT name FROM sqlite_master WHERE name=" + "'" + SEARCH_HISTORY_TABLE + "'", null);
                if (!cur.moveToNext()) {   // If the Table Search History didn't exist then create the table
                    db.execSQL(CREATE_DATABASE_SEARCH_HISTORY);
                }
                closeCursor(cur);
                //---------------------------------------------------------------------------------
                Log.w("Safepad", "NotesDbAdapter : onUpgrade called :" + oldVersion + "newVersion" + newVersion);
                // Rewrites each note's date from the month-abbreviation form "yyyy-MMM-dd" to the
                // numeric form "yyyy-MM-dd", so a month of "Mar" becomes "03". fetchNotes sorts
                // dates as text, which gives chronological order only for the numeric form.
                Cursor notescursor = db.query(DATABASE_TABLE_NOTE, new String[]{KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE}, null, null, null, null, null);
                if (notescursor != null) {
                    while (notescursor.moveToNext()) {

                        String dateString = notescursor.getString(notescursor.getColumnIndex(KEY_DATE));
                        Long id_note = Long.parseLong(notescursor.getString(notescursor.getColumnIndex(KEY_ROWID)));

                        // Both formats use the device's default locale, so the month abbreviations
                        // parsed here must match that locale's names.
                        DateFormat parsingFormat = new SimpleDateFormat("yyyy'-'MMM'-'dd");
                        DateFormat needFormatedDate = new SimpleDateFormat("yyyy'-'MM'-'dd");

                        Date date = null;
                        try {
                            // A date that doesn't match the month-name pattern, including one
                            // already converted, throws ParseException and that row keeps its
                            // value, so converted rows are left alone if this runs again.
                            date = parsingFormat.parse(dateString);
                            ContentValues updatevalue = new ContentValues();
                            updatevalue.put(KEY_DATE, needFormatedDate.format(date));
                            db.update(DATABASE_TABLE_NOTE, updatevalue, KEY_ROWID + "=" + id_note, null);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                    }

                }
                NotesDbAdapter.closeCursor(notescursor); //Close the cursor
                // Columns are added after the date pass; the query above selects only the original
                // four columns, which every older schema has.
                alterTable(db);
            }
        }

        private void logout(Context context) {
            AccountLogout accountLogout = new AccountLogout(context);
            accountLogout.googleLogout();
            accountLogout.facebookLogout();
        }
//===========================================================================================================================================================================
//  Alter the table by adding some columns of the application
        private void alterTable(SQLiteDatabase db) {

            // All ALTERs share one try block: if one fails, the columns after it are not added,
            // the error is only logged, and onUpgrade still completes.
            try {
                if (!isColumnExists(DATABASE_TABLE_NOTE, KEY_NOTES_CATEGORYID, db))
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_NOTE + " ADD COLUMN " + KEY_NOTES_CATEGORYID + " INTEGER REFERENCES " + DATABASE_TABLE_CATEGORY + "(" + CATEGORY_ID + ") DEFAULT 0");
                if (!isColumnExists(DATABASE_TABLE_NOTE, "category", db))
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_NOTE + " ADD COLUMN " + "category" + " Text DEFAULT NULL");
                // Notes existing at upgrade get syncUpFlag 'TRUE', while a table made by onCreate
                // defaults to NULL; fetchAllNotSyncedNotes treats both as not yet synced.
                if (!isColumnExists(DATABASE_TABLE_NOTE, KEY_SYNC_FLAG, db))
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_NOTE + " ADD COLUMN " + KEY_SYNC_FLAG + " Text DEFAULT 'TRUE'");
                if (!isColumnExists(DATABASE_TABLE_NOTE, KEY_CAT_COLOR, db))
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_NOTE + " ADD COLUMN " + KEY_CAT_COLOR + " Text DEFAULT NULL");
                if (!isColumnExists(DATABASE_TABLE_NOTE, KEY_NOTE_STATUS, db))
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_NOTE + " ADD COLUMN " + KEY_NOTE_STATUS + " TEXT DEFAULT " + "'" + NoteStatus.NON_TRASH_NOTE.getStatus() + "'");
                Calendar mCalendar = Calendar.getInstance();
                SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
                String time = timeFormat.format(mCalendar.getTime());

                // The time of day at upgrade is baked into the column default, so every existing
                // note, and every later insert without a time, gets that same value, e.g.
                // "14:05:09".
                if (!isColumnExists(DATABASE_TABLE_NOTE, KEY_TIME, db)) {
                    db.execSQL("ALTER TABLE " + DATABASE_TABLE_NOTE + " ADD COLUMN " + KEY_TIME + " TEXT DEFAULT \"" + time + "\"");
                }
            } catch (Exception e) {
                Log.e("Safepad", "Problem while alterTable, Some SQL command didn't execute properly" + e);
            }

        }
//=====================================================================================================================================================================
//This method checks the column is exist or not

        public boolean isColumnExists(String table, String column, SQLiteDatabase db) {
            Cursor notescursor = db.rawQuery("PRAGMA table_info(" + table + ")", null);
            if (notescursor != null) {
                while (notescursor.moveToNext()) {
                    String columnName = notescursor.getString(notescursor.getColumnIndex("name"));
                    if (column.equalsIgnoreCase(columnName)) {
                        NotesDbAdapter.closeCursor(notescursor); //Close the cursor
                        return true;
                    }
                }
            }
            NotesDbAdapter.closeCursor(notescursor); //Close the cursor
            return false;
        }

    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     *
     * @param ctx the Context within which to work
     */
    public NotesDbAdapter(Context ctx) {
        // mCtx is static and each new adapter overwrites it; DatabaseHelper.onUpgrade reads it.
        mCtx = ctx;
        // The application context must be a SafepadApplication, otherwise this cast throws
        // ClassCastException.
        this.application = (SafepadApplication) mCtx.getApplicationContext();
    }

    /**
     * Open the notes database using the helper and writable database held by
     * the application.
     *
     * @return this (self reference, allowing this to be chained in an
     * initialisation call)
     * @throws SQLException if the database could be neither opened or created
     */
    public NotesDbAdapter open() throws SQLException {
        // Shares the helper and writable database held by the application, so every adapter opened
        // this way works on the same connection.
        mDbHelper = application.getDataBaseHelper();
        mDb = application.getwirtableDb();
        return this;
    }

    /**
     * Opens the given file directly, not through the helper, so onCreate and onUpgrade never run
     * on it and its schema is used as found.
     */
    public NotesDbAdapter open(File backupfile) throws SQLException {
        this.mDbHelper = new DatabaseHelper(mCtx);
        mDb = SQLiteDatabase.openOrCreateDatabase(backupfile, null);
        return this;
    }

    /**
     * Closes the database that open(File) opened. Not for adapters from open(), which share the
     * application's database.
     */
    public void close() {
        mDb.close();
    }

    public void beginTransaction(){
        this.mDb.beginTransaction();
    }
    /**
     * Ending always marks the transaction successful, so everything written since beginTransaction
     * commits. Calling this outside a transaction does nothing.
     */
    public void endTransaction(){
        if(mDb.inTransaction()) {
            this.mDb.setTransactionSuccessful();
            mDb.endTransaction();
        }
    }
/**
 *
 * All the functions which are used for getting the data typed value
 *
 * ***/
    public String getNotesTitle(Cursor cursor) {
        // Each getter needs its column in the cursor's projection and the cursor positioned on a
        // row.
        return cursor.getString(cursor.getColumnIndex(KEY_TITLE));
    }

    public String getNotesBody(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(KEY_BODY));
    }

    public String getNoteDate(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(KEY_DATE));
    }

    public String getNoteTime(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(KEY_TIME));
    }

    public long getNoteRowId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(KEY_ROWID));
    }

    public String getNoteSyncStatus(Cursor cursor) {
        // Reads note_status, not syncUpFlag.
        return cursor.getString(cursor.getColumnIndex(KEY_NOTE_STATUS));
    }

    public String getNoteSyncFlag(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(KEY_SYNC_FLAG));
    }

    public int getNoteCategoryId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(KEY_NOTES_CATEGORYID));
    }

    public int getCategoryId(Cursor cursor) {
        return cursor.getInt(cursor.getColumnIndex(CATEGORY_ID));
    }

    public String getCategoryColor(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(CATEGORY_COLOR));
    }

    public String getCategoryName(Cursor cursor) {
        return cursor.getString(cursor.getColumnIndex(CATEGORY_NAME));
    }

    /**
     * Create a new note using the title and body provided. If the note is
     * successfully created return the new rowId for that note, otherwise return
     * a -1 to indicate failure.
     *
     * @param title            the title of the note
     * @param body             the body of the note
     * @param date             the date of the note
     * @param time             the time of the note
     * @param noteCategoryId   the category id of the note
     * @return rowId or -1 if failed
     */
    public long createNote(String title, String body, String date, String time, long noteCategoryId) {
        // note_status is not set, so the column default applies; syncUpFlag also takes its
        // default, NULL or 'TRUE' depending on how the table was made, and both count as unsynced.
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_BODY, body);
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_TIME, time);
        initialValues.put(KEY_NOTES_CATEGORYID, noteCategoryId);
        return mDb.insert(DATABASE_TABLE_NOTE, null, initialValues);
    }
    /**
     * Unlike createNote, the status is stored as given, so a note can be inserted directly into
     * trash or permanent-delete state.
     */
    public long insertNote(String title, String body, String date, String time, long noteCategoryId,String noteStatus) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_BODY, body);
        initialValues.put(KEY_DATE, date);
        initialValues.put(KEY_TIME, time);
        initialValues.put(KEY_NOTES_CATEGORYID, noteCategoryId);
        initialValues.put(KEY_NOTE_STATUS,noteStatus);
        return mDb.insert(DATABASE_TABLE_NOTE, null, initialValues);
    }
    /**
     * Inserts into whichever table is named; the values must use that table's columns.
     */
    public long createNote(ContentValues cv, String table) {
        return mDb.insert(table, null, cv);
    }

    /**
     * Delete all the notes marked for permanent deletion
     *
     * @return true if delete, false otherwise
     */
    public boolean deleteAllInPermamentDelete() {
        // Only rows already marked permanent-delete are removed; notes get that status through
        // updateAllTrashNoteToPermanentDelete or updateNoteToPermanentDelete, which also set
        // syncUpFlag 'TRUE'. Returns true only if at least one row was deleted.
        return mDb.delete(DATABASE_TABLE_NOTE, KEY_NOTE_STATUS + " = ?", new String[]{NoteStatus.PERMANENT_DELETE_NOTE.getStatus()}) > 0;
    }
    public boolean updateAllTrashNoteToPermanentDelete() {
        ContentValues values = new ContentValues();
        values.put(KEY_NOTE_STATUS, NoteStatus.PERMANENT_DELETE_NOTE.getStatus());
        values.put(KEY_SYNC_FLAG, "TRUE");
        return mDb.update(DATABASE_TABLE_NOTE, values, KEY_NOTE_STATUS + " = " + "'" + NoteStatus.TRASH_NOTE.getStatus() + "'", null) > 0;
    }
    public boolean updateNoteToPermanentDelete(long rowId) {
        ContentValues values = new ContentValues();
        values.put(KEY_SYNC_FLAG, "TRUE");
        values.put(KEY_NOTE_STATUS, NoteStatus.PERMANENT_DELETE_NOTE.getStatus());
        return mDb.update(DATABASE_TABLE_NOTE, values, KEY_ROWID + " = " + rowId, null) > 0;
    }
    public boolean moveToTrash(long rowId) {
        ContentValues values = new ContentValues();
        // Every status change here sets syncUpFlag 'TRUE', which puts the note into
        // fetchAllNotSyncedNotes.
        values.put(KEY_SYNC_FLAG, "TRUE");
        values.put(KEY_NOTE_STATUS,  NoteStatus.TRASH_NOTE.getStatus());
        return mDb.update(DATABASE_TABLE_NOTE, values, KEY_ROWID + "=" + rowId, null) > 0;
    }
    public boolean UndoTrash(long rowId) {
        ContentValues values = new ContentValues();
        values.put(KEY_SYNC_FLAG, "TRUE");
        values.put(KEY_NOTE_STATUS, NoteStatus.NON_TRASH_NOTE.getStatus());
        return mDb.update(DATABASE_TABLE_NOTE, values, KEY_ROWID + "=" + rowId, null) > 0;
    }
    public boolean UndoAllInTrash() {
        ContentValues values = new ContentValues();
        values.put(KEY_SYNC_FLAG, "TRUE");
        values.put(KEY_NOTE_STATUS,  NoteStatus.NON_TRASH_NOTE.getStatus());
        return mDb.update(DATABASE_TABLE_NOTE, values, KEY_NOTE_STATUS+"= "+"'" + NoteStatus.TRASH_NOTE.getStatus()+"'", null) > 0;
    }
    public void updateSyncStatusofSyncedNotes() {
        ContentValues values = new ContentValues();
        values.put(KEY_SYNC_FLAG, "FALSE");
        // No selection, so the flag is cleared on every note, trashed or not.
        mDb.update(DATABASE_TABLE_NOTE, values, null, null);
    }
    public boolean isCategoryIdExsist(int categoryId) {
        String query = "SELECT * FROM " + DATABASE_TABLE_CATEGORY + " WHERE "+CATEGORY_ID +"="+ categoryId;
        Cursor cursor= mDb.rawQuery(query,null);
        boolean result=cursor.getCount()>0;
        closeCursor(cursor); //Close the cursor
        return result;
    }
    public static void closeCursor(Cursor cursor) {
        if (cursor!=null) {
            cursor.close();
        }
    }


// get the category id of the category name
    public long getCategoryId(String categoryName) {
        long category_id=-1;
        // LIKE without wildcards still matches ASCII letters case-insensitively, and any '%' or
        // '_' in the name acts as a wildcard. With several matches the first row's id wins; with
        // none, -1 is returned.
        String selection = CATEGORY_NAME +  " LIKE ?";
        String columns[] = new String[]{CATEGORY_ID};
        Cursor CategoryIDcursor = mDb.query(DATABASE_TABLE_CATEGORY, columns, selection, new String[]{categoryName}, null, null, null);
        if (CategoryIDcursor != null) {
            CategoryIDcursor.moveToFirst();
        }

        if (CategoryIDcursor != null && CategoryIDcursor.getCount() > 0) {
            category_id = Long.parseLong(CategoryIDcursor.getString(CategoryIDcursor.getColumnIndex(CATEGORY_ID)));
        }
        closeCursor(CategoryIDcursor);
        return category_id;
    }

    public long getFirstRowCategoryId() {

        long category_id=-1;
        // There is no ORDER BY, so the "first row" is whatever order SQLite returns.
        Cursor CategoryIDcursor = mDb.query(DATABASE_TABLE_CATEGORY, new String[]{CATEGORY_ID}, null, null, null, null, null);
        if (CategoryIDcursor != null) {
            CategoryIDcursor.moveToFirst();
        }

        if (CategoryIDcursor != null && CategoryIDcursor.getCount() > 0) {
            category_id = Long.parseLong(CategoryIDcursor.getString(CategoryIDcursor.getColumnIndex(CATEGORY_ID)));
        }
        closeCursor(CategoryIDcursor);

        return category_id;
    }


    public Cursor fetchAllNotes() {

        return mDb.query(DATABASE_TABLE_NOTE, new String[]{KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE, KEY_TIME, KEY_NOTES_CATEGORYID}, KEY_NOTE_STATUS + " = ?", new String[]{NoteStatus.NON_TRASH_NOTE.getStatus()}, null, null, null, null);
    }

    public Cursor fetchAllNotesIncludingTrash() {

        return mDb.query(DATABASE_TABLE_NOTE, new String[]{KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE, KEY_TIME, KEY_NOTES_CATEGORYID,KEY_NOTE_STATUS}, null, null, null, null, null, null);

    }
    /**
     * Return a Cursor over the list of all notes in the database (Database Rev 1)
     *
     * @return Cursor over all notes
     */
    public Cursor fetchAllNotesDatabaseRev1() {
        // Selects only the four columns present in the first schema.
        return mDb.query(DATABASE_TABLE_NOTE, new String[]{KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE}, null, null, null, null, null);
    }
    public Cursor fetchAllNotSyncedNotes() {
        // NULL and 'TRUE' both mean the note has changes not yet synced; in this class 'FALSE' is
        // set only by updateSyncStatusofSyncedNotes.
        String query="Select * from "+DATABASE_TABLE_NOTE+ " Where "+KEY_SYNC_FLAG+" is NULL OR "+KEY_SYNC_FLAG+ " = 'TRUE'";
        return mDb.rawQuery(query, null);
    }
    /**
     * Return a Cursor over the list of all notes IN trash in the database
     *
     * @return Cursor over all notes in trash
     */
    public Cursor fetchAllNotesInTrash() {
      // DISTINCT is applied to the selected columns.
      return mDb.query(true, DATABASE_TABLE_NOTE, new String[]{KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE, KEY_NOTES_CATEGORYID}, KEY_NOTE_STATUS + " = ?", new String[]{NoteStatus.TRASH_NOTE.getStatus()}, null, null, null, null);
    }
 /**
 * Return a Cursor over the list of a category wise notes in the database
 *
 * @return Cursor over a category wise notes
 *
 */
public Cursor fetchNotes(Boolean allCategories, int categoryId, String sortOrder) {
    // Any unrecognised sortOrder keeps title ascending; a null sortOrder makes the switch throw
    // NullPointerException.
    String orderBy = KEY_TITLE + " ASC";
    switch (sortOrder) {
        case DATE_ASC:
            // Date and time are compared as text, which is chronological only for "yyyy-MM-dd" and
            // "HH:mm:ss" values.
            orderBy = KEY_DATE + " ASC," + KEY_TIME + " ASC";
            break;
        case DATE_DESC:
            orderBy = KEY_DATE + " DESC," + KEY_TIME + " DESC";
            break;
        case ALPHABETICAL_ASC:
            orderBy = KEY_TITLE + " ASC";
            break;
        case ALPHABETICAL_DESC:
            orderBy = KEY_TITLE + " DESC";
            break;
    }
    String query;
    // Anything other than Boolean.TRUE, including null, filters by categoryId.
    if (allCategories == Boolean.TRUE ) {
        // This projection has no time column, so getNoteTime cannot be used on the returned
        // cursor.
        query = "Select " + KEY_ROWID + "," + KEY_TITLE + "," + KEY_BODY + "," + KEY_DATE +"," +KEY_NOTES_CATEGORYID+ " FROM " +DATABASE_TABLE_NOTE+" WHERE "+" ( " + KEY_NOTE_STATUS + " = " + "'" + NoteStatus.NON_TRASH_NOTE.getStatus() + "') ORDER BY " + orderBy;
    } else {
        query = "Select " + KEY_ROWID + "," + KEY_TITLE + "," + KEY_BODY + "," + KEY_DATE +"," +KEY_NOTES_CATEGORYID+ " FROM " +DATABASE_TABLE_NOTE+" WHERE " +" ( " + KEY_NOTE_STATUS + " = " + "'" + NoteStatus.NON_TRASH_NOTE.getStatus() + "')" + " AND " + KEY_NOTES_CATEGORYID + " = " + categoryId + " ORDER BY " + orderBy;
    }
    return mDb.rawQuery(query, null);
}
    public Cursor fetchMatched(String searchText) {
        // Matches the title only; '%' and '_' in searchText act as wildcards. fetchNoGetOfTitle
        // also searches the body.
        return mDb.query(DATABASE_TABLE_NOTE, new String[]{KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE, KEY_NOTES_CATEGORYID}, KEY_NOTE_STATUS + " = ? AND " + KEY_TITLE + " LIKE ?", new String[]{NoteStatus.NON_TRASH_NOTE.getStatus(), "%" + searchText + "%"}, null, null, null);
    }
    /**
     * Return a Cursor positioned at the note that matches the given rowId
     *
     * @param rowId id of note to retrieve
     * @return Cursor positioned to matching note, if found
     * @throws SQLException if note could not be found/retrieved
     */
    public Cursor fetchNote(long rowId) throws SQLException {
        // The cursor is moved to its first row; when no note matches it is still returned, empty,
        // with getCount() 0.
        Cursor cursor = mDb.query(true, DATABASE_TABLE_NOTE, new String[]{KEY_ROWID, KEY_TITLE, KEY_BODY, KEY_DATE, KEY_TIME, KEY_NOTES_CATEGORYID}, KEY_ROWID + "=" + rowId, null, null, null, null, null);
        if (cursor != null) {
            cursor.moveToFirst();
            Log.w("Safepad" , "Cursor is not null");

        }
        else
            Log.w("Safepad" , "Cursor is null");

        return cursor;
    }
    /**
     * Checks whether a note with the given rowId exists
     *
     * @param rowId id of note to retrieve
     * @return true if exist
     */
    public boolean DoesNoteExist(long rowId) {
        boolean notesExist=false;
        Cursor cursor = fetchNote(rowId);

        if (cursor != null && cursor.getCount()>0) {
            Log.w("Safepad" , "Cursor is found");
            notesExist=true;
        }
        else
            Log.w("Safepad" , "Cursor is not found");
        // The cursor from fetchNote is closed here, so callers get only the boolean.
        cursor.close();
        return notesExist;
    }

    public Cursor getCategoryName(long CategoryId)
    {
        Cursor cursorCategoryName = mDb.query(true, DATABASE_TABLE_CATEGORY, new String[] { CATEGORY_NAME }, CATEGORY_ID + "=" + CategoryId, null, null, null, null, null);
        if(cursorCategoryName != null)
            cursorCategoryName.moveToFirst();
        return cursorCategoryName;
    }


    /**
     * Update the note using the details provided. The note to be updated is
     * specified using the rowId, and it is altered to use the title and body
     * values passed in
     *
     * @param rowId         id of note to update
     * @param title         value to set note title to
     * @param body          value to set note body to
     * @param date          value to set note date to
     * @param time          value to set note time to
     * @param categoryId    note's category id
     * @param iSyncUpFlag   note's flag value for sync up
     * @return true if the note was successfully updated, false otherwise
     */
    public boolean updateNote(long rowId, String title, String body, String date, String time, long categoryId, String iSyncUpFlag) {
        ContentValues args = new ContentValues();
        args.put(KEY_TITLE, title);
        args.put(KEY_BODY, body);
        args.put(KEY_DATE, date);
        args.put(KEY_NOTES_CATEGORYID, categoryId);
        args.put(KEY_TIME, time);
        args.put(KEY_SYNC_FLAG, iSyncUpFlag);
        return mDb.update(DATABASE_TABLE_NOTE, args, KEY_ROWID + "=" + rowId, null) > 0;
    }
    public int getRowCount() // Get the number of notes in the database.
    {
        // Counts every row, including trashed and permanent-delete notes.
        String countAll = "SELECT  * FROM " + DATABASE_TABLE_NOTE;
        Cursor cursor = mDb.rawQuery(countAll, null);
        int rowCount = cursor.getCount();
        cursor.close();
       return rowCount;
    }
    /**
     * Update the category using the details provided. The category to be updated is
     * specified using the categoryId , and it is altered to use the name value
     * passed in
     *
     * @param categoryId         id of category to update
     * @param categoryName       note's new category name
     * @return true if the category was successfully updated, false otherwise
     */
    public boolean updateCategory(long categoryId, String categoryName) {
        ContentValues args = new ContentValues();
        args.put(CATEGORY_NAME, categoryName);
        // Renaming marks the category for sync again.
        args.put(CATEGORY_SYNC_FLAG, CategorySyncStatus.SYNC_ENABLE.getStatus());
        return mDb.update(DATABASE_TABLE_CATEGORY, args, CATEGORY_ID + "=" + categoryId, null) > 0;
    }

    /**
     * Update the sync up flag of all the categories
     *
     * @param SyncStatus       Synced status of SYNC up FLAG
     * @return true if any category was successfully updated, false otherwise
     */
    public boolean updateAllCategorySyncStatus(CategorySyncStatus SyncStatus) {
        ContentValues args = new ContentValues();
        args.put(CATEGORY_SYNC_FLAG, SyncStatus.getStatus());
        return mDb.update(DATABASE_TABLE_CATEGORY, args, null, null) > 0;
    }

    /**
     * Return a Cursor over the list of all category in the database
     *
     * @return Cursor over all categories
     */
    public Cursor fetchAllCategory() {
       // The dark color column is not selected.
       return mDb.query(DATABASE_TABLE_CATEGORY,new String[] {KEY_CAT_ROWID , KEY_CAT_COLOR, KEY_CAT_NAME }, null, null, null, null, null);
    }

     /*  We use this function whenever someone clicks the search Icon and
       writes Something in the text box , and it goes and check
       in the title of the Note , and Body of the Note about the
       SearchId . Based on that it will return the "Cursor"
       We have to check the alll the notes , only the condition is the
       one should not select the in trash notes*/
    public Cursor fetchNoGetOfTitle(String searchId) {
        return mDb.query(DATABASE_TABLE_NOTE, null,KEY_NOTE_STATUS +  " = ? AND ( " + KEY_TITLE + " LIKE ?  OR " + KEY_BODY + " LIKE ? )",new String[]{NoteStatus.NON_TRASH_NOTE.getStatus(),"%" + searchId + "%","%" + searchId + "%"}, null, null, null);
    }

     /*  We use this function whenever someone clicks the search Icon we
        in the text box , then it will take last five entries of
        the seache text Enterd in the text box . and also note id is avaliable
        in the serach table**/
    public Cursor getSearchHistory() {
        // Returns at most five distinct pairs of search text and note id, newest first by row id.
        return mDb.rawQuery("  SELECT DISTINCT " +SEARCH_DATA + "," + NOTE_ID + "  FROM  " + SEARCH_HISTORY_TABLE +" order by "+SEARCH_ROW_ID  + " desc limit 5", null);
    }
    public void AddSearchdata(String searchText)
    {
        ContentValues values = new ContentValues();
        // Note_id is left NULL for entries added here.
        values.put(SEARCH_DATA,searchText);
        mDb.insert(SEARCH_HISTORY_TABLE, null, values);
    }
    public void createCategoryTable() {
        for(ColorEnum colorEnum:ColorEnum.values()){
            ContentValues categoryInitialValues = new ContentValues();
            // Ids come from ColorEnum, so each category row keeps a fixed id; inserting an id that
            // already exists fails, insert returns -1 and the existing row stays as it was.
            categoryInitialValues.put(CATEGORY_ID,colorEnum.getColorID());
            categoryInitialValues.put(CATEGORY_NAME,colorEnum.getColorName());
            categoryInitialValues.put(CATEGORY_COLOR, colorEnum.getColorValue());
            categoryInitialValues.put(CATEGORY_DARK_COLOR, colorEnum.getDarkColorValue());
            mDb.insert(DATABASE_TABLE_CATEGORY, null, categoryInitialValues);
        }
    }

    public Cursor getCategoryTable()
    {
        String selectQuery = "SELECT * FROM " + DATABASE_TABLE_CATEGORY;
        return mDb.rawQuery(selectQuery, null);
    }



    /**
     * Empties all three tables but keeps their schema; notes are deleted before the categories
     * they reference.
     */
    public void clearAllTheTables()
    {
        //notes
        mDb.delete(DATABASE_TABLE_NOTE,null,null);
        mDb.delete(DATABASE_TABLE_CATEGORY,null,null);
        mDb.delete(SEARCH_HISTORY_TABLE,null,null);

    }
}
