/*
 * Keeps the history of audio reaction results as a single JSON array string in a private
 * SharedPreferences file. Saving reads the whole array, appends one object and writes the array
 * back. Reading parses the array into AudioPerformanceBean items and reverses them so the newest
 * comes first. Both calls return without doing anything when the context is null.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.sound;

import android.content.Context;
import android.content.SharedPreferences;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpUtilForAudio {
    private static final String SPNAME_AUDIO = "sp_audio_performance";
    private static final String performance_AUDIO = "performance_audio_key";

    /**
     * Entries are appended in save order, so the last element is the newest. If the stored string
     * fails to parse, the JSONException path skips the save and the old value stays as it was;
     * apply writes in the background.
     */
    public static void saveOnePerformanceOfAudioNormal(double performance, double minScore, String rankName, String rankNameSimple, String model, Context context) {
        if (context == null) return;
        SharedPreferences sp = context.getSharedPreferences(SPNAME_AUDIO, Context.MODE_PRIVATE);
        String jsonStr = sp.getString(performance_AUDIO, "[]");

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("average", performance);
            jsonObject.put("minScore", minScore);
            // time is the wall-clock millisecond of the save, not of the reaction.
            jsonObject.put("time", System.currentTimeMillis());
            jsonObject.put("rankName", rankName);
            jsonObject.put("rankNameSimple", rankNameSimple);
            jsonObject.put("model", model);

            jsonArray.put(jsonObject);
            sp.edit().putString(performance_AUDIO, jsonArray.toString()).apply();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public static List<MultiItemEntity> getPerformance_Audio(Context context) {
        List<MultiItemEntity> list = new ArrayList<>();
        if (context == null) return list;

        SharedPreferences sp = context.getSharedPreferences(SPNAME_AUDIO, Context.MODE_PRIVATE);
        String jsonStr = sp.getString(performance_AUDIO, "[]");

        try {
            JSONArray jsonArray = new JSONArray(jsonStr);
            for (int i = 0; i < jsonArray.length(); i++) {
                // getJSONObject throws on an element that is not an object; the catch then keeps
                // only the entries parsed before it.
                JSONObject jsonObject = jsonArray.getJSONObject(i);
                AudioPerformanceBean bean = new AudioPerformanceBean();
                // The opt getters return NaN, 0 or an empty string for a missing key instead of
                // throwing, so older entries without a field still load.
                bean.average = jsonObject.optDouble("average");
                bean.minScore = jsonObject.optDouble("minScore");
                bean.time = jsonObject.optLong("time");
                bean.rankName = jsonObject.optString("rankName");
                bean.rankNameSimple = jsonObject.optString("rankNameSimple");
                bean.model = jsonObject.optString("model");
                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // 最新记录排在最前
        Collections.reverse(list);
        return list;
    }
}
