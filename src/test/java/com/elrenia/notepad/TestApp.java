package com.elrenia.notepad;

import java.lang.reflect.Field;

/**
 * Each Robolectric test gets a fresh Application; this drops the app's static state kept from the
 * test before.
 */
public class TestApp {

    public static void reset() throws Exception {
        Field singleton = AppConfigManager.class.getDeclaredField("singleton");
        singleton.setAccessible(true);
        singleton.set(null, null);
        MainActivity.isApprunning = true;
        UnlockPasswordActivity.Key = null;
    }
}
