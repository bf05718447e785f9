/*
 * Wraps one private SharedPreferences file, named by R.string.Preference_filename, behind typed
 * getters and setters. These hold launch and credential flags, sorting, the selected category,
 * registration and sync settings. getInstance must run first, because it sets the static context
 * and mPreferences that every other method reads. Each setter writes synchronously with commit().
 * The class also checks storage permissions, reports network state, and moves credentials out of
 * an older SQLite store into the preferences.
 */
package com.elrenia.notepad;

import android.Manifest;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.sqlite.SQLiteException;
import android.net.ConnectivityManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;

public class AppConfigManager {
    /**
     * Wider permission list. checkAppPermission tests only the two storage entries in
     * readWritePermissions.
     */
    public static final String[] permissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.INTERNET,
            Manifest.permission.READ_PHONE_STATE
    };
    private static AppConfigManager singleton;
    private static Context mAppcontext;
    public static final String[] readWritePermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };

    public static SharedPreferences mPreferences;
    /**
     * Sorting keys. getSortingOrder falls back to "date_asc", the third entry, when nothing is
     * stored.
     */
    final String[] mSortingOrder = new String[]{"alphabetical_asc", "alphabetical_desc", "date_asc", "date_desc"};

    public static AppConfigManager getInstance(Context appcontext) {
        // Only the first call creates the instance and binds its context and preferences. Later
        // calls return that same instance and ignore the context they pass.
        if (singleton == null) {
            singleton = new AppConfigManager();
            mAppcontext = appcontext;
            mPreferences = appcontext.getSharedPreferences(appcontext.getResources().getString(R.string.Preference_filename), Context.MODE_PRIVATE);
        }

        return singleton;
    }

    /**
     * Checks permissions required to run the app.
     * Tries to check if the permission is already granted.
     * @return true if permissions is already granted.
     */
    public boolean checkAppPermission() {
        // Starts true. The first storage permission found not granted sets it false and stops the
        // loop, so the result is true only if both are granted.
        boolean isGranted = true;
        //check if app has required permissions
        for (String permission : readWritePermissions) {
            if (ContextCompat.checkSelfPermission(AppConfigManager.mAppcontext, permission) != PackageManager.PERMISSION_GRANTED) {
                isGranted = false;
                break;
            }
        }

        return isGranted;
    }

    public void setIsPasswordAndSecretQuestionNotSet(boolean flag) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("firstTime", flag);
        editor.commit();
    }

    public boolean getIsPasswordAndSecretQuestionNotSet() {
        // Stored under "firstTime" and defaults to true, so a fresh install reports credentials as
        // not set until false is written.
        return mPreferences.getBoolean("firstTime", true);
    }

    public boolean getIsCategoryListAdded() {
        return mPreferences.getBoolean("isCategoryListAdded", false);
    }

    public void setIsCategoryListAdded(boolean flag) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("isCategoryListAdded", flag);
        editor.commit();
    }

    public void setSortingOrder(String sortingType) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("orderByType", sortingType);
        editor.commit();
    }

    public String getSortingOrder() {
        return mPreferences.getString("orderByType", "date_asc");
    }

    public void setSelectedCategoryIdForListing(int key) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("selectedCategory", key);
        editor.commit();
    }

    public void clearSelectedCategoryIdForListng() {
        mPreferences.edit().remove("selectedCategory").commit();
    }

    public int getSelectedCategoryIdForListing() {
        // -1 means no category is selected. clearSelectedCategoryIdForListng removes the key, so
        // this returns -1 again.
        return mPreferences.getInt("selectedCategory", -1);
    }


    public boolean isFirstTimeSync() {
        return mPreferences.getBoolean("FirstTimeSync", false);
    }

    public void setFirstTimeSync(boolean flag) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("FirstTimeSync", flag);
        editor.commit();

    }


    public boolean isRegisteredtoServer() {
        return mPreferences.getBoolean("registeredToServer", false);
    }

    public void setRegisteredFlag(boolean registerFlag) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("registeredToServer", registerFlag);
        editor.commit();
    }

    public boolean isCategoryNameEdit() {
        return mPreferences.getBoolean("categoryEdited", false);
    }

    public void setCategoryEdited(boolean flag) {
        mPreferences.edit().putBoolean("categoryEdited", flag).commit();
    }

    public void setEmailAddress(String email) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("email", email);
        editor.commit();

    }

    public String getEmailAddress() {
        // With no stored value, the getters return literal placeholders such as "email not set"
        // and "none" rather than null.
        return mPreferences.getString("email", "email not set");
    }

    public void setPassword(String password) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("password", password);
        editor.commit();
    }

    public String getPassword() {
        return mPreferences.getString("password", "none");
    }


    public void setSecretQuestion(String data) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("secretQuestion", data);
        editor.commit();
    }

    public String getSecretQuestion() {
        return mPreferences.getString("secretQuestion", "none");
    }

    public void setSecretAnswer(String data) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("secretAnswer", data);
        editor.commit();
    }

    public String getSecretAnswer() {
        return mPreferences.getString("secretAnswer", "none");
    }

    public boolean getConfigSyncFlag() {
        // Defaults to true, so sync stays allowed until setConfigSyncFlag(false) is stored.
        return mPreferences.getBoolean("configSyncFlag", true);
    }

    /**
     * Stores the flag (configSyncFlag) that allows sync operations.
     *
     * @param flag true to allow sync, false to hold it back
     */
    public void setConfigSyncFlag(boolean flag) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putBoolean("configSyncFlag", flag);
        editor.commit();

    }

    public void setRegistrationMethod(RegistrationMethod registrationMethod) {
        SharedPreferences.Editor editor = mPreferences.edit();
        // Stores the enum's toString() text. getRegistrationMethod returns that raw string, or
        // "not set".
        editor.putString("registrationMethod", registrationMethod.toString());
        editor.commit();
    }

    public String getRegistrationMethod() {
        return mPreferences.getString("registrationMethod", "not set");
    }

    public void setLastSyncDateAndTime(String syncDateAndTime) {
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putString("lastSyncDate", syncDateAndTime);
        editor.commit();
    }

    public String getLastSyncDateAndTime() {
        return mPreferences.getString("lastSyncDate", "not set");
    }

    public void setInitialLaunchCompletedStatus() {
        // Writes false. Because the getter defaults to true, it returns true until this has been
        // called once and false afterwards.
        mPreferences.edit().putBoolean("initialLaunchStatus", false).commit();
    }

    public boolean getInitialLaunchCompletedStatus() {
        return mPreferences.getBoolean("initialLaunchStatus", true);
    }

    public boolean isInternetConnected() {

        // The result is true when an active network exists and is connected or connecting. It is
        // false when there is no active network or it is down.
        boolean notConnected = true;
        ConnectivityManager cm =
                (ConnectivityManager) mAppcontext.getSystemService(Context.CONNECTIVITY_SERVICE);
        //If user is not connected to internet.
        if (cm.getActiveNetworkInfo() == null || !cm.getActiveNetworkInfo().isConnectedOrConnecting())
            notConnected = false;

        return notConnected;
    }

    public void movePasswordFromOldSystem() {
        Boolean dbExists = false;
        SQLiteAdapter mySQLiteAdapter = new SQLiteAdapter(mAppcontext);
        // A SQLiteException from openToRead is taken to mean the old database is absent, and the
        // migration is skipped.
        try {
            mySQLiteAdapter.openToRead();
            dbExists = true;
        } catch (SQLiteException e) {
            dbExists = false;
        }

        //If the old database exists, move its password, question and answer into the preferences,
        //then delete the old database
        if (dbExists == true) {
            String passwordHash = mySQLiteAdapter.readFirst("pswd");
            String quest = mySQLiteAdapter.readFirst("question");
            String answer = mySQLiteAdapter.readFirst("answer");
            // Only a non-empty stored password moves across, together with its question and
            // answer, and the not-set flag is cleared. The old rows are wiped either way.
            if (!passwordHash.isEmpty()) {

                setPassword(passwordHash);
                setSecretQuestion(quest);
                setSecretAnswer(answer);
                setIsPasswordAndSecretQuestionNotSet(false);

            }
            // Rows are deleted first, the adapter is closed, and only then is the database file
            // removed.
            mySQLiteAdapter.deleteAll();

            mySQLiteAdapter.close();

            mySQLiteAdapter.deleteDatabase();
        }
    }



    public void setSyncDurationID(int syncDuration){
        SharedPreferences.Editor editor = mPreferences.edit();
        editor.putInt("syncDuration", syncDuration);
        editor.commit();

    }

    public int getSyncDurationID(){
        // Defaults to 1 when no sync duration has been stored. The value is logged on each read.
        int syncDuration=mPreferences.getInt("syncDuration",1);
        Log.w(AppConstants.LOG_TAG,"syncDuration"+syncDuration);
        return syncDuration;
    }



}
