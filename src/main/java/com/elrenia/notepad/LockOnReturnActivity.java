package com.elrenia.notepad;

import android.content.Intent;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;

/**
 * The lock-on-return pattern of the app's screens, shared by the screens added beside them: onStop
 * clears MainActivity.isApprunning, back sets it, and a screen that restarts while it is still
 * false was left from outside the app, so MainActivity asks the password again in a fresh task.
 * The action bar's up arrow goes back like the back key.
 */
public class LockOnReturnActivity extends AppCompatActivity {

    @Override
    public void onRestart() {
        super.onRestart();
        if (!MainActivity.isApprunning) {
            Intent intent = new Intent(this, MainActivity.class);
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

    @Override
    protected void onStop() {
        super.onStop();
        MainActivity.isApprunning = false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
