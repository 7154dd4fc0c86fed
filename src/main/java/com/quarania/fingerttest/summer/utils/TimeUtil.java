package com.quarania.fingerttest.summer.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class TimeUtil {

    /** The time now, as HH:mm:ss, the stamp of each line on the screen log. */
    public static String getTimeDesc() {
        return new SimpleDateFormat("HH:mm:ss", Locale.CHINA).format(new Date());
    }

    /** When a spirit was taken in, as yyyy-MM-dd HH:mm. */
    public static String getTimeDescOfSpiritStartTime(long time) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date(time));
    }
}
