/*
 * Lets the user set a new password by typing it twice. The save button and the Enter key in the
 * second field both run saveButtonAction. Matching, non-empty entries are stored through
 * AppConfigManager and copied into UnlockPasswordActivity.Key, and the user goes to
 * NoteListActivity. A mismatch clears both fields with a toast, while two empty entries do
 * nothing. The screen also uses the static MainActivity.isApprunning flag. onStop clears it, and
 * onRestart sends the user back through MainActivity in a fresh task whenever the flag is still
 * false.
 */
package com.elrenia.notepad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

//password edit methods are defined in this activity
public class ChangePasswordActivity extends AppCompatActivity {

    private String passwordString1 = "";
    private String passwordString2 = "";
    private Context mContext;
    private EditText mPasswordEdTxt1;
    private EditText mPasswordEdTxt2;

    private Button mPasswordSaveBtn;
    private View.OnClickListener save_button_click_listener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            saveButtonAction();
        }
    };


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_change_password);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);


        mPasswordSaveBtn = findViewById(R.id.imageButton1);
        mPasswordSaveBtn.setOnClickListener(save_button_click_listener);

        mContext = this;
        mPasswordEdTxt1 = findViewById(R.id.editText1);
        mPasswordEdTxt2 = findViewById(R.id.editText2);
        mPasswordEdTxt2.setOnKeyListener(new View.OnKeyListener() {

            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // If the event is a key-down event on the "enter" button
                if ((event.getAction() == KeyEvent.ACTION_DOWN) &&
                        (keyCode == KeyEvent.KEYCODE_ENTER)) {
                    saveButtonAction();
                    return true;
                }
                return false;
            }
        });


    }

    @Override
    public void onRestart() {
        super.onRestart();
        Log.w(AppConstants.LOG_TAG, "NoteEdit:onRestart(): ");
        // onStop always sets the flag false. Unless something sets it true before the restart,
        // returning to this screen replaces the whole task with MainActivity and closes this
        // activity.
        if (MainActivity.isApprunning == false) {
            Intent intent = new Intent(ChangePasswordActivity.this, MainActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();

        }
    }

    @Override
    public void onBackPressed() {
        MainActivity.isApprunning = true;
        finish();
    }

    /**
     * Set isApprunning flag to false
     */
    @Override
    protected void onStop() {
        super.onStop();
        Log.w(AppConstants.LOG_TAG, "onStop(): ");

        MainActivity.isApprunning = false;
        Log.e(AppConstants.LOG_TAG, "Notelist:onstop:MainActivity.isApprunning" + MainActivity.isApprunning);


    }

    private void saveButtonAction() {
        passwordString1 = mPasswordEdTxt1.getText().toString();
        passwordString2 = mPasswordEdTxt2.getText().toString();
        // contentEquals compares the exact text, including spaces. On a mismatch both fields are
        // cleared so the user retypes them.
        if (!passwordString1.contentEquals(passwordString2)) {
            Log.w(AppConstants.LOG_TAG, "executing inside onclick5");
            Toast.makeText(getApplicationContext(), "password does not match retype", Toast.LENGTH_LONG).show();
            mPasswordEdTxt1.setText("");
            mPasswordEdTxt2.setText("");
        } else {
            // Equal but empty entries save nothing and show no message.
            if (!passwordString1.contentEquals("")) {
                Toast.makeText(getApplicationContext(), "Password saved", Toast.LENGTH_LONG).show();
                AppConfigManager.getInstance(getApplicationContext()).setPassword(passwordString1);
                // Also updates the static key held by UnlockPasswordActivity, so the new password
                // applies without reloading the preferences.
                UnlockPasswordActivity.Key = passwordString1;
                Intent intent = new Intent(mContext, NoteListActivity.class);
                // If NoteListActivity is already in the back stack, the activities above it, this
                // one included, are removed.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_change_password, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Handle action bar item clicks here.
        int id = item.getItemId();
        // The action-bar up arrow is handled the same way as the Back key.
        if (id == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


}
