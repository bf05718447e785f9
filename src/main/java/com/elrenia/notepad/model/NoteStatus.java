package com.elrenia.notepad.model;

/**
 * State of a note in the notes table's note_status column. The values are numbers, so they stand
 * as they are in a DEFAULT clause and quoted in comparisons.
 */
public enum NoteStatus {
    NON_TRASH_NOTE("0"),
    TRASH_NOTE("1"),
    PERMANENT_DELETE_NOTE("2");

    private final String status;

    NoteStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
