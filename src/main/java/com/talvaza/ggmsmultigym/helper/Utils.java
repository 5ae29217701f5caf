/*
 * Offers changeDateFormat as a static pass-through to DateFormatter.formatDate, with the arguments
 * in the same order.
 */
package com.talvaza.ggmsmultigym.helper;

public class Utils {

    /**
     * Same conversion as DateFormatter.formatDate: the value is read with fromPattern and written
     * with toPattern.
     */
    public static String changeDateFormat(String value, String fromPattern, String toPattern) {
        return DateFormatter.formatDate(value, fromPattern, toPattern);
    }
}
