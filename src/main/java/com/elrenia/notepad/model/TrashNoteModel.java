/*
 * Plain holder whose fields TrashListItemAdapter binds to a row; its noteId is widened to long
 * when the note is opened.
 */
package com.elrenia.notepad.model;

/**
 * One trashed note as NoteListTrashActivity reads it from the notes table.
 */
public class TrashNoteModel {
    private int noteId;
    /**
     * Text fields start empty rather than null, so a row bound before a setter runs shows blank
     * text.
     */
    private String title = "";
    private String noteBody = "";
    private String date = "";
    /**
     * Defaults to 0, the first category, whose colours the row then gets.
     */
    private int categoryId;

    public int getNoteId() {
        return noteId;
    }

    public void setNoteId(int noteId) {
        this.noteId = noteId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNoteBody() {
        return noteBody;
    }

    public void setNoteBody(String noteBody) {
        this.noteBody = noteBody;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(int categoryId) {
        this.categoryId = categoryId;
    }
}
