package com.elrenia.notepad.util;

public class Constants {

    /**
     * NORMAL_SYNC only syncs; SYNC_NOTE_LOGOUT syncs and then logs out.
     */
    public enum SyncType {
        NORMAL_SYNC,
        SYNC_NOTE_LOGOUT
    }
}
