/*
 * Shows a reward ad through RewardAdManager and reports the outcome to a CallBackForAd on the UI
 * thread. The callback gets reward() when the reward arrives valid. It gets error() together with
 * a long toast when the reward is invalid or the ad fails to load. loadJiliAd does not read adTag
 * or vivoCodeId and always passes the same fixed code id to the manager.
 */
package com.quarania.fingerttest.utils.ad;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.quarania.fingerttest.summer.utils.ToastUtils;

import mainconfig.Config;
import mainconfig.utils.RewardAdManager;

public class AdUtil {
    static boolean rewarded = false;

    public static void preloadJiliAd(FragmentActivity activity, String adTag, String vivoCodeId, CallBackForAd callBackForAd) {

    }

    public static void loadJiliAd(final FragmentActivity context, String adTag, final String vivoCodeId, final CallBackForAd callBackForAd) {
        // When Config.isVivo is set the method returns before any fetch, so callBackForAd receives
        // neither reward() nor error().
        if (Config.isVivo) {
            return;
        }
        RewardAdManager.getInstance().fetchAndShow(context, "YOUR_REWARD_AD_CODE_ID", new RewardAdManager.RewardCallback() {
            @Override
            public void onRewardArrived(final boolean isRewardValid, int rewardType, Bundle extraInfo) {
                // The manager's callbacks are posted to the UI thread because both the caller's
                // callback and the toast run UI work.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (isRewardValid) {
                            // A null callback is allowed; on a valid reward nothing else happens,
                            // and on failure only the toast is shown.
                            if (callBackForAd != null) {
                                callBackForAd.reward();
                            }
                        } else {
                            if (callBackForAd != null) {
                                callBackForAd.error();
                            }
                            ToastUtils.showLong(context, "观看失败，未能获得奖励");
                        }
                    }
                });
            }

            @Override
            public void onAdShow() {
                // 广告展示
            }

            @Override
            public void onVideoComplete() {
                // 视频播放完成
            }

            @Override
            public void onAdClose() {
                // 广告关闭
            }

            @Override
            public void onFail(final String error) {
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callBackForAd != null) {
                            callBackForAd.error();
                        }
                        // The manager's error text is appended to the toast message as given.
                        ToastUtils.showLong(context, "广告加载失败: " + error);
                    }
                });
            }
        });
    }

    public static void loadGoogleJili(FragmentActivity activity, String placementId, CallBackForAd callBackForAd) {

    }

    public static void loadGoogleChaPing(FragmentActivity activity, String placementId, CallBackForAd callBackForAd) {

    }

    public static void loadChaPing(final FragmentActivity activity, String adTag, final String vivoCodeId, CallBackForAd callBackForAd) {

    }
}
