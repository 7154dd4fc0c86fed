// Stand-in for the Pangle ad SDK's TTAdSdk: init/start report success, getAdManager() hands out the
// stand-in ad manager.
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class TTAdSdk {

    private static final TTAdManager adManager = new TTAdManager();
    private static volatile boolean ready = false;

    public interface Callback {
        void success();

        void fail(int code, String msg);
    }

    public static boolean init(Context context, TTAdConfig config) {
        return true;
    }

    /**
     * Reports success on the main looper, as the SDK answers asynchronously.
     */
    public static void start(final Callback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ready = true;
                if (callback != null) {
                    callback.success();
                }
            }
        });
    }

    public static boolean isSdkReady() {
        return ready;
    }

    public static TTAdManager getAdManager() {
        return adManager;
    }
}
