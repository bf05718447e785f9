/*
 * Edits one note: onCreate opens the notes database, fills the category spinner, takes the note's
 * row id from the launching intent or from saved state, and populateFields loads that note, or
 * picks a category for a new one. Typing in the title or body sets isNoteEdited, and saveState
 * writes both fields through NotesDbAdapter. It creates a row on the first save and keeps the
 * returned id in mNoteRowId, so later saves update that row. Menu items, back and up all lead to
 * save, delete or reload paths. Before leaving through its own navigation it sets the shared
 * static flag MainActivity.isApprunning to true; onStop clears it, and onRestart checks it.
 */
package com.elrenia.notepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import com.elrenia.notepad.util.ColorEnum;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

/**
 * This Activity is used for create/write new ntoe or update existing note.
 */
public class NoteEditActivity extends AppCompatActivity {

    private NotesDbAdapter mDbHelper;
    private EditText notesTitleEdTxt;
    private EditText notesBodyEdTxt;
    private Spinner notesCategorySpinner;
    private ArrayAdapter notesCategorySpinAdapter;
    private Toolbar toolbar;
    private SharedPreferences sharedPreferences;
    private RelativeLayout noteEditLayout;
    /**
     * Null while the note has no database row; set from the intent, from saved state, or by the
     * first successful create in saveState.
     */
    private Long mNoteRowId;
    /**
     * Category written with the note; set by populateFields and replaced whenever the spinner
     * reports a selection.
     */
    private long mCategoryId;
    private AppConfigManager appConfigManager;
    /**
     * Set by either text watcher and reset by populateFields after it loads a stored note;
     * onBackPressed saves only while it is true.
     */
    private Boolean isNoteEdited = false;

    private static String noteBody = "";
    /**
     * Today's date, formatted once in onCreate, stored with both new and updated notes.
     */
    private static String noteDate = "";

    private int clickCount = 0;
    private Handler handler = new Handler();
    private Runnable doubleClickRunnable = new Runnable() {
        @Override
        public void run() {

            if (clickCount >= 2) {
                Log.e("!!", "double click");
            } else {
                clickCount = 0;
                handler.removeCallbacks(doubleClickRunnable);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.note_edit);

            // The adapter must be open before addItemsToToolBarSpinner and populateFields below
            // query it.
            mDbHelper = new NotesDbAdapter(this);
            mDbHelper.open();

            sharedPreferences = PreferenceManager.getDefaultSharedPreferences(this);

            toolbar = findViewById(R.id.toolbar);
            notesTitleEdTxt = findViewById(R.id.title);
            notesBodyEdTxt = findViewById(R.id.body);
            notesCategorySpinner = findViewById(R.id.spinner_nav);
            noteEditLayout = findViewById(R.id.edit_screen_layout);
            appConfigManager = AppConfigManager.getInstance(this);

            if (null != toolbar) {
                setSupportActionBar(toolbar);
                getSupportActionBar().setDisplayShowTitleEnabled(false);
            }
            // Up navigation is routed to onBackPressed through android.R.id.home in
            // onOptionsItemSelected.
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);


            // Must run before populateFields, which looks up spinner positions through
            // notesCategorySpinAdapter; without it that adapter is null.
            addItemsToToolBarSpinner();
            notesTitleEdTxt.addTextChangedListener(mTitleText_textWatcher);
            notesBodyEdTxt.addTextChangedListener(mBodyText_textWatcher);

            long millis = System.currentTimeMillis();
            Date date = new Date(millis);
            // Gives a four-digit year, two-digit month and two-digit day joined by hyphens.
            SimpleDateFormat sdf1 = new SimpleDateFormat("yyyy'-'MM'-'dd");
            noteDate = sdf1.format(date);
            // The intent's _id is read with -1 as the default, so an absent id or an id of -1 both
            // start a new note.
            if (getIntent().getLongExtra("_id", -1) != -1){
                mNoteRowId = getIntent().getLongExtra("_id", -1);
            } else {
                mNoteRowId = null;
            }
            // A screen made again after its state was saved, e.g. on rotation, keeps the saved row.
            if (savedInstanceState != null && savedInstanceState.getSerializable("_id") != null)
                mNoteRowId = (Long) savedInstanceState.getSerializable("_id");
            populateFields();
    }

    /**
     * Spinner positions follow the cursor order of the category names, and populateFields selects
     * a category by finding its name's position in this list.
     */
    public void addItemsToToolBarSpinner() {
        ArrayList<String> nameArray = new ArrayList<String>();
        Cursor c = mDbHelper.fetchAllCategory();

        if (c.moveToFirst()) {
            // Selecting a spinner item, including the selection populateFields makes, recomputes
            // mCategoryId and the screen colours.
            if(c != null) {
                do {
                    String catName = c.getString(c.getColumnIndex("name"));
                    nameArray.add(catName);
                } while (c.moveToNext());
            }
        }
        NotesDbAdapter.closeCursor(c);
        notesCategorySpinAdapter = new CustomSpinnerAdapter(getApplicationContext(), nameArray);
        notesCategorySpinner.setAdapter(notesCategorySpinAdapter);
        notesCategorySpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                String selectedCategoryItem = parent.getItemAtPosition(position).toString();
                setCategorySelection(selectedCategoryItem);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }

        });
    }

    private void setCategorySelection(String selectedCategoryItem) {
        // The category is stored by id, found from the shown name; ColorEnum maps that id, cast to
        // int, to a dark toolbar colour and a light background colour.
        mCategoryId = mDbHelper.getCategoryId(selectedCategoryItem);
        toolbar.setBackgroundColor(Color.parseColor(ColorEnum.getDarkColorFromID((int) mCategoryId)));
        noteEditLayout.setBackgroundColor(Color.parseColor(ColorEnum.getColorFromID((int) mCategoryId)));
    }

    @Override
    public void onUserLeaveHint() {
    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.w("Safepad", "NoteEdit:onRestart(): ");
        // The flag is still false when this screen went to the background without leaving through
        // its own back, save or delete paths; it then restarts MainActivity in a new task, clears
        // the old one and closes this screen.
        if( !MainActivity.isApprunning)
        {
            Intent i=new Intent(this, MainActivity.class);
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(i);
            finish();
            Log.e("Safepad", "Oncreate else part");
        }
    }

    @Override

    protected void onStop() {
        super.onStop();
        Log.w("Safepad", "onStop(): ");
        // Cleared on every stop; only the navigation paths in this class and others set it back to
        // true.
        MainActivity.isApprunning = false;
        Log.e("Safepad", "Notelist:onstop:MainActivity.isApprunning" + MainActivity.isApprunning);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // saveState runs before the id is stored, so a note created by this save keeps its new row
        // after recreation and is updated rather than created again.
        saveState();
        outState.putSerializable("_id", mNoteRowId);
    }

    @Override
    protected void onPause() {
        super.onPause();

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume reloads the stored note into the fields, and on first launch this runs
        // straight after the call in onCreate.
        populateFields();
    }

    @Override
    public void onContextMenuClosed(Menu menu) {
        super.onContextMenuClosed(menu);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.menu_noteedit, menu);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id){
            case R.id.revert:
                // Revert reloads from the database; for a note with no row it only resets the
                // category and leaves the typed text.
                populateFields();
                break;
            case R.id.menu_save:
                saveAction();
                break;
            case R.id.delete:
                deleteAction();
                break;
            case R.id.menu_about:
                aboutAction();
                break;
            case R.id.menu_settings:
                Log.w("Safepad", "onOptionsItemSelected: R.id.action_settings");
                startActivity(new Intent(this, SettingsPreferenceActivity.class));
                break;
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    /**
     * Returns false without writing when both fields are empty or the database call fails, and
     * true after a create or update. A missing title is built from the body, and saving always
     * stamps the current time plus noteDate.
     */
    boolean saveState() {

        String saveTitle = notesTitleEdTxt.getText().toString();
        String notesBody = notesBodyEdTxt.getText().toString();
        // Both fields empty means there is nothing to store, so no row is created for a blank
        // note.
        if (saveTitle.equals("") && notesBody.equals("")){
            return false;
        }
        Calendar calobj = Calendar.getInstance();
        SimpleDateFormat timeformat = new SimpleDateFormat("HH:mm:ss");
        String noteTime = timeformat.format(calobj.getTime());

        if (true == saveTitle.isEmpty()){
            saveTitle = generateTitleIfNotesTitleIsEmpty(notesBody);
        }

        if (mNoteRowId == null) {
            Log.e("Safepad", "noteDate:"+noteDate);
            Log.e("Safepad", "curTime:"+noteTime);
            Log.e("Safepad", "mCategoryId:"+mCategoryId);
            long id = mDbHelper.createNote(saveTitle, notesBody, noteDate, noteTime, mCategoryId);
            // A create returning 0 or less counts as failure; mNoteRowId stays null, so the next
            // save tries to create again.
            if (id > 0) {
                mNoteRowId = id;
            } else {
                Log.e("Safepad", "failed to create note");
                return false;
            }
        } else {
            if (true == saveTitle.isEmpty()){
               int length = notesBody.length();
                saveTitle = (15 < length?notesBody.substring(0, 15)+"...":notesBody.substring(0, length)+"...");
            }
            if (!mDbHelper.updateNote(mNoteRowId, saveTitle, notesBody, noteDate, noteTime,mCategoryId, "TRUE")) {
                Log.e("Safepad", "failed to update note");
                return false;
            }
        }
        return true;
    }

    /**
     * Takes the first 15 characters and adds "...". A 23-character body "Buy milk and eggs today"
     * gives "Buy milk and eg..."; "Hi" gives "Hi...". An empty body yields only "...", but
     * saveState never calls this then, since it has already returned for two empty fields.
     */
    private String generateTitleIfNotesTitleIsEmpty(String title) {

            int length = title.length();
            if (15 < length){
                title = title.substring(0,15 )+"...";
            } else{
                title =  title.substring(0,length )+"...";
            }
        return title;
    }

    private TextWatcher mTitleText_textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Also fires when populateFields calls setText, which is why that method resets the
            // flag afterwards.
            isNoteEdited = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private TextWatcher mBodyText_textWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            isNoteEdited = true;
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    public void showPopUp(String title, String message) {

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(title);
        builder
                .setMessage(message)
                .setPositiveButton("OK",new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,int id) {
                        dialog.cancel();

                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    private void showToastSaved() {
        Toast.makeText(this, "Note saved", Toast.LENGTH_SHORT).show();
    }

    /**
     * Three cases pick the category: an existing note uses its stored categoryId, a new note uses
     * the intent's categoryId when it is 0 or more, and otherwise the category selected for
     * listing in AppConfigManager is used. Each case selects the matching spinner item, which in
     * turn recolours the screen.
     */
    private void populateFields() {
        Cursor category;
        if (mNoteRowId != null) {
            Cursor note = mDbHelper.fetchNote(mNoteRowId);

            try {
                notesTitleEdTxt.setText(note.getString(
                        note.getColumnIndexOrThrow("title")));

                notesBodyEdTxt.setText(note.getString(
                        note.getColumnIndexOrThrow("body")));

                noteBody = note.getString(note.getColumnIndexOrThrow("body"));
                mCategoryId = note.getLong(note.getColumnIndexOrThrow("categoryId"));
                // Reset after both setText calls, since each one triggered a text watcher and set
                // the flag.
                isNoteEdited = false;
                int pos = notesTitleEdTxt.getText().length();
                notesTitleEdTxt.setSelection(pos);
                notesTitleEdTxt.append(""); //to set value of cursor to end

            category = mDbHelper.getCategoryName(mCategoryId);
            String catName = category.getString(category.getColumnIndexOrThrow("name"));
            notesCategorySpinner.setSelection(notesCategorySpinAdapter.getPosition(catName));
            } finally {
                if (note != null) {
                    note.close();
                }
            }
        } else if (getIntent().getLongExtra("categoryId", -1) >= 0) {
            mCategoryId = getIntent().getLongExtra("categoryId", -1);
            category = mDbHelper.getCategoryName(mCategoryId);
            String catName = category.getString(category.getColumnIndexOrThrow("name"));
            notesCategorySpinner.setSelection(notesCategorySpinAdapter.getPosition(catName));
        } else {
            mCategoryId = appConfigManager.getSelectedCategoryIdForListing();
            // -1 ("All") is replaced with the default category (0 until one is set), so that a
            // real category row is looked up.
            if(mCategoryId == -1) {
                mCategoryId = sharedPreferences.getLong("default_category_id", 0);
            }
            category = mDbHelper.getCategoryName(mCategoryId);
            String catName = category.getString(category.getColumnIndexOrThrow("name"));
            notesCategorySpinner.setSelection(notesCategorySpinAdapter.getPosition(catName));
        }
        NotesDbAdapter.closeCursor(category);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // Unedited notes just close this screen; edited ones are saved and the note list is
        // started with FLAG_ACTIVITY_CLEAR_TOP, which removes activities above an existing list
        // instance.
        if (isNoteEdited) {
            if (saveState())
                showToastSaved();

            Intent intent = new Intent(this, NoteListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        } else {
            finish();
        }
        MainActivity.isApprunning = true;
    }

    /**
     * Unlike back, this saves even when nothing was typed since loading, but refuses two empty
     * fields with a dialog instead of closing.
     */
    private void saveAction() {
        String saveTitle = notesTitleEdTxt.getText().toString();
        String notesBody = notesBodyEdTxt.getText().toString();
        if (saveTitle.equals("") && notesBody.equals("")){
            showPopUp("Notification", "Please enter content in note");
        } else {
            if (saveState())
                showToastSaved();

            MainActivity.isApprunning = true;
            Intent intent = new Intent(this, NoteListActivity.class);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    }

    private void deleteAction(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Delete");
        builder
                .setMessage("Are you sure that you want to Delete ?")
                .setNegativeButton("No", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                        // A note that was never saved has no row, so it is only closed, not
                        // trashed.
                        if (mNoteRowId != null) {
                            mDbHelper.moveToTrash(mNoteRowId);
                        }
                        MainActivity.isApprunning = true;
                        finish();
                    }
                });
        builder.setCancelable(true);
        builder.show();
    }

    private void aboutAction(){

        String aboutText = getResources().getString(R.string.about_string);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("About");
        builder.setMessage(aboutText)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog,
                                        int id) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

}
