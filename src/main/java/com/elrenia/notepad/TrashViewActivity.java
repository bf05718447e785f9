/*
 * Shows one trashed note read-only: it opens the notes database, asks fetchNote for the row with
 * the "_id" long extra, fills the title and body, and tints the toolbar and page with the
 * category's dark and light colours. The cursor is closed in finally, so it is released even when
 * a column lookup throws.
 */
package com.elrenia.notepad;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.elrenia.notepad.util.ColorEnum;

/**
 * Read-only view of a trashed note, opened from the trash list with the note's "_id".
 */
public class TrashViewActivity extends LockOnReturnActivity {

    private NotesDbAdapter mDbHelper;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_note_edit_non_editable);
        Toolbar toolBarLayout = findViewById(R.id.toolbar);
        RelativeLayout noteEditLayout = findViewById(R.id.edit_screen_layout);
        EditText mTitleText = findViewById(R.id.title);
        EditText mBodyText = findViewById(R.id.body);
        // Unfocusable fields cannot take the cursor or keyboard, so the text cannot be changed.
        mTitleText.setFocusable(false);
        mBodyText.setFocusable(false);

        setSupportActionBar(toolBarLayout);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The toolbar's up arrow acts exactly like the system Back button.
        toolBarLayout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();
        // The intent must carry "_id" as a long; getExtras() returns null when the intent has no
        // extras at all.
        Cursor note = mDbHelper.fetchNote(getIntent().getExtras().getLong("_id"));
        try {
            mTitleText.setText(note.getString(note.getColumnIndexOrThrow("title")));
            mBodyText.setText(note.getString(note.getColumnIndexOrThrow("body")));
            // A category id that no category has gives the first category's colours.
            int cat = note.getInt(note.getColumnIndex("categoryId"));
            toolBarLayout.setBackgroundColor(Color.parseColor(ColorEnum.getDarkColorFromID(cat)));
            noteEditLayout.setBackgroundColor(Color.parseColor(ColorEnum.getColorFromID(cat)));
        } finally {
            NotesDbAdapter.closeCursor(note);
        }
    }
}
