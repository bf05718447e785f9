/*
 * Drives the password screens through Robolectric and checks the results in the AppConfigManager
 * singleton. The tests cover where MainActivity routes on launch, what SetPasswordActivity and
 * UnlockPasswordActivity store or refuse, recovery through the secret-question dialog, moving an
 * old SQLite password table, and what happens when a screen comes back to the foreground. Each
 * test starts with TestApp.reset(). The helpers then type into fields by id and click buttons, and
 * the outcome is read from the config, the latest toast and the next started intent.
 */
package com.elrenia.notepad;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PasswordTest {
    private Context ctx;

    @Before
    public void setUp() throws Exception {
        // Reset runs before the context is taken because later asserts expect the "none" defaults
        // and a null Key, which leftover state from an earlier test would break.
        TestApp.reset();
        ctx = RuntimeEnvironment.getApplication();
    }

    private AppConfigManager cfg() {
        return AppConfigManager.getInstance(ctx);
    }

    /** Starts MainActivity and returns the name of the screen it opened. */
    private String launch() {
        // setup() runs create, start and resume. MainActivity is expected to forward and finish,
        // so the helper asserts finishing and then reads the started intent, which must be
        // non-null or the chained call throws.
        Activity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(main.isFinishing());
        return shadowOf(main).getNextStartedActivity().getComponent().getClassName();
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /**
     * Fields are filled in the order password, retype, question, answer before save is clicked;
     * empty strings are allowed so refusal cases can reuse this. The activity is returned so
     * callers can inspect its started intent.
     */
    private SetPasswordActivity fillSet(String p1, String p2, String q, String ans) {
        SetPasswordActivity a = Robolectric.setupActivity(SetPasswordActivity.class);
        type(a, R.id.set_password1, p1);
        type(a, R.id.set_password2, p2);
        type(a, R.id.set_question, q);
        type(a, R.id.set_answer, ans);
        a.findViewById(R.id.set_password_save).performClick();
        return a;
    }

    /**
     * Writes the config directly and clears the not-set flag so the screens behave as if setup had
     * finished, without going through SetPasswordActivity.
     */
    private void storePassword() {
        cfg().setPassword("pw1");
        cfg().setSecretQuestion("Pet?");
        cfg().setSecretAnswer("Rex");
        cfg().setIsPasswordAndSecretQuestionNotSet(false);
    }

    /**
     * getNextStartedActivity pops the intent, so a second call on the same activity returns the
     * following one or null.
     */
    private static void assertOpened(Activity a, Class<?> c) {
        Intent next = shadowOf(a).getNextStartedActivity();
        assertNotNull(next);
        assertEquals(c.getName(), next.getComponent().getClassName());
    }

    @Test
    public void firstLaunchSetsPasswordAndOpensList() {
        assertEquals(SetPasswordActivity.class.getName(), launch());
        // No old store: nothing moved and openToRead did not create the old database.
        assertEquals("none", cfg().getPassword());
        assertFalse(ctx.getDatabasePath(SQLiteAdapter.MYDATABASE_NAME).exists());

        SetPasswordActivity a = fillSet("pw1", "pw1", "Pet?", "Rex");
        assertEquals("pw1", cfg().getPassword());
        assertEquals("Pet?", cfg().getSecretQuestion());
        assertEquals("Rex", cfg().getSecretAnswer());
        assertFalse(cfg().getIsPasswordAndSecretQuestionNotSet());
        // A successful save also leaves the entered password in the static Key, which the unlock
        // screen sets the same way.
        assertEquals("pw1", UnlockPasswordActivity.Key);
        assertOpened(a, NoteListActivity.class);
        // Once the not-set flag is cleared by the save, the next launch routes to unlock instead
        // of setup.
        assertEquals(UnlockPasswordActivity.class.getName(), launch());
    }

    @Test
    public void setPasswordRefusesMismatchAndEmptyFields() {
        SetPasswordActivity a = fillSet("pw1", "pw2", "Pet?", "Rex");
        assertEquals("password does not match retype", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        // Each row holds password, retype, question, answer and the toast expected when that row
        // is refused.
        String[][] cases = {{"", "", "Pet?", "Rex", "Password cannot be empty"},
                {"pw1", "pw1", "", "Rex", "Question cannot be empty"},
                {"pw1", "pw1", "Pet?", "", "Answer cannot be empty"}};
        for (String[] c : cases) {
            a = fillSet(c[0], c[1], c[2], c[3]);
            assertEquals(c[4], ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(a).getNextStartedActivity());
        }
        // After every refusal the config still holds its defaults and the flag stays set, so none
        // of the refused saves wrote anything.
        assertEquals("none", cfg().getPassword());
        assertEquals("none", cfg().getSecretQuestion());
        assertTrue(cfg().getIsPasswordAndSecretQuestionNotSet());
        assertNull(UnlockPasswordActivity.Key);
    }

    @Test
    public void unlockWithStoredPasswordAndRefuseWrongOne() {
        storePassword();
        UnlockPasswordActivity a = Robolectric.setupActivity(UnlockPasswordActivity.class);
        type(a, R.id.unlock_password, "wrong");
        a.findViewById(R.id.unlock_button).performClick();
        assertEquals("Wrong password", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());
        // A wrong password neither sets Key nor starts a screen; the same activity is then reused
        // for the right one.
        assertNull(UnlockPasswordActivity.Key);

        type(a, R.id.unlock_password, "pw1");
        a.findViewById(R.id.unlock_button).performClick();
        assertEquals("pw1", UnlockPasswordActivity.Key);
        assertOpened(a, NoteListActivity.class);
    }

    /**
     * Opens the recovery dialog, which must show the stored question as its message, then types
     * into the dialog's custom view and presses OK. It idles the main looper so posted work has
     * run before the caller checks the toast or intent.
     */
    private AlertDialog askForgot(UnlockPasswordActivity a, String answer) {
        a.findViewById(R.id.forgot_password_button).performClick();
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Pet?", shadowOf(d).getMessage().toString());
        ((EditText) shadowOf(d).getView()).setText(answer);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return d;
    }

    @Test
    public void forgotPasswordRightAnswerChangesPasswordWrongAnswerRefused() {
        storePassword();
        UnlockPasswordActivity a = Robolectric.setupActivity(UnlockPasswordActivity.class);
        askForgot(a, "Max");
        assertEquals("Wrong answer", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(a).getNextStartedActivity());

        askForgot(a, "Rex");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(ChangePasswordActivity.class.getName(), next.getComponent().getClassName());
        // The change screen is built from the intent the unlock screen started, so it receives
        // whatever extras that intent carries.
        ChangePasswordActivity change = Robolectric.buildActivity(ChangePasswordActivity.class, next).setup().get();
        type(change, R.id.editText1, "pw2");
        type(change, R.id.editText2, "pw2");
        change.findViewById(R.id.imageButton1).performClick();
        assertEquals("pw2", cfg().getPassword());
        assertOpened(change, NoteListActivity.class);
    }

    @Test
    public void oldStoreIsMovedAndDeleted() {
        // Creates the old database with a one-row password table and closes it before launch so
        // MainActivity can open, read and delete it.
        SQLiteDatabase old = ctx.openOrCreateDatabase(SQLiteAdapter.MYDATABASE_NAME, Context.MODE_PRIVATE, null);
        old.execSQL("CREATE TABLE password (pswd TEXT, question TEXT, answer TEXT)");
        ContentValues row = new ContentValues();
        row.put("pswd", "Tulip#1987");
        row.put("question", "Town?");
        row.put("answer", "Oslo");
        old.insert("password", null, row);
        old.close();

        // The launch that moves it already asks for the moved password.
        assertEquals(UnlockPasswordActivity.class.getName(), launch());
        assertEquals("Tulip#1987", cfg().getPassword());
        assertEquals("Town?", cfg().getSecretQuestion());
        assertEquals("Oslo", cfg().getSecretAnswer());
        // After the move the old database file is gone, yet unlock works with the moved password.
        assertFalse(ctx.getDatabasePath(SQLiteAdapter.MYDATABASE_NAME).exists());
        UnlockPasswordActivity a = Robolectric.setupActivity(UnlockPasswordActivity.class);
        type(a, R.id.unlock_password, "Tulip#1987");
        a.findViewById(R.id.unlock_button).performClick();
        assertOpened(a, NoteListActivity.class);
    }

    @Test
    public void returningFromOutsideLocksBackFromChildDoesNot() {
        // Both entry screens, when stopped and restarted as on a return from outside the app, must
        // start MainActivity with exactly NEW_TASK and CLEAR_TASK and finish themselves. The flag
        // check is equality, so any extra flag fails it.
        for (Class<? extends Activity> c : new Class[]{SetPasswordActivity.class, UnlockPasswordActivity.class}) {
            ActivityController<? extends Activity> screen = Robolectric.buildActivity(c).setup();
            screen.pause().stop().restart();
            Intent next = shadowOf(screen.get()).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
            assertEquals(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK, next.getFlags());
            assertTrue(screen.get().isFinishing());
        }

        storePassword();
        // This is the opposite case: unlock leaves for its own child screen,
        // ChangePasswordActivity, and gets back to the foreground only through back, so it must
        // not relaunch.
        ActivityController<UnlockPasswordActivity> unlock = Robolectric.buildActivity(UnlockPasswordActivity.class).setup();
        askForgot(unlock.get(), "Rex");
        Intent child = shadowOf(unlock.get()).getNextStartedActivity();
        ActivityController<ChangePasswordActivity> change = Robolectric.buildActivity(ChangePasswordActivity.class, child).setup();
        // The lifecycle order mirrors real back navigation: the parent stops while the child
        // shows, back is pressed in the child, the parent restarts, and only then is the child
        // destroyed.
        unlock.pause().stop();
        change.get().onBackPressed();
        unlock.restart().start().resume();
        change.pause().stop().destroy();
        assertNull(shadowOf(unlock.get()).getNextStartedActivity());
        assertFalse(unlock.get().isFinishing());
    }
}
