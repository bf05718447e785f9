package com.elrenia.notepad.util;

import android.content.Context;

import com.facebook.login.LoginManager;
import com.google.android.gms.auth.api.signin.GoogleSignIn;

/**
 * Signs the user out of the Google and Facebook sign-ins.
 */
public class AccountLogout {
    private final Context context;

    public AccountLogout(Context context) {
        this.context = context;
    }

    public void googleLogout() {
        GoogleSignIn.signOut(context);
    }

    public void facebookLogout() {
        LoginManager.getInstance().logOut();
    }
}
