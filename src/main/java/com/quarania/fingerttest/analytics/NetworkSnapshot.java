/*
 * Reads the active network from ConnectivityManager and reports it as a map with online,
 * networkType and metered entries; isOnline is a shortcut over the same map. Online means the
 * active network both offers internet and has been validated, so a connected network without
 * working internet reports false.
 */
package com.quarania.fingerttest.analytics;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import java.util.HashMap;
import java.util.Map;

final class NetworkSnapshot {
    private NetworkSnapshot() {}

    static Map<String, Object> properties(Context context) {
        Map<String, Object> properties = new HashMap<>();
        boolean online = false;
        boolean metered = false;
        String type = "unknown";
        try {
            ConnectivityManager manager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // With no connectivity service, the type is none and online and metered stay false.
            if (manager == null) {
                type = "none";
            } else {
                metered = manager.isActiveNetworkMetered();
                Network network = manager.getActiveNetwork();
                NetworkCapabilities capabilities = network == null
                        ? null
                        : manager.getNetworkCapabilities(network);
                online = capabilities != null
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                        && capabilities.hasCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
                if (capabilities != null) {
                    // Transports are tested in this order, so a network that lists both Wi-Fi and
                    // VPN is reported as wifi.
                    if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                        type = "wifi";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                        type = "cellular";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET)) {
                        type = "ethernet";
                    } else if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN)) {
                        type = "vpn";
                    } else {
                        type = "other";
                    }
                } else {
                    // No active network, or no capabilities for it, gives type none.
                    type = "none";
                }
            }
        } catch (Exception ignored) {
            // Falls back to an unknown network type.
            type = "unknown";
        }
        // After a failure the map still has all three keys: type unknown, online false, and
        // metered as read before the exception.
        properties.put("online", online);
        properties.put("networkType", type);
        properties.put("metered", metered);
        return properties;
    }

    static boolean isOnline(Context context) {
        // Boolean.TRUE.equals turns a missing or non-Boolean value into false.
        return Boolean.TRUE.equals(properties(context).get("online"));
    }
}
