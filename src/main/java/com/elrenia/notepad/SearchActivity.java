/*
 * Each search records its text first, then replaces the result cursor and refreshes the history
 * list, so the history shown afterwards already holds that search. The result cursor stays open
 * while its adapter shows it. It is closed when the next search replaces it and when the screen is
 * destroyed. The history cursor is copied into an ArrayAdapter and closed at once.
 */
package com.elrenia.notepad;

import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

import java.util.ArrayList;

/**
 * Searches the notes not in trash by title or body, keeps each search in the search history and
 * lists the recent ones. A result opens the note read-only; a history entry runs that search again.
 */
public class SearchActivity extends LockOnReturnActivity {

    private NotesDbAdapter mDbHelper;
    private EditText searchEdTxt;
    private ListView resultList;
    private ListView historyList;
    /**
     * Null until the first search runs.
     */
    private Cursor resultCursor = null;
    private ArrayAdapter<String> historyAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(R.string.search_title);
        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();
        searchEdTxt = findViewById(R.id.search_text);
        resultList = findViewById(R.id.search_results);
        historyList = findViewById(R.id.search_history);

        Button searchBtn = findViewById(R.id.search_button);
        searchBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search(searchEdTxt.getText().toString());
            }
        });
        // The list's item id is the note's _id column.
        resultList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                MainActivity.isApprunning = true;
                Intent intent = new Intent(SearchActivity.this, NonEditableNoteActivity.class);
                intent.putExtra("_id", id);
                startActivity(intent);
            }
        });
        historyList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The text comes from the adapter by position; the item id is not used for history
                // rows.
                String text = historyAdapter.getItem(position);
                searchEdTxt.setText(text);
                search(text);
            }
        });
        // The field is set before any click can happen, so the history listener above can read it.
        historyAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, new ArrayList<String>());
        historyList.setAdapter(historyAdapter);
        fillHistory();
    }

    private void search(String text) {
        // The text is recorded before the query with no check on it, so the fillHistory call at
        // the end lists this search too.
        mDbHelper.AddSearchdata(text);
        // The previous cursor is closed before it is replaced; its adapter is swapped out a few
        // lines below.
        NotesDbAdapter.closeCursor(resultCursor);
        resultCursor = mDbHelper.fetchNoGetOfTitle(text);
        Log.w("Safepad", "Search:" + text + " found:" + resultCursor.getCount());
        // CursorAdapter needs an _id column in the cursor, so the query must keep returning it.
        // Flags 0 means the adapter does not requery on its own.
        SimpleCursorAdapter adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_1, resultCursor,
                new String[]{NotesDbAdapter.KEY_TITLE}, new int[]{android.R.id.text1}, 0);
        resultList.setAdapter(adapter);
        fillHistory();
    }

    private void fillHistory() {
        Cursor cursor = mDbHelper.getSearchHistory();
        historyAdapter.clear();
        while (cursor.moveToNext()) {
            // The column index is looked up again on every row.
            historyAdapter.add(cursor.getString(cursor.getColumnIndex(NotesDbAdapter.SEARCH_DATA)));
        }
        NotesDbAdapter.closeCursor(cursor);
    }

    @Override
    protected void onDestroy() {
        // The last result cursor is owned here, so it is closed before the screen goes.
        NotesDbAdapter.closeCursor(resultCursor);
        super.onDestroy();
    }
}
