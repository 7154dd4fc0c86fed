/*
 * Keeps the release-test history as one JSON array string in a private SharedPreferences file.
 * Each save reads the array, appends a record with the run's average, fastest time, rank names,
 * mode text and save time, and writes it back. Loading parses the same array into
 * ReleasePerformanceBean items and reverses them, so the newest record comes first.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import android.content.Context;
import android.content.SharedPreferences;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtilForRelease {
    private static final String SPNAME_RELEASE = "sp_release_performance";
    private static final String performance_RELEASE = "performance_release_key";

    public static void saveOnePerformanceOfReleaseNormal(List<Double> resultList, double average, double minScore, String rankName, String rankNameSimple, String model, Context context) {
        // When the fragment is not attached, getActivity yields null and the save is skipped
        // silently.
        if (context == null) {
            return;
        }

        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME_RELEASE, Context.MODE_PRIVATE);
        // The whole array is read, extended and rewritten on every call; a missing key starts from
        // an empty array.
        String jsonString = sharedPreferences.getString(performance_RELEASE, "[]");
        JSONArray jsonArray_records = null;
        try {
            jsonArray_records = new JSONArray(jsonString);
            JSONObject jsonObject_current_eli = new JSONObject();
            jsonObject_current_eli.put("average", average);
            jsonObject_current_eli.put("minScore", minScore);
            // time is wall-clock milliseconds at the moment of saving, not a duration.
            jsonObject_current_eli.put("time", System.currentTimeMillis());
            jsonObject_current_eli.put("rankName", rankName);
            jsonObject_current_eli.put("rankNameSimple", rankNameSimple);
            jsonObject_current_eli.put("model", model);
            jsonArray_records.put(jsonObject_current_eli);
            // apply writes to disk asynchronously, but the in-memory preferences already hold the
            // new array, so an immediate load sees it.
            sharedPreferences.edit().putString(performance_RELEASE, jsonArray_records.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<MultiItemEntity> getPerformance_Release(Context context) {
        List<MultiItemEntity> list_record = new ArrayList<>();
        // A null context gives an empty list, the same result as an empty history.
        if (context == null) {
            return list_record;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME_RELEASE, Context.MODE_PRIVATE);
        String jsonString = sharedPreferences.getString(performance_RELEASE, "[]");
        JSONArray jsonArray;
        try {
            jsonArray = new JSONArray(jsonString);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject_current = jsonArray.getJSONObject(i);
                ReleasePerformanceBean eliminationPerformanceBean = new ReleasePerformanceBean();
                // The opt getters tolerate missing keys: a missing double reads as NaN, a missing
                // time as 0 and a missing string as empty.
                eliminationPerformanceBean.average = jsonObject_current.optDouble("average");
                eliminationPerformanceBean.minScore = jsonObject_current.optDouble("minScore");
                eliminationPerformanceBean.time = jsonObject_current.optLong("time");
                eliminationPerformanceBean.rankName = jsonObject_current.optString("rankName");
                eliminationPerformanceBean.rankNameSimple = jsonObject_current.optString("rankNameSimple");
                eliminationPerformanceBean.model = jsonObject_current.optString("model");
                list_record.add(eliminationPerformanceBean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Saves append oldest first, so reversing the list puts the newest record first.
        Collections.reverse(list_record);
        return list_record;
    }

}
