/*
 * Keeps a small set of profile statistics in one private SharedPreferences file: a creation date
 * written lazily on first read, a running click total, a best clicks-per-second value, and a daily
 * activity streak. addTotalClicks is the single write path for clicks. It adds to the lifetime
 * total, then passes the same count to addTodayClicks, which rolls the per-day counter and the
 * streak over when the calendar day changes. All dates are stored as yyyy-MM-dd strings in the
 * default locale, and readers such as getTodayClicks and getProfileAgeDays reinterpret those
 * strings against the current clock.
 */
package com.quarania.fingerttest.fragments.finger.profile;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 无感档案数据管理 (0d Data)
 * 功能：记录创建日期、累计查验次数、根据总数获取考核称号、记录连续活跃天数
 */
public class ProfileDataUtil {
    private static final String SP_NAME = "Profile0DayData";
    private static final String KEY_0DAY = "zero_day";
    private static final String KEY_TOTAL_CLICKS = "total_clicks";
    private static final String KEY_PB_CPS = "pb_cps";

    // 连续活跃相关的 Key
    private static final String KEY_LAST_ACTIVE_DATE = "last_active_date"; // 上一次查验的日期 (格式: yyyy-MM-dd)
    private static final String KEY_STREAK_DAYS = "streak_days";           // 当前连续打卡天数
    private static final String KEY_TODAY_CLICKS = "today_clicks";         // 今日累计点击次数

    /**
     * 获取档案建档日期
     */
    public static String getProfileCreatedDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String zeroDay = sp.getString(KEY_0DAY, "");

        if (TextUtils.isEmpty(zeroDay)) {
            // The first caller fixes the creation date to today and persists it, so later calls
            // return that same string instead of a fresh date.
            zeroDay = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
            sp.edit().putString(KEY_0DAY, zeroDay).apply();
        }
        return zeroDay;
    }

    /**
     * 计算档案年龄（天数）
     * 0表示今天建档
     */
    public static int getProfileAgeDays(Context context) {
        String createdDate = getProfileCreatedDate(context);
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
        try {
            // The parsed date is midnight at the start of the creation day, so elapsed
            // milliseconds are floored to whole days: created yesterday and read at noon today
            // gives 36 hours, which divides down to 1.
            Date startDate = sdf.parse(createdDate);
            long diff = System.currentTimeMillis() - startDate.getTime();
            int days = (int) (diff / (1000L * 60 * 60 * 24));
            return Math.max(days, 0); // 兜底防止系统时间被修改导致负数
        } catch (Exception e) {
            // A stored date that cannot be parsed yields age 0 rather than an error.
            return 0;
        }
    }

    /**
     * 获取累计查验总次数
     */
    public static long getTotalClicks(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getLong(KEY_TOTAL_CLICKS, 0L);
    }

    /**
     * 累加查验次数
     */
    public static void addTotalClicks(Context context, long count) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        long current = sp.getLong(KEY_TOTAL_CLICKS, 0L);
        // The count is added as given; a count of 0 still runs the day rollover in addTodayClicks.
        sp.edit().putLong(KEY_TOTAL_CLICKS, current + count).apply();

        // 同时累加今日点击数和处理连续打卡逻辑
        addTodayClicks(context, count);
    }
    /**
     * 根据累计次数返回考核称号
     */
    public static String getTitle(long count) {
        // Thresholds are checked from highest down, so each count gets the first tier it reaches:
        // 12,000 skips the top two and returns the 10,000 tier, and anything under 1,000,
        // including zero or negative, gets the last one.
        if (count >= 100000) return "【屏幕终结者】";
        if (count >= 50000)  return "【钻石指】";
        if (count >= 10000)  return "【黄金指】";
        if (count >= 1000)   return "【白银指】";
        return "【青铜指】";
    }

    // 获取历史最高 CPS
    public static float getPBCps(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE)
                .getFloat(KEY_PB_CPS, 0f);
    }

    // 更新最高 CPS
    public static void updatePBCps(Context context, float newCps) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        float current = sp.getFloat(KEY_PB_CPS, 0f);
        // Only a strictly higher value is stored; since the default is 0, the first positive value
        // becomes the record, and equal or lower values are ignored.
        if (newCps > current) {
            sp.edit().putFloat(KEY_PB_CPS, newCps).apply();
        }
    }

    // ================= 连续活跃 (打卡) 逻辑 =================

    private static void addTodayClicks(Context context, long count) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        String lastActiveDate = sp.getString(KEY_LAST_ACTIVE_DATE, "");
        long todayClicks = sp.getLong(KEY_TODAY_CLICKS, 0L);

        // lastActiveDate is read before being overwritten because the streak check below compares
        // against the previous active day, not today.
        if (!todayStr.equals(lastActiveDate)) {
            // 1. 如果是跨新的一天第一次点击
            sp.edit().putString(KEY_LAST_ACTIVE_DATE, todayStr).apply();
            // 重置今日点击数
            todayClicks = 0;

            // 2. 判断是否是连续打卡 (是否是昨天)
            int currentStreak = sp.getInt(KEY_STREAK_DAYS, 0);
            // An empty previous date, as on the very first click, makes isYesterday false, so the
            // streak starts at 1.
            if (isYesterday(lastActiveDate)) {
                // 连上了！天数 +1
                sp.edit().putInt(KEY_STREAK_DAYS, currentStreak + 1).apply();
            } else {
                // 断了（或者是第一次查验），重新开始计算，当前是第 1 天
                sp.edit().putInt(KEY_STREAK_DAYS, 1).apply();
            }
        }
        // On a new day todayClicks was reset to 0 above, so the stored value becomes just this
        // count; on the same day it accumulates.
        sp.edit().putLong(KEY_TODAY_CLICKS, todayClicks + count).apply();
    }

    public static long getTodayClicks(Context context) {
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        String todayStr = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault()).format(new Date());
        // The stored counter is only reset by the next click on a new day, so a leftover value
        // from an earlier day is reported here as 0.
        if (!todayStr.equals(sp.getString(KEY_LAST_ACTIVE_DATE, ""))) {
            return 0; // 如果最后活跃日期不是今天，说明今日查验次数为 0
        }
        return sp.getLong(KEY_TODAY_CLICKS, 0L);
    }

    public static int getStreakDays(Context context) {
        // The streak is only recomputed inside addTodayClicks, so this returns the value saved on
        // the last active day.
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE).getInt(KEY_STREAK_DAYS, 0);
    }


    private static boolean isYesterday(String lastDateStr) {
        if (TextUtils.isEmpty(lastDateStr)) return false;
        try {
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
            Date lastDate = sdf.parse(lastDateStr);
            long diff = System.currentTimeMillis() - lastDate.getTime();
            // 差值在 1 天左右，说明是昨天
            return (diff / (1000L * 60 * 60 * 24)) == 1;
        } catch (Exception e) {
            return false;
        }
    }
}
