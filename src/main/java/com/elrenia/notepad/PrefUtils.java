/*
 * Stores the current user's e-mail and profile as two strings in the private "current_user"
 * preferences file and builds a User from them again. Whether a user is kept depends only on the
 * "email" key being present. commit writes synchronously before each setter or clear returns.
 */
package com.elrenia.notepad;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Keeps the registered User in its own preferences file.
 */
public class PrefUtils {
    private static final String PREFS_NAME = "current_user";

    private static SharedPreferences preferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static void setCurrentUser(User user, Context context) {
        preferences(context).edit().putString("email", user.email).putString("profile", user.profile).commit();
    }

    /**
     * Null when no user is kept.
     */
    public static User getCurrentUser(Context context) {
        SharedPreferences prefs = preferences(context);
        // Presence of "email" alone decides the result; the profile can still come back null.
        if (!prefs.contains("email"))
            return null;
        User user = new User();
        user.email = prefs.getString("email", null);
        user.profile = prefs.getString("profile", null);
        return user;
    }

    public static void clearCurrentUser(Context context) {
        // Removes every key in this file, so getCurrentUser returns null afterwards.
        preferences(context).edit().clear().commit();
    }
}
