/*
 * Turns a span of milliseconds into one whole number of the largest fitting unit (seconds,
 * minutes, hours or days), dropping the remainder. getTimeStr measures from the given timestamp to
 * now; getTimeStrOfDistance takes the span itself.
 */
package com.quarania.fingerttest.fragments.todolist;

public class TimeStrUtil {

    public static String getTimeStr(long time)
    {

        long mTime = System.currentTimeMillis();

        // Example: a timestamp 90,000 ms ago gives 90.0, which is past 60 but under 3600, so 90/60
        // = 1.5 truncates to "1分钟".
        double duration = (double)(mTime - time) / 1000.0;

        if (duration < 60)
        {
            return new Double(duration).intValue() + "秒";
        }
        if (duration < 3600)
        {
            return new Double(duration/60).intValue() + "分钟";
        }
        if (duration < 24 * 3600)
        {
            return new Double(duration/3600).intValue() + "小时";
        }
        return new Double(duration/(3600.0*24.0)).intValue() + "天";

    }

    public static String getTimeStrOfDistance(long time)
    {

        double duration = (double)time / 1000.0;

        if (duration < 60)
        {
            return new Double(duration).intValue() + "秒";
        }
        if (duration < 3600)
        {
            return new Double(duration/60).intValue() + "分钟";
        }
        if (duration < 24 * 3600)
        {
            return new Double(duration/3600).intValue() + "小时";
        }
        return new Double(duration/(3600.0*24.0)).intValue() + "天";

    }

}
