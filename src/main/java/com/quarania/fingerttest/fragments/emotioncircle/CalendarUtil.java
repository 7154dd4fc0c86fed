package com.quarania.fingerttest.fragments.emotioncircle;

import java.util.Calendar;

public class CalendarUtil {

    /** Today at 00:00:00.000, in milliseconds. */
    public static long getTodayFirstSecondTimeUtil() {
        return getSpecialDayFirstSecondTimeUtil(0);
    }

    /** The start of the day that lies offset days from today (negative: before). */
    public static long getSpecialDayFirstSecondTimeUtil(int offset) {
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        calendar.add(Calendar.DAY_OF_MONTH, offset);
        return calendar.getTimeInMillis();
    }
}
