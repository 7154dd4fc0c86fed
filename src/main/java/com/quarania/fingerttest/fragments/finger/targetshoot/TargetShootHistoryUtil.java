/*
 * Stores target-shoot records as one JSON array string in private SharedPreferences, newest at
 * index 0 and capped at 50. save reads the whole list through load, prepends the new record, trims
 * the oldest and rewrites the string. load parses it back using short field keys. Both swallow
 * exceptions.
 */
package com.quarania.fingerttest.fragments.finger.targetshoot;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 靶击历史记录工具：最多存 50 条，最新的在前。
 */
final class TargetShootHistoryUtil {

    private static final String SP_NAME = "target_shoot_history_sp";
    private static final String KEY_LIST = "list";
    private static final int MAX = 50;

    private TargetShootHistoryUtil() {
    }

    static void save(Context context, TargetShootRecord record) {
        // A null context or record is ignored, and nothing is written.
        if (context == null || record == null) {
            return;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        List<TargetShootRecord> list = load(context);
        // Prepending and trimming from the end drops the oldest: with 50 stored, adding one
        // removes the last.
        list.add(0, record);
        while (list.size() > MAX) {
            list.remove(list.size() - 1);
        }
        JSONArray arr = new JSONArray();
        try {
            for (TargetShootRecord r : list) {
                JSONObject jo = new JSONObject();
                // These short keys must match the ones read in load.
                jo.put("t", r.testTime);
                jo.put("s", r.seconds);
                jo.put("apm", r.apm);
                jo.put("h", r.hits);
                jo.put("a", r.attempts);
                jo.put("dev", r.avgDevMm);
                arr.put(jo);
            }
            // apply writes in the background and does not report failure.
            sp.edit().putString(KEY_LIST, arr.toString()).apply();
        } catch (Exception ignored) {
        }
    }

    static List<TargetShootRecord> load(Context context) {
        List<TargetShootRecord> list = new ArrayList<>();
        if (context == null) {
            return list;
        }
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        try {
            // "[]" is the default when nothing is saved. If parsing fails partway, the records
            // read before the failure are still returned.
            JSONArray arr = new JSONArray(sp.getString(KEY_LIST, "[]"));
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jo = arr.getJSONObject(i);
                TargetShootRecord r = new TargetShootRecord();
                r.testTime = jo.optLong("t");
                r.seconds = jo.optInt("s");
                r.apm = jo.optDouble("apm");
                r.hits = jo.optInt("h");
                r.attempts = jo.optInt("a");
                r.avgDevMm = jo.optDouble("dev");
                list.add(r);
            }
        } catch (Exception ignored) {
        }
        return list;
    }
}
