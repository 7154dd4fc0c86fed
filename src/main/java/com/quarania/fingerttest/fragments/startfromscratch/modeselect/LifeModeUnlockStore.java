/*
 * Persists two one-way unlock flags in a private SharedPreferences file: life mode, unlocked when
 * a qualifying title is reached, and xiuxian mode, unlocked when a life ending reaches a minimum
 * tier. Each maybeUnlock method checks its condition and the stored flag, writes true, shows a
 * long toast and sends an analytics event, so calls after the first unlock do nothing. No method
 * in the class ever clears a flag.
 */
package com.quarania.fingerttest.fragments.startfromscratch.modeselect;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.Toast;

import com.quarania.fingerttest.analytics.AnalyticsClient;

import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

/**
 * 人生模式与修仙模式的解锁状态，保存在 SharedPreferences 中，一经解锁永久有效。
 */
public final class LifeModeUnlockStore {

    /**
     * Stored unlocks live under these file and key names, so renaming any of them makes earlier
     * unlocks read as locked.
     */
    private static final String PREFS_NAME = "START_FROM_SCRATCH_UNLOCKS";
    private static final String KEY_LIFE_MODE = "life_mode_unlocked";
    private static final String KEY_XIUXIAN_MODE = "xiuxian_mode_unlocked";

    /** 解锁修仙所需的最低终局档位。 */
    public static final int XIUXIAN_UNLOCK_MIN_TIER = 4;

    /** 可解锁人生模式的职称。 */
    private static final Set<String> QUALIFYING_TITLES = new HashSet<>(Arrays.asList(
            "跨入中产", "家境殷实", "豪门小开", "豪门巨室", "富甲一方", "富可敌国"));

    private LifeModeUnlockStore() {}

    public static boolean isUnlocked(Context context) {
        return prefs(context).getBoolean(KEY_LIFE_MODE, false);
    }

    /**
     * 若职称可解锁人生模式且尚未解锁，则永久解锁人生模式，弹 toast 告知并上报埋点。
     *
     * @param classicLevel 达成的职称名
     */
    public static void maybeUnlockByTitle(Context context, String classicLevel) {
        // The title must match one of the six strings exactly; a null context or title, any other
        // title, or an existing unlock returns without side effects.
        if (context == null || classicLevel == null
                || !QUALIFYING_TITLES.contains(classicLevel)
                || isUnlocked(context)) {
            return;
        }
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // isUnlocked sees true immediately afterwards.
        prefs(context).edit().putBoolean(KEY_LIFE_MODE, true).apply();
        // The toast uses the application context so it is not tied to the caller's screen.
        Context app = context.getApplicationContext();
        Toast.makeText(app, "达成“" + classicLevel + "”，新玩法「人生模式」已解锁！"
                + "下次进入白手起家即可选择", Toast.LENGTH_LONG).show();
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("classicLevel", classicLevel);
        AnalyticsClient.track(context, "life_mode_unlocked", "life_mode", params);
    }

    public static boolean isXiuxianUnlocked(Context context) {
        return prefs(context).getBoolean(KEY_XIUXIAN_MODE, false);
    }

    /**
     * 终局档位 ≥ {@link #XIUXIAN_UNLOCK_MIN_TIER} 且尚未解锁时，永久解锁修仙模式，
     * 弹 toast 并上报埋点。本次完成解锁返回 true，否则返回 false。
     *
     * @param endingName 终局名称
     */
    public static boolean maybeUnlockXiuxianByLifeEnding(Context context, int endingTier, String endingName) {
        // Example: tier 3 returns false, tier 4 or higher unlocks and returns true, but only on
        // the first such call.
        if (context == null || endingTier < XIUXIAN_UNLOCK_MIN_TIER || isXiuxianUnlocked(context)) {
            return false;
        }
        prefs(context).edit().putBoolean(KEY_XIUXIAN_MODE, true).apply();
        Context app = context.getApplicationContext();
        Toast.makeText(app, "以“" + endingName + "”走完一生。冥冥之中，你望见了另一条路——"
                + "「修仙模式」已解锁", Toast.LENGTH_LONG).show();
        Map<String, Object> params = new LinkedHashMap<>();
        // A null ending name is sent as an empty string here, while the toast above concatenates
        // it as-is.
        params.put("fromEnding", endingName == null ? "" : endingName);
        params.put("endingTier", endingTier);
        AnalyticsClient.track(context, "xiuxian_unlocked", "xiuxian_mode", params);
        return true;
    }

    /**
     * Always goes through the application context, so every caller reads and writes the same
     * preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
