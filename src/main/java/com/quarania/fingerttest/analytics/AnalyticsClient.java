package com.quarania.fingerttest.analytics;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.os.SystemClock;

import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mainconfig.UIDManager;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * First-party analytics. Sessions and events go into AnalyticsStore at once and are uploaded in
 * batches (the JSON AnalyticsStore.readBatch builds) by POST to {base}/api/public/apps/ceshousu/
 * analytics/batches; a 2xx answer marks the batch as sent. Nothing is sent before the privacy
 * consent (SharedPreferenceUtil.isFirst), the same gate ControlClient.refresh uses.
 */
public final class AnalyticsClient {
    private static final String BATCH_PATH = "/api/public/apps/ceshousu/analytics/batches";
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One thread for every store write and upload, so rows are written in call order and only one
     * upload runs at a time.
     */
    private static final ExecutorService IO = Executors.newSingleThreadExecutor();
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().build();
    private static volatile String baseUrl = "";
    private static AnalyticsStore store;
    /** Id of the open session, null between endSession and the next startSession. */
    private static volatile String sessionId;
    private static long sessionStartedElapsed;

    private AnalyticsClient() {}

    public static void initialize(Context context, String base) {
        // A trailing slash is dropped so callers can append "/api/...".
        baseUrl = base == null ? "" : base.replaceAll("/+$", "");
        EngagementState.initialize(context.getApplicationContext());
    }

    /** "" until initialize has run. */
    public static String baseUrl() {
        return baseUrl;
    }

    @SuppressWarnings("deprecation")
    public static int versionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static void track(Context context, String name, String category, Map<String, Object> properties) {
        record(context, name, category, null, properties);
    }

    public static void trackScreen(Context context, String screen) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("screen", screen);
        record(context, "screen_view", "screen", null, properties);
    }

    public static void trackScreenLeave(Context context, String screen, long durationMillis) {
        Map<String, Object> properties = new HashMap<>();
        properties.put("screen", screen);
        record(context, "screen_leave", "screen", durationMillis, properties);
    }

    /** Opens a session (TabActivity.onResume) and sends what earlier runs left queued. */
    public static void startSession(Activity activity) {
        // A second start without an end keeps the open session.
        if (sessionId != null) return;
        Context app = activity.getApplicationContext();
        String id = UUID.randomUUID().toString();
        long startedAt = System.currentTimeMillis();
        sessionId = id;
        sessionStartedElapsed = SystemClock.elapsedRealtime();
        IO.execute(() -> store(app).startSession(id, startedAt));
        upload(app);
    }

    /** Closes the session (TabActivity.onPause), counts it for the rating prompt and uploads. */
    public static void endSession(Activity activity) {
        String id = sessionId;
        if (id == null) return;
        sessionId = null;
        Context app = activity.getApplicationContext();
        long durationMillis = SystemClock.elapsedRealtime() - sessionStartedElapsed;
        long endedAt = System.currentTimeMillis();
        IO.execute(() -> store(app).finishSession(id, endedAt, durationMillis / 1000L));
        ReviewPromptManager.recordSession(activity, durationMillis);
        upload(app);
    }

    private static void record(Context context, String name, String category, Long durationMs,
                               Map<String, Object> properties) {
        if (context == null) return;
        Context app = context.getApplicationContext();
        // The network state at the time of the event; the caller's keys win on a clash.
        Map<String, Object> all = new HashMap<>(NetworkSnapshot.properties(app));
        if (properties != null) all.putAll(properties);
        // Serialized here, so a map the caller changes afterwards does not change the event.
        String json = new JSONObject(all).toString();
        String id = UUID.randomUUID().toString();
        String session = sessionId;
        long occurredAt = System.currentTimeMillis();
        IO.execute(() -> store(app).addEvent(id, session, name, category, occurredAt, durationMs, json));
    }

    private static void upload(Context app) {
        if (baseUrl.isEmpty() || SharedPreferenceUtil.isFirst(app) || !NetworkSnapshot.isOnline(app)) return;
        String url = baseUrl + BATCH_PATH;
        IO.execute(() -> {
            try {
                AnalyticsStore s = store(app);
                JSONObject installation = installation(app);
                JSONObject appTemplate = appTemplate(app);
                // Batch after batch until the queue is empty; a failure leaves the rest queued.
                while (true) {
                    AnalyticsStore.PendingBatch batch = s.readBatch(installation, appTemplate);
                    if (batch.isEmpty()) return;
                    Request request = new Request.Builder()
                            .url(url)
                            .post(RequestBody.create(batch.payload.toString(), JSON))
                            .build();
                    try (Response response = HTTP.newCall(request).execute()) {
                        if (!response.isSuccessful()) return;
                    }
                    s.markUploaded(batch);
                }
            } catch (Exception ignored) {
                // 保留队列，下次再传。
            }
        });
    }

    private static JSONObject installation(Context app) throws JSONException {
        JSONObject installation = new JSONObject();
        installation.put("id", UIDManager.getInstance(app).getUID());
        String matrixUserId = DeviceIdentity.matrixUserId(app);
        if (matrixUserId != null) installation.put("matrixUserId", matrixUserId);
        installation.put("platform", "android");
        installation.put("osVersion", Build.VERSION.RELEASE);
        installation.put("model", Build.MODEL);
        installation.put("installedAt", app.getSharedPreferences("product_engagement",
                Context.MODE_PRIVATE).getLong("installed_at", 0L));
        installation.put("sessions", EngagementState.sessions(app));
        installation.put("durationSeconds", EngagementState.durationSeconds(app));
        return installation;
    }

    private static JSONObject appTemplate(Context app) throws JSONException {
        PackageInfo info = packageInfo(app);
        JSONObject template = new JSONObject();
        template.put("appVersion", info == null ? "" : info.versionName);
        template.put("versionCode", versionCode(app));
        return template;
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    private static synchronized AnalyticsStore store(Context app) {
        if (store == null) store = new AnalyticsStore(app);
        return store;
    }
}
