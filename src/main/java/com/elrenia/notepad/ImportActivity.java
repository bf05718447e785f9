/*
 * Imports notes from an exported database file into the app's own database. The user picks a file
 * through DirectoryPickerActivity once storage permission is granted; onActivityResult stores its
 * path in userSelectedFilePath and shows it. The import button then starts Task, which shows a
 * progress dialog, runs importDatabase off the UI thread and reports the outcome in a toast.
 * importDatabase checks the file's export version, writes a working copy without its sync byte,
 * reads each note from that copy by that version's column rules and inserts it into the app
 * database. The static MainActivity.isApprunning flag, cleared in onStop and set on back, decides
 * in onRestart whether the app restarts at MainActivity.
 */
package com.elrenia.notepad;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.text.method.ScrollingMovementMethod;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elrenia.notepad.model.NoteStatus;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;

import java.io.File;

public class ImportActivity extends AppCompatActivity {
    /**
     * Path of the chosen file; null until a pick returns, and reset to null each time the choose
     * button is pressed.
     */
    String userSelectedFilePath=null;
    Context mContext;
    /**
     * Request code passed to startActivityForResult for the picker and matched again in
     * onActivityResult.
     */
    public static final int PICK_DIRECTORY=1306;
    /**
     * Request code shared by both permission requests and checked in onRequestPermissionsResult.
     */
    private static final int IMPORT_PERMISSION_REQUEST_CODE = 201;
    private ProgressDialog mProgressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_import);
        mContext=this;
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
        TextView txtvwPath = findViewById(R.id.txtvwpath);
        txtvwPath.setMovementMethod(new ScrollingMovementMethod());
    }
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_import, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle action bar item clicks here.
        int id = item.getItemId();
        if (id==android.R.id.home)
        {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Button handler that starts the import only once a file has been picked. The source and
     * destination paths are built here just for the log, since importDatabase reads
     * userSelectedFilePath itself.
     */
    public void onClickbtnImport(View v){

            if(userSelectedFilePath != null){
            String from = userSelectedFilePath;
            String to = getApplicationContext().getDatabasePath("data").toString();

            Log.w("Safepad","onClickbtnImport:srcpath:"+from);
            Log.w("Safepad","onClickbtnImport:dstpath:"+to);

                // A new Task is made on each click, because an AsyncTask instance can be executed
                // only once.
                Task mTask=new Task();
                mTask.execute();
           }
            else{
                Toast.makeText(getApplicationContext(), "Please Select the folder",
                        Toast.LENGTH_LONG).show();
            }
    }
    /**
     * Builds the dialog on the first call as indeterminate and not cancelable, so the user can't
     * dismiss it while the import runs; later calls show the same instance again.
     */
    private void showProgressDialog() {
        if (mProgressDialog == null) {
            mProgressDialog = new ProgressDialog(this);
            mProgressDialog.setMessage(getString(R.string.Importing));
            mProgressDialog.setIndeterminate(true);
            mProgressDialog.setCancelable(false);
        }
        mProgressDialog.show();
    }
    /**
     * Does nothing if no import has shown the dialog yet.
     */
    private void dismissProgremDialog(){
        if (mProgressDialog != null) {
            mProgressDialog.dismiss();
        }
    }
    /**
     * Runs on Task's background thread. Returns true when the detected version's branch read every
     * row, and false for an invalid file or a copy that won't open. An exception from a row goes
     * to the caller after the working copy is closed and deleted, and rows inserted before that
     * exception stay in the app database.
     */
    public boolean importDatabase() {

        // Uses two adapters: one opens the working copy as the source, the other opens the app's
        // own database to receive the rows.
        NotesDbAdapter importDbAdapter=new NotesDbAdapter(this);
        NotesDbAdapter exportDbAdapter=new NotesDbAdapter(this);
        File selectedFile=new File(userSelectedFilePath);
        // The working copy is written next to the selected file, with ".decrypted" appended to its
        // name.
        File decryptedDbFile=new File(userSelectedFilePath+".decrypted");

        ExportedDbIdentifierManager.DATABASE_EXPORT_VERSION mExportVersion=ExportedDbIdentifierManager.getDatabaseExportVersion(selectedFile);

        // An invalid version stops the import before any working copy is written.
        if(mExportVersion == ExportedDbIdentifierManager.DATABASE_EXPORT_VERSION.DATABASE_EXPORT_VERSION_INVALID)
        {
            Log.w("Safepad","Invalid database"+userSelectedFilePath);
            return false;
        }

        //file with sync byte removed and saved in decryptedDbFile
        ExportedDbIdentifierManager.removeSyncByteAndSave(selectedFile,decryptedDbFile);

        try{
            // If the copy can't be opened it is deleted here, because the finally block below
            // isn't reached yet.
            importDbAdapter.open(decryptedDbFile);
        }
        catch (Exception e){
            Log.w("Safepad", "failed to open decrypted file");
            decryptedDbFile.delete();
            return false;///error when opening the database
        }

        boolean mReturnValue=false;
        try {
            // Version 1 rows carry no time or category. The time column gets today's date, and
            // each note goes to the category named "My Personal", or to the first category row
            // when getCategoryId returns -1 for that name.
            if(mExportVersion == ExportedDbIdentifierManager.DATABASE_EXPORT_VERSION.DATABASE_EXPORT_VERSION_1){
                ///open database for Rev 1
                Cursor cursor = importDbAdapter.fetchAllNotesDatabaseRev1();
                try {

                    Log.w("Safepad", "Cursor count:" + cursor.getCount());

                    exportDbAdapter.open();
                    while (cursor.moveToNext()) {
                        //insert into database
                        String title;
                        title = cursor.getString(cursor.getColumnIndex("title"));
                        Log.w("Safepad", "Title read");

                        String body;

                        body = cursor.getString(cursor.getColumnIndex("body"));
                        Log.w("Safepad", "NoteBody read");

                        String date;
                        date = cursor.getString(cursor.getColumnIndex("date"));
                        Log.w("Safepad", "data:" + date);

                        // The pattern gives year-month-day digits, so this value holds today's
                        // date rather than a clock time.
                        String time = SystemInterfaceHelper.getCurrentDateOrTimeInPattern("yyyy'-'MM'-'dd");

                        long categoryId = exportDbAdapter.getCategoryId("My Personal");
                        Log.w("Safepad","categoryId:"+categoryId);
                        if(categoryId == -1){
                            categoryId = exportDbAdapter.getFirstRowCategoryId();
                        }
                        exportDbAdapter.createNote(title, body, date, time,categoryId);
                    }
                    // Reached only when the loop finished without an exception.
                    mReturnValue=true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }

            // Version 2 rows are read including trashed notes, and their time, category and status
            // are copied from the source instead of being filled in.
            if(mExportVersion == ExportedDbIdentifierManager.DATABASE_EXPORT_VERSION.DATABASE_EXPORT_VERSION_2){
                ///open database for Rev 2
                Cursor cursor = importDbAdapter.fetchAllNotesIncludingTrash();
                try {

                    Log.w("Safepad", "Cursor count:" + cursor.getCount());

                    exportDbAdapter.open();
                    while (cursor.moveToNext()) {
                        //insert into database
                        String title;
                        title = cursor.getString(cursor.getColumnIndex("title"));
                        Log.w("Safepad", "Title read");

                        String body;

                        body = cursor.getString(cursor.getColumnIndex("body"));
                        Log.w("Safepad", "NoteBody read");

                        String date;
                        date = cursor.getString(cursor.getColumnIndex("date"));
                        Log.w("Safepad", "data:" + date);

                        String time=cursor.getString(cursor.getColumnIndex("time"));

                        long categoryId;
                        // A null category falls back to the first category row. Otherwise the text
                        // is parsed, so "3" becomes 3; text that isn't a number throws
                        // NumberFormatException, which Task turns into a failed import.
                        String categoryIDStr = cursor.getString(cursor.getColumnIndex("categoryId"));
                        if(categoryIDStr == null)
                        {
                            categoryId = exportDbAdapter.getFirstRowCategoryId();
                        }else
                        {
                            categoryId=Long.parseLong(categoryIDStr);
                        }

                        String noteStatus = cursor.getString(cursor.getColumnIndex("note_status"));
                        Log.w("Safepad","categoryId:"+categoryId);
                        Log.w("Safepad","noteStatus before:"+noteStatus);
                        // Notes saved without a status are imported as non-trash notes.
                        if(noteStatus == null){
                            noteStatus = NoteStatus.NON_TRASH_NOTE.getStatus();
                        }
                        Log.w("Safepad","noteStatus after:"+noteStatus);
                        exportDbAdapter.insertNote(title, body, date, time,categoryId,noteStatus);

                    }
                    mReturnValue=true;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }
                }
            }
        } finally {
            // Closes the working copy and removes it, also when a row throws, whichever version
            // branch ran.
            importDbAdapter.close();
            decryptedDbFile.delete();
        }

        return mReturnValue;
    }

/**
 * Clears the earlier pick first, so pressing import before a new pick completes shows the "select"
 * toast. Without storage permission it asks for it; otherwise it opens the picker with onlyDirs
 * false, so files can be chosen.
 */
public void onClickbtnChooseFile(View v){
    userSelectedFilePath =null;
    AppConfigManager mAppConfigManager=AppConfigManager.getInstance(mContext);
    if(!mAppConfigManager.checkAppPermission()) {
        requestPermission(IMPORT_PERMISSION_REQUEST_CODE);
    }
    else{
        Intent mIntent = new Intent(ImportActivity.this,DirectoryPickerActivity.class);
        mIntent.putExtra("onlyDirs",false);
        startActivityForResult(mIntent,PICK_DIRECTORY);
    }
}
    /**
     * Explains the need first and requests the permission set only when the user taps OK;
     * cancelling the dialog requests nothing.
     */
    private void requestPermission(final int requestCode) {
        AlertDialog.Builder builder=new AlertDialog.Builder(mContext);
        builder.setTitle("Permission Needed");
        builder.setMessage("We need read/write permission of storage to import file.");
        builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog,int which) {
                ActivityCompat.requestPermissions((Activity)mContext, AppConfigManager.readWritePermissions,requestCode);
            }
        });

        builder.setCancelable(true);
        builder.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
        if(requestCode==PICK_DIRECTORY&&resultCode==Activity.RESULT_OK){
            userSelectedFilePath =(String)data.getExtras().get("chosenDir");
            Log.w("Safepad","import.java:path:"+ userSelectedFilePath);
            updatepathinUI();
        }
    }
    @Override
    public void onRestart() {
        super.onRestart();
        Log.w("Safepad", "NoteEdit:onRestart(): ");
        if(!MainActivity.isApprunning){
            Intent intent = new Intent(this , MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
            return;
        }
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults){
        boolean readstorage = false, writestorage = false;
        switch (requestCode) {
            case IMPORT_PERMISSION_REQUEST_CODE:
                if (grantResults.length > 0) {

                    // Indexes 0 and 1 follow the order of AppConfigManager.readWritePermissions,
                    // as passed to the request.
                    readstorage = grantResults[0] == PackageManager.PERMISSION_GRANTED;

                    writestorage = grantResults[1] == PackageManager.PERMISSION_GRANTED;

                    if (readstorage && writestorage) {

                        Intent mIntent = new Intent(ImportActivity.this,DirectoryPickerActivity.class);
                        mIntent.putExtra("onlyDirs",false);
                        startActivityForResult(mIntent,PICK_DIRECTORY);

                    } else {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            if (shouldShowRequestPermissionRationale(AppConfigManager.readWritePermissions[0])) {
                                showMessageOKCancel("You need to allow permission to continue",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(DialogInterface dialog, int which) {
                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                                    requestPermissions(AppConfigManager.readWritePermissions, IMPORT_PERMISSION_REQUEST_CODE);
                                            }
                                        });

                            }
                        }
                    }
                }
                break;
        }
    }
    /**
     * Declared as an inner class so its callbacks can reach the activity's dialog and
     * importDatabase; onPreExecute and onPostExecute run on the UI thread around doInBackground.
     */
    class Task extends AsyncTask<String, Integer, Boolean> {

        protected void onPreExecute() {
            showProgressDialog();
            super.onPreExecute();
        }

        @Override
        protected void onPostExecute(Boolean result) {
            dismissProgremDialog();
            if(result){
                Toast.makeText(getApplicationContext(), "Successfully completed importing",Toast.LENGTH_LONG).show();
            }
            else{
                Toast.makeText(getApplicationContext(), "Invalid file selected",Toast.LENGTH_LONG).show();
            }

            super.onPostExecute(result);
        }

        @Override
        protected Boolean doInBackground(String... params)
        {
            boolean res=false;
            try {
                res=importDatabase();
            } catch (Exception e) {
                e.printStackTrace();
            }

            return res;
        }
    }

    /**
     * Cancel has no listener, so it only closes the dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener) {
        new android.support.v7.app.AlertDialog.Builder(mContext)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", null)
                .create()
                .show();
    }


    @Override
    protected void onStop() {
        super.onStop();
        Log.w("Safepad","onStop(): ");
        MainActivity.isApprunning=false;
        Log.e("Safepad","Notelist:onstop:MainActivity.isApprunning"+MainActivity.isApprunning);
    }
    @Override
    protected void onResume() {
        Log.w("Safepad", "Notelist :onResume(): ");
        super.onResume();

        AdView mAdView = findViewById(R.id.adView1);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    @Override
    public void onBackPressed() {
        MainActivity.isApprunning=true;
        this.finish();
    }
    /**
     * Appends the path to the text the view already holds instead of replacing it.
     */
    private void updatepathinUI() {
        TextView txPath;
        txPath=findViewById(R.id.txtvwpath);
        String path=txPath.getText().toString();
        path=path.concat(userSelectedFilePath);
        txPath.setText(path);

    }
}
