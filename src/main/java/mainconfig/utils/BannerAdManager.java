/*
 * Loads one express banner through TTAdSdk and places it in a caller-supplied container.
 * fetchAndShow logs a request and waits for the shared AdSdkManager initialisation. load then
 * requests a banner for a 300 by 75 slot and passes the first returned ad to show. show wires the
 * interaction and dislike listeners, swaps the ad view into the container, reports success to the
 * caller and then renders. Every failure stage reports to AdAnalytics under the home_banner
 * placement and, when a callback is given, to onFail.
 */
package mainconfig.utils;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.quarania.fingerttest.analytics.AdAnalytics;
import com.quarania.fingerttest.utils.LogUtil;

import java.util.List;

/**
 * 穿山甲 Banner 广告管理器（封装在 MainConfig 模块内）
 * <p>
 * 统一处理：初始化 SDK → 构建广告位 → 加载 → 展示 → 事件回调。
 */
public class BannerAdManager {

    /**
     * The same id is set on the ad slot and used as the fallback slot id in every analytics event
     * below.
     */
    public static String codeId = "104108487";

    private static final BannerAdManager instance = new BannerAdManager();

    public static BannerAdManager getInstance() {
        return instance;
    }

    private BannerAdManager() {
    }

    /**
     * 对外回调接口
     */
    public interface BannerCallback {
        /**
         * 广告展示成功，广告 View 已添加到容器中，并回调给调用者。
         *
         * @param adView  穿山甲渲染好的广告 View
         * @param expressAd 广告对象引用（调用者可用于 destroy）
         */
        void onShowSuccess(View adView, TTNativeExpressAd expressAd);

        /**
         * 广告加载/渲染失败
         */
        void onFail(String message);
    }

    /**
     * 外部调用入口：传入 Activity 和容器即可，内部自动处理初始化、加载、展示。
     *
     * @param activity Activity 宿主，用于初始化 SDK 和加载广告
     * @param container 广告容器
     * @param callback 结果回调
     */
    public void fetchAndShow(final Activity activity, final ViewGroup container, final BannerCallback callback) {
        // Invalid input returns silently, with no analytics event and no callback.
        if (activity == null || activity.isFinishing() || container == null) {
            return;
        }

        // The request is logged before initialisation, so a request event can be followed by an
        // "SDK Init Failed" event.
        AdAnalytics.request(activity, "home_banner", "banner", codeId);

        // Loading waits for the shared SDK attempt, which the banner and reward managers both
        // join. The InitCallback may run synchronously if the SDK is already ready.
        AdSdkManager.getInstance().init(activity, new AdSdkManager.InitCallback() {
            @Override
            public void onSuccess() {
                load(activity, container, callback);
            }

            @Override
            public void onFail() {
                AdAnalytics.fail(activity, "home_banner", "banner", codeId, "SDK Init Failed");
                if (callback != null) {
                    callback.onFail("SDK Init Failed");
                }
            }
        });
    }

    /**
     * 执行广告加载
     */
    private void load(final Activity activity, final ViewGroup container, final BannerCallback callback) {
        // Each call creates a new TTAdNative for the activity. No ad reference is kept in this
        // singleton; the caller receives it through onShowSuccess.
        TTAdSdk.getAdManager().createAdNative(activity).loadBannerExpressAd(
                buildBannerAdSlot(activity),
                new TTAdNative.NativeExpressAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtil.i("Banner加载失败 errorCode:" + code + " errorMsg:" + message);
                        AdAnalytics.fail(activity, "home_banner", "banner", codeId, code + ":" + message);
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }

                    @Override
                    public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                        // A null or empty result is treated as a failure with the message "No Ad".
                        if (ads == null || ads.isEmpty()) {
                            AdAnalytics.fail(activity, "home_banner", "banner", codeId, "No Ad");
                            if (callback != null) {
                                callback.onFail("No Ad");
                            }
                            return;
                        }
                        AdAnalytics.loaded(activity, "home_banner", "banner", codeId);
                        // Only the first ad in the list is shown.
                        show(activity, ads.get(0), container, callback);
                    }
                }
        );
    }

    /**
     * 展示广告并设置事件监听
     */
    private void show(final Activity activity,
                      final TTNativeExpressAd bannerAd,
                      final ViewGroup container,
                      final BannerCallback callback) {
        // If the activity started finishing during the load, the ad is destroyed and the callback
        // gets neither success nor failure.
        if (activity.isFinishing()) {
            bannerAd.destroy();
            return;
        }

        bannerAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
            @Override
            public void onAdClicked(View view, int type) {
                AdAnalytics.click(activity, "home_banner", "banner", codeId);
            }

            @Override
            public void onAdShow(View view, int type) {
                // Uses the mediation ECPM info when present, reporting the serving slot id and
                // network name. Otherwise it reports codeId with null network and ECPM.
                MediationBaseManager manager = bannerAd.getMediationManager();
                if (manager != null && manager.getShowEcpm() != null) {
                    MediationAdEcpmInfo ecpm = manager.getShowEcpm();
                    LogUtil.i("Banner展示 ECPM: " + ecpm.getEcpm());
                    AdAnalytics.impression(activity, "home_banner", "banner",
                            ecpm.getSlotId(), ecpm.getSdkName(), ecpm.getEcpm());
                } else {
                    AdAnalytics.impression(activity, "home_banner", "banner", codeId, null, null);
                }
            }

            @Override
            public void onRenderFail(View view, String message, int code) {
                // render runs after onShowSuccess, so this path can follow a success callback. It
                // clears the container and destroys the ad before calling onFail.
                container.removeAllViews();
                bannerAd.destroy();
                AdAnalytics.fail(activity, "home_banner", "banner", codeId, "RenderFail:" + message);
                if (callback != null) {
                    callback.onFail("RenderFail: " + message);
                }
            }

            @Override
            public void onRenderSuccess(View view, float width, float height) {
            }
        });

        bannerAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {
            @Override
            public void onSelected(int position, String value, boolean enforce) {
                // When the user dismisses the ad, it is removed and destroyed without any callback
                // or analytics event.
                container.removeAllViews();
                bannerAd.destroy();
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onShow() {
            }
        });

        View expressAdView = bannerAd.getExpressAdView();
        // A missing view means nothing can be shown. The ad is destroyed and the failure is
        // reported only to the callback, not to analytics.
        if (expressAdView == null) {
            bannerAd.destroy();
            if (callback != null) {
                callback.onFail("Banner view is null");
            }
            return;
        }

        // Clearing first leaves the container holding only this banner.
        container.removeAllViews();
        container.addView(expressAdView);

        if (callback != null) {
            callback.onShowSuccess(expressAdView, bannerAd);
        }

        // Rendering starts only after the view is attached and the caller holds the ad. The result
        // arrives through onRenderSuccess or onRenderFail above.
        bannerAd.render();
    }

    private AdSlot buildBannerAdSlot(Context context) {
        // The image size uses UIUtils.dp2px of 300 and 75, while the express view size gets the
        // raw 300 and 75. Both keep a 4:1 ratio.
        int width = UIUtils.dp2px(context, 300);
        int height = UIUtils.dp2px(context, 75);
        return new AdSlot.Builder()
                .setCodeId(codeId)
                .setImageAcceptedSize(width, height)
                .setExpressViewAcceptedSize(300, 75)
                .build();
    }
}
