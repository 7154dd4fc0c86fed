/*
 * Keeps a click total that only grows in a private preferences file and maps it to one of eight
 * levels through a threshold table with matching grade, name and color arrays. addClicks is the
 * only writer of the total and reports each addition to AnalyticsClient. levelOf feeds the label,
 * hint and upgrade helpers. Community unlock combines a remote switch with day counts that
 * UsageDayTracker keeps in these same preferences. The door and hint flags show only while
 * unlocked and vanish once marked.
 */
package com.quarania.fingerttest.rank;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.analytics.ControlClient;

import java.util.HashMap;
import java.util.Map;

/**
 * 点击段位：累计点击次数的单调进度。总点击 total 只在本机基础上单增。
 * 同时持有社区解锁状态：使用天数与累计点击段位同时达线才解锁（AND）。
 */
public final class ClickRank {

    /** 使用满 30 天 + 累计点击达段位 2（渐入佳境）才解锁社区 */
    public static final int COMMUNITY_UNLOCK_DAYS = 30;
    /**
     * Compared against levelOf, so level 2 means a total of at least 10,000 clicks.
     */
    public static final int COMMUNITY_UNLOCK_LEVEL = 2;

    private static final String PREFS_NAME = "rank_stats";
    private static final String KEY_TOTAL_CLICKS = "total_clicks";
    private static final String KEY_QQ_DOOR_USED = "qq_door_used";
    private static final String KEY_SENIOR_HINT_SEEN = "senior_hint_seen";
    /**
     * Read by consumeUpgrade with a default of -1, which means no baseline has been stored yet.
     */
    private static final String KEY_LAST_NOTIFIED_RANK = "rank_last_notified_level";

    /** 各段位点击阈值（索引即等级），和 GRADES/NAMES/COLORS 一一对应 */
    private static final long[] THRESHOLDS = {
            0L,           // E · 初出茅庐
            1_000L,       // D · 小试锋芒
            10_000L,      // C · 渐入佳境
            100_000L,     // B · 得心应手
            1_000_000L,   // A · 炉火纯青
            10_000_000L,  // S · 登峰造极
            100_000_000L, // SS · 出神入化
            1_000_000_000L // SSS · 一指封神
    };

    /**
     * GRADES, NAMES and COLORS are indexed by level and clamped with THRESHOLDS.length, so all
     * four arrays must keep the same length and order.
     */
    private static final String[] GRADES = {"E", "D", "C", "B", "A", "S", "SS", "SSS"};
    private static final String[] NAMES = {
            "初出茅庐", "小试锋芒", "渐入佳境", "得心应手",
            "炉火纯青", "登峰造极", "出神入化", "一指封神"
    };
    private static final int[] COLORS = {
            0xFF9E9E9E, 0xFFA1887F, 0xFF78909C, 0xFFC9A227,
            0xFF006C68, 0xFF7E57C2, 0xFFE65100, 0xFFC62828
    };

    private ClickRank() {}

    public static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /** 累计点击（只单增） */
    public static void addClicks(Context context, int delta) {
        // Zero or negative deltas are dropped, which keeps the stored total from ever decreasing.
        if (context == null || delta <= 0) return;
        SharedPreferences p = prefs(context);
        long total = p.getLong(KEY_TOTAL_CLICKS, 0L) + delta;
        p.edit().putLong(KEY_TOTAL_CLICKS, total).apply();
        Map<String, Object> props = new HashMap<>();
        props.put("addedClicks", delta);
        props.put("totalClicks", total);
        // rankLevel comes from the new total, so an event that crosses 1,000 already reports level
        // 1.
        props.put("rankLevel", levelOf(total));
        AnalyticsClient.track(context, "clicks_added", "engagement", props);
    }

    public static long totalClicks(Context context) {
        return prefs(context).getLong(KEY_TOTAL_CLICKS, 0L);
    }

    /** 使用天数与累计点击段位同时达线才解锁社区（AND） */
    public static boolean communityUnlocked(Context context) {
        if (context == null) return false;
        // When ControlClient.groupAccess returns true, the day and click conditions are skipped.
        if (ControlClient.groupAccess(context)) return true; // 远程开启则直接解锁
        SharedPreferences p = prefs(context);
        // Both conditions must hold: 30 days with 50,000 clicks (level 2) unlocks, but 30 days
        // with 9,999 clicks (level 1) does not.
        return UsageDayTracker.totalDays(p) >= COMMUNITY_UNLOCK_DAYS
                && levelOf(p.getLong(KEY_TOTAL_CLICKS, 0L)) >= COMMUNITY_UNLOCK_LEVEL;
    }

    /** 暗门：解锁后显示，点过一次永久消失 */
    public static boolean qqGroupDoorVisible(Context context) {
        if (context == null) return false;
        return communityUnlocked(context) && !prefs(context).getBoolean(KEY_QQ_DOOR_USED, false);
    }

    public static void markQqDoorUsed(Context context) {
        if (context == null) return;
        prefs(context).edit().putBoolean(KEY_QQ_DOOR_USED, true).apply();
    }

    /** 解锁后的提示，标记已看过后不再出现 */
    public static boolean seniorHintActive(Context context) {
        if (context == null) return false;
        return communityUnlocked(context) && !prefs(context).getBoolean(KEY_SENIOR_HINT_SEEN, false);
    }

    public static void markSeniorHintSeen(Context context) {
        if (context == null) return;
        prefs(context).edit().putBoolean(KEY_SENIOR_HINT_SEEN, true).apply();
    }

    /** 累计点击 → 段位等级（0..length-1），单调不降 */
    public static int levelOf(long totalClicks) {
        int level = 0;
        // Scans from the highest threshold down and stops at the first one reached. For 15,000
        // clicks it passes 100,000 and above, then matches 10,000 at index 2 (C). Negative totals
        // match nothing and stay at level 0.
        for (int i = THRESHOLDS.length - 1; i >= 0; i--) {
            if (totalClicks >= THRESHOLDS[i]) {
                level = i;
                break;
            }
        }
        return level;
    }

    public static int maxLevel() {
        return THRESHOLDS.length - 1;
    }

    public static String gradeOf(int level) {
        return GRADES[clamp(level)];
    }

    public static String nameOf(int level) {
        return NAMES[clamp(level)];
    }

    public static int colorOf(int level) {
        return COLORS[clamp(level)];
    }

    public static long thresholdOf(int level) {
        return THRESHOLDS[clamp(level)];
    }

    /** "S 登峰造极" */
    public static String labelOf(int level) {
        return gradeOf(level) + " " + nameOf(level);
    }

    /** 距下一段的提示；已满段给「已达最高」 */
    public static String nextHint(long totalClicks) {
        int level = levelOf(totalClicks);
        if (level >= maxLevel()) return "已达最高段位";
        // Example: 15,000 clicks is level 2, so need is 100,000 - 15,000 = 85,000, which formats
        // as 85千.
        long need = THRESHOLDS[level + 1] - totalClicks;
        return "距 " + GRADES[level + 1] + " 还差 " + formatCount(need) + " 次";
    }

    /**
     * 升级消费：若当前段位比上次记录的更高，写回最新段位并返回它，否则 -1。
     * 更低/相等一律返回 -1。
     */
    public static int consumeUpgrade(Context context) {
        if (context == null) return -1;
        SharedPreferences p = prefs(context);
        int current = levelOf(p.getLong(KEY_TOTAL_CLICKS, 0L));
        int last = p.getInt(KEY_LAST_NOTIFIED_RANK, -1);
        if (last >= 0 && current <= last) return -1; // 更低/相等静默
        p.edit().putInt(KEY_LAST_NOTIFIED_RANK, current).apply();
        // The baseline is written before this return, so only a later call can report an upgrade.
        // With 1 stored and a total of 10,000, it writes 2 and returns 2.
        if (last < 0) return -1; // 第一次调用只是记基线，不通知
        return current;
    }

    /** 大数口语化：整除时才用中文量词 */
    public static String formatCount(long value) {
        // Tries the largest unit first and uses a unit only when it divides exactly: 20,000 gives
        // 2万 and 12,345 stays 12345.
        if (value >= 100_000_000L && value % 100_000_000L == 0) {
            return (value / 100_000_000L) + "亿";
        }
        if (value >= 10_000L && value % 10_000L == 0) {
            return (value / 10_000L) + "万";
        }
        if (value >= 1_000L && value % 1_000L == 0) {
            return (value / 1_000L) + "千";
        }
        return String.valueOf(value);
    }

    private static int clamp(int level) {
        // Out-of-range levels snap to the nearest end: -3 becomes 0 and 99 becomes 7.
        return Math.max(0, Math.min(level, THRESHOLDS.length - 1));
    }
}
