// Stand-in for the kuaiyou (AdView) ad SDK's SpreadManager (splash ad): a load answers "no fill"
// through onAdFailedReceived, posted on the main looper once both the load and the listener are
// there (the app sets the listener after loadSpreadAd, from a background thread).
package com.kuaiyou.open;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

import com.kuaiyou.open.interfaces.AdViewSpreadListener;

public class SpreadManager {

    private AdViewSpreadListener listener;
    private boolean requested;
    private boolean reported;
    private boolean destroyed;
    private int backgroundColor;
    private int notifyType;

    SpreadManager() {
    }

    public synchronized void loadSpreadAd(Activity activity, String appId, String posId) {
        requested = true;
        reportNoFill();
    }

    public synchronized void setSpreadListener(AdViewSpreadListener listener) {
        this.listener = listener;
        reportNoFill();
    }

    public void setBackgroundColor(int color) {
        backgroundColor = color;
    }

    public void setSpreadNotifyType(int type) {
        notifyType = type;
    }

    /**
     * Shows the rendered ad in the container; no ad is ever rendered, so there is nothing to add.
     */
    public void showAd(ViewGroup container) {
    }

    public synchronized void destroy() {
        destroyed = true;
    }

    private void reportNoFill() {
        if (!requested || listener == null || reported) {
            return;
        }
        reported = true;
        final AdViewSpreadListener l = listener;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                synchronized (SpreadManager.this) {
                    if (destroyed) {
                        return;
                    }
                }
                l.onAdFailedReceived("no fill");
            }
        });
    }
}
