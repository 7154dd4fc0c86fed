// Stand-in for the vivo ad SDK's UnifiedVivoSplashAd: loadAd answers "no fill" through
// onAdFailed(new VivoAdError(...)), posted on the main looper (not delivered after destroy).
package com.vivo.mobilead.unified.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;

public class UnifiedVivoSplashAd {

    /** The SDK's error code for "no ad returned". */
    private static final int ERROR_NO_FILL = 40218;

    private final UnifiedVivoSplashAdListener listener;
    private final AdParams adParams;
    private boolean destroyed;

    public UnifiedVivoSplashAd(Activity activity, UnifiedVivoSplashAdListener listener, AdParams adParams) {
        this.listener = listener;
        this.adParams = adParams;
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

    /**
     * The bidding price of the loaded ad; nothing is ever loaded, so there is no price.
     */
    public int getPrice() {
        return 0;
    }

    public void sendWinNotification(int price) {
    }

    public void destroy() {
        destroyed = true;
    }
}
