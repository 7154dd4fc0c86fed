// Stand-in for the vivo ad SDK's UnifiedVivoBannerAd: loadAd answers "no fill" through
// onAdFailed(new VivoAdError(...)), posted on the main looper (not delivered after destroy).
package com.vivo.mobilead.unified.banner;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoBannerAd {

    /** The SDK's error code for "no ad returned". */
    private static final int ERROR_NO_FILL = 40218;

    private final AdParams adParams;
    private final UnifiedVivoBannerAdListener listener;
    private boolean destroyed;

    public UnifiedVivoBannerAd(Activity activity, AdParams adParams, UnifiedVivoBannerAdListener listener) {
        this.adParams = adParams;
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (!destroyed && listener != null) {
                    listener.onAdFailed(new VivoAdError(ERROR_NO_FILL, "no fill: " + adParams.getPositionId()));
                }
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
