/*
 * Stores test records in two places: each record's point list goes to a private file named by its
 * recordId plus ".json", and the record fields are kept as JSON arrays in SharedPreferences. The
 * fields are split into a trajectory list and a touch-point list. Saves and point loads run on one
 * single-thread executor, and loaded points are posted back to the main thread. Before any history
 * list is read, a legacy combined list is merged once into the two split lists. Each list is kept
 * newest-first and is capped at 50 entries when a record is saved, and the file of each dropped
 * entry is deleted.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONArray;
import org.json.JSONObject;

public class TrajectoryStorageUtil {
    private static final String SP_NAME = "trajectory_history_sp";
    private static final String KEY_TRAJECTORY_LIST = "trajectory_history_list";
    private static final String KEY_TOUCH_POINT_LIST = "touch_point_history_list";
    private static final String KEY_LEGACY_LIST = "history_list";
    private static final String KEY_HISTORY_SPLIT_DONE = "history_split_done";
    /**
     * Applies to each list on its own, so up to 50 trajectory and 50 touch-point records can
     * coexist.
     */
    private static final int MAX_HISTORY_COUNT = 50;

    /**
     * One worker thread, so queued saves and loads run one at a time in submit order, and one
     * save's read-modify-write of a history list never overlaps another save's.
     */
    private static final ExecutorService IO_EXECUTOR = Executors.newSingleThreadExecutor();

    /**
     * Called on the main thread; the list is empty when the file is missing or unreadable.
     */
    public interface OnLoadCompleteListener {
        void onLoadComplete(List<TrajectoryPoint> points);
    }

    /**
     * Null arguments are dropped silently. The points list is read later on the worker thread, so
     * the caller should not change it after this call.
     */
    public static void saveRecordAsync(Context context, TrajectoryRecordBean bean, List<TrajectoryPoint> points) {
        if (context == null || bean == null || points == null) return;
        final Context appContext = context.getApplicationContext();
        IO_EXECUTOR.execute(() -> saveRecord(appContext, bean, points));
    }

    /**
     * With a null context or recordId the listener is never called; a null listener still lets the
     * load run.
     */
    public static void loadPointsFileAsync(Context context, String recordId, OnLoadCompleteListener listener) {
        if (context == null || recordId == null) return;
        final Context appContext = context.getApplicationContext();
        IO_EXECUTOR.execute(() -> {
             List<TrajectoryPoint> points = loadPointsFile(appContext, recordId);
             // The Handler is bound to the main looper, so the callback runs on the UI thread
             // whatever thread the executor uses.
             new Handler(Looper.getMainLooper()).post(() -> {
                 if (listener != null) listener.onLoadComplete(points);
             });
        });
    }

    /**
     * Writes the points file first, then puts the record at the front of the list of its kind,
     * trims that list and stores it. Any exception is printed and swallowed; if the file write
     * fails, the list is left unchanged.
     */
    private static void saveRecord(Context context, TrajectoryRecordBean bean, List<TrajectoryPoint> points) {
        try {
            JSONArray jsonPoints = new JSONArray();
            for (TrajectoryPoint p : points) {
                JSONObject jp = new JSONObject();
                jp.put("x", p.x);
                jp.put("y", p.y);
                jp.put("i", p.index);
                jp.put("t", p.timestamp);
                jsonPoints.put(jp);
            }
            // MODE_PRIVATE replaces any earlier file with the same recordId.
            try (FileOutputStream fos = context.openFileOutput(bean.recordId + ".json", Context.MODE_PRIVATE)) {
                fos.write(jsonPoints.toString().getBytes(StandardCharsets.UTF_8));
            }

            boolean touchPointRecord = isTouchPointRecord(bean);
            List<TrajectoryRecordBean> analysisList = getHistoryList(context, touchPointRecord);
            analysisList.add(0, bean);

            // Drop the oldest records along with their point files
            while (analysisList.size() > MAX_HISTORY_COUNT) {
                // Example: with 50 stored entries, adding one gives 51, so the loop runs once,
                // removes index 50 and deletes that record's file.
                TrajectoryRecordBean removed = analysisList.remove(analysisList.size() - 1);
                if (removed.recordId != null) {
                    context.deleteFile(removed.recordId + ".json");
                }
            }

            // Stored with apply(), so the disk write finishes after this method returns.
            saveHistoryListToSp(context, analysisList, touchPointRecord);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a new list each call, or an empty one for a null context; the migration check runs
     * before every read.
     */
    public static List<TrajectoryRecordBean> getHistoryList(Context context, boolean isTouchPointRecord) {
        List<TrajectoryRecordBean> list = new ArrayList<>();
        if (context == null) return list;
        ensureHistoryListsSeparated(context);
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        // A missing key reads as "[]", which gives an empty list.
        String listStr = sp.getString(isTouchPointRecord ? KEY_TOUCH_POINT_LIST : KEY_TRAJECTORY_LIST, "[]");
        return parseHistoryList(listStr);
    }

    // One-time migration of the legacy combined list into separate trajectory and touch-point lists
    private static synchronized void ensureHistoryListsSeparated(Context context) {
        // Synchronized, and the flag is written with a blocking commit(), so a second caller waits
        // and then sees the flag already set.
        SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        if (sp.getBoolean(KEY_HISTORY_SPLIT_DONE, false)) return;

        List<TrajectoryRecordBean> currentAnalysisList = parseHistoryList(sp.getString(KEY_TRAJECTORY_LIST, "[]"));
        List<TrajectoryRecordBean> currentTouchPointList = parseHistoryList(sp.getString(KEY_TOUCH_POINT_LIST, "[]"));
        List<TrajectoryRecordBean> legacyList = parseHistoryList(sp.getString(KEY_LEGACY_LIST, "[]"));

        // Legacy entries go after the existing entries of their kind, skipping any whose recordId
        // is already there; the merged lists are not capped here, and the next save of that kind
        // trims them to 50.
        for (TrajectoryRecordBean bean : legacyList) {
            List<TrajectoryRecordBean> target = isTouchPointRecord(bean) ? currentTouchPointList : currentAnalysisList;
            if (!containsRecord(target, bean.recordId)) {
                target.add(bean);
            }
        }

        // If the commit does not go through, the flag stays false and the merge runs again on the
        // next read.
        try {
            sp.edit()
                    .putString(KEY_TRAJECTORY_LIST, toJsonArray(currentAnalysisList).toString())
                    .putString(KEY_TOUCH_POINT_LIST, toJsonArray(currentTouchPointList).toString())
                    .putBoolean(KEY_HISTORY_SPLIT_DONE, true)
                    .remove(KEY_LEGACY_LIST)
                    .commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A null string counts as "[]". Missing fields read as "", 0, NaN for cps, 10 for testSeconds
     * and false for isMultiTouch. On malformed JSON, the entries parsed before the error are
     * returned.
     */
    private static List<TrajectoryRecordBean> parseHistoryList(String listStr) {
        List<TrajectoryRecordBean> list = new ArrayList<>();
        try {
            JSONArray recordArray = new JSONArray(listStr == null ? "[]" : listStr);
            for (int i = 0; i < recordArray.length(); i++) {
                JSONObject jr = recordArray.getJSONObject(i);
                TrajectoryRecordBean b = new TrajectoryRecordBean();
                b.recordId = jr.optString("recordId");
                b.testTime = jr.optLong("testTime");
                b.clicks = jr.optInt("clicks");
                b.cps = jr.optDouble("cps");
                b.modeDesc = jr.optString("modeDesc");
                b.levelDesc = jr.optString("levelDesc");
                b.testSeconds = jr.optInt("testSeconds", 10);
                b.isMultiTouch = jr.optBoolean("isMultiTouch", false);
                list.add(b);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return list;
    }

    private static void saveHistoryListToSp(Context context, List<TrajectoryRecordBean> analysisList, boolean isTouchPointRecord) {
        try {
            SharedPreferences sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String key = isTouchPointRecord ? KEY_TOUCH_POINT_LIST : KEY_TRAJECTORY_LIST;
            // Writes only the list of the record's kind; the other list is left unchanged.
            sp.edit().putString(key, toJsonArray(analysisList).toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Key names must match the ones parseHistoryList reads. A null recordId puts no key, so it
     * reads back as "".
     */
    private static JSONArray toJsonArray(List<TrajectoryRecordBean> list) throws Exception {
        JSONArray array = new JSONArray();
        for (TrajectoryRecordBean b : list) {
            JSONObject jb = new JSONObject();
            jb.put("recordId", b.recordId);
            jb.put("testTime", b.testTime);
            jb.put("clicks", b.clicks);
            jb.put("cps", b.cps);
            jb.put("modeDesc", b.modeDesc);
            jb.put("levelDesc", b.levelDesc);
            jb.put("testSeconds", b.testSeconds);
            jb.put("isMultiTouch", b.isMultiTouch);
            array.put(jb);
        }
        return array;
    }

    private static boolean containsRecord(List<TrajectoryRecordBean> list, String recordId) {
        // A null id never matches, so legacy entries with a null recordId are always added during
        // migration.
        if (recordId == null) return false;
        for (TrajectoryRecordBean bean : list) {
            if (recordId.equals(bean.recordId)) return true;
        }
        return false;
    }

    /**
     * A record is a touch-point record if either the recordId prefix or the modeDesc prefix
     * matches.
     */
    private static boolean isTouchPointRecord(TrajectoryRecordBean bean) {
        return bean != null && (
                (bean.recordId != null && bean.recordId.startsWith("touch_point_"))
                        || (bean.modeDesc != null && bean.modeDesc.startsWith("触点"))
        );
    }
    
    /**
     * The file is read in 8 KB chunks and decoded as UTF-8. x and y are stored as JSON doubles and
     * cast back to float. A missing file gives an empty list, and a bad entry gives the points
     * read before it.
     */
    private static List<TrajectoryPoint> loadPointsFile(Context context, String recordId) {
        List<TrajectoryPoint> points = new ArrayList<>();
        try {
            ByteArrayOutputStream bos = new ByteArrayOutputStream();
            try (FileInputStream fis = context.openFileInput(recordId + ".json")) {
                byte[] buffer = new byte[8192];
                int len;
                while ((len = fis.read(buffer)) != -1) {
                    bos.write(buffer, 0, len);
                }
            }
            String content = bos.toString(StandardCharsets.UTF_8.name());
            JSONArray arr = new JSONArray(content);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject jp = arr.getJSONObject(i);
                TrajectoryPoint p = new TrajectoryPoint();
                p.x = (float) jp.optDouble("x");
                p.y = (float) jp.optDouble("y");
                p.index = jp.optInt("i");
                p.timestamp = jp.optLong("t");
                points.add(p);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return points;
    }
}
