package com.google.android.gms.auth.api.signin;

import android.content.Context;

/**
 * Stand-in for Google sign-in. It holds no account until a run's or a test's own call to
 * setAccount gives it one; signIn without one gives null, and signOut clears it.
 */
public class GoogleSignIn {
    private static GoogleSignInAccount account;

    public static void setAccount(GoogleSignInAccount newAccount) {
        account = newAccount;
    }

    public static GoogleSignInAccount signIn(Context context) {
        return account;
    }

    public static void signOut(Context context) {
        account = null;
    }
}
