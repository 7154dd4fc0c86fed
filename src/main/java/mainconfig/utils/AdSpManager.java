/*
 * Keeps a no-ad window in SharedPreferences. reNewNoad stores the current time as the start and
 * the end of the current local day as the end. isNoAd reports whether the current time falls
 * inside that window.
 */
package mainconfig.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Calendar;

public class AdSpManager {

    public static final String spName = "AdSpManager";
    public static final String noAd_start = "noAd_start";
    public static final String noAd_end = "noAd_end";

    public static void reNewNoad(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        long now = System.currentTimeMillis();
        // 计算当天 23:59:59.999
        Calendar calendar = Calendar.getInstance();
        calendar.set(Calendar.HOUR_OF_DAY, 23);
        calendar.set(Calendar.MINUTE, 59);
        calendar.set(Calendar.SECOND, 59);
        calendar.set(Calendar.MILLISECOND, 999);
        // Calendar keeps today's date in the default time zone. For example, a call at 14:00
        // stores an end of 23:59:59.999 on the same day.
        long endOfDay = calendar.getTimeInMillis();
        // commit writes synchronously, so an isNoAd call made right after sees the new window.
        sp.edit()
                .putLong(noAd_start, now)
                .putLong(noAd_end, endOfDay)
                .commit();
    }

    public static boolean isNoAd(Context context) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        long start = sp.getLong(noAd_start, 0);
        long end = sp.getLong(noAd_end, 0);
        long now = System.currentTimeMillis();

        // With nothing stored, both bounds read 0, so the check is false for any real current
        // time.
        return now >= start && now <= end;
    }
}
