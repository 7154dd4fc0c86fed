// Stand-in for the Umeng Union ad SDK's UMUnionSdk: loadSplashAd answers "no fill" through
// onFailure(...), posted on the main looper at once, so the caller goes on to its main screen.
package com.umeng.union;

import android.os.Handler;
import android.os.Looper;

import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

public class UMUnionSdk {

    public static void loadSplashAd(final UMAdConfig config, final UMUnionApi.AdLoadListener<UMSplashAD> listener,
                                    int timeout) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onFailure(UMUnionApi.AdType.SPLASH, "no fill: " + config.getSlotId());
            }
        });
    }
}
