/*
 * Every public method turns one ad lifecycle step into an event named ad_ plus the step, built on
 * the same placement, format and slotId map; only fail and impression add keys of their own. The
 * class is static only and holds no state, so calls from different screens do not affect each
 * other.
 */
package com.quarania.fingerttest.analytics;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

/**
 * Ad lifecycle events (category "ad") through AnalyticsClient.track. placement is e.g.
 * "home_banner", format "banner" or "reward", slotId the ad unit id.
 */
public final class AdAnalytics {
    private static final String CATEGORY = "ad";

    private AdAnalytics() {}

    public static void request(Activity activity, String placement, String format, String slotId) {
        AnalyticsClient.track(activity, "ad_request", CATEGORY, properties(placement, format, slotId));
    }

    public static void loaded(Activity activity, String placement, String format, String slotId) {
        AnalyticsClient.track(activity, "ad_loaded", CATEGORY, properties(placement, format, slotId));
    }

    public static void fail(Activity activity, String placement, String format, String slotId, String reason) {
        Map<String, Object> properties = properties(placement, format, slotId);
        // reason is added without a null check, unlike network and ecpm in impression.
        properties.put("reason", reason);
        AnalyticsClient.track(activity, "ad_fail", CATEGORY, properties);
    }

    /** network and ecpm come from the mediation layer and may be null. */
    public static void impression(Activity activity, String placement, String format, String slotId,
                                  String network, String ecpm) {
        Map<String, Object> properties = properties(placement, format, slotId);
        // Null values are left out, so the event carries only the keys the mediation layer
        // supplied.
        if (network != null) properties.put("network", network);
        if (ecpm != null) properties.put("ecpm", ecpm);
        AnalyticsClient.track(activity, "ad_impression", CATEGORY, properties);
    }

    public static void click(Activity activity, String placement, String format, String slotId) {
        AnalyticsClient.track(activity, "ad_click", CATEGORY, properties(placement, format, slotId));
    }

    public static void close(Activity activity, String placement, String format, String slotId) {
        AnalyticsClient.track(activity, "ad_close", CATEGORY, properties(placement, format, slotId));
    }

    private static Map<String, Object> properties(String placement, String format, String slotId) {
        // A new mutable map per call, so fail and impression can add keys without touching any
        // other event.
        Map<String, Object> properties = new HashMap<>();
        properties.put("placement", placement);
        properties.put("format", format);
        properties.put("slotId", slotId);
        return properties;
    }
}
