/*
 * Drives the note screens end to end under Robolectric. It covers the note list's sorting,
 * category filter, drawer and tick-to-trash bar, and the editor's save, revert, delete and
 * automatic title. It also covers the read-only view, the category screen's rename, default and
 * add-note popup, the upgrade of an older notes database, and the side-menu model. Helpers seed
 * the database, lay RecyclerViews out so their rows exist, and idle the main looper so posted work
 * runs. They also read notes back from the application's database to check what the screens
 * stored.
 */
package com.elrenia.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomNavigationView;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotesTest {

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
    }

    /** The app's notes database with its categories seeded, as the note list leaves it. */
    private static NotesDbAdapter db() {
        // Seeding before a screen starts gives every test the six categories, ids 0 to 5, in
        // ColorEnum order.
        NotesDbAdapter db = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
        db.createCategoryTable();
        return db;
    }

    private long note(String title, String date, int category) {
        // Each note gets body "<title> body" and time 10:00:00, so tests can find it by its title.
        return db().createNote(title, title + " body", date, "10:00:00", category);
    }

    private static void idle() {
        // Runs main-looper tasks due within 50 ms, so posted selection and dialog callbacks happen
        // before the next check.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    /** Lays the list out and returns its rows (cards). */
    private static List<View> rows(Activity a, int listId) {
        // RecyclerView creates row views only during layout, so the list is measured and laid out
        // at 1000 by 3000 px; only rows that fit that height are returned.
        idle();
        RecyclerView rv = a.findViewById(listId);
        rv.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(3000, EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++)
            rows.add(rv.getChildAt(i));
        return rows;
    }

    private static List<String> titles(NoteListActivity a) {
        List<String> titles = new ArrayList<>();
        for (View row : rows(a, R.id.noteListView))
            titles.add(((TextView) row.findViewById(R.id.note_list_item_title)).getText().toString());
        return titles;
    }

    /**
     * Matches by the shown name; if two entries match the last one wins, and a name that is not
     * there leaves the selection as it was.
     */
    private static void select(Spinner spinner, String name) {
        for (int i = 0; i < spinner.getCount(); i++)
            if (spinner.getItemAtPosition(i).equals(name))
                spinner.setSelection(i);
        // The spinner's selection callback is posted, so idling lets the screen react before the
        // test goes on.
        idle();
    }

    /**
     * Runs create, start and resume with the given intent, as starting the screen in the app
     * would.
     */
    private static <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private Cursor stored(String title) {
        // Reads straight from the application's database, so it sees what the screens stored; the
        // assert fails when no note has that title.
        Cursor c = ((SafepadApplication) RuntimeEnvironment.getApplication()).getwirtableDb().rawQuery("select * from notes where title = ?", new String[]{title});
        assertTrue(title, c.moveToFirst());
        return c;
    }

    private static String text(Cursor c, String column) {
        return c.getString(c.getColumnIndex(column));
    }

    private static int color(View v) {
        // Works only when the background is a plain ColorDrawable; any other drawable throws
        // ClassCastException.
        return ((ColorDrawable) v.getBackground()).getColor();
    }

    @Test
    public void emptyListAboutAndDrawer() {
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        // An empty database shows the no-notes placeholder.
        assertEquals(View.VISIBLE, list.findViewById(R.id.note_list_ll_no_notelayout).getVisibility());

        shadowOf(list).clickMenuItem(R.id.action_about);
        AlertDialog about = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(list.getString(R.string.about_string), shadowOf(about).getMessage().toString());

        NavigationView nav = list.findViewById(R.id.navigation_view);
        // With nobody signed in, the drawer hides logout and shows the login button.
        assertFalse(nav.getMenu().findItem(R.id.logout).isVisible());
        assertEquals(View.VISIBLE, nav.getHeaderView(0).findViewById(R.id.login_button).getVisibility());
        int[] items = {R.id.trash, R.id.category, R.id.settings};
        Class<?>[] screens = {NoteListTrashActivity.class, NotesCategoryActivity.class, SettingsPreferenceActivity.class};
        // Each drawer entry must start its own screen; started intents are consumed in order.
        for (int i = 0; i < items.length; i++) {
            nav.getMenu().performIdentifierAction(items[i], 0);
            assertEquals(screens[i].getName(), shadowOf(list).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void listFiltersByCategoryAndKeepsSortOrder() {
        note("Beta", "2015-02-01", 1);
        note("Alpha", "2016-01-01", 2);
        note("Gamma", "2014-01-01", 1);
        ActivityController<NoteListActivity> controller = Robolectric.buildActivity(NoteListActivity.class).setup();
        NoteListActivity list = controller.get();
        // The list first shows oldest date first: Gamma 2014, Beta 2015, Alpha 2016.
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(list));
        Spinner spinner = list.findViewById(R.id.spinner_nav);
        List<Object> names = new ArrayList<>();
        for (int i = 0; i < spinner.getCount(); i++)
            names.add(spinner.getItemAtPosition(i));
        // "All" comes first, then the seeded categories in id order 0 to 5.
        assertEquals(Arrays.asList("All", "My Personal", "Work", "Home", "Ideas", "Shopping", "Others"), names);

        shadowOf(list).clickMenuItem(R.id.titlemenuasc);
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(list));
        shadowOf(list).clickMenuItem(R.id.titlemenudesc);
        assertEquals(Arrays.asList("Gamma", "Beta", "Alpha"), titles(list));
        shadowOf(list).clickMenuItem(R.id.datemenudesc);
        // Newest first: Alpha 2016, Beta 2015, Gamma 2014.
        assertEquals(Arrays.asList("Alpha", "Beta", "Gamma"), titles(list));

        select(spinner, "Work");
        // Work is id 1 and holds Beta and Gamma; the newest-first order chosen before filtering
        // still applies.
        assertEquals(Arrays.asList("Beta", "Gamma"), titles(list));
        // Recreating the screen, as on rotation, must keep both the chosen category and the
        // filtered list.
        list = controller.recreate().get();
        assertEquals("Work", ((Spinner) list.findViewById(R.id.spinner_nav)).getSelectedItem());
        assertEquals(Arrays.asList("Beta", "Gamma"), titles(list));
        shadowOf(list).clickMenuItem(R.id.datemenuasc);
        assertEquals(Arrays.asList("Gamma", "Beta"), titles(list));
    }

    @Test
    public void writeFromFabSavesWithCategoryColour() {
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        list.findViewById(R.id.fab).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), intent.getComponent().getClassName());

        NoteEditActivity edit = start(NoteEditActivity.class, intent);
        ((EditText) edit.findViewById(R.id.title)).setText("Plans");
        ((EditText) edit.findViewById(R.id.body)).setText("Call the office");
        select(edit.findViewById(R.id.spinner_nav), "Work");
        // Work's dark "#1565C0" parses to 0xFF1565C0, fully opaque, for the toolbar, and its light
        // "#BBDEFB" to 0xFFBBDEFB for the page.
        assertEquals(0xFF1565C0, color(edit.findViewById(R.id.toolbar)));
        assertEquals(0xFFBBDEFB, color(edit.findViewById(R.id.edit_screen_layout)));
        shadowOf(edit).clickMenuItem(R.id.menu_save);

        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        assertEquals(NoteListActivity.class.getName(), shadowOf(edit).getNextStartedActivity().getComponent().getClassName());
        Cursor c = stored("Plans");
        assertEquals("Call the office", text(c, "body"));
        // The stored categoryId is 1, the id of Work.
        assertEquals(1, c.getInt(c.getColumnIndex("categoryId")));
    }

    @Test
    public void backSavesAndMakesTitleFromBody() {
        db();
        NoteEditActivity edit = start(NoteEditActivity.class, new Intent());
        ((EditText) edit.findViewById(R.id.body)).setText("Buy milk and eggs today");
        edit.onBackPressed();
        assertEquals("Note saved", ShadowToast.getTextOfLatestToast());
        // With the title left empty, the saved title here is the body's first 15 characters, "Buy
        // milk and eg", followed by "...".
        assertEquals("Buy milk and eggs today", text(stored("Buy milk and eg..."), "body"));
    }

    @Test
    public void turnedScreenKeepsSavingTheSameNote() {
        db();
        ActivityController<NoteEditActivity> screen = Robolectric.buildActivity(NoteEditActivity.class, new Intent()).setup();
        ((EditText) screen.get().findViewById(R.id.title)).setText("Trip");
        // The recreated editor must keep the typed title and still save a single note, not one
        // note for each instance.
        NoteEditActivity edit = screen.recreate().get();
        ((EditText) edit.findViewById(R.id.body)).setText("pack the tent");
        edit.onBackPressed();
        assertEquals(1, db().getRowCount());
        assertEquals("pack the tent", text(stored("Trip"), "body"));
    }

    @Test
    public void emptyNoteIsRefusedWithPopup() {
        db();
        NoteEditActivity edit = start(NoteEditActivity.class, new Intent());
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        assertEquals("Please enter content in note",
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertNull(shadowOf(edit).getNextStartedActivity());
        // The refusal stores nothing and stays on the editor.
        assertEquals(0, db().getRowCount());
    }

    @Test
    public void editSavesRevertsAndDeletesToTrash() {
        long id = note("Old", "2020-01-01", 3);
        NoteEditActivity edit = start(NoteEditActivity.class, new Intent().putExtra("_id", id));
        EditText title = edit.findViewById(R.id.title);
        assertEquals("Old", title.getText().toString());
        // The note's category 3 selects "Ideas" in the editor's spinner.
        assertEquals("Ideas", ((Spinner) edit.findViewById(R.id.spinner_nav)).getSelectedItem());
        title.setText("New");
        shadowOf(edit).clickMenuItem(R.id.revert);
        // Revert brings back the stored title and drops the unsaved "New".
        assertEquals("Old", title.getText().toString());
        ((EditText) edit.findViewById(R.id.body)).setText("Changed");
        shadowOf(edit).clickMenuItem(R.id.menu_save);
        // After the revert the row keeps title "Old" while its body changes.
        assertEquals("Changed", text(stored("Old"), "body"));

        shadowOf(edit).clickMenuItem(R.id.delete);
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(edit.isFinishing());
        Cursor c = stored("Old");
        // Delete keeps the row with the same id and sets note_status to "1", the trash value, once
        // the confirm dialog's OK is pressed.
        assertEquals(id, c.getLong(0));
        assertEquals("1", text(c, "note_status"));
    }

    @Test
    public void tapReadsAndDoubleTapOrEditItemOpensEditor() {
        long id = note("Read me", "2020-01-01", 0);
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        rows(list, R.id.noteListView).get(0).performClick();
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(NonEditableNoteActivity.class.getName(), intent.getComponent().getClassName());

        NonEditableNoteActivity read = start(NonEditableNoteActivity.class, intent);
        assertEquals("Read me", ((EditText) read.findViewById(R.id.title)).getText().toString());
        // Two quick taps open the editor; idling 500 ms lets any delayed tap handling run before
        // the started intent is read.
        read.findViewById(R.id.root_layout).performClick();
        read.findViewById(R.id.root_layout).performClick();
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent editIntent = shadowOf(read).getNextStartedActivity();
        assertEquals(NoteEditActivity.class.getName(), editIntent.getComponent().getClassName());
        // The editor opens for the same note id that the list passed to the reader.
        assertEquals(id, editIntent.getLongExtra("_id", -1));

        read = start(NonEditableNoteActivity.class, intent);
        shadowOf(read).clickMenuItem(R.id.action_edit);
        NoteEditActivity edit = start(NoteEditActivity.class, shadowOf(read).getNextStartedActivity());
        assertEquals("Read me body", ((EditText) edit.findViewById(R.id.body)).getText().toString());
    }

    /** Long-presses a row of the list and ticks its box. */
    private static void tick(NoteListActivity list, int row) {
        // Rows are fetched again after the long press, because the long press changes what the
        // rows show.
        rows(list, R.id.noteListView).get(row).performLongClick();
        rows(list, R.id.noteListView).get(row).findViewById(R.id.note_list_checkbox).performClick();
    }

    @Test
    public void longPressTicksAndMovesToTrash() {
        note("Keep", "2020-01-01", 0);
        note("Drop", "2020-01-02", 1);
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        // Notes are listed oldest first, so row 1 is Drop.
        tick(list, 1);
        BottomNavigationView bar = list.findViewById(R.id.trash_bn_bottom_nav);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // One long press shows check boxes on every row, not just the one pressed.
        assertEquals(View.VISIBLE, rows(list, R.id.noteListView).get(0).findViewById(R.id.note_list_checkbox).getVisibility());

        bar.findViewById(R.id.menu_move_to_trash).performClick();
        assertEquals(Arrays.asList("Keep"), titles(list));
        // Moving to trash hides the bar and removes the note from the list, while its row stays in
        // the table with note_status "1".
        assertEquals(View.GONE, bar.getVisibility());
        assertEquals("1", text(stored("Drop"), "note_status"));
    }

    @Test
    public void tickLeftWhenTheBarClosedIsNotMoved() {
        note("Keys", "2020-01-01", 0);
        note("Stamps", "2020-01-02", 0);
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        tick(list, 0);
        // Back closes the selection bar and must drop the earlier tick, so only Stamps is moved.
        list.onBackPressed();
        tick(list, 1);
        list.findViewById(R.id.trash_bn_bottom_nav).findViewById(R.id.menu_move_to_trash).performClick();
        assertEquals(Arrays.asList("Keys"), titles(list));
    }

    @Test
    public void ticksStayShownThroughASecondLongPress() {
        note("Keys", "2020-01-01", 0);
        note("Bills", "2020-01-02", 0);
        note("Draft", "2020-01-03", 0);
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        tick(list, 0);
        // A second long press while boxes are shown must keep the first tick.
        tick(list, 2);
        List<View> rows = rows(list, R.id.noteListView);
        assertTrue(((CompoundButton) rows.get(0).findViewById(R.id.note_list_checkbox)).isChecked());
        assertFalse(((CompoundButton) rows.get(1).findViewById(R.id.note_list_checkbox)).isChecked());
        list.findViewById(R.id.trash_bn_bottom_nav).findViewById(R.id.menu_move_to_trash).performClick();
        // Keys and Draft are moved, which leaves Bills.
        assertEquals(Arrays.asList("Bills"), titles(list));
    }

    @Test
    public void emptyCategoryDrawsNoRows() {
        note("Beta", "2015-02-01", 1);
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        assertEquals(Arrays.asList("Beta"), titles(list));
        select(list.findViewById(R.id.spinner_nav), "Home");
        // Home holds no notes, so no rows are drawn and the placeholder shows.
        assertTrue(titles(list).isEmpty());
        assertEquals(View.VISIBLE, list.findViewById(R.id.note_list_ll_no_notelayout).getVisibility());
    }

    @Test
    public void newNoteFromAllStartsInTheDefaultCategory() {
        // Item 0 of row 2's popup makes Home the default category.
        pick(rows(categories(), R.id.category_list).get(2), 0);
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        list.findViewById(R.id.fab).performClick();
        NoteEditActivity edit = start(NoteEditActivity.class, shadowOf(list).getNextStartedActivity());
        // From the "All" filter, a new note starts in the default category rather than the first
        // one.
        assertEquals("Home", ((Spinner) edit.findViewById(R.id.spinner_nav)).getSelectedItem());
    }

    private static NotesCategoryActivity categories() {
        db();
        return Robolectric.setupActivity(NotesCategoryActivity.class);
    }

    @Test
    public void categoriesRenameSetDefaultAndAddNote() {
        NotesCategoryActivity screen = categories();
        List<View> rows = rows(screen, R.id.category_list);
        // Six rows, one per seeded category, in id order.
        assertEquals(6, rows.size());
        assertEquals("Work", name(screen, 1));
        // Each row's icon takes its category's dark colour; Work's is 0xFF1565C0.
        assertEquals(0xFF1565C0, color(rows.get(1).findViewById(R.id.categoryImgView)));

        // A non-blank name closes the dialog and renames the row.
        assertFalse(rename(screen, 1, "Office").isShowing());
        assertEquals("Office", name(screen, 1));

        pick(rows(screen, R.id.category_list).get(2), 0);
        // The default is stored as a long under default_category_id, here 2 for Home.
        assertEquals(2, PreferenceManager.getDefaultSharedPreferences(screen).getLong("default_category_id", 0));
        // The default category's row gets a black border, 0xFF000000.
        assertEquals(0xFF000000, color(rows(screen, R.id.category_list).get(2).findViewById(R.id.backgroud_border)));

        // Item 2 of the Ideas row's popup starts a new note in that category.
        pick(rows(screen, R.id.category_list).get(3), 2);
        Intent intent = shadowOf(screen).getNextStartedActivity();
        NoteEditActivity edit = start(NoteEditActivity.class, intent);
        assertEquals("Ideas", ((Spinner) edit.findViewById(R.id.spinner_nav)).getSelectedItem());
    }

    @Test
    public void blankCategoryNameIsRefused() {
        NotesCategoryActivity screen = categories();
        Dialog rename = rename(screen, 1, "   ");
        // A name of only spaces keeps the dialog open with an error on its input and leaves the
        // name as it was.
        assertTrue(rename.isShowing());
        assertEquals("Enter category name", input(rename).getError().toString());
        assertEquals("Work", name(screen, 1));
    }

    private static String name(Activity a, int row) {
        return ((TextView) rows(a, R.id.category_list).get(row).findViewById(R.id.categoryTxtView)).getText().toString();
    }

    /** Taps a category row, types the name into the rename dialog and presses its OK. */
    private static Dialog rename(Activity a, int row, String name) {
        rows(a, R.id.category_list).get(row).performClick();
        idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        input(dialog).setText(name);
        ((android.support.v7.app.AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Returned so callers can check whether the dialog closed.
        return dialog;
    }

    /** Long-presses a category row and picks an entry of its popup. */
    private static void pick(View row, int item) {
        row.performLongClick();
        idle();
        // The long-press popup is a list dialog; clicking a position picks that entry.
        android.support.v7.app.AlertDialog popup = (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        popup.getListView().performItemClick(null, item, item);
        idle();
    }

    private static EditText input(Dialog dialog) {
        // Searches the dialog's view tree breadth first for the first EditText, and gives null
        // when there is none.
        List<View> views = new ArrayList<>(Arrays.asList(dialog.getWindow().getDecorView()));
        for (int i = 0; i < views.size(); i++) {
            View v = views.get(i);
            if (v instanceof EditText)
                return (EditText) v;
            if (v instanceof android.view.ViewGroup)
                for (int j = 0; j < ((android.view.ViewGroup) v).getChildCount(); j++)
                    views.add(((android.view.ViewGroup) v).getChildAt(j));
        }
        return null;
    }

    @Test
    public void oldDatabaseIsUpgradedOnOpen() {
        // Builds the app's "data" database in an older layout: version 5, a notes table without
        // status, category, time or sync columns, and a date written as "2015-Mar-03".
        File file = RuntimeEnvironment.getApplication().getDatabasePath("data");
        file.getParentFile().mkdirs();
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(file, null);
        old.execSQL("create table notes (_id integer primary key autoincrement, title text not null, body text not null, date text not null)");
        old.execSQL("insert into notes (title, body, date) values ('Old note', 'kept', '2015-Mar-03')");
        old.setVersion(5);
        old.close();

        // Starting the note list opens the database, which runs the upgrade.
        NoteListActivity list = Robolectric.setupActivity(NoteListActivity.class);
        View row = rows(list, R.id.noteListView).get(0);
        assertEquals("Old note", ((TextView) row.findViewById(R.id.note_list_item_title)).getText().toString());
        // The upgrade rewrites the month name as digits, so "2015-Mar-03" becomes "2015-03-03".
        assertEquals("2015-03-03", ((TextView) row.findViewById(R.id.note_list_item_date)).getText().toString());
        Cursor c = stored("Old note");
        // Upgraded rows get status "0" (not trashed), category 0, a non-null time and syncUpFlag
        // "TRUE".
        assertEquals("0", text(c, "note_status"));
        assertEquals(0, c.getInt(c.getColumnIndex("categoryId")));
        assertNotNull(text(c, "time"));
        assertEquals("TRUE", text(c, "syncUpFlag"));
    }

    @Test
    public void sideMenuModel() {
        MainMenu.LoadModel(RuntimeEnvironment.getApplication());
        String[] names = RuntimeEnvironment.getApplication().getResources().getStringArray(R.array.Left_menu);
        int[] icons = {R.drawable.ic_navigation_next_item, R.drawable.trash, R.drawable.tag, R.drawable.setting_side, R.drawable.info};
        // LoadModel builds five entries with ids 1 to 5; each id pairs with the names array entry
        // at id minus 1 and the matching icon.
        assertEquals(5, MainMenu.Items.size());
        for (int id = 1; id <= 5; id++) {
            assertEquals(names[id - 1], MainMenu.GetbyId(id).Name);
            assertEquals(icons[id - 1], MainMenu.GetbyId(id).IconFile);
        }
        // An id past the last entry gives null.
        assertNull(MainMenu.GetbyId(6));
    }
}
