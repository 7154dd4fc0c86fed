/*
 * Loads and plays one rewarded video for a code id chosen by the caller. fetchAndShow rejects an
 * unusable activity, logs a request and waits for AdSdkManager initialisation. load then requests
 * the video and calls show only from the cached callback, not the load callback. show attaches a
 * listener that forwards show, close, completion, error and reward events to the RewardCallback
 * and to analytics under reward_unlock, then starts playback on the activity. Only reward delivery
 * is explicitly posted to the UI thread.
 */
package mainconfig.utils;

import android.app.Activity;
import android.os.Bundle;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationAdSlot;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationAdEcpmInfo;
import com.bytedance.sdk.openadsdk.mediation.manager.MediationBaseManager;
import com.quarania.fingerttest.analytics.AdAnalytics;
import com.quarania.fingerttest.utils.LogUtil;

/**
 * 穿山甲激励视频广告管理器（封装在 MainConfig 模块内）。
 * <p>
 * 与 LauncherUI 无关，无任何 Launcher 依赖。
 */
public class RewardAdManager {

    private static final RewardAdManager instance = new RewardAdManager();

    public static RewardAdManager getInstance() {
        return instance;
    }

    private RewardAdManager() {
    }

    public interface RewardCallback {
        void onRewardArrived(boolean rewardValid, int rewardType, Bundle extra);

        void onVideoComplete();

        void onAdShow();

        void onAdClose();

        void onFail(String message);
    }

    /**
     * 外部调用入口。
     *
     * @param activity 宿主 Activity
     * @param codeId   激励广告位 codeId，各业务可传入不同值
     * @param callback 结果回调
     */
    public void fetchAndShow(final Activity activity, final String codeId, final RewardCallback callback) {
        // Unlike the banner manager, an unusable activity is reported to the callback as "Activity
        // invalid".
        if (activity == null || activity.isFinishing()) {
            if (callback != null) {
                callback.onFail("Activity invalid");
            }
            return;
        }

        AdAnalytics.request(activity, "reward_unlock", "reward", codeId);

        AdSdkManager.getInstance().init(activity, new AdSdkManager.InitCallback() {
            @Override
            public void onSuccess() {
                // The InitCallback can run synchronously when the SDK is already ready, so loading
                // may start before fetchAndShow returns.
                load(activity, codeId, callback);
            }

            @Override
            public void onFail() {
                AdAnalytics.fail(activity, "reward_unlock", "reward", codeId, "SDK Init Failed");
                if (callback != null) {
                    callback.onFail("SDK Init Failed");
                }
            }
        });
    }

    private void load(final Activity activity, final String codeId, final RewardCallback callback) {
        LogUtil.i("RewardAd: 开始请求 codeId=" + codeId);
        // No ad reference is stored, so each call is independent and creates its own TTAdNative
        // and request.
        TTAdSdk.getAdManager().createAdNative(activity).loadRewardVideoAd(
                buildRewardAdSlot(codeId),
                new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        LogUtil.i("RewardAd加载失败 errorCode:" + code + " errorMsg:" + message + " codeId=" + codeId);
                        AdAnalytics.fail(activity, "reward_unlock", "reward", codeId, code + ":" + message);
                        if (callback != null) {
                            callback.onFail(message);
                        }
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                        // Loaded but not yet cached: nothing is shown from here, and playback
                        // waits for the cached callback below.
                        LogUtil.i("RewardAd: 广告加载成功，等待缓存 codeId=" + codeId);
                    }

                    @Override
                    public void onRewardVideoCached(TTRewardVideoAd ad) {
                        LogUtil.i("RewardAd: 广告缓存成功 codeId=" + codeId);
                        AdAnalytics.loaded(activity, "reward_unlock", "reward", codeId);
                        // Playback starts as soon as caching finishes, on the activity captured
                        // when fetchAndShow was called.
                        show(activity, ad, codeId, callback);
                    }

                    // The no-argument cached variant does nothing. Only the overload that carries
                    // the ad leads to show.
                    @Override
                    public void onRewardVideoCached() {
                    }
                }
        );
    }

    private void show(final Activity activity, final TTRewardVideoAd rewardAd,
                      final String codeId, final RewardCallback callback) {
        // The activity may have finished during loading. In that case the ad is not shown and
        // onFail receives "Activity or Ad invalid".
        if (activity == null || activity.isFinishing() || rewardAd == null) {
            if (callback != null) {
                callback.onFail("Activity or Ad invalid");
            }
            return;
        }

        rewardAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                LogUtil.i("RewardAd: 广告展示");
                // Uses the mediation ECPM info when present, reporting the serving slot id and
                // network. Otherwise it reports the requested codeId with null network and ECPM.
                MediationBaseManager manager = rewardAd.getMediationManager();
                if (manager != null && manager.getShowEcpm() != null) {
                    MediationAdEcpmInfo ecpm = manager.getShowEcpm();
                    LogUtil.i("ECPM: " + ecpm.getEcpm());
                    LogUtil.i("SDK Name: " + ecpm.getSdkName());
                    LogUtil.i("Slot ID: " + ecpm.getSlotId());
                    AdAnalytics.impression(activity, "reward_unlock", "reward", ecpm.getSlotId(),
                            ecpm.getSdkName(), ecpm.getEcpm());
                } else {
                    AdAnalytics.impression(activity, "reward_unlock", "reward", codeId, null, null);
                }
                // The callback's onAdShow runs after the impression is recorded, on the thread the
                // SDK calls from.
                if (callback != null) {
                    callback.onAdShow();
                }
            }

            @Override
            public void onAdVideoBarClick() {
                LogUtil.i("RewardAd: 广告点击");
                AdAnalytics.click(activity, "reward_unlock", "reward", codeId);
            }

            @Override
            public void onAdClose() {
                LogUtil.i("RewardAd: 广告关闭");
                // Close is recorded in analytics before the caller is told.
                AdAnalytics.close(activity, "reward_unlock", "reward", codeId);
                if (callback != null) {
                    callback.onAdClose();
                }
            }

            @Override
            public void onVideoComplete() {
                LogUtil.i("RewardAd: 视频播放完成");
                if (callback != null) {
                    callback.onVideoComplete();
                }
            }

            @Override
            public void onVideoError() {
                // A video error reports onFail, which can come after onAdShow has already fired
                // for the same ad.
                LogUtil.i("RewardAd: 视频播放错误");
                AdAnalytics.fail(activity, "reward_unlock", "reward", codeId, "Video Error");
                if (callback != null) {
                    callback.onFail("Video Error");
                }
            }

            @Override
            public void onRewardArrived(final boolean isRewardValid, final int rewardType, final Bundle extraInfo) {
                LogUtil.i("RewardAd: 奖励发放 isValid=" + isRewardValid);
                if (callback != null) {
                    // Only the reward is posted to the UI thread. The other callbacks run directly
                    // on the thread the SDK invokes them from.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            callback.onRewardArrived(isRewardValid, rewardType, extraInfo);
                        }
                    });
                }
            }

            // onRewardVerify is ignored. Reward handling relies on onRewardArrived and its
            // isRewardValid flag.
            @Override
            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName, int errorCode, String errorMsg) {
            }

            @Override
            public void onSkippedVideo() {
                // Skipping only logs. Callers get no separate skip event.
                LogUtil.i("RewardAd: 广告跳过");
            }
        });

        rewardAd.showRewardVideoAd(activity);
    }

    private AdSlot buildRewardAdSlot(String codeId) {
        // The mediation slot sets muted to false, so the video plays with sound.
        return new AdSlot.Builder()
                .setCodeId(codeId)
                // 竖屏
                .setOrientation(1)
                .setMediationAdSlot(new MediationAdSlot.Builder().setMuted(false).build())
                .build();
    }
}
