/*
 * Fetches a JSON array of notices from the analytics server, keeps the last good copy as text in
 * private shared preferences, and tracks which notice ids have been read. refresh builds the
 * request from AnalyticsClient.baseUrl() plus the version code and a fixed channel parameter, then
 * sends it asynchronously. The response replaces the cache only if it parses as a JSON array.
 * cached, unreadCount and markAllRead all read that stored copy, so they reflect the last
 * successful refresh. Read ids are kept in a separate set that survives refreshes.
 */
package com.quarania.fingerttest.analytics;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.HashSet;
import java.util.Set;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

public final class NoticeClient {
    private static final String PREFS = "first_party_notice_center";
    private static final String KEY_CACHE = "cached_notices";
    private static final String KEY_READ_IDS = "read_notice_ids";
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().build();

    private NoticeClient() {}

    /**
     * done runs on every path. On the early returns it runs synchronously on the caller's thread;
     * otherwise it runs on an OkHttp callback thread, so callers must not assume the main thread.
     */
    public static void refresh(Context context, Runnable done) {
        Context app = context.getApplicationContext();
        String base = AnalyticsClient.baseUrl();
        if (base == null || base.isEmpty()) {
            if (done != null) done.run();
            return;
        }
        // HttpUrl.parse returns null for a malformed base; that case is handled below like a
        // missing base.
        HttpUrl url = HttpUrl.parse(base + "/api/public/apps/ceshousu/notices");
        if (url == null) {
            if (done != null) done.run();
            return;
        }
        url = url.newBuilder()
                .addQueryParameter("versionCode", String.valueOf(AnalyticsClient.versionCode(app)))
                .addQueryParameter("channel", "yyb")
                .build();
        HTTP.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (done != null) done.run();
            }

            @Override
            public void onResponse(Call call, Response response) {
                // The try-with-resources closes the response on every path. An error status or
                // missing body returns early and leaves the previous cache as it was.
                try (Response ignored = response) {
                    if (!response.isSuccessful() || response.body() == null) return;
                    String body = response.body().string();
                    // Parsing before storing means only a valid JSON array ever replaces the
                    // cache. A body that is an object or plain text throws, and the old cache
                    // stays.
                    JSONArray array = new JSONArray(body);
                    prefs(app).edit().putString(KEY_CACHE, array.toString()).apply();
                } catch (Exception e) {
                } finally {
                    if (done != null) done.run();
                }
            }
        });
    }

    /**
     * Falls back to an empty array when nothing is stored or the stored text fails to parse, so
     * callers can loop without null checks.
     */
    public static JSONArray cached(Context context) {
        try {
            String value = prefs(context).getString(KEY_CACHE, "[]");
            return new JSONArray(value == null ? "[]" : value);
        } catch (Exception e) {
            return new JSONArray();
        }
    }

    public static int unreadCount(Context context) {
        JSONArray array = cached(context);
        Set<String> read = new HashSet<>(prefs(context).getStringSet(KEY_READ_IDS, new HashSet<>()));
        int count = 0;
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            // A notice with no id yields "" and is counted unless "" is in the read set. Example:
            // a cache of [{id:a},{id:b},{}] with read {a} gives 2.
            if (item != null && !read.contains(item.optString("id"))) count++;
        }
        return count;
    }

    public static void markAllRead(Context context) {
        JSONArray array = cached(context);
        // The set from getStringSet must not be modified, so it is copied before adding. Ids of
        // notices that have left the cache stay in the set.
        Set<String> read = new HashSet<>(prefs(context).getStringSet(KEY_READ_IDS, new HashSet<>()));
        for (int i = 0; i < array.length(); i++) {
            JSONObject item = array.optJSONObject(i);
            if (item != null && !item.optString("id").isEmpty()) read.add(item.optString("id"));
        }
        prefs(context).edit().putStringSet(KEY_READ_IDS, read).apply();
    }

    /**
     * Using the application context means any passed context opens the same preferences file.
     */
    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
