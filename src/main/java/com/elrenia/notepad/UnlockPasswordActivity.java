/*
 * Lets the user past the lock screen. unlockAction compares the typed text with the password from
 * AppConfigManager; on a match it keeps the password in Key, sets MainActivity.isApprunning and
 * replaces this screen with the note list, and on a mismatch it shows a toast and empties the
 * field. forgotPasswordAction shows the stored question in a dialog and, when the answer matches,
 * sets the same flag and opens ChangePasswordActivity.
 */
package com.elrenia.notepad;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Later launches: the stored password opens the note list. "Forgot password" asks the stored
 * secret question; the right answer opens ChangePasswordActivity.
 */
public class UnlockPasswordActivity extends LockOnReturnActivity {

    /** The password the user unlocked with; notes are encrypted under it for sync. */
    public static String Key;

    /**
     * Kept so the button and dialog listeners can build intents from this activity.
     */
    private Context mContext;
    private EditText mPasswordEdTxt;
    private Button mUnlockBtn;
    private Button mForgotBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlock_password);

        mContext = this;
        mPasswordEdTxt = findViewById(R.id.unlock_password);
        mUnlockBtn = findViewById(R.id.unlock_button);
        mForgotBtn = findViewById(R.id.forgot_password_button);
        mUnlockBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unlockAction();
            }
        });
        mForgotBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgotPasswordAction();
            }
        });
    }

    private void unlockAction() {
        String password = mPasswordEdTxt.getText().toString();
        // String.equals is exact: case and spaces count, an empty entry is compared like any
        // other, and a stored null never matches.
        if (password.equals(AppConfigManager.getInstance(getApplicationContext()).getPassword())) {
            Key = password;
            MainActivity.isApprunning = true;
            Intent intent = new Intent(mContext, NoteListActivity.class);
            startActivity(intent);
            // finish removes the unlock screen, so Back from the note list does not return here.
            finish();
        } else {
            Toast.makeText(getApplicationContext(), "Wrong password", Toast.LENGTH_LONG).show();
            mPasswordEdTxt.setText("");
        }
    }

    private void forgotPasswordAction() {
        final AppConfigManager appCfgObj = AppConfigManager.getInstance(getApplicationContext());
        // Made anew on each call, so every dialog opens with an empty answer field.
        final EditText answerEdTxt = new EditText(this);
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("Secret question")
                .setMessage(appCfgObj.getSecretQuestion())
                .setView(answerEdTxt)
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                })
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // The answer must match exactly, including case and spacing; this screen
                        // is not finished, so it stays beneath ChangePasswordActivity.
                        if (answerEdTxt.getText().toString().equals(appCfgObj.getSecretAnswer())) {
                            MainActivity.isApprunning = true;
                            startActivity(new Intent(mContext, ChangePasswordActivity.class));
                        } else {
                            Toast.makeText(getApplicationContext(), "Wrong answer", Toast.LENGTH_LONG).show();
                        }
                    }
                });
        builder.show();
    }
}
