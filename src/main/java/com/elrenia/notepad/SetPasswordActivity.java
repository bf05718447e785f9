/*
 * Validates the form in a fixed order when the save button is pressed. A password mismatch clears
 * both password fields and stops. Otherwise each empty field gets a toast, and only when all three
 * are filled are the values stored through AppConfigManager. After storing, the typed password is
 * put into UnlockPasswordActivity.Key, the same key SyncManager encrypts under. The note list then
 * opens and this screen finishes.
 */
package com.elrenia.notepad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

/**
 * First launch: the password, typed twice, and the secret question with its answer are stored
 * through AppConfigManager, then the note list opens.
 */
public class SetPasswordActivity extends LockOnReturnActivity {

    /**
     * These hold the last typed values and are overwritten on every press.
     */
    private String passwordString1 = "";
    private String passwordString2 = "";
    private Context mContext;
    private EditText mPasswordEdTxt1;
    private EditText mPasswordEdTxt2;
    private EditText questionEdTxt;
    private EditText answerEdTxt;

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
        setContentView(R.layout.activity_set_password);

        mContext = this;
        mPasswordEdTxt1 = findViewById(R.id.set_password1);
        mPasswordEdTxt2 = findViewById(R.id.set_password2);
        questionEdTxt = findViewById(R.id.set_question);
        answerEdTxt = findViewById(R.id.set_answer);
        mPasswordSaveBtn = findViewById(R.id.set_password_save);
        mPasswordSaveBtn.setOnClickListener(save_button_click_listener);
    }

    private void saveButtonAction() {
        passwordString1 = mPasswordEdTxt1.getText().toString();
        passwordString2 = mPasswordEdTxt2.getText().toString();
        String question = questionEdTxt.getText().toString();
        String answer = answerEdTxt.getText().toString();
        // The mismatch check comes first. For example, "abc" and "abd" clear both fields and show
        // only the mismatch toast, even when the question is empty. Two empty passwords match and
        // fall through to the empty checks.
        if (!passwordString1.contentEquals(passwordString2)) {
            Toast.makeText(getApplicationContext(), "password does not match retype", Toast.LENGTH_LONG).show();
            mPasswordEdTxt1.setText("");
            mPasswordEdTxt2.setText("");
            return;
        }
        // Each empty field gets its own toast. Nothing is saved unless all fields are non-empty.
        if (passwordString1.contentEquals(""))
            Toast.makeText(getApplicationContext(), "Password cannot be empty", Toast.LENGTH_LONG).show();
        if (question.contentEquals(""))
            Toast.makeText(getApplicationContext(), "Question cannot be empty", Toast.LENGTH_LONG).show();
        if (answer.contentEquals(""))
            Toast.makeText(getApplicationContext(), "Answer cannot be empty", Toast.LENGTH_LONG).show();

        // Repeats the three empty checks so that storing happens only when no toast was shown.
        if (!passwordString1.contentEquals("") && !question.contentEquals("") && !answer.contentEquals("")) {
            AppConfigManager appCfgObj = AppConfigManager.getInstance(getApplicationContext());
            appCfgObj.setPassword(passwordString1);
            appCfgObj.setSecretQuestion(question);
            appCfgObj.setSecretAnswer(answer);
            // The not-set flag is cleared only after all three values are stored.
            appCfgObj.setIsPasswordAndSecretQuestionNotSet(false);
            // Puts the new password straight into the session key, so SyncManager can encrypt with
            // it without an unlock step.
            UnlockPasswordActivity.Key = passwordString1;
            Toast.makeText(getApplicationContext(), "Password saved", Toast.LENGTH_LONG).show();
            MainActivity.isApprunning = true;
            Intent intent = new Intent(mContext, NoteListActivity.class);
            startActivity(intent);
            // Finished so that back from the note list does not return to this form.
            finish();
        }
    }
}
