/*
 * Groups a nested Trans record of five package-visible string fields.
 */
package com.elrenia.notepad;

public class NotesDBdesign {

    public class Trans
    {
        String Amount;
        String date;
        String body;
        String title;
        String time;
    }
}
