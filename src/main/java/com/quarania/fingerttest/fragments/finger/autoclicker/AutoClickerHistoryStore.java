/*
 * Keeps recent auto-clicker results in a private SharedPreferences file as a single JSON array
 * string, newest first, capped at 20 entries. save reads the current list through load, puts the
 * new record at the front, trims the list and rewrites the whole array. load parses that string
 * back and skips entries that fromJson rejects. Without a Context, load returns an empty list and
 * save does nothing.
 */
package com.quarania.fingerttest.fragments.finger.autoclicker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;

public final class AutoClickerHistoryStore {

    private static final String PREFERENCES_NAME = "AutoClickerTestHistory";
    private static final String KEY_RECORDS = "records";
    private static final int MAX_RECORDS = 20;

    private AutoClickerHistoryStore() {
    }

    public static List<AutoClickerHistoryRecord> load(Context context) {
        if (context == null) {
            return Collections.emptyList();
        }
        String rawJson = preferences(context).getString(KEY_RECORDS, "[]");
        List<AutoClickerHistoryRecord> records = new ArrayList<>();
        // A malformed stored string makes the JSONArray constructor throw; that is caught, so load
        // returns an empty list instead of failing.
        try {
            JSONArray array = new JSONArray(rawJson == null ? "[]" : rawJson);
            // Reads at most MAX_RECORDS entries even if the stored array is longer; rejected
            // entries still count toward that limit, so fewer may come back.
            int count = Math.min(array.length(), MAX_RECORDS);
            for (int i = 0; i < count; i++) {
                AutoClickerHistoryRecord record = AutoClickerHistoryRecord.fromJson(array.optJSONObject(i));
                if (record != null) {
                    records.add(record);
                }
            }
        } catch (Exception ignored) {
        }
        return records;
    }

    public static void save(Context context, AutoClickerHistoryRecord record) {
        if (context == null || record == null) {
            return;
        }

        // Copied into a new list so the prepend never changes the list that load returned.
        List<AutoClickerHistoryRecord> records = new ArrayList<>(load(context));
        records.add(0, record);
        if (records.size() > MAX_RECORDS) {
            // subList is only a view, so it is copied; with 20 stored records plus the new one,
            // indices 0..19 are kept and the oldest is dropped.
            records = new ArrayList<>(records.subList(0, MAX_RECORDS));
        }

        JSONArray array = new JSONArray();
        for (AutoClickerHistoryRecord item : records) {
            array.put(item.toJson());
        }
        // Overwrites the whole key each time; apply writes to disk asynchronously.
        preferences(context).edit().putString(KEY_RECORDS, array.toString()).apply();
    }

    private static SharedPreferences preferences(Context context) {
        // Uses the application context, so every Context passed in resolves to the same
        // preferences file.
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }
}
