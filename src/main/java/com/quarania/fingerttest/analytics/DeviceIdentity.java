/*
 * Derives a stable identifier for ControlClient's matrixUserId query parameter. It is the SHA-256
 * of a fixed namespace prefix joined to the cached Android ID, written as 64 lowercase hex
 * characters, so the raw device ID is not returned. The result is cached in memory after the first
 * success.
 */
package com.quarania.fingerttest.analytics;

import android.content.Context;
import android.os.Build;

import com.quarania.fingerttest.utils.AndroidIdCache;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Locale;

/** 本地生成由设备 ID 哈希得到的稳定矩阵 ID，不直接暴露设备 ID 本身。 */
public final class DeviceIdentity {
    private static final String MATRIX_NAMESPACE = "sample-maker-app-matrix-v1:";
    private static volatile String cachedMatrixUserId;

    private DeviceIdentity() {}

    /** Android 8.0 以下或无法取得设备 ID 时返回 null。 */
    public static String matrixUserId(Context context) {
        // The version check comes before the cache, so older devices always get null.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return null;
        String cached = cachedMatrixUserId;
        if (cached != null) return cached;
        try {
            String androidId = AndroidIdCache.get(context);
            // Missing or blank IDs and any exception return null without caching, so the next call
            // tries again.
            if (androidId == null || androidId.trim().isEmpty()) return null;
            byte[] digest = MessageDigest.getInstance("SHA-256")
                    .digest((MATRIX_NAMESPACE + androidId)
                            .getBytes(StandardCharsets.UTF_8));
            StringBuilder hex = new StringBuilder(digest.length * 2);
            for (byte value : digest) {
                // %02x prints each signed byte as two hex digits, e.g. -1 becomes ff and 10
                // becomes 0a.
                hex.append(String.format(Locale.US, "%02x", value));
            }
            cachedMatrixUserId = hex.toString();
            return cachedMatrixUserId;
        } catch (Exception ignored) {
            return null;
        }
    }
}
