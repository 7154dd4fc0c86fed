/*
 * Keeps recent Bluetooth match results as JSON array strings in one SharedPreferences file, with
 * separate lists for competitive and entertainment matches, each holding at most 50 entries. It
 * also remembers which of the two modes the user last preferred. Both the writer and the reader
 * call ensureHistorySplit first, and that call moves entries from an older combined list into the
 * two lists once, then sets a done flag. getAllPerformance parses both lists into beans and merges
 * them into one list ordered by descending time text.
 */
package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.content.Context;
import android.content.SharedPreferences;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 蓝牙PK近期对战记录缓存工具类：为历史记录页提供一次性多行拉取。分为竞技和娱乐
 */
public class SpUtilForBluetooth {
    private static final String SPNAME_BLUETOOTH = "sp_bluetooth_party_history";
    private static final String COMPETITIVE_HISTORY_KEY = "key_bt_competitive_records";
    private static final String ENTERTAINMENT_HISTORY_KEY = "key_bt_entertainment_records";
    /**
     * Older combined list; only ensureHistorySplit reads it, and it removes the list after
     * splitting it.
     */
    private static final String LEGACY_HISTORY_KEY = "key_bt_battle_records";
    /**
     * Once true, the split is never attempted again.
     */
    private static final String HISTORY_SPLIT_DONE = "key_bt_history_split_done";
    private static final String PREFERRED_COMPETITIVE_KEY = "key_bt_preferred_competitive";

    // ====================================
    // 包装的单场记录模型
    // ====================================
    public static class BluetoothPerformanceBean implements MultiItemEntity {
        /**
         * Sort key for getAllPerformance, compared as plain text rather than as a parsed date.
         */
        public String time;
        public String modelDesc;
        public String winner;
        /**
         * Speeds are stored and read back as already formatted strings, while click counts stay
         * ints.
         */
        public String myCps;
        public String oppCps;
        public int myClicks;
        public int oppClicks;

        /**
         * Every record reports type 0, so a multi-type adapter renders all of them with a single
         * layout.
         */
        @Override
        public int getItemType() {
            return 0;
        }
    }

    // ====================================
    // 存入一次较量存档
    // ====================================
    public static void saveOnePerformanceOfBluetooth(String time, String modelDesc, String winner,
                                                     String myCps, String oppCps, int myClicks, int oppClicks,
                                                     boolean isCompetitive, Context mContext) {
        // With no context the record is dropped silently.
        if (mContext == null) return;
        // Splitting first makes any legacy entries land in the target list ahead of the new
        // record.
        ensureHistorySplit(mContext);
        SharedPreferences mSharedPreferences = mContext.getSharedPreferences(SPNAME_BLUETOOTH, Context.MODE_PRIVATE);
        String key = isCompetitive ? COMPETITIVE_HISTORY_KEY : ENTERTAINMENT_HISTORY_KEY;
        // A missing key reads as an empty JSON array, so the first save starts a fresh list.
        String oldStr = mSharedPreferences.getString(key, "[]");
        try {
            JSONArray array = new JSONArray(oldStr);

            JSONObject jsonObject = new JSONObject();
            jsonObject.put("time", time);
            jsonObject.put("modelDesc", modelDesc);
            jsonObject.put("winner", winner);
            jsonObject.put("myCps", myCps);
            jsonObject.put("oppCps", oppCps);
            jsonObject.put("myClicks", myClicks);
            jsonObject.put("oppClicks", oppClicks);

            // New records go on the end, so each stored array runs oldest to newest.
            array.put(jsonObject);

            // 单项最多缓存50条，以防无限膨胀
            if (array.length() > 50) {
                // Each call adds one item, so dropping a single head entry is enough to stay at
                // 50: 50 stored plus 1 gives 51, and removing index 0 leaves 50.
                array.remove(0);
            }

            mSharedPreferences.edit().putString(key, array.toString()).apply();

        } catch (JSONException e) {
            // If the stored text is not valid JSON, the new record is lost and the stored value is
            // left unchanged.
            e.printStackTrace();
        }
    }

    // ====================================
    // 读取记忆面板
    // ====================================
    public static boolean getPreferredCompetitive(Context context) {
        // Defaults to competitive both when no context is given and when nothing has been saved
        // yet.
        if (context == null) return true;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(SPNAME_BLUETOOTH, Context.MODE_PRIVATE);
        return mSharedPreferences.getBoolean(PREFERRED_COMPETITIVE_KEY, true);
    }

    public static void setPreferredCompetitive(Context context, boolean isCompetitive) {
        if (context == null) return;
        SharedPreferences mSharedPreferences = context.getSharedPreferences(SPNAME_BLUETOOTH, Context.MODE_PRIVATE);
        mSharedPreferences.edit().putBoolean(PREFERRED_COMPETITIVE_KEY, isCompetitive).apply();
    }

    // ====================================
    // 获取所有存档并将它合并排序
    // ====================================
    public static List<BluetoothPerformanceBean> getAllPerformance(Context context) {
        List<BluetoothPerformanceBean> list = new ArrayList<>();
        // A null context yields an empty, mutable list.
        if (context == null) return list;

        ensureHistorySplit(context);
        SharedPreferences mSharedPreferences = context.getSharedPreferences(SPNAME_BLUETOOTH, Context.MODE_PRIVATE);
        // Competitive records are added before entertainment ones, then the descending compareTo
        // on time decides the order. Because Collections.sort is stable, equal times keep
        // competitive first. Missing times parse as empty strings and therefore sort last. The
        // result is newest-first only if the time format sorts chronologically as text.
        parseAndAddToList(list, mSharedPreferences.getString(COMPETITIVE_HISTORY_KEY, "[]"));
        parseAndAddToList(list, mSharedPreferences.getString(ENTERTAINMENT_HISTORY_KEY, "[]"));

        // 倒序排序（以time为纲）
        Collections.sort(list, (o1, o2) -> o2.time.compareTo(o1.time));
        return list;
    }

    /**
     * On a parse failure, beans built before the bad element stay in the list and the rest of that
     * array is skipped.
     */
    private static void parseAndAddToList(List<BluetoothPerformanceBean> list, String oldStr) {
        try {
            JSONArray array = new JSONArray(oldStr);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);

                BluetoothPerformanceBean bean = new BluetoothPerformanceBean();
                // optString and optInt give an empty string and 0 for absent fields, so partial
                // records still produce beans.
                bean.time = jsonObject.optString("time");
                bean.modelDesc = jsonObject.optString("modelDesc");
                bean.winner = jsonObject.optString("winner");
                bean.myCps = jsonObject.optString("myCps");
                bean.oppCps = jsonObject.optString("oppCps");
                bean.myClicks = jsonObject.optInt("myClicks");
                bean.oppClicks = jsonObject.optInt("oppClicks");

                list.add(bean);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // 首次读取时把旧混合战报按类型拆开，保留老用户已有的近期对战记录。
    private static synchronized void ensureHistorySplit(Context context) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(SPNAME_BLUETOOTH, Context.MODE_PRIVATE);
        // The method is synchronized, so two threads in this process cannot both run the split
        // before the flag is set.
        if (sharedPreferences.getBoolean(HISTORY_SPLIT_DONE, false)) return;

        try {
            // Existing lists are loaded first, so legacy items are appended after anything already
            // saved under the new keys.
            JSONArray competitiveArray = new JSONArray(sharedPreferences.getString(COMPETITIVE_HISTORY_KEY, "[]"));
            JSONArray entertainmentArray = new JSONArray(sharedPreferences.getString(ENTERTAINMENT_HISTORY_KEY, "[]"));
            JSONArray legacyArray = new JSONArray(sharedPreferences.getString(LEGACY_HISTORY_KEY, "[]"));

            for (int i = 0; i < legacyArray.length(); i++) {
                JSONObject item = legacyArray.getJSONObject(i);
                String modelDesc = item.optString("modelDesc");
                // Classification rests only on modelDesc containing the competitive marker;
                // anything else, including an empty description, goes to entertainment.
                if (modelDesc.contains("竞技")) {
                    competitiveArray.put(item);
                } else {
                    entertainmentArray.put(item);
                }
            }

            // Merging can add many items at once, so this loop trims from the oldest end until 50
            // remain. For example, 70 competitive items lose their first 20.
            while (competitiveArray.length() > 50) {
                competitiveArray.remove(0);
            }
            while (entertainmentArray.length() > 50) {
                entertainmentArray.remove(0);
            }

            // One synchronous commit writes both lists, sets the flag and removes the legacy key,
            // so they are stored together.
            sharedPreferences.edit()
                    .putString(COMPETITIVE_HISTORY_KEY, competitiveArray.toString())
                    .putString(ENTERTAINMENT_HISTORY_KEY, entertainmentArray.toString())
                    .putBoolean(HISTORY_SPLIT_DONE, true)
                    .remove(LEGACY_HISTORY_KEY)
                    .commit();
        } catch (JSONException e) {
            // On a JSON failure the flag stays unset, so the split is retried on the next call.
            e.printStackTrace();
        }
    }
}
