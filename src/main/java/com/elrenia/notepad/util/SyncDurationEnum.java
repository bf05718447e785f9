package com.elrenia.notepad.util;

/**
 * How often the note list syncs at launch. The ids are the positions AlertDialogRadio shows.
 */
public enum SyncDurationEnum {
    EVERY_1_HOUR(0, "Every 1 hour"),
    EVERY_DAY(1, "Every day"),
    EVERY_WEEK(2, "Every week"),
    ONLY_WHEN_I_CLICK_SYNC(3, "Only when I click sync");

    private final int id;
    private final String syncDuration;

    SyncDurationEnum(int id, String syncDuration) {
        this.id = id;
        this.syncDuration = syncDuration;
    }

    public String getSyncDuration() {
        return syncDuration;
    }

    /**
     * An id that no duration has gives EVERY_DAY, the default of AppConfigManager.
     */
    public static SyncDurationEnum getDurationEnumFromId(int id) {
        for (SyncDurationEnum duration : values()) {
            if (duration.id == id)
                return duration;
        }
        return EVERY_DAY;
    }
}
