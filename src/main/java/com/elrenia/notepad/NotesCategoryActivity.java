package com.elrenia.notepad;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.EditText;
import android.widget.LinearLayout;

import java.util.ArrayList;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * this view class lists the categories
 */

public class NotesCategoryActivity extends BaseActivity {


    private RecyclerView list;
    private NotesDbAdapter mDbHelper;
    private ArrayList<Category> CustomListViewValuesArr = new ArrayList<>();
    private CategoryAdapter categoryAdapter;
    private Context mContext;
    /**
     * The adapter reads from this cursor, so it stays open until the next reload or onDestroy.
     */
    private Cursor cursor = null;

    /**************************************************************************************************************
     * this method is used to load the category layout
     * this method makes the DB connection
     *************************************************************************************************************/

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notes_category);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Category");
        mContext = this;
        mDbHelper = new NotesDbAdapter(this);
        mDbHelper.open();
        list = findViewById(R.id.category_list);
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this,
                LinearLayoutManager.VERTICAL, false);
        list.setLayoutManager(layoutmanager);
        categoryAdapter = new CategoryAdapter(this, mDbHelper);
        list.setAdapter(categoryAdapter);
        fillCategory();

    }

    /*******************************************************************************************************************
     * this method is used to initialise the option menu with data
     ************************************************************************************************************/

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        getMenuInflater().inflate(R.menu.menu_notes_category, menu);
        return true;
    }

    /******************************************************************************************************
     * this method is called when item is selected in the option menu
     * if menu item is home then the activity is closed
     ********************************************************************************************************/

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {

            case android.R.id.home:
                onBackPressed();
                return true;

        }
        return super.onOptionsItemSelected(item);
    }


    /******************************************************************************************************
     * this method has a dialog where user can edit the name of the category
     * on click of save, we update the name in the database and reload the category list
     ********************************************************************************************************/

    private void popUpDialogEditCatergoryName(int id, long pos) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Category");
        builder.setMessage("Rename Category");

        // Use an EditText view to get user input.
        final EditText input = new EditText(this);
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.MATCH_PARENT));
        builder.setView(input);
        final Category item = CustomListViewValuesArr.get((int) pos);
        input.setText(item.getCategoryName());
        final long categoryRowId = item.getId();
        item.getCategoryImg();

        builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int whichButton) {
                // The typed name is saved exactly as entered, including an empty string. The list
                // then reloads from the database.
                String title = input.getText().toString();
                mDbHelper.updateCategory(categoryRowId, title);
                fillCategory();
            }

        });

        builder.setNegativeButton("Cancel",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        builder.show();
    }

    /**********************************************************************************************************
     * this method is overridden to go back to the main activity if the app is not running
     *********************************************************************************************************/

    @Override
    public void onRestart() {
        super.onRestart();
        Log.w("Safepad", "NoteEdit:onRestart(): ");
        // If the app is flagged as not running, the task is cleared and restarted at MainActivity
        // instead of resuming this screen.
        if (!MainActivity.isApprunning) {
            Intent intent = new Intent(this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            this.finish();
            Log.e("Safepad", "Oncreate else part");
        }
    }

    /******************************************************************************************************
     * this method is used to get all the values of the category and inflate into the list
     ********************************************************************************************************/

    public void fillCategory() {
        showProgressdialog();
        // Closes the previous cursor before replacing it, so only one category cursor is open at a
        // time.
        NotesDbAdapter.closeCursor(cursor);
        cursor = mDbHelper.getCategoryTable();
        categoryAdapter.updateItems(cursor);
        categoryAdapter.notifyDataSetChanged();
        disMissProgressDialog();

    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.w("Safepad", "onStop(): ");
        // Stopping this screen marks the app as not running, so screens restarted later return to
        // MainActivity through their onRestart checks.
        MainActivity.isApprunning = false;
        Log.e("Safepad",
                "Notelist:onstop:MainActivity.isApprunning"
                        + MainActivity.isApprunning);
    }

    @Override
    protected void onDestroy() {
        // Releases the cursor the adapter was reading, once the screen is finished.
        NotesDbAdapter.closeCursor(cursor);
        super.onDestroy();
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wraps the base context with Calligraphy so its font handling applies to views inflated
        // in this activity.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }

    /**********************************************************************************************************
     * this method is overridden to finish the activity and set isApprunning boolean to true
     ************************************************************************************************/

    @Override
    public void onBackPressed() {
        // Marks the app as running so the screen returned to does not restart at MainActivity.
        this.finish();
        MainActivity.isApprunning = true;


    }
}
