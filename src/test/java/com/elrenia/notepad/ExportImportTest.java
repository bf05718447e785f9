/*
 * Carries notes through the export file and the import screen. Tests write files with a two-byte
 * marker header and drive ImportActivity's pick and import buttons with storage permission
 * granted. They wait for the result toast and compare the notes table row by row. Other tests
 * cover a refused file, failing copies, the permission prompt and DirectoryPickerActivity's file
 * browsing.
 */
package com.elrenia.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.elrenia.notepad.model.NoteStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ExportImportTest {

    private NotesDbAdapter db;
    private File ext;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        db = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
        db.createCategoryTable();
        // Export writes into a "safepad" folder under this directory; test files are placed
        // straight in it.
        ext = Environment.getExternalStorageDirectory();
    }

    /**
     * Presses the latest dialog's OK and runs queued main-thread work, so its effects are in place
     * before the next assertion.
     */
    private void okDialog() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** Picks the file through ImportActivity's buttons, imports it and returns the toast. */
    private String importFile(File f) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AppConfigManager.readWritePermissions);
        ImportActivity a = Robolectric.setupActivity(ImportActivity.class);
        // The buttons are found by position under the path label's parent: child 1 picks a file
        // and child 2 starts the import.
        ViewGroup root = (ViewGroup) a.findViewById(R.id.txtvwpath).getParent();
        root.getChildAt(1).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        // getBooleanExtra defaults to true here, so the check fails unless the picker was asked to
        // show files as well as folders.
        assertFalse(pick.getBooleanExtra("onlyDirs", true));
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().putExtra("chosenDir", f.getPath()));
        ShadowToast.reset();
        root.getChildAt(2).performClick();
        // The toast arrives later, so this polls up to 500 times, sleeping 10 ms and idling the
        // main looper each time, about five seconds in all.
        for (int n = 0; n < 500 && ShadowToast.getLatestToast() == null; n++) {
            Thread.sleep(10);
            shadowOf(getMainLooper()).idle();
        }
        return ShadowToast.getTextOfLatestToast();
    }

    /**
     * Joins title, body, date, time, category id and status of every note, trashed ones included,
     * one "title|body|date|time|cat|status;" per row; e.g. the first seeded note gives "Kept|first
     * body|2023-05-06|07:08:09|3|0;".
     */
    private String rows() {
        StringBuilder b = new StringBuilder();
        Cursor c = db.fetchAllNotesIncludingTrash();
        while (c.moveToNext())
            b.append(c.getString(1)).append('|').append(c.getString(2)).append('|').append(c.getString(3)).append('|')
                    .append(c.getString(4)).append('|').append(c.getInt(5)).append('|').append(c.getString(6)).append(';');
        c.close();
        return b.toString();
    }

    /**
     * Writes the marker byte twice, then the body, into the named file in external storage.
     */
    private File withHeader(String name, int marker, byte[] body) throws Exception {
        File f = new File(ext, name);
        FileOutputStream out = new FileOutputStream(f);
        out.write(new byte[]{(byte) marker, (byte) marker});
        out.write(body);
        out.close();
        return f;
    }

    /** Note titles and bodies stay out of the device log. */
    private void assertNotLogged(String... texts) {
        for (ShadowLog.LogItem item : ShadowLog.getLogs())
            for (String text : texts)
                assertFalse(item.msg, item.msg.contains(text));
    }

    @Test
    public void exportImportedIntoFreshInstallBringsNotesBack() throws Exception {
        db.insertNote("Kept", "first body", "2023-05-06", "07:08:09", 3, NoteStatus.NON_TRASH_NOTE.getStatus());
        db.insertNote("Binned", "second body", "2023-05-07", "11:12:13", 5, NoteStatus.TRASH_NOTE.getStatus());
        String before = rows();
        SettingsPreferenceActivity s = Robolectric.setupActivity(SettingsPreferenceActivity.class);
        ListView lv = (ListView) s.findViewById(R.id.settings_list);
        // Position 2 of the settings list starts the export, and okDialog accepts its confirm
        // dialog.
        lv.performItemClick(null, 2, 2);
        okDialog();
        File[] files = new File(ext, "safepad").listFiles();
        assertEquals(1, files.length);
        byte[] data = Files.readAllBytes(files[0].toPath());
        // The exported file begins with two 0x0b bytes, the same header the version-2 test file in
        // this class is given.
        assertEquals(0x0b, data[0]);
        assertEquals(0x0b, data[1]);

        // Wipes every table and reseeds categories, so the import lands in a database like a fresh
        // install's.
        db.clearAllTheTables();
        db.createCategoryTable();
        assertEquals("", rows());
        assertEquals("Successfully completed importing", importFile(files[0]));
        // The starting rows are checked too, so a wrong insert cannot pass just by matching itself
        // after the import.
        assertEquals("Kept|first body|2023-05-06|07:08:09|3|0;Binned|second body|2023-05-07|11:12:13|5|1;", before);
        assertEquals(before, rows());
        assertNotLogged("Kept", "first body", "Binned", "second body");
    }

    @Test
    public void version1FileImports() throws Exception {
        File raw = new File(ext, "raw.db");
        SQLiteDatabase v1 = SQLiteDatabase.openOrCreateDatabase(raw, null);
        // This version-1 notes table has no time, category or status columns.
        v1.execSQL("create table notes (_id integer primary key autoincrement, title text not null, body text not null, date text not null)");
        v1.execSQL("insert into notes (title, body, date) values ('Old', 'old body', '2012-03-04')");
        v1.close();
        File f = withHeader("v1.db", 0x0a, Files.readAllBytes(raw.toPath()));
        assertEquals("Successfully completed importing", importFile(f));
        // The imported row gets a yyyy-MM-dd-shaped value in its time column and 0 for both
        // category and status.
        assertTrue(rows(), rows().matches("Old\\|old body\\|2012-03-04\\|\\d{4}-\\d\\d-\\d\\d\\|0\\|0;"));
        assertNotLogged("Old", "old body");
    }

    @Test
    public void fileWithoutHeaderIsRefused() throws Exception {
        File f = new File(ext, "notes.txt");
        // The file has no marker header, so the import refuses it and adds no rows.
        Files.write(f.toPath(), "plain text".getBytes());
        assertEquals("Invalid file selected", importFile(f));
        assertEquals(0, db.getRowCount());
    }

    @Test
    public void copyWithoutItsSourceOrDestinationFails() throws Exception {
        File f = withHeader("v2.db", 0x0b, "rows".getBytes());
        // A missing source file and a destination under folders that do not exist both make the
        // copy return false.
        assertFalse(ExportedDbIdentifierManager.removeSyncByteAndSave(new File(ext, "gone.db"), new File(ext, "out.db")));
        assertFalse(ExportedDbIdentifierManager.removeSyncByteAndSave(f, new File(ext, "no/such/folder/out.db")));
    }

    @Test
    public void importWithoutStoragePermissionAsksForIt() {
        ImportActivity a = Robolectric.setupActivity(ImportActivity.class);
        ((ViewGroup) a.findViewById(R.id.txtvwpath).getParent()).getChildAt(1).performClick();
        // Without permission the pick button starts nothing and shows a dialog, whose OK sends the
        // runtime permission request.
        assertNull(shadowOf(a).getNextStartedActivity());
        okDialog();
        ShadowActivity.PermissionsRequest r = shadowOf(a).getLastRequestedPermission();
        assertArrayEquals(AppConfigManager.readWritePermissions, r.requestedPermissions);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(r.requestedPermissions);
        // 0 is PackageManager.PERMISSION_GRANTED, one for each requested permission; the grant
        // then opens the directory picker.
        a.onRequestPermissionsResult(r.requestCode, r.requestedPermissions, new int[]{0, 0});
        assertEquals(DirectoryPickerActivity.class.getName(),
                shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void directoryPickerBrowsesAndReturnsPickedFile() throws Exception {
        File f = new File(ext, "safepad/a.db");
        f.getParentFile().mkdirs();
        f.createNewFile();
        Intent in = new Intent(RuntimeEnvironment.getApplication(), DirectoryPickerActivity.class).putExtra("onlyDirs", false);
        DirectoryPickerActivity p = Robolectric.buildActivity(DirectoryPickerActivity.class, in).setup().get();
        ListView lv = p.getListView();
        // Clicking the "safepad" entry opens that folder, whose listing then holds a.db at
        // position 1.
        lv.performItemClick(null, ((ArrayAdapter<String>) lv.getAdapter()).getPosition("safepad"), 0);
        assertEquals("a.db", lv.getAdapter().getItem(1));
        lv.performItemClick(null, 1, 0);
        // Picking a file returns its absolute path as "chosenDir" with RESULT_OK and finishes the
        // picker.
        assertEquals(Activity.RESULT_OK, shadowOf(p).getResultCode());
        assertEquals(f.getAbsolutePath(), shadowOf(p).getResultIntent().getStringExtra("chosenDir"));
        assertTrue(p.isFinishing());
    }
}
