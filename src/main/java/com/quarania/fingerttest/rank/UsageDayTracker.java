/*
 * Counts the distinct local calendar days of use and the current run of consecutive days. It
 * stores both, plus the last day seen, in whatever SharedPreferences the caller passes.
 */
package com.quarania.fingerttest.rank;

import android.content.SharedPreferences;

import java.util.TimeZone;

public final class UsageDayTracker {

    private static final String KEY_TOTAL_DAYS = "usage_total_days";

    private static final String KEY_STREAK_DAYS = "usage_streak_days";
    private static final String KEY_LAST_DAY = "usage_last_day";

    private UsageDayTracker() {}

    /** 记录今日是否触达；同一天重复触达不改变 streak/total */
    public static void touch(SharedPreferences prefs) {
        if (prefs == null) return;
        long today = localEpochDay();
        long last = prefs.getLong(KEY_LAST_DAY, 0L);
        if (last == today) return;

        int streak = prefs.getInt(KEY_STREAK_DAYS, 0);
        int total = prefs.getInt(KEY_TOTAL_DAYS, 0);
        // Example: last 19,000 and today 19,001 extends the streak. A gap to 19,003, or a first
        // touch with last 0, restarts it at 1.
        int nextStreak = (last == today - 1L) ? streak + 1 : 1;

        prefs.edit()
                .putLong(KEY_LAST_DAY, today)
                .putInt(KEY_STREAK_DAYS, nextStreak)
                .putInt(KEY_TOTAL_DAYS, total + 1)
                .apply();
    }

    public static int streakDays(SharedPreferences prefs) {
        if (prefs == null) return 0;
        return Math.max(0, prefs.getInt(KEY_STREAK_DAYS, 0));
    }

    public static int totalDays(SharedPreferences prefs) {
        if (prefs == null) return 0;
        return Math.max(0, prefs.getInt(KEY_TOTAL_DAYS, 0));
    }

    private static long localEpochDay() {
        long now = System.currentTimeMillis();
        long offset = TimeZone.getDefault().getOffset(now);
        // Adding the default zone's offset puts the day boundary at local midnight instead of UTC
        // midnight.
        return (now + offset) / 86_400_000L;
    }
}
