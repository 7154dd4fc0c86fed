/*
 * The cold-start path runs in this order: RouterLogic, then the SDK start, then the ad load, then
 * rendering, then display. Four events lead out of the ad flow: SDK init failure, load failure,
 * render failure and the ad closing. Each of them calls next. The done flag in next makes that
 * exit happen once, even when several callbacks arrive. isHot is read once from the launching
 * intent and picks the exit target.
 */
package mainconfig;

import android.app.Activity;
import android.os.Bundle;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.LogUtil;

import mainconfig.utils.AdSdkManager;
import mainconfig.utils.HotSplashManager;
import mainconfig.utils.RouterLogic;

/**
 * The Pangle (CSJ) splash. On a cold start RouterLogic decides first whether the splash shows at
 * all; then the ad SDK starts, the splash ad loads and shows, and the main tabs follow. A hot
 * splash (HotSplashManager.EXTRA_HOT_SPLASH) just closes again, back to the screen the user left.
 */
public class CSJSplashActivity extends Activity {
    private static final String SPLASH_CODE_ID = "YOUR_CSJ_SPLASH_CODE_ID";
    /**
     * Load timeout handed to loadSplashAd, in milliseconds.
     */
    private static final int TIMEOUT_MS = 3500;

    /**
     * The view group the rendered splash is shown in.
     */
    private ViewGroup container;
    private boolean isHot;
    /**
     * Set by the first call to next; later calls return at once.
     */
    private boolean done;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_csj);
        container = findViewById(R.id.splash_container);
        isHot = getIntent().getBooleanExtra(HotSplashManager.EXTRA_HOT_SPLASH, false);
        // A hot splash skips RouterLogic. On a cold start, a false result stops here: no SDK
        // start, no ad, and this activity never calls next.
        if (!isHot && !RouterLogic.RouterLogic(this)) {
            return;
        }
        // The ad loads only after the SDK reports success. On failure the user moves on without an
        // ad.
        AdSdkManager.getInstance().init(this, new AdSdkManager.InitCallback() {
            @Override
            public void onSuccess() {
                loadSplashAd();
            }

            @Override
            public void onFail() {
                next();
            }
        });
    }

    private void loadSplashAd() {
        // Asks for an image the size of the whole screen in pixels.
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(SPLASH_CODE_ID)
                .setImageAcceptedSize(getResources().getDisplayMetrics().widthPixels, getResources().getDisplayMetrics().heightPixels)
                .build();
        TTAdSdk.getAdManager().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Nothing happens on load; the ad is shown only once rendering succeeds.
            @Override
            public void onSplashLoadSuccess(CSJSplashAd ad) {
            }

            @Override
            public void onSplashLoadFail(CSJAdError error) {
                LogUtil.i("CSJSplash load fail " + error.getMsg());
                next();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd ad) {
                // An activity already closing does not show the rendered ad.
                if (isFinishing()) {
                    return;
                }
                ad.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd ad) {
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd ad, int closeType) {
                        // Closing the shown ad leads on; closeType is not looked at.
                        next();
                    }
                });
                ad.showSplashView(container);
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd ad, CSJAdError error) {
                next();
            }
        }, TIMEOUT_MS);
    }

    /** Once: back to the user's screen after a hot splash, else on to the main tabs. */
    private void next() {
        // Load fail, render fail and close can all reach here. Without this check, a second call
        // would open the home tabs again.
        if (done) {
            return;
        }
        done = true;
        if (isHot) {
            finish();
        } else {
            JumpUtil.toHomeFinish(this);
        }
    }

    /**
     * Back does nothing while the splash is up.
     */
    @Override
    public void onBackPressed() {
    }
}
