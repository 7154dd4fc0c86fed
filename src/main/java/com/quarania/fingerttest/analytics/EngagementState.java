/*
 * Keeps running usage totals in the product_engagement preferences: a first-seen time, the number
 * of recorded sessions and their summed duration in seconds. installed_at is written only by
 * initialize, recordSession adds to the totals, and sessions and durationSeconds return 0 until
 * something is recorded.
 */
package com.quarania.fingerttest.analytics;

import android.content.Context;
import android.content.SharedPreferences;

/** Persists coarse aggregate usage facts. */
final class EngagementState {
    private static final String FILE = "product_engagement";
    private static final String INSTALLED_AT = "installed_at";
    private static final String SESSIONS = "sessions";
    private static final String DURATION_SECONDS = "duration_seconds";

    private EngagementState() {}

    static void initialize(Context context) {
        SharedPreferences prefs = prefs(context);
        // Only the first call writes installed_at; later calls keep the original time.
        if (!prefs.contains(INSTALLED_AT)) {
            prefs.edit().putLong(INSTALLED_AT, System.currentTimeMillis()).apply();
        }
    }

    static void recordSession(Context context, long durationSeconds) {
        SharedPreferences prefs = prefs(context);
        // Read-modify-write: e.g. 3 sessions and 600 seconds plus a 45-second session give 4 and
        // 645; a negative duration adds 0 but still counts a session.
        prefs.edit()
                .putInt(SESSIONS, prefs.getInt(SESSIONS, 0) + 1)
                .putLong(DURATION_SECONDS,
                        prefs.getLong(DURATION_SECONDS, 0L) + Math.max(0L, durationSeconds))
                .apply();
    }

    static int sessions(Context context) {
        return prefs(context).getInt(SESSIONS, 0);
    }

    static long durationSeconds(Context context) {
        return prefs(context).getLong(DURATION_SECONDS, 0L);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE, Context.MODE_PRIVATE);
    }
}
