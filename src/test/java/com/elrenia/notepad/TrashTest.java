/*
 * Checks the trash screen's selection mode, its restore and permanent-delete actions, and its
 * read-only view of a note, under Robolectric. setUp resets static state, moves three notes to the
 * trash through NotesDbAdapter, and only then builds NoteListTrashActivity, so the notes are
 * already there when the screen loads. row lays the RecyclerView out so its cards exist and finds
 * the card for a title. box and bottom reach a card's checkbox and the bottom navigation items.
 * Each test then checks the result against the adapter's trash, note and unsynced-note queries.
 */
package com.elrenia.notepad;

import android.content.Intent;
import android.database.Cursor;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static android.view.View.MeasureSpec.EXACTLY;
import static android.view.View.MeasureSpec.makeMeasureSpec;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TrashTest {

    private NotesDbAdapter db;
    /**
     * Ids of the three trashed notes, each created in its own category from 1 to 3.
     */
    private long a, b, c;
    private NoteListTrashActivity activity;

    @Before
    public void setUp() throws Exception {
        TestApp.reset();
        db = new NotesDbAdapter(RuntimeEnvironment.getApplication()).open();
        a = trashed("Alpha", 1);
        b = trashed("Beta", 2);
        c = trashed("Gamma", 3);
        activity = Robolectric.buildActivity(NoteListTrashActivity.class).setup().get();
    }

    private long trashed(String title, int category) {
        long id = db.createNote(title, title + " body", "2024-01-02", "10:00", category);
        db.moveToTrash(id);
        return id;
    }

    /** Lays the list out and returns the row (its card) showing the given title. */
    private View row(String title) {
        RecyclerView rv = activity.findViewById(R.id.trash_recycler_view);
        // Robolectric runs no layout pass by itself. Without this measure and layout at 1000 by
        // 3000 pixels, the list would have no child cards to search.
        rv.measure(makeMeasureSpec(1000, EXACTLY), makeMeasureSpec(3000, EXACTLY));
        rv.layout(0, 0, 1000, 3000);
        for (int i = 0; i < rv.getChildCount(); i++) {
            View child = rv.getChildAt(i);
            if (((TextView) child.findViewById(R.id.note_list_item_title)).getText().toString().equals(title))
                return child;
        }
        // Returns null when no card shows the title. The tests use this to check that a note has
        // left the list.
        return null;
    }

    private CheckBox box(String title) {
        return row(title).findViewById(R.id.note_list_checkbox);
    }

    private void bottom(int id) {
        BottomNavigationView nav = activity.findViewById(R.id.trash_bn_bottom_nav);
        nav.findViewById(id).performClick();
    }

    private List<Long> ids(Cursor cursor) {
        List<Long> ids = new ArrayList<>();
        while (cursor.moveToNext())
            ids.add(cursor.getLong(cursor.getColumnIndex("_id")));
        cursor.close();
        return ids;
    }

    @Test
    public void restoreOneDeleteOneThenSelectAllRestoresTheRest() {
        assertEquals(3, ids(db.fetchAllNotesInTrash()).size());
        // Outside selection mode the checkboxes are hidden.
        assertEquals(View.GONE, box("Alpha").getVisibility());

        // A long click starts selection mode. This shows the bottom bar and the checkbox on every
        // card, not only the card that was long-clicked. The long click does not tick Beta: only
        // Alpha is restored below, and two notes stay in the trash.
        row("Beta").performLongClick();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.trash_bn_bottom_nav).getVisibility());
        assertEquals(View.VISIBLE, box("Alpha").getVisibility());
        box("Alpha").performClick();
        bottom(R.id.menu_restore);
        assertTrue(ids(db.fetchAllNotes()).contains(a));
        assertEquals(2, ids(db.fetchAllNotesInTrash()).size());
        assertNull(row("Alpha"));
        // Restoring ends selection mode, which hides the bottom bar again.
        assertEquals(View.GONE, activity.findViewById(R.id.trash_bn_bottom_nav).getVisibility());

        row("Beta").performLongClick();
        box("Beta").performClick();
        // A permanent delete removes the note from both the trash query and the note query, but
        // keeps the row. The row is marked with note_status "2" and syncUpFlag "TRUE" so a sync
        // can pass the deletion on. deleteAllInPermamentDelete removes the row afterwards.
        bottom(R.id.menu_delete_permanently);
        assertFalse(ids(db.fetchAllNotesInTrash()).contains(b));
        assertFalse(ids(db.fetchAllNotes()).contains(b));
        Cursor marked = db.fetchAllNotSyncedNotes();
        boolean found = false;
        while (marked.moveToNext())
            if (marked.getLong(marked.getColumnIndex("_id")) == b) {
                found = true;
                assertEquals("2", marked.getString(marked.getColumnIndex("note_status")));
                assertEquals("TRUE", marked.getString(marked.getColumnIndex("syncUpFlag")));
            }
        marked.close();
        assertTrue(found);
        assertTrue(db.deleteAllInPermamentDelete());
        assertFalse(db.DoesNoteExist(b));

        row("Gamma").performLongClick();
        // Select all ticks every card, including the one that was long-clicked.
        activity.findViewById(R.id.trash_tv_select_all).performClick();
        assertTrue(box("Gamma").isChecked());
        bottom(R.id.menu_restore);
        assertTrue(ids(db.fetchAllNotesInTrash()).isEmpty());
        assertTrue(ids(db.fetchAllNotes()).containsAll(Arrays.asList(a, c)));
    }

    @Test
    public void selectAllDeletesEveryTrashedNotePermanently() {
        row("Alpha").performLongClick();
        activity.findViewById(R.id.trash_tv_select_all).performClick();
        bottom(R.id.menu_delete_permanently);
        assertTrue(ids(db.fetchAllNotesInTrash()).isEmpty());
        assertTrue(ids(db.fetchAllNotes()).isEmpty());
        // Select all followed by a permanent delete marks all three notes. Once the marked rows
        // are removed, none of them exists.
        assertTrue(db.deleteAllInPermamentDelete());
        assertFalse(db.DoesNoteExist(a) || db.DoesNoteExist(b) || db.DoesNoteExist(c));
    }

    @Test
    public void untickAfterSelectAllLeavesThatNoteInTrash() {
        row("Alpha").performLongClick();
        activity.findViewById(R.id.trash_tv_select_all).performClick();
        // Unticking one card after select all leaves that note out of the action. Only Beta stays
        // in the trash.
        box("Beta").performClick();
        bottom(R.id.menu_restore);
        assertEquals(Arrays.asList(b), ids(db.fetchAllNotesInTrash()));
    }

    @Test
    public void nothingChosenIsRefused() {
        row("Alpha").performLongClick();
        bottom(R.id.menu_restore);
        // An action with nothing ticked only shows this toast and changes nothing.
        assertEquals("Select atleast one item", ShadowToast.getTextOfLatestToast());

        // Select all, then unselect all, leaves nothing chosen again.
        ShadowToast.reset();
        TextView selectAll = activity.findViewById(R.id.trash_tv_select_all);
        selectAll.performClick();
        // Select all works as a toggle: the second click clears every tick.
        selectAll.performClick();
        assertFalse(box("Beta").isChecked());
        bottom(R.id.menu_delete_permanently);
        assertEquals("Select atleast one item", ShadowToast.getTextOfLatestToast());
        assertEquals(3, ids(db.fetchAllNotesInTrash()).size());
    }

    @Test
    public void tapOpensTrashedNoteReadOnly() {
        row("Beta").performClick();
        // Outside selection mode, tapping a card opens TrashViewActivity with that note.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(TrashViewActivity.class.getName(), intent.getComponent().getClassName());

        TrashViewActivity view = Robolectric.buildActivity(TrashViewActivity.class, intent).setup().get();
        EditText title = view.findViewById(R.id.title);
        EditText body = view.findViewById(R.id.body);
        assertEquals("Beta", title.getText().toString());
        assertEquals("Beta body", body.getText().toString());
        // Neither field can take focus, so the trashed note cannot be edited.
        assertFalse(title.isFocusable() || body.isFocusable());
        shadowOf(view).clickMenuItem(android.R.id.home);
        assertTrue(view.isFinishing());

        // In selection mode a tap opens nothing.
        row("Beta").performLongClick();
        row("Beta").performClick();
        // getNextStartedActivity removes each intent as it returns it. The intent taken above does
        // not count here, so null means this tap started nothing.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
