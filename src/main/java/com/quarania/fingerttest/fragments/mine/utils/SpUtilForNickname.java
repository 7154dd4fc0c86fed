/*
 * Keeps the user's profile in one private SharedPreferences file: an init flag, a uid, an emoji
 * avatar, a nickname and two remaining re-roll counts. Getters return a fixed default whenever a
 * key has never been written. Setters write with apply(), which updates the in-memory values at
 * once, so a get right after a set sees the new value.
 */
package com.quarania.fingerttest.fragments.mine.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class SpUtilForNickname {
    private static final String SP_NAME = "sp_user_profile";
    private static final String KEY_HAS_INIT = "key_has_init";
    private static final String KEY_UID = "key_uid";
    private static final String KEY_AVATAR = "key_avatar";
    private static final String KEY_NICKNAME = "key_nickname";
    private static final String KEY_AVATAR_ROLL_COUNT = "key_avatar_roll_count";
    private static final String KEY_NICKNAME_ROLL_COUNT = "key_nickname_roll_count";

    /**
     * Both counts read as this value until the first decrement writes their key.
     */
    private static final int DEFAULT_ROLL_COUNT = 10000; // 初始可随机次数

    /**
     * The preferences are looked up on every call; no instance is cached here.
     */
    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean hasInitProfile(Context context) {
        return getSp(context).getBoolean(KEY_HAS_INIT, false);
    }

    public static void setHasInitProfile(Context context, boolean hasInit) {
        getSp(context).edit().putBoolean(KEY_HAS_INIT, hasInit).apply();
    }

    public static String getUid(Context context) {
        // An empty string means no uid has been saved yet.
        return getSp(context).getString(KEY_UID, "");
    }

    public static void setUid(Context context, String uid) {
        getSp(context).edit().putString(KEY_UID, uid).apply();
    }

    public static String getAvatar(Context context) {
        // These defaults are what callers get before any profile has been saved.
        return getSp(context).getString(KEY_AVATAR, "❓");
    }

    public static void setAvatar(Context context, String avatar) {
        getSp(context).edit().putString(KEY_AVATAR, avatar).apply();
    }

    public static String getNickname(Context context) {
        return getSp(context).getString(KEY_NICKNAME, "神秘人");
    }

    public static void setNickname(Context context, String nickname) {
        getSp(context).edit().putString(KEY_NICKNAME, nickname).apply();
    }

    public static int getAvatarRollCount(Context context) {
        return getSp(context).getInt(KEY_AVATAR_ROLL_COUNT, DEFAULT_ROLL_COUNT);
    }

    public static void setAvatarRollCount(Context context, int count) {
        getSp(context).edit().putInt(KEY_AVATAR_ROLL_COUNT, count).apply();
    }

    public static void decreaseAvatarRollCount(Context context) {
        // Read-then-write: a count of 10000 becomes 9999, and at zero nothing is written, so the
        // stored count never goes negative.
        int current = getAvatarRollCount(context);
        if (current > 0) {
            setAvatarRollCount(context, current - 1);
        }
    }

    public static int getNicknameRollCount(Context context) {
        return getSp(context).getInt(KEY_NICKNAME_ROLL_COUNT, DEFAULT_ROLL_COUNT);
    }

    public static void setNicknameRollCount(Context context, int count) {
        getSp(context).edit().putInt(KEY_NICKNAME_ROLL_COUNT, count).apply();
    }

    public static void decreaseNicknameRollCount(Context context) {
        // Same rule as the avatar count: one less per call, and no write at zero.
        int current = getNicknameRollCount(context);
        if (current > 0) {
            setNicknameRollCount(context, current - 1);
        }
    }
}
