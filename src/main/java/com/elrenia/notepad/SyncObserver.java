package com.elrenia.notepad;

import com.elrenia.notepad.util.Constants;

/**
 * Told by SyncManager when a sync has finished.
 */
public interface SyncObserver {
    void onSyncCompleted(Constants.SyncType type);
}
