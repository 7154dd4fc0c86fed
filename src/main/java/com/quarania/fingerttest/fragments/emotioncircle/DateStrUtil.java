/*
 * Formats as yyyy-MM-dd the date that lies the given number of days before today.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import java.util.Calendar;

public class DateStrUtil {

    public static String getDateDesc(int day) {
        Calendar calendar = Calendar.getInstance();
        // Calendar is lenient by default, so a day-of-month below 1 rolls back into the previous
        // month: on the 3rd, day 5 sets -2, which resolves to two days before last month's final
        // day.
        calendar.set(Calendar.DAY_OF_MONTH, calendar.get(Calendar.DAY_OF_MONTH) - day);
        long timeInMillis = calendar.getTimeInMillis();
        return DateFormatUtil.getDateFormat(timeInMillis);
    }
}
