// Stand-in for the vivo ad SDK's VivoAdManager: init reports success through VInitCallback.suceess(),
// posted on the main looper.
package com.vivo.mobilead.manager;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;

import com.vivo.mobilead.model.VAdConfig;

public class VivoAdManager {

    private static final VivoAdManager instance = new VivoAdManager();

    private boolean agreePrivacyStrategy;

    public static VivoAdManager getInstance() {
        return instance;
    }

    private VivoAdManager() {
    }

    public void setAgreePrivacyStrategy(boolean agree) {
        agreePrivacyStrategy = agree;
    }

    public void init(Application application, VAdConfig config, final VInitCallback callback) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.suceess();
                }
            }
        });
    }
}
