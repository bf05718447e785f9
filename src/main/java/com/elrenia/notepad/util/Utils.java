package com.elrenia.notepad.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {

    public static String GetCurrentDateTime(String pattern) {
        return new SimpleDateFormat(pattern).format(new Date());
    }

    /**
     * Null when the text does not match the pattern.
     */
    public static Date GetDateObjectFromString(String dateString, String pattern) {
        try {
            return new SimpleDateFormat(pattern).parse(dateString);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Whole hours from d1 to d2.
     */
    public static long GetTimeDifferenceInHours(Date d2, Date d1) {
        return (d2.getTime() - d1.getTime()) / (60 * 60 * 1000);
    }

    /**
     * Whole days from d1 to d2.
     */
    public static long GetTimeDifferenceInDays(Date d2, Date d1) {
        return (d2.getTime() - d1.getTime()) / (24 * 60 * 60 * 1000);
    }
}
