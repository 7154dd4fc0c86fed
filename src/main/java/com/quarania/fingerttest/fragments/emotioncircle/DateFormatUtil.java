/*
 * Formats epoch-millisecond timestamps as date, date-and-minute or date-and-second strings in the
 * device's default time zone.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import java.text.SimpleDateFormat;

public class DateFormatUtil {

    /**
     * Each call builds a new SimpleDateFormat, so no formatter is shared; SimpleDateFormat is not
     * thread-safe. format accepts the long boxed as a Number of milliseconds.
     */
    public static String getDateFormat(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(timeStamp);
    }

    public static String getDateFormatWithSeconds(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return simpleDateFormat.format(timeStamp);
    }

    public static String getDateFormatWithMinute(long timeStamp) {
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        return simpleDateFormat.format(timeStamp);
    }
}
