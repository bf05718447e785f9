/*
 * Covers Crypto's password-based encrypt and decrypt, the printed output of the JavaApplication1
 * console demo, and DatabaseHelper's notemap.db, whose ConfigTable keeps one row per property and
 * has no rows after onUpgrade.
 */
package com.elrenia.notepad;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

@RunWith(RobolectricTestRunner.class)
public class CryptoAndConfigTest {

    @Test
    public void cryptoRoundTripsAndRefusesAnotherPassword() throws Exception {
        Crypto crypto = new Crypto();
        // The second text has non-ASCII letters, so the round trip must keep characters outside
        // ASCII intact.
        for (String text : new String[]{"first note", "second, longer note with ümlauts"}) {
            String encrypted = crypto.encrypt("secret", text);
            assertNotEquals(text, encrypted);
            assertEquals(text, crypto.decrypt("secret", encrypted));
        }
        // fail throws AssertionError, an Error rather than an Exception, so the catch below does
        // not swallow it and a decrypt that succeeds still fails the test.
        try {
            crypto.decrypt("other", crypto.encrypt("secret", "text"));
            fail("another password must be refused");
        } catch (Exception expected) {
        }
    }

    @Test
    public void consoleDemoPrintsWhatItsCodeSays() {
        // System.out is restored in finally even if main throws, so later output reaches the
        // console again.
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed));
        try {
            JavaApplication1.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        // The demo decrypts with a misspelt password, so its catch prints.
        assertEquals("wrong password", printed.toString().trim());
    }

    @Test
    public void configDatabaseHoldsOneRowPerProperty() {
        DatabaseHelper helper = new DatabaseHelper(RuntimeEnvironment.getApplication());
        SQLiteDatabase db = helper.getWritableDatabase();
        assertTrue(RuntimeEnvironment.getApplication().getDatabasePath("notemap.db").exists());
        ContentValues row = new ContentValues();
        row.put("property", "theme");
        row.put("value", "dark");
        db.insertOrThrow("ConfigTable", null, row);
        // The row keeps property "theme" and only its value changes, so the second insert repeats
        // the primary key.
        row.put("value", "light");
        try {
            db.insertOrThrow("ConfigTable", null, row);
            fail("property is the primary key");
        } catch (SQLiteException expected) {
        }
        // Upgrading from version 1 to 2 leaves ConfigTable in place but with no rows, so the query
        // still runs and counts 0.
        helper.onUpgrade(db, 1, 2);
        Cursor cursor = db.rawQuery("SELECT property, value FROM ConfigTable", null);
        assertEquals(0, cursor.getCount());
        cursor.close();
        helper.close();
    }
}
