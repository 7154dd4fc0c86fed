/*
 * Decides whether to show a store-review dialog, with limits read from ControlClient preferences
 * and local defaults. recordSession adds session time to EngagementState. maybePrompt runs a chain
 * of gates: no dialog already up, window focus, the ban check, the remote flag, being online,
 * prompt count and cooldown, usage days, streak, sessions and total duration. The count and time
 * are saved before the dialog opens, so a prompt counts even if it is dismissed. The static
 * showing state is shared across every activity in the process.
 */
package com.quarania.fingerttest.analytics;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import java.lang.ref.WeakReference;

import com.quarania.fingerttest.rank.ClickRank;
import com.quarania.fingerttest.rank.UsageDayTracker;
import com.quarania.fingerttest.utils.MarketUtils;

public final class ReviewPromptManager {
    /**
     * Keeps a second dialog from opening while one is up. Any dismissal, or the destruction of the
     * activity that showed it, clears it.
     */
    private static volatile boolean showing;
    /**
     * Holds the owning activity weakly, so a stale flag can be detected without keeping that
     * activity alive.
     */
    private static volatile WeakReference<Activity> showingFor;

    private ReviewPromptManager() {}

    public static void recordSession(Activity activity, long durationMillis) {
        // Integer division truncates, so 2500 ms is recorded as 2 seconds.
        EngagementState.recordSession(activity, durationMillis / 1000L);
    }

    public static void maybePrompt(Activity activity) {
        WeakReference<Activity> ownerRef = showingFor;
        Activity owner = ownerRef == null ? null : ownerRef.get();
        // Clears a flag left set when the owning activity was destroyed or collected without its
        // dismiss listener having run.
        if (showing && (owner == null || owner.isDestroyed())) showing = false;
        // Without window focus, for example while another dialog covers the activity, the call
        // returns and no prompt is shown.
        if (activity == null || showing || !activity.hasWindowFocus() || ControlClient.enforceCachedBan(activity)) return;
        SharedPreferences control = ControlClient.prefs(activity);
        if (!control.getBoolean("review_enabled", false) || !NetworkSnapshot.isOnline(activity)) return;
        SharedPreferences state = activity.getSharedPreferences("product_engagement", Context.MODE_PRIVATE);
        int prompts = state.getInt("review_prompt_count", 0);
        int maxPrompts = control.getInt("review_max_prompts", 2);
        long lastPrompt = state.getLong("review_last_prompt_at", 0L);
        // The 24L makes this long arithmetic. The default of 30 days is 2,592,000,000 ms, which
        // would overflow an int.
        long cooldownMs = control.getInt("review_cooldown_days", 30) * 24L * 60L * 60L * 1000L;
        SharedPreferences rank = ClickRank.prefs(activity);
        // With the defaults, a third prompt never appears and one 29 days after the last is
        // skipped. A stored time of 0 means the user was never prompted, so the cooldown passes.
        if (prompts >= maxPrompts || System.currentTimeMillis() - lastPrompt < cooldownMs) return;
        // Minutes are turned into seconds to match the stored duration; the default of 60 needs
        // 3600 seconds. The finishing and destroyed checks come just before the dialog is built.
        if (UsageDayTracker.totalDays(rank) < control.getInt("review_min_usage_days", 5)
                || UsageDayTracker.streakDays(rank) < control.getInt("review_min_streak_days", 3)
                || EngagementState.sessions(activity) < control.getInt("review_min_sessions", 8)
                || EngagementState.durationSeconds(activity) < control.getInt("review_min_duration_minutes", 60) * 60L
                || activity.isFinishing() || activity.isDestroyed()) return;
        // The flag and owner are set before show, so a reentrant call during setup returns early.
        showing = true;
        showingFor = new WeakReference<>(activity);
        state.edit().putInt("review_prompt_count", prompts + 1).putLong("review_last_prompt_at", System.currentTimeMillis()).apply();
        AnalyticsClient.track(activity, "review_prompt", "engagement", null);
        new AlertDialog.Builder(activity)
                .setTitle(control.getString("review_title", "喜欢测手速吗？"))
                .setMessage(control.getString("review_message", "欢迎去应用商店给个好评"))
                .setPositiveButton(control.getString("review_positive", "去好评"), (d, w) -> {
                    AnalyticsClient.track(activity, "review_accept", "engagement", null);
                    MarketUtils.launchAppDetail(activity);
                })
                .setNegativeButton(control.getString("review_negative", "以后再说"), (d, w) ->
                        AnalyticsClient.track(activity, "review_later", "engagement", null))
                .setOnDismissListener(d -> showing = false)
                .show();
    }
}
