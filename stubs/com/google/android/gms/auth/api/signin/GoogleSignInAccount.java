package com.google.android.gms.auth.api.signin;

/**
 * Stand-in for a Google account: its e-mail and photo address.
 */
public class GoogleSignInAccount {
    private final String email;
    private final String photoUrl;

    public GoogleSignInAccount(String email, String photoUrl) {
        this.email = email;
        this.photoUrl = photoUrl;
    }

    public String getEmail() {
        return email;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }
}
