/*
 * Formats the current date and time in a caller-given pattern, through Utils.
 */
package com.elrenia.notepad;

import com.elrenia.notepad.util.Utils;

public class SystemInterfaceHelper {

    public static String getCurrentDateOrTimeInPattern(String pattern) {
        return Utils.GetCurrentDateTime(pattern);
    }
}
