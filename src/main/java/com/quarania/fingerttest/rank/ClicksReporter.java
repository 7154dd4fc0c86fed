/*
 * Keeps a running count of clicks not yet sent to the leaderboard. On request it uploads this
 * count together with the current total from ClickRank. addPending grows the count, and
 * reportManually signs and posts the profile, total and pending delta as JSON through OkHttp, then
 * reports the outcome through Callback. Only a response with code 200 lowers the pending count,
 * and only by the delta that was sent.
 */
package com.quarania.fingerttest.rank;

import android.content.Context;
import android.content.SharedPreferences;

import com.quarania.fingerttest.fragments.mine.utils.SecurityUtil;
import com.quarania.fingerttest.fragments.mine.utils.SpUtilForNickname;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * 总点击上榜：上报总点击与 delta（自上次上榜起新增点击）。
 * pending 只在上榜成功后扣减已上报的 delta。
 */
public final class ClicksReporter {

    private static final String PREFS = "clicks_report";
    private static final String KEY_PENDING = "pending_delta";

    private ClicksReporter() {}

    /** 累计上榜周期内新增点击，供上榜时作为 delta 带出 */
    public static void addPending(Context context, int delta) {
        // Non-positive deltas are ignored, so the pending count never shrinks here.
        if (context == null || delta <= 0) return;
        SharedPreferences prefs = prefs(context);
        prefs.edit().putLong(KEY_PENDING, prefs.getLong(KEY_PENDING, 0L) + delta).apply();
    }

    public static long pending(Context context) {
        return prefs(context).getLong(KEY_PENDING, 0L);
    }

    /** 手动上榜：读当前总点击 + pending 上报。 */
    public static void reportManually(Context context, Callback callback) {
        // context must not be null. The application context is kept because the asynchronous
        // callback can run after the caller is gone.
        Context app = context.getApplicationContext();
        try {
            if (!SpUtilForNickname.hasInitProfile(app)) {
                // Callback runs on the caller's thread here and in the outer catch, but on an
                // OkHttp worker thread for network results.
                callback.onResult(false, "请先创建江湖身份");
                return;
            }
            String uid = SpUtilForNickname.getUid(app);
            String avatar = SpUtilForNickname.getAvatar(app);
            String nickname = SpUtilForNickname.getNickname(app);
            long total = ClickRank.totalClicks(app);
            // delta is captured once and reused on success, so clicks added while the request is
            // in flight stay pending.
            long delta = pending(app);
            long timestamp = System.currentTimeMillis() / 1000L;
            // The sign is computed from the same uid, total and timestamp that go into the body
            // below.
            String sign = SecurityUtil.generateSign(uid, "clicks", String.valueOf(total), timestamp, timestamp);

            JSONObject json = new JSONObject();
            json.put("uid", uid);
            json.put("avatar", avatar);
            json.put("nickname", nickname);
            json.put("total_clicks", total);
            json.put("delta", delta);
            json.put("timestamp", timestamp);
            json.put("test_time", timestamp);
            json.put("sign", sign);

            OkHttpClient client = new OkHttpClient();
            Request request = new Request.Builder()
                    .url("https://clicks-board.example/upload_clicks")
                    .post(RequestBody.create(
                            MediaType.parse("application/json; charset=utf-8"),
                            json.toString()))
                    .build();
            client.newCall(request).enqueue(new okhttp3.Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    callback.onResult(false, "网络开小差了，上榜失败");
                }

                @Override
                public void onResponse(Call call, Response response) {
                    try {
                        if (!response.isSuccessful()) {
                            callback.onResult(false,"上榜失败，请稍后再试");
                            return;
                        }
                        int code = -1;
                        String message = "";
                        // A body that is missing or not JSON leaves code at -1, which falls
                        // through to the failure branch.
                        try {
                            String body = response.body() == null ? "" : response.body().string();
                            JSONObject out = new JSONObject(body);
                            code = out.optInt("code", -1);
                            message = out.optString("msg", "");
                        } catch (Exception ignored) {
                        }
                        if (code == 200) {
                            // Subtracts the delta that was sent instead of clearing the count.
                            // Example: 100 were sent and 30 arrived meanwhile, so 130 - 100 leaves
                            // 30. max(0, ...) keeps the count from going negative.
                            prefs(app).edit().putLong(KEY_PENDING, Math.max(0L, pending(app) - delta)).apply(); // 只有真上榜才扣减
                            // The server's msg is shown as is unless it is empty or ok. In that
                            // case the local message depends on whether delta was positive.
                            if (message.isEmpty() || "ok".equalsIgnoreCase(message)) {
                                message = delta > 0
                                        ? ("上榜成功！本周新增 " + delta + " 次已计入周榜")
                                        : "总榜已同步。周榜只统计上榜时的新增点击，先去测一把吧";
                            }
                            callback.onResult(true, message);
                        } else {
                            callback.onResult(false, message.isEmpty() ? "上榜失败，请稍后再试" : message);
                        }
                    } finally {
                        // Closing in finally releases the response on every path, including the
                        // early non-success return.
                        response.close();
                    }
                }
            });
        } catch (Exception e) {
            callback.onResult(false,"上榜失败，请稍后再试");
        }
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** 手动上榜结果回调 */
    public interface Callback {
        void onResult(boolean success, String message);
    }
}
