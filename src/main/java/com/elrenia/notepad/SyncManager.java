/*
 * Runs on a background thread, and doInBackground does all the work in order. It first checks that
 * sync is enabled and a connection exists, then builds and posts the upload. While isFirstTimeSync
 * is false it also downloads, decrypts and stores records. Last it updates the local sync markers.
 * It reads two static values set elsewhere, UnlockPasswordActivity.Key and
 * NoteListActivity.cryptoObj, so both must be in place before execute. Any early return or
 * exception skips the final markers, so the next run sends the same records again. onPostExecute
 * then reports to the observer on the main thread, or shows a toast.
 */
package com.elrenia.notepad;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.elrenia.notepad.util.CategorySyncStatus;
import com.elrenia.notepad.util.Constants;
import com.elrenia.notepad.util.Utils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Syncs the notes with the sync server (R.string.sync_server_url). It sends the notes not yet synced
 * and, when a category was edited, the categories, with title, body and category name encrypted
 * under UnlockPasswordActivity.Key. On the account's first sync it brings back the account's notes
 * that are not here yet and its categories, renaming the ones that are. Then it removes the notes
 * marked for permanent delete, marks everything synced and records the time. The observer hears
 * onSyncCompleted only when all of it worked; a failure changes nothing here.
 *
 * Records travel one per line, fields form-encoded, as stubs/syncserver/SyncServer reads them.
 */
public class SyncManager extends AsyncTask<String, Void, Boolean> {
    private final Context mContext;
    private final NotesDbAdapter mDbHelper;
    private final AppConfigManager appConfigObj;
    private SyncObserver observer;
    /**
     * Only handed back to the observer; defaults to NORMAL_SYNC.
     */
    private Constants.SyncType syncType = Constants.SyncType.NORMAL_SYNC;

    public SyncManager(Context context, NotesDbAdapter dbHelper, SyncObserver observer) {
        mContext = context;
        mDbHelper = dbHelper;
        this.observer = observer;
        appConfigObj = AppConfigManager.getInstance(context.getApplicationContext());
    }

    public void setSyncType(Constants.SyncType type) {
        syncType = type;
    }

    /**
     * Replaces the observer given to the constructor. It is read in onPostExecute, so it must be
     * set before the task completes.
     */
    public void registerObserver(SyncObserver observer) {
        this.observer = observer;
    }

    @Override
    protected Boolean doInBackground(String... params) {
        // Sync switched off or no connection counts as failure, so the failure toast shows in both
        // cases.
        if (!appConfigObj.getConfigSyncFlag() || !appConfigObj.isInternetConnected())
            return false;
        try {
            // Read once, so every record in this run is encrypted and decrypted with the same key.
            String key = UnlockPasswordActivity.Key;
            Crypto crypto = NoteListActivity.cryptoObj;
            String account = "?email=" + encode(appConfigObj.getEmailAddress());
            String server = mContext.getString(R.string.sync_server_url);

            StringBuilder upload = new StringBuilder();
            Cursor notes = mDbHelper.fetchAllNotSyncedNotes();
            while (notes.moveToNext()) {
                // One record per line, for example "kind=note&id=7&title=...&note_status=...".
                // Encrypted Base64 can hold '+', '/' and '=', so it is form-encoded; otherwise
                // decode would turn '+' into a space.
                upload.append("kind=note&id=").append(mDbHelper.getNoteRowId(notes))
                        .append("&title=").append(encode(crypto.encrypt(key, mDbHelper.getNotesTitle(notes))))
                        .append("&body=").append(encode(crypto.encrypt(key, mDbHelper.getNotesBody(notes))))
                        .append("&date=").append(encode(mDbHelper.getNoteDate(notes)))
                        .append("&time=").append(encode(mDbHelper.getNoteTime(notes)))
                        .append("&categoryId=").append(mDbHelper.getNoteCategoryId(notes))
                        .append("&note_status=").append(mDbHelper.getNoteSyncStatus(notes)).append('\n');
            }
            NotesDbAdapter.closeCursor(notes);
            if (appConfigObj.isCategoryNameEdit()) {
                Cursor categories = mDbHelper.getCategoryTable();
                while (categories.moveToNext()) {
                    // Only categories whose sync flag equals SYNC_ENABLE are sent; the rest are
                    // skipped.
                    if (!CategorySyncStatus.SYNC_ENABLE.getStatus().equals(categories.getString(categories.getColumnIndex(NotesDbAdapter.CATEGORY_SYNC_FLAG))))
                        continue;
                    upload.append("kind=category&id=").append(mDbHelper.getCategoryId(categories))
                            .append("&name=").append(encode(crypto.encrypt(key, mDbHelper.getCategoryName(categories))))
                            .append("&color=").append(encode(mDbHelper.getCategoryColor(categories)))
                            .append("&dark=").append(encode(categories.getString(categories.getColumnIndex(NotesDbAdapter.CATEGORY_DARK_COLOR)))).append('\n');
                }
                NotesDbAdapter.closeCursor(categories);
            }
            // The body is "" rather than null even with nothing to send, so this is always a POST
            // and the server is contacted on every run.
            if (request(server + "/upload" + account, upload.toString()) == null)
                return false;

            // Runs while isFirstTimeSync is false and sets it true once the rows are stored, so
            // the download happens on one successful run only.
            if (!appConfigObj.isFirstTimeSync()) {
                String download = request(server + "/download" + account, null);
                if (download == null)
                    return false;
                // Everything is decrypted before the transaction, so a wrong key inserts nothing.
                ArrayList<ContentValues> newNotes = new ArrayList<>();
                ArrayList<ContentValues> newCategories = new ArrayList<>();
                // Blank lines are skipped. The reply ends with '\n', and split drops the trailing
                // empty string.
                for (String line : download.split("\n")) {
                    if (line.isEmpty())
                        continue;
                    Map<String, String> fields = decode(line);
                    ContentValues values = new ContentValues();
                    // Any kind other than "note" is treated as a category.
                    if (fields.get("kind").equals("note")) {
                        values.put(NotesDbAdapter.KEY_ROWID, Long.parseLong(fields.get("id")));
                        values.put(NotesDbAdapter.KEY_TITLE, crypto.decrypt(key, fields.get("title")));
                        values.put(NotesDbAdapter.KEY_BODY, crypto.decrypt(key, fields.get("body")));
                        values.put(NotesDbAdapter.KEY_DATE, fields.get("date"));
                        values.put(NotesDbAdapter.KEY_TIME, fields.get("time"));
                        values.put(NotesDbAdapter.KEY_NOTES_CATEGORYID, Integer.parseInt(fields.get("categoryId")));
                        values.put(NotesDbAdapter.KEY_NOTE_STATUS, fields.get("note_status"));
                        values.put(NotesDbAdapter.KEY_SYNC_FLAG, "FALSE");
                        newNotes.add(values);
                    } else {
                        values.put(NotesDbAdapter.CATEGORY_ID, Integer.parseInt(fields.get("id")));
                        values.put(NotesDbAdapter.CATEGORY_NAME, crypto.decrypt(key, fields.get("name")));
                        values.put(NotesDbAdapter.CATEGORY_COLOR, fields.get("color"));
                        values.put(NotesDbAdapter.CATEGORY_DARK_COLOR, fields.get("dark"));
                        // Incoming categories are stored as SYNC_DISABLE, so the upload loop skips
                        // them until they are marked for sync again.
                        values.put(NotesDbAdapter.CATEGORY_SYNC_FLAG, CategorySyncStatus.SYNC_DISABLE.getStatus());
                        newCategories.add(values);
                    }
                }
                // Categories go in before the notes, whose categoryId refers to them.
                mDbHelper.beginTransaction();
                for (ContentValues values : newCategories) {
                    // For an existing id only the name is updated; the color and dark values from
                    // the server are not applied.
                    if (!mDbHelper.isCategoryIdExsist(values.getAsInteger(NotesDbAdapter.CATEGORY_ID)))
                        mDbHelper.createNote(values, "category");
                    else
                        mDbHelper.updateCategory(values.getAsInteger(NotesDbAdapter.CATEGORY_ID), values.getAsString(NotesDbAdapter.CATEGORY_NAME));
                }
                for (ContentValues values : newNotes) {
                    // Notes already present by row id are left as they are; the server copy does
                    // not overwrite them.
                    if (!mDbHelper.DoesNoteExist(values.getAsLong(NotesDbAdapter.KEY_ROWID)))
                        mDbHelper.createNote(values, NotesDbAdapter.DATABASE_TABLE_NOTE);
                }
                mDbHelper.endTransaction();
                appConfigObj.setFirstTimeSync(true);
            }

            // Reached only when the upload, and the download if it ran, succeeded. Only then are
            // deleted notes removed and everything marked synced.
            mDbHelper.deleteAllInPermamentDelete();
            mDbHelper.updateSyncStatusofSyncedNotes();
            mDbHelper.updateAllCategorySyncStatus(CategorySyncStatus.SYNC_DISABLE);
            appConfigObj.setCategoryEdited(false);
            // Recorded with the pattern "yyyy-MM-dd HH:mm:ss".
            appConfigObj.setLastSyncDateAndTime(Utils.GetCurrentDateTime("yyyy-MM-dd HH:mm:ss"));
            return true;
        } catch (Exception e) {
            // Any failure lands here, including a decrypt with the wrong key, and turns into
            // false.
            Log.e("Safepad", "Sync failed: " + e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean result) {
        // Runs on the main thread; the observer hears only success.
        if (result) {
            if (observer != null)
                observer.onSyncCompleted(syncType);
        } else {
            Toast.makeText(mContext, "Sync failed, please try again later", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Posts body (or gets, when body is null) and returns the reply, or null when the server did not
     * answer 200.
     */
    static String request(String address, String body) throws IOException {
        // Also called by RegisterActivity with body "", which makes that call a POST.
        HttpURLConnection connection = (HttpURLConnection) new URL(address).openConnection();
        try {
            if (body != null) {
                connection.setRequestMethod("POST");
                connection.setDoOutput(true);
                OutputStream out = connection.getOutputStream();
                out.write(body.getBytes("UTF-8"));
                out.close();
            }
            // Callers treat null as failure. The stream of a non-200 reply is not read.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), "UTF-8"));
            StringBuilder reply = new StringBuilder();
            String line;
            // readLine strips line ends and each one is added back as '\n', so a non-empty reply
            // always ends with a newline.
            while ((line = reader.readLine()) != null)
                reply.append(line).append('\n');
            reader.close();
            return reply.toString();
        } finally {
            // Disconnects on every path, including the null return and exceptions.
            connection.disconnect();
        }
    }

    private static String encode(String text) throws UnsupportedEncodingException {
        return URLEncoder.encode(text, "UTF-8");
    }

    /**
     * Splits on '&', then takes the key before the first '=' and the value after it. For example
     * "kind=note&id=7" gives {kind=note, id=7}. A repeated key keeps its last value.
     */
    private static Map<String, String> decode(String line) throws UnsupportedEncodingException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : line.split("&")) {
            int eq = pair.indexOf('=');
            fields.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
        return fields;
    }
}
