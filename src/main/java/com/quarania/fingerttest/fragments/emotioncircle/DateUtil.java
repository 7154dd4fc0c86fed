/*
 * Builds a yyyy-MM-dd string from a zero-based month, as Calendar uses, and a day, padding both to
 * two digits.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

public class DateUtil {

    public static String getDateString(int year, int month, int day) {

        String sb = "";
        sb = sb + year;
        sb = sb + "-";
        // With month 8 and day 9, both become "09" in the result.
        month += 1;
        if (month < 10) {
            sb = sb + "0" + month;
        } else {
            sb = sb + month;
        }
        sb = sb + "-";
        if (day < 10) {
            sb = sb + "0" + day;
        } else {
            sb = sb + day;
        }
        return sb;
    }
}
