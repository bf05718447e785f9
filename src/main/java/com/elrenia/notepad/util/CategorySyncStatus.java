package com.elrenia.notepad.util;

/**
 * Sync flag of a category row. SYNC_ENABLE marks a category to be sent at the next sync; the
 * values are numbers, so they stand unquoted in a DEFAULT clause.
 */
public enum CategorySyncStatus {
    SYNC_ENABLE("1"),
    SYNC_DISABLE("0");

    private final String status;

    CategorySyncStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
