/*
 * Shows one note, chosen by the "_id" extra, with its title and body fields made unfocusable, and
 * colors the toolbar and background from the note's category. Taps on the root layout or the
 * toolbar are counted in a 500 ms window. Two or more taps in that window, or the edit menu item,
 * open NoteEditActivity for the same row and finish this screen. The options menu also leads to
 * settings and an about dialog, and the shared MainActivity.isApprunning flag decides in onRestart
 * whether the app restarts at MainActivity.
 */
package com.elrenia.notepad;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.elrenia.notepad.util.ColorEnum;

/**
 * Read-only note view; a double tap switches to edit mode.
 */
public class NonEditableNoteActivity extends AppCompatActivity implements View.OnClickListener {

    private EditText mTitleText;
    private EditText mBodyText;
    private long mRowId;

    private NotesDbAdapter mDbHelper;

    private Toolbar toolBarLayout;

    private RelativeLayout noteEditLayout;

    View rootLayout;

    @Override
    protected void onCreate(Bundle bundle){
        super.onCreate(bundle);
        setContentView(R.layout.activity_note_edit_non_editable);
        toolBarLayout = findViewById(R.id.toolbar);
        rootLayout = findViewById(R.id.root_layout);
        mBodyText = findViewById(R.id.body);
        mTitleText = findViewById(R.id.title);
        mBodyText.setFocusable(false);
        mTitleText.setFocusable(false);
        noteEditLayout = findViewById(R.id.edit_screen_layout);

        mDbHelper = new NotesDbAdapter(this);
        // Opened once here and used by populateFields.
        mDbHelper.open();

        toolBarLayout.setOnClickListener(this);
        rootLayout.setOnClickListener(this);

        if (toolBarLayout != null) {
            setSupportActionBar(toolBarLayout);
            getSupportActionBar().setDisplayShowTitleEnabled(false);
        }
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolBarLayout.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        Bundle extras = getIntent().getExtras();
        // getExtras() must not be null, so this screen needs a launching intent that carries
        // "_id".
        mRowId = extras.getLong("_id");

        populateFields();
        Toast.makeText(this,"Double tap to edit", Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_nonedit_note, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        int sId=item.getItemId();
        switch (sId) {

            case R.id.menu_settings:
                Log.w("Safepad", "onOptionsItemSelected: R.id.action_settings" );
                Intent SettingsIntent = new Intent(this,SettingsPreferenceActivity.class);
                startActivity(SettingsIntent);
                return true;

            case R.id.menu_about:
                aboutAction();
                return true;

            case R.id.action_edit:
                launchNoteEditActivity();
                return true;

            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if(id == rootLayout.getId() || id == toolBarLayout.getId() ){
            handleDoubleClickEvent();
        }
    }
    /**
     * Counts the taps seen in the current 500 ms window; the runnable resets it.
     */
    private int clickCount = 0;
    private Handler handler = new Handler();
    /**
     * Runs 500 ms after the first tap of a window. With two or more taps by then it opens the
     * editor; otherwise it only resets the count, so a single tap does nothing. For example, taps
     * at 0 and 300 ms give a count of 2 and open the editor, while one tap gives 1 and is dropped.
     */
    private Runnable doubleClickRunnable = new Runnable() {

        @Override
        public void run() {
            if(clickCount >= 2){
                //double click
                Log.e("!!","double click");
                launchNoteEditActivity();
                clickCount = 0;
            } else {
                //single click
                clickCount = 0;
                handler.removeCallbacks(doubleClickRunnable);
            }
        }
    };
    /**
     * Only the first tap of a window schedules the runnable; later taps before it runs just raise
     * the count.
     */
    private void handleDoubleClickEvent(){
        clickCount++;
        if(clickCount==1){
            handler.postDelayed(doubleClickRunnable,500);
        }
    }

    /**
     * Passes the row id on from the launching intent. It finishes this screen so back doesn't
     * return to the read-only view, and turns off the transition animation.
     */
    private void launchNoteEditActivity(){
        Toast.makeText(this,"Edit mode", Toast.LENGTH_SHORT).show();
        Intent intent = new Intent(this, NoteEditActivity.class);
        intent.putExtra("_id", getIntent().getExtras().getLong("_id"));
        startActivity(intent);
        finish();
        overridePendingTransition(0, 0);
    }

    /**
     * Reads the title and body from the cursor that fetchNote returns. The cursor is closed
     * through the adapter even when getColumnIndexOrThrow throws for a missing column.
     */
    private void populateFields() {
        Cursor note = mDbHelper.fetchNote(mRowId);
        try {
            mTitleText.setText(note.getString(
                    note.getColumnIndexOrThrow("title")));
            mBodyText.setText(note.getString(
                    note.getColumnIndexOrThrow("body")));

            // Moves the title's cursor to the end of its text.
            int len = mTitleText.getText().length();
            mTitleText.setSelection(len);
            mTitleText.append("");
            // The category id picks both colors from ColorEnum: the dark variant for the toolbar
            // and getColorFromID for the note area.
            int cat = note.getInt(note.getColumnIndex("categoryId"));
            toolBarLayout.setBackgroundColor(Color.parseColor(ColorEnum.getDarkColorFromID(cat)));
            noteEditLayout.setBackgroundColor(Color.parseColor(ColorEnum.getColorFromID(cat)));

            //update tool bar title
            toolBarLayout.setTitle(mTitleText.getText());
        } finally {
            mDbHelper.closeCursor(note);
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
        Log.w("Safepad", "NoteEdit:onRestart(): ");
        // This is the same restart check as on the other screens: a cleared flag replaces the task
        // with a fresh MainActivity.
        if(!MainActivity.isApprunning){
            Intent intent = new Intent(this , MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            Log.e("Safepad", "Oncreate else part");
            return;
        }
    }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    public void onBackPressed() {
        // Sets the flag so the screen below stays put on its onRestart instead of restarting the
        // app.
        MainActivity.isApprunning=true;
        this.finish();
    }
    /**
     * Shows the about text from resources in a dialog whose OK button only closes it.
     */
    private void aboutAction(){

        String aboutstring = getResources().getString(R.string.about_string);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("About");
        builder.setMessage(aboutstring);
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,
			                            int id) {
                dialog.cancel();
            }
        });

        AlertDialog alert = builder.create();
        alert.show();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
