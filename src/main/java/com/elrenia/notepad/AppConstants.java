package com.elrenia.notepad;

/**
 * Class to store all constants required for the application.
 */

public class AppConstants {
    public static final String LOG_TAG = "Safepad";
}
