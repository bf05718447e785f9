/*
 * Shows the notes held in trash and lets the user restore them or mark them permanently deleted.
 * onCreate opens the database adapter, wires the list, the bottom navigation, the select-all label
 * and the back icon, then loads rows through getAlltrashNoteList. The select-all label's text
 * doubles as state: while it reads "unselect all", an action applies to every trash row; otherwise
 * it applies only to the ids in the adapter's selection map. After each action the selection
 * controls are hidden and the list is reloaded, which also clears that map. onBackPressed and
 * onRestart share the static MainActivity.isApprunning flag.
 */
package com.elrenia.notepad;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.BottomNavigationView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.elrenia.notepad.model.TrashNoteModel;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.util.ArrayList;
import java.util.Set;

public class NoteListTrashActivity extends BaseActivity implements View.OnClickListener {


    private NotesDbAdapter mDbHelper;
    private TrashListItemAdapter adapter;
    private TextView selectAllTv;
    private ArrayList<ListModel> CustomListViewValuesArr = new ArrayList<>();
    private BottomNavigationView bottomnavigationView;
    private RecyclerView trashRecyclerView;
    /**
     * White at alpha 51 of 255 (about 20% opacity), painted behind the touched view while a finger
     * is down.
     */
    private static final int FILTERED_WHITE = Color.argb(51, 255, 255, 255);
    private ImageView back;

    /*********************************************************************************************
     * on create method
     **********************************************************************************************/
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_trashlist);

        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();
        bottomnavigationView = findViewById(R.id.trash_bn_bottom_nav);
        trashRecyclerView = findViewById(R.id.trash_recycler_view);
        back = findViewById(R.id.trash_iv_back);
        selectAllTv = findViewById(R.id.trash_tv_select_all);
        adapter = new TrashListItemAdapter(NoteListTrashActivity.this);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(NoteListTrashActivity.this,
                LinearLayoutManager.VERTICAL, false);
        trashRecyclerView.setLayoutManager(layoutmanager);
        trashRecyclerView.setAdapter(adapter);

        bottomnavigationView.setOnNavigationItemSelectedListener(
                new BottomNavigationView.OnNavigationItemSelectedListener() {
                    @Override
                    public boolean onNavigationItemSelected(MenuItem item) {

                        int itemId = item.getItemId();
                        // The label reading "unselect all" counts as a selection even when the
                        // selection map is empty, so after select all the whole trash can be acted
                        // on; with neither, only a toast is shown and nothing changes.
                        if (adapter.getSelectedTashNote().keySet().size() > 0 || selectAllTv.getText().toString().equalsIgnoreCase(getString(R.string.unselect_all))) {

                            switch (itemId) {

                                case R.id.menu_restore:
                                    restoreData();
                                    break;

                                case R.id.menu_delete_permanently:
                                    deleteData();
                                    break;
                            }

                            // Hiding the controls and reloading removes the restored or deleted
                            // rows from the list, and the reload also empties the selection map
                            // for the next action.
                            disableSelectAllBottomNavigation();
                            getAlltrashNoteList();

                        } else {
                            Toast.makeText(NoteListTrashActivity.this, "Select atleast one item",
                                    Toast.LENGTH_SHORT).show();
                        }

                        // Returning true marks the item as handled whichever branch ran, including
                        // the toast branch.
                        return true;
                    }
                });


        back.setOnClickListener(this);
        selectAllTv.setOnClickListener(this);

        onTouchChangeBackground(selectAllTv);


        // The load runs synchronously on the main thread, so the dialog is shown and dismissed
        // around a blocking call.
        showProgressdialog();
        getAlltrashNoteList();
        disMissProgressDialog();

        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {

            case R.id.trash_tv_select_all:

                // The label text is compared case-insensitively with the string resources and acts
                // as the toggle state; both branches pass the current items with true before
                // selecting or unselecting all.
                if (selectAllTv.getText().toString().equalsIgnoreCase(getString(R.string.select_all))) {
                    selectAllTv.setText(R.string.unselect_all);
                    adapter.updateItem(adapter.getItems(), true);
                    adapter.selectAllItems();
                    adapter.notifyDataSetChanged();

                } else {
                    selectAllTv.setText(R.string.select_all);
                    adapter.updateItem(adapter.getItems(), true);
                    adapter.unSelectAllItems();
                    adapter.notifyDataSetChanged();
                }

                break;

            case R.id.trash_iv_back:
                onBackPressed();
                break;

        }
    }

    private void restoreData() {

        // Nothing is restored while the select-all label is hidden, as it is after
        // disableSelectAllBottomNavigation.
        if (selectAllTv.getVisibility() == View.VISIBLE) {

            if (selectAllTv.getText().toString().equalsIgnoreCase(getString(R.string.unselect_all))) {

                // With "unselect all" showing, every trash row is restored in one database call,
                // skipped when the list is empty; otherwise each selected id is restored one at a
                // time.
                if (adapter.getItemCount() > 0)
                    mDbHelper.UndoAllInTrash();
            } else {

                Set<Integer> selectedIds = adapter.getSelectedTashNote().keySet();

                for (int key : selectedIds) {
                    mDbHelper.UndoTrash(key);
                }
            }
        }
    }

    private void onTouchChangeBackground(View view) {

        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {

                switch (motionEvent.getAction()) {
                    case MotionEvent.ACTION_DOWN: {
                        view.setBackgroundColor(FILTERED_WHITE);
                        view.invalidate();
                        break;
                    }
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL: {
                        view.setBackgroundColor(Color.TRANSPARENT);
                        view.invalidate();
                        break;
                    }
                }
                // Returning false leaves the event unconsumed, so the view's click listener still
                // runs after the highlight changes.
                return false;
            }
        });
    }

    /******************************************************************************************************
     * this method is used to mark the selected notes (or all notes in trash) as permanently deleted
     * in the database
     ********************************************************************************************************/

    private void deleteData() {
        // Same structure as restoreData: a hidden label means no change, "unselect all" marks
        // every trash row, and otherwise only the selected ids are marked.
        if (selectAllTv.getVisibility() == View.VISIBLE) {

            if (selectAllTv.getText().toString().equalsIgnoreCase(getString(R.string.unselect_all))) {

                if (adapter.getItemCount() > 0)
                    mDbHelper.updateAllTrashNoteToPermanentDelete();
            } else {

                Set<Integer> selectedIds = adapter.getSelectedTashNote().keySet();

                for (int key : selectedIds) {
                    mDbHelper.updateNoteToPermanentDelete(key);
                }
            }
        }
    }

    /******************************************************************************************************
     * this method is used to retrieve the trashed notes from the database, update them in the
     * array list and notify the adapter
     ********************************************************************************************************/
    private void getAlltrashNoteList() {
        Cursor cursor = mDbHelper.fetchAllNotesInTrash();
        ArrayList<TrashNoteModel> trashNoteModel = new ArrayList<>();
        try {
            // Each cursor row becomes one TrashNoteModel; columns are looked up by name, so the
            // query must return _id, body, title, date and categoryId.
            while (cursor.moveToNext()) {

                TrashNoteModel model = new TrashNoteModel();
                model.setNoteId(cursor.getInt(cursor
                        .getColumnIndex("_id")));
                model.setNoteBody(cursor
                        .getString(cursor.getColumnIndex("body")));
                model.setTitle(cursor
                        .getString(cursor.getColumnIndex("title")));
                model.setDate(cursor.getString(cursor
                        .getColumnIndex("date")));
                model.setCategoryId(cursor.getInt(cursor
                        .getColumnIndex("categoryId")));
                trashNoteModel.add(model);

            }
        } finally {
            // Closing in finally releases the cursor even when reading a row throws.
            if (cursor != null)
                cursor.close();
        }
        // Both branches hand the new list to the adapter with false; an empty result also hides
        // the recycler view.
        if (trashNoteModel.size() > 0) {
            adapter.updateItem(trashNoteModel, false);
            adapter.notifyDataSetChanged();
        } else {
            adapter.updateItem(trashNoteModel, false);
            adapter.notifyDataSetChanged();
            trashRecyclerView.setVisibility(View.GONE);
        }
        // Clearing the map after the reload keeps ids from the previous list from being restored
        // or deleted by the next action.
        if (adapter.getSelectedTashNote() != null)
            adapter.getSelectedTashNote().clear();
    }

    /**
     * Shows the select-all label reading "select all" and the bottom navigation, then passes the
     * current items back to the adapter with true and refreshes it.
     */
    public void enableAllNotes() {
        selectAllTv.setVisibility(View.VISIBLE);
        selectAllTv.setText(this.getString(R.string.select_all));
        bottomnavigationView.setVisibility(View.VISIBLE);
        adapter.updateItem(adapter.getItems(), true);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clearing the text means the label matches neither the select-all nor the unselect-all string
     * until enableAllNotes sets it again.
     */
    public void disableSelectAllBottomNavigation() {
        selectAllTv.setVisibility(View.GONE);
        selectAllTv.setText("");
        bottomnavigationView.setVisibility(View.GONE);
    }

    @Override
    public void onRestart() {
        super.onRestart();

        Log.w("Safepad", "NoteEdit:onRestart(): ");
        // When the shared flag is false on return from the stopped state, MainActivity is started
        // in a new, cleared task and this activity finishes.
        if (!MainActivity.isApprunning) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
            Log.e("Safepad", "Oncreate else part");
        }
    }

    @Override
    protected void onResume() {

        Log.w("Safepad", "NotelistTrash :onResume(): ");

        // An ad is requested on every resume; on first launch onCreate has already requested one,
        // so two requests are made.
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        super.onResume();
    }

    @Override
    protected void onDestroy() {
        Log.w("Safepad", "Notelist :onDestroy(): ");
        super.onDestroy();
    }

    /**********************************************************************************************************
     * this method is overridden to finish the activity and set isApprunning boolean to true
     ************************************************************************************************/

    @Override
    public void onBackPressed() {
        // Setting the shared flag to true after finishing stops the onRestart check in the
        // activity returned to from sending the user to MainActivity.
        this.finish();
        MainActivity.isApprunning = true;
    }
}
