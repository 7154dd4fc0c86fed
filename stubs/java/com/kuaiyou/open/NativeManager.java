// Stand-in for the kuaiyou (AdView) ad SDK's NativeManager: every requestAd answers "no fill"
// through onNativeAdReceiveFailed, posted on the main looper.
package com.kuaiyou.open;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.kuaiyou.open.interfaces.AdViewNativeListener;

public class NativeManager {

    private AdViewNativeListener listener;
    private int adWidth;
    private int adHeight;

    NativeManager() {
    }

    public void loadNativeAd(Context context, String appId, String posId) {
    }

    public void setNativeListener(AdViewNativeListener listener) {
        this.listener = listener;
    }

    public void setAdSize(int width, int height) {
        adWidth = width;
        adHeight = height;
    }

    public void requestAd(int count) {
        final AdViewNativeListener l = listener;
        if (l == null) {
            return;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                l.onNativeAdReceiveFailed("no fill");
            }
        });
    }
}
