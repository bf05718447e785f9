/*
 * Exercises search, the settings list and the change-password and secret-question screens with
 * Robolectric, on top of a NotesDbAdapter opened on the application context. Notes are written
 * straight through the adapter before any screen starts. List rows are clicked through
 * performItemClick followed by idling the main looper. Outcomes are read from list counts, adapter
 * items, toasts, started intents and the AppConfigManager singleton. settingsItem maps a settings
 * row position to the intent it starts, and the change tests build their screens from that intent.
 */
package com.elrenia.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.widget.EditText;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchSettingsTest {

    private NotesDbAdapter db;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        db = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
        // The category table is created before any activity starts, so the screens begin with it
        // already in place.
        db.createCategoryTable();
    }

    private ListView list(Activity a, int id) {
        return (ListView) a.findViewById(id);
    }

    private void click(ListView lv, int pos) {
        // The item id comes from the adapter for that row, and the view is null. Idling lets
        // handlers the click posted run before the caller asserts.
        lv.performItemClick(null, pos, lv.getAdapter().getItemId(pos));
        shadowOf(getMainLooper()).idle();
    }

    /**
     * A fresh settings screen is built on each call; the result is null if the row starts nothing.
     */
    private Intent settingsItem(int pos) {
        SettingsPreferenceActivity s = Robolectric.setupActivity(SettingsPreferenceActivity.class);
        click(list(s, R.id.settings_list), pos);
        return shadowOf(s).getNextStartedActivity();
    }

    @Test
    public void searchFindsTitleAndBodyNotTrashKeepsHistoryAndOpensNote() {
        // Three notes mention milk and the third is trashed, so a search for "milk" must give 2
        // results: Shopping by body and Milk run by title. That also shows the match ignores case
        // and skips trash.
        long shop = db.createNote("Shopping", "eggs and milk", "2024-01-02", "10:00", 0);
        db.createNote("Milk run", "farm", "2024-01-02", "10:00", 0);
        db.moveToTrash(db.createNote("old milk", "gone", "2024-01-02", "10:00", 0));
        NoteListActivity notes = Robolectric.setupActivity(NoteListActivity.class);
        notes.onOptionsItemSelected(new RoboMenuItem(R.id.action_search));
        Intent i = shadowOf(notes).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), i.getComponent().getClassName());

        SearchActivity a = Robolectric.buildActivity(SearchActivity.class, i).setup().get();
        EditText text = (EditText) a.findViewById(R.id.search_text);
        text.setText("milk");
        a.findViewById(R.id.search_button).performClick();
        assertEquals(2, list(a, R.id.search_results).getCount());
        text.setText("eggs");
        a.findViewById(R.id.search_button).performClick();
        ListView results = list(a, R.id.search_results);
        assertEquals(1, results.getCount());
        ListView history = list(a, R.id.search_history);
        // History lists the newest term first, so "eggs" sits at 0 and "milk" at 1.
        assertEquals("eggs", history.getAdapter().getItem(0));
        assertEquals("milk", history.getAdapter().getItem(1));

        click(results, 0);
        i = shadowOf(a).getNextStartedActivity();
        assertEquals(NonEditableNoteActivity.class.getName(), i.getComponent().getClassName());
        // The extra "_id" must carry the row id that createNote returned; the default of -1 would
        // fail the check.
        assertEquals(shop, i.getLongExtra("_id", -1));

        // Clicking history row 1 reruns "milk" and gives the same 2 results.
        click(history, 1);
        assertEquals(2, list(a, R.id.search_results).getCount());
        // A new instance still shows the history, with "milk" moved to the top and only two
        // entries, so re-running a term reorders it rather than adding a duplicate.
        SearchActivity again = Robolectric.setupActivity(SearchActivity.class);
        assertEquals("milk", list(again, R.id.search_history).getAdapter().getItem(0));
        assertEquals(2, list(again, R.id.search_history).getCount());
    }

    @Test
    public void settingsFromDrawerOpensEachScreen() {
        NoteListActivity notes = Robolectric.setupActivity(NoteListActivity.class);
        ((NavigationView) notes.findViewById(R.id.navigation_view)).getMenu().performIdentifierAction(R.id.settings, 0);
        assertEquals(SettingsPreferenceActivity.class.getName(),
                shadowOf(notes).getNextStartedActivity().getComponent().getClassName());
        // Row positions 0, 1 and 3 open the listed screens. Position 2 is skipped through null,
        // and position 4 opens the sync dialog tested separately.
        Class<?>[] screens = {ChangePasswordActivity.class, ChangeSecretQuestionActivity.class, null, ImportActivity.class};
        for (int p = 0; p < screens.length; p++)
            if (screens[p] != null)
                assertEquals(screens[p].getName(), settingsItem(p).getComponent().getClassName());
    }

    @Test
    public void changePasswordRefusesMismatchThenSaves() {
        AppConfigManager cfg = AppConfigManager.getInstance(RuntimeEnvironment.getApplication());
        cfg.setPassword("old");
        ChangePasswordActivity a = Robolectric.buildActivity(ChangePasswordActivity.class, settingsItem(0)).setup().get();
        ((EditText) a.findViewById(R.id.editText1)).setText("new1");
        ((EditText) a.findViewById(R.id.editText2)).setText("new2");
        a.findViewById(R.id.imageButton1).performClick();
        assertEquals("password does not match retype", ShadowToast.getTextOfLatestToast());
        // The refused mismatch leaves the stored password unchanged.
        assertEquals("old", cfg.getPassword());

        ((EditText) a.findViewById(R.id.editText1)).setText("new1");
        ((EditText) a.findViewById(R.id.editText2)).setText("new1");
        a.findViewById(R.id.imageButton1).performClick();
        assertEquals("new1", cfg.getPassword());
        assertEquals(NoteListActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void changeSecretQuestionRefusesEmptyFieldThenSaves() {
        AppConfigManager cfg = AppConfigManager.getInstance(RuntimeEnvironment.getApplication());
        cfg.setSecretQuestion("Pet?");
        cfg.setSecretAnswer("Rex");
        ChangeSecretQuestionActivity a = Robolectric.buildActivity(ChangeSecretQuestionActivity.class, settingsItem(1)).setup().get();
        EditText q = (EditText) a.findViewById(R.id.editText1), ans = (EditText) a.findViewById(R.id.editText2);
        // The question field opens already filled from the stored question.
        assertEquals("Pet?", q.getText().toString());
        ans.setText("");
        a.findViewById(R.id.save_answer).performClick();
        assertEquals("Answer cannot be empty", ShadowToast.getTextOfLatestToast());
        assertEquals("Rex", cfg.getSecretAnswer());

        q.setText("Town?");
        ans.setText("Oslo");
        a.findViewById(R.id.save_answer).performClick();
        assertEquals("Town?", cfg.getSecretQuestion());
        assertEquals("Oslo", cfg.getSecretAnswer());
    }

    @Test
    public void syncFrequencyChoiceIsKept() {
        SettingsPreferenceActivity s = Robolectric.setupActivity(SettingsPreferenceActivity.class);
        click(list(s, R.id.settings_list), 4);
        AlertDialog d = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        // The sync dialog offers four choices with index 1 checked before any change; choosing 3
        // and pressing OK must store 3 as the sync duration id.
        assertEquals(4, d.getListView().getCount());
        assertEquals(1, d.getListView().getCheckedItemPosition());
        d.getListView().setItemChecked(3, true);
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(3, AppConfigManager.getInstance(RuntimeEnvironment.getApplication()).getSyncDurationID());
    }
}
