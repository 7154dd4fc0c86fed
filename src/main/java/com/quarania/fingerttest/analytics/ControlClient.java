/*
 * Fetches per-installation control flags and a product setting from the backend and caches them in
 * the product_control preferences, which the getters read. refresh starts up to two independent
 * asynchronous requests, one for product configuration and one for the installation's control
 * state. Each success overwrites the cached values, and a failure leaves them as they were. Ban
 * checks, group access and the daily limit therefore use the last successful sync and never wait
 * for the network.
 */
package com.quarania.fingerttest.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mainconfig.UIDManager;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;

/** Synchronizes production control flags and applies them on the client. */
public final class ControlClient {
    private static final String FILE = "product_control";
    private static final String KEY_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES = "long_campaign_daily_limit_minutes";
    /**
     * The limit defaults to 120 minutes and is kept within 120 to 240, so the default is also the
     * minimum.
     */
    private static final int DEFAULT_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES = 120;
    private static final int MIN_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES = 120;
    private static final int MAX_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES = 240;
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().build();
    /**
     * dialogShowing and dialogOwner together keep a second ban dialog from opening while one is up
     * on an activity that is still alive.
     */
    private static volatile boolean dialogShowing;
    private static volatile WeakReference<Activity> dialogOwner;

    private ControlClient() {}

    /** 只用本地缓存的封禁状态立即决策，不等待网络。 */
    public static boolean enforceCachedBan(Activity activity) {
        // Returns true and shows the dialog only when the cached flag says banned; before any sync
        // the flag defaults to false.
        SharedPreferences prefs = prefs(activity);
        if (!prefs.getBoolean("banned", false)) return false;
        showBan(activity, prefs.getString("ban_reason", "该设备已被停止使用"));
        return true;
    }

    public static void refresh(Activity activity) {
        // Does nothing for a null activity, when SharedPreferenceUtil.isFirst reports true,
        // without a base URL, or while NetworkSnapshot finds no validated connection.
        if (activity == null || SharedPreferenceUtil.isFirst(activity)) return;
        String base = AnalyticsClient.baseUrl();
        if (base.isEmpty() || !NetworkSnapshot.isOnline(activity)) return;

        // The configuration request goes out before the UID lookup, so it still runs when that
        // lookup throws.
        refreshProductConfiguration(activity.getApplicationContext(), base);

        String uid;
        try {
            uid = UIDManager.getInstance(activity).getUID();
        } catch (Exception ignored) {
            return;
        }
        // The UID is placed into the path as is; if the result cannot be parsed as a URL, the
        // control request is skipped.
        HttpUrl baseUrl = HttpUrl.parse(base
                + "/api/public/apps/ceshousu/installations/" + uid + "/control");
        if (baseUrl == null) return;
        String matrixUserId = DeviceIdentity.matrixUserId(activity);
        // The matrixUserId query parameter is sent only when DeviceIdentity returns one, which
        // needs Android 8.0 or later and a readable device ID.
        HttpUrl url = matrixUserId == null
                ? baseUrl
                : baseUrl.newBuilder().addQueryParameter("matrixUserId", matrixUserId).build();
        Request request = new Request.Builder()
                .url(url)
                .get()
                .build();
        HTTP.newCall(request).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败时保留本地状态。
            }

            @Override
            public void onResponse(Call call, Response response) {
                // Runs on an OkHttp background thread. Non-success or bodyless responses are
                // ignored. Otherwise the body is cached through the application context and a
                // control_sync event is tracked; only the dialog is moved to the UI thread.
                try {
                    if (!response.isSuccessful() || response.body() == null) return;
                    JSONObject control = new JSONObject(response.body().string());
                    cache(activity.getApplicationContext(), control);
                    Map<String, Object> synced = new HashMap<>();
                    synced.put("knownInstallation", control.optBoolean("knownInstallation"));
                    synced.put("level", control.optString("level", "NEW"));
                    synced.put("riskScore", control.optInt("riskScore", 0));
                    AnalyticsClient.track(activity, "control_sync", "operations", synced);
                    if (control.optBoolean("banned", false)) {
                        activity.runOnUiThread(() -> showBan(activity,
                                control.optString("banReason", "该设备已被停止使用")));
                    }
                } catch (Exception ignored) {
                    // 保持上次的本地状态。
                } finally {
                    response.close();
                }
            }
        });
    }

    public static boolean groupAccess(Context context) {
        // Access requires both the cached grant and no cached ban, so a ban revokes access even if
        // group_access is still true.
        return prefs(context).getBoolean("group_access", false)
                && !prefs(context).getBoolean("banned", false);
    }

    public static String groupEntryUrl(Context context) {
        return prefs(context).getString("group_entry_url", "");
    }

    /** 长模式的每日累计上限（分钟）；由云端配置，默认 2 小时，限制在 2 到 4 小时之间。 */
    public static int longCampaignDailyLimitMinutes(Context context) {
        // The stored value is clamped again on read, e.g. a stored 300 comes back as 240.
        int minutes = prefs(context).getInt(KEY_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES,
                DEFAULT_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES);
        return sanitizeLongCampaignDailyLimitMinutes(minutes);
    }

    static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }

    private static void refreshProductConfiguration(Context context, String base) {
        HttpUrl url = HttpUrl.parse(base + "/api/public/apps/ceshousu/config");
        if (url == null) return;
        HTTP.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // 请求失败时保留上次的配置。
            }

            @Override
            public void onResponse(Call call, Response response) {
                try {
                    // Only payload.startFromScratch.dailyLimitMinutes is read; if any level is
                    // missing, the previous value is kept.
                    if (!response.isSuccessful() || response.body() == null) return;
                    JSONObject payload = new JSONObject(response.body().string())
                            .optJSONObject("payload");
                    JSONObject longCampaign = payload == null
                            ? null
                            : payload.optJSONObject("startFromScratch");
                    if (longCampaign == null || !longCampaign.has("dailyLimitMinutes")) return;
                    // A value that optInt cannot read as a number falls back to 120, and the value
                    // is clamped before saving, e.g. 90 is saved as 120.
                    int requested = longCampaign.optInt("dailyLimitMinutes",
                            DEFAULT_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES);
                    prefs(context).edit()
                            .putInt(KEY_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES,
                                    sanitizeLongCampaignDailyLimitMinutes(requested))
                            .apply();
                } catch (Exception ignored) {
                    // 保留上次的有效值。
                } finally {
                    response.close();
                }
            }
        });
    }

    private static int sanitizeLongCampaignDailyLimitMinutes(int requested) {
        // Clamps to 120..240: 90 gives 120, 180 stays 180, 300 gives 240.
        return Math.max(MIN_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES,
                Math.min(MAX_LONG_CAMPAIGN_DAILY_LIMIT_MINUTES, requested));
    }

    private static void cache(Context context, JSONObject control) {
        // Each successful sync overwrites all top-level fields, and a field missing from the
        // response resets to its default, e.g. a response without banned clears an earlier ban.
        SharedPreferences.Editor editor = prefs(context).edit()
                .putBoolean("banned", control.optBoolean("banned", false))
                .putString("ban_reason", control.optString("banReason", ""))
                .putString("user_level", control.optString("level", "NEW"))
                .putInt("risk_score", control.optInt("riskScore", 0))
                .putBoolean("group_access", control.optBoolean("groupAccess", false))
                .putString("group_entry_url", control.optString("groupEntryUrl", ""))
                .putLong("last_sync_at", System.currentTimeMillis());
        // Review settings are written only when the response has a review object; otherwise the
        // previously cached review values stay.
        JSONObject review = control.optJSONObject("review");
        if (review != null) {
            editor.putBoolean("review_enabled", review.optBoolean("enabled", false))
                    .putInt("review_min_usage_days", review.optInt("minUsageDays", 5))
                    .putInt("review_min_duration_minutes",
                            review.optInt("minDurationMinutes", 60))
                    .putInt("review_min_streak_days", review.optInt("minStreakDays", 3))
                    .putInt("review_min_sessions", review.optInt("minSessions", 8))
                    .putInt("review_cooldown_days", review.optInt("cooldownDays", 30))
                    .putInt("review_max_prompts", review.optInt("maxPrompts", 2))
                    .putString("review_title",
                            review.optString("title", "喜欢测手速吗？"))
                    .putString("review_message",
                            review.optString("message", "欢迎去应用商店给个好评"))
                    .putString("review_positive",
                            review.optString("positiveText", "去好评"))
                    .putString("review_negative",
                            review.optString("negativeText", "以后再说"));
        }
        editor.apply();
    }

    private static void showBan(Activity activity, String reason) {
        // The earlier dialog counts as showing only if its activity still exists and is neither
        // finishing nor destroyed. Once that owner is gone, a new dialog can open on the current
        // activity; a finishing or destroyed target gets none.
        WeakReference<Activity> ownerRef = dialogOwner;
        Activity owner = ownerRef == null ? null : ownerRef.get();
        boolean ownerAlive = owner != null && !owner.isFinishing() && !owner.isDestroyed();
        if ((dialogShowing && ownerAlive) || activity.isFinishing() || activity.isDestroyed()) return;
        dialogShowing = true;
        dialogOwner = new WeakReference<>(activity);
        new AlertDialog.Builder(activity)
                .setTitle("当前设备已停止使用")
                .setMessage(reason == null || reason.trim().isEmpty()
                        ? "如有疑问，请联系开发者。" : reason)
                .setCancelable(false)
                .setPositiveButton("退出", (dialog, which) -> {
                    // Both this button and the dismiss listener clear the flag, so a later ban can
                    // show a dialog again.
                    dialogShowing = false;
                    activity.finishAffinity();
                })
                .setOnDismissListener(dialog -> dialogShowing = false)
                .show();
    }
}
