/*
 * Keeps the whole XiuxianState as one Gson JSON string under a single SharedPreferences key. load
 * parses the string and runs sanitize before returning it, and save and reset write synchronously
 * with commit.
 */
package com.quarania.fingerttest.fragments.startfromscratch.xiuxian;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * 修仙模式的本地 JSON 存档，以 SharedPreferences 保存完整快照。
 */
public final class XiuxianRepository {
    private static final String PREFS_NAME = "XIUXIAN_MODE";
    private static final String KEY_SAVE = "save_json";

    private final SharedPreferences preferences;
    private final Gson gson;

    public XiuxianRepository(Context context) {
        // Uses the application context, so the repository keeps no reference to the activity.
        this.preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        this.gson = new Gson();
    }

    /** 读取当前存档；没有或无法解析时返回 null，由调用方决定是否新建。 */
    public XiuxianState load() {
        String json = preferences.getString(KEY_SAVE, null);
        // A blank stored string is treated the same as a missing save.
        if (json == null || json.trim().isEmpty()) return null;
        try {
            XiuxianState state = gson.fromJson(json, XiuxianState.class);
            if (state == null) return null;
            // Clamps fields the JSON may have left out of range and restores a missing log.
            state.sanitize();
            return state;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /** 保存当前存档，返回是否已提交成功。 */
    public boolean save(XiuxianState state) {
        if (state == null) return false;
        // commit blocks until the write finishes and reports success, and applyResult uses that
        // result for its toast.
        return preferences.edit().putString(KEY_SAVE, gson.toJson(state)).commit();
    }

    /** 清空存档，返回是否已提交成功。 */
    public boolean reset() {
        return preferences.edit().remove(KEY_SAVE).commit();
    }
}
