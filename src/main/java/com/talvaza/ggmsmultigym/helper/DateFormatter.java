/*
 * Converts date text between two SimpleDateFormat patterns, using the device's default locale.
 */
package com.talvaza.ggmsmultigym.helper;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class DateFormatter {

    /**
     * Re-writes a date string from one pattern into another, for example "2024-03-05" with
     * "yyyy-MM-dd" and "MMM dd, yyyy" gives "Mar 05, 2024". A value that does not parse is returned
     * as it came, and null gives "".
     */
    public static String formatDate(String value, String fromPattern, String toPattern) {
        if (value == null) {
            return "";
        }
        try {
            // SimpleDateFormat is lenient by default and parses only the start of the text, so
            // "2024-13-05" reads as 2025-01-05 instead of failing.
            Date date = new SimpleDateFormat(fromPattern).parse(value);
            return new SimpleDateFormat(toPattern).format(date);
        } catch (ParseException e) {
            return value;
        }
    }
}
