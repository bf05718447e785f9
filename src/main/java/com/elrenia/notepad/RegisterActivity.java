package com.elrenia.notepad;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.facebook.Profile;
import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

import java.net.URLEncoder;

/**
 * Registers the user for sync: signs in with Google or Facebook, registers the account's e-mail with
 * the sync server, and keeps the account in AppConfigManager and PrefUtils. Started for result by a
 * sync while unregistered (extra "REGISTER_FOR_SYNC"), it returns RESULT_OK; started from the
 * drawer's login button (extra "Is_activity_launched_from_notelist"), it reopens the note list with
 * the "sync" extra so the list syncs.
 */
public class RegisterActivity extends LockOnReturnActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        setTitle(R.string.title_register);

        findViewById(R.id.google_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GoogleSignInAccount account = GoogleSignIn.signIn(RegisterActivity.this);
                if (account == null)
                    signInFailed();
                else
                    new RegisterTask(account.getEmail(), account.getPhotoUrl(), RegistrationMethod.GOOGLE).execute();
            }
        });
        findViewById(R.id.facebook_sign_in_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Profile profile = LoginManager.getInstance().logIn();
                if (profile == null)
                    signInFailed();
                else
                    new RegisterTask(profile.getEmail(), profile.getPictureUri(), RegistrationMethod.FACEBOOK).execute();
            }
        });
    }

    private void signInFailed() {
        Toast.makeText(getApplicationContext(), "Sign-in failed", Toast.LENGTH_LONG).show();
    }

    /**
     * Registers the e-mail with the sync server off the main thread; only when the server answers is
     * the account kept.
     */
    class RegisterTask extends AsyncTask<String, Void, Boolean> {
        private final String email;
        private final String profile;
        private final RegistrationMethod method;

        RegisterTask(String email, String profile, RegistrationMethod method) {
            this.email = email;
            this.profile = profile;
            this.method = method;
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                return SyncManager.request(getString(R.string.sync_server_url) + "/register?email=" + URLEncoder.encode(email, "UTF-8"), "") != null;
            } catch (Exception e) {
                Log.e("Safepad", "Register failed: " + e);
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean registered) {
            if (!registered) {
                Toast.makeText(getApplicationContext(), "Could not reach the sync server, please try again later", Toast.LENGTH_LONG).show();
                return;
            }
            AppConfigManager appConfigObj = AppConfigManager.getInstance(getApplicationContext());
            appConfigObj.setRegisteredFlag(true);
            appConfigObj.setEmailAddress(email);
            appConfigObj.setRegistrationMethod(method);
            User user = new User();
            user.email = email;
            user.profile = profile;
            PrefUtils.setCurrentUser(user, getApplicationContext());
            MainActivity.isApprunning = true;
            if (getIntent().hasExtra("REGISTER_FOR_SYNC")) {
                setResult(Activity.RESULT_OK);
            } else if (getIntent().getBooleanExtra("Is_activity_launched_from_notelist", false)) {
                Intent intent = new Intent(RegisterActivity.this, NoteListActivity.class);
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.putExtra("sync", "sync");
                startActivity(intent);
            }
            finish();
        }
    }
}
