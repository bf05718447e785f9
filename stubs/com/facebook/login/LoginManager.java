package com.facebook.login;

import com.facebook.Profile;

/**
 * Stand-in for Facebook login. It holds no profile until a run's or a test's own call to
 * setProfile gives it one; logIn without one gives null, and logOut clears it.
 */
public class LoginManager {
    private static final LoginManager instance = new LoginManager();
    private Profile profile;

    public static LoginManager getInstance() {
        return instance;
    }

    public void setProfile(Profile newProfile) {
        profile = newProfile;
    }

    public Profile logIn() {
        return profile;
    }

    public void logOut() {
        profile = null;
    }
}
