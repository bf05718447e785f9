/*
 * Lets the user edit the secret question and answer stored by AppConfigManager: onCreate fills two
 * fields with the stored values, and both the Save button and Enter in the answer field run
 * saveQuestionAnswer. Saving writes both values only when neither is empty, then returns to
 * NoteListActivity. The lifecycle methods share the static MainActivity.isApprunning flag with
 * other activities: onStop clears it, onBackPressed sets it, and onRestart sends the user to
 * MainActivity in a new task while it is still false.
 */
package com.elrenia.notepad;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

public class ChangeSecretQuestionActivity extends AppCompatActivity {
	private EditText answerEdTxt, questionEdTxt;
	Context mContext;
	private Button answerSaveBtn;
	private View.OnClickListener change_button_click_listener = new View.OnClickListener() {
		public void onClick(View v) {
			saveQuestionAnswer();
		}
	};

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_change_secret_question);

		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		mContext = this;
		Log.w("Safepad", "new SQLiteAdapter(this);");
		Log.w("Safepad", "Edittxtquestion");
		questionEdTxt = findViewById(R.id.editText1);
		Log.w("Safepad", "answerSaveBtn");
		answerSaveBtn = findViewById(R.id.save_answer);
		Log.w("Safepad", "Editxt1");
		answerEdTxt = findViewById(R.id.editText2);
		Log.w("Safepad", "answerSaveBtn.setOnClickListener");

		answerSaveBtn.setOnClickListener(change_button_click_listener);

		// Prefills both fields so the user edits the current values rather than starting blank.
		AppConfigManager appConfigObj = AppConfigManager.getInstance(getApplication());
		String answer = appConfigObj.getSecretAnswer();
		String question = appConfigObj.getSecretQuestion();
		questionEdTxt.setText(question);
		answerEdTxt.setText(answer);

		// Pressing Enter in the answer field saves as well
		answerEdTxt.setOnKeyListener(new View.OnKeyListener() {
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only the key-down of Enter saves, so one press saves once; returning true
				// consumes that event, while every other key passes through.
				if ((event.getAction() == KeyEvent.ACTION_DOWN) && (keyCode == KeyEvent.KEYCODE_ENTER)) {
					saveQuestionAnswer();
					return true;
				}
				return false;
			}
		});

	}

	private void saveQuestionAnswer() {
		String answer = answerEdTxt.getText().toString();
		String question = questionEdTxt.getText().toString();
		// Each empty field gets its own toast, so both appear when both are empty; the combined
		// guard below is what actually blocks the save.
		if (answer.contentEquals(""))
			Toast.makeText(getApplicationContext(), "Answer cannot be empty", Toast.LENGTH_LONG).show();
		if (question.contentEquals(""))
			Toast.makeText(getApplicationContext(), "Question cannot be empty", Toast.LENGTH_LONG).show();

		if (!answer.contentEquals("") && !question.contentEquals("")) {

			AppConfigManager appCfgObj = AppConfigManager.getInstance(getApplicationContext());
			appCfgObj.setSecretQuestion(question);
			appCfgObj.setSecretAnswer(answer);
			Log.w("Safepad", "secret question firstime button");
			Intent noteList = new Intent(mContext, NoteListActivity.class);
			// CLEAR_TOP reuses a NoteListActivity already in the back stack and drops the
			// activities above it; finish also removes this one.
			noteList.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			startActivity(noteList);
			finish();
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if
		// it is present.
		getMenuInflater().inflate(R.menu.menu_change_secret_question, menu);

		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case android.R.id.home:
			// Up behaves exactly like Back, including setting the running flag.
			onBackPressed();
			return true;
		default:
			Log.w("Safepad", "default: Value " + item.getItemId());
			return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		// Set after finish so an activity that checks the flag in onRestart, as this one does,
		// does not relaunch MainActivity.
		MainActivity.isApprunning = true;
	}

	@Override
	protected void onStop() {
		super.onStop();
		Log.w("Safepad", "onStop(): ");
		MainActivity.isApprunning = false;
		Log.e("Safepad", "Notelist:onstop:MainActivity.isApprunning" + MainActivity.isApprunning);
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		Log.w("Safepad", "NoteEdit:onRestart(): ");
		// Still false means nothing set the flag since the last onStop; NEW_TASK with CLEAR_TASK
		// discards the current task, this activity included, before MainActivity starts.
		if (!MainActivity.isApprunning) {
			Intent mainActIntent = new Intent(this, MainActivity.class);
			mainActIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			startActivity(mainActIntent);
			finish();
			Log.e("Safepad", "Oncreate else part");
		}
	}
}
