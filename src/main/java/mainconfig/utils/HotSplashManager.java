/*
 * Relaunches the splash ad activity when the app returns to the foreground after at least 30
 * seconds away. install registers one instance for all activities. Start and stop events keep a
 * count of started activities. When the count drops to zero, the background time is recorded; the
 * next rise to one compares the elapsed time with the threshold. shouldShowOn rules out the splash
 * and privacy activities, Config.isDevelop() and Config.isVivo, first-run state, and activities
 * whose class name starts with an ad SDK package prefix.
 */
package mainconfig.utils;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.quarania.fingerttest.utils.LogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import mainconfig.CSJSplashActivity;
import mainconfig.Config;
import mainconfig.PrivacyDialogActivity;

/**
 * 热启动开屏管理器：冷启动同款全屏开屏 + 30s 节流。
 *
 * 用 ActivityLifecycleCallbacks 监听前后台切换，通过 startedCount 从 0→1 判定
 * "app 从后台回到前台"，在回调里直接取当前 Activity 判断是否弹开屏。
 */
public class HotSplashManager implements Application.ActivityLifecycleCallbacks {

    /**
     * Intent extra, set to true on every splash launch started from this class.
     */
    public static final String EXTRA_HOT_SPLASH = "extra_hot_splash";
    // 后台回前台阈值：30 秒
    private static final long BACKGROUND_THRESHOLD_MS = 30_000L;

    /**
     * Activities between onStart and onStop. Lifecycle callbacks arrive on the main thread, where
     * both counters are read and written.
     */
    private int startedCount = 0;
    /**
     * A value of 0 means the app has not yet gone to the background in this process, so the first
     * start after launch never triggers a splash.
     */
    private long lastBackgroundTime = 0;

    private HotSplashManager() {}

    /** 注册生命周期回调 */
    public static void install(Application app) {
        app.registerActivityLifecycleCallbacks(new HotSplashManager());
    }

    @Override public void onActivityCreated(Activity activity, Bundle saved) {}
    @Override public void onActivityResumed(Activity activity) {}
    @Override public void onActivityPaused(Activity activity) {}
    @Override public void onActivitySaveInstanceState(Activity activity, Bundle outState) {}
    @Override public void onActivityDestroyed(Activity activity) {}

    @Override
    public void onActivityStarted(Activity activity) {
        startedCount++;
        // startedCount 从 0→1：本进程从"全不显示"切回"前台"，认为 app 回到前台
        if (startedCount == 1 && lastBackgroundTime > 0) {
            // For example, a stop at 100000 ms and a restart at 135000 ms give 35000 ms. That
            // meets the 30000 ms threshold, so the splash is launched if shouldShowOn agrees.
            long bg = System.currentTimeMillis() - lastBackgroundTime;
            if (bg >= BACKGROUND_THRESHOLD_MS && shouldShowOn(activity)) {
                LogUtil.i("HotSplash: 后台" + (bg / 1000) + "s后回前台，拉起热启动开屏");
                Intent i = new Intent(activity, CSJSplashActivity.class);
                i.putExtra(EXTRA_HOT_SPLASH, true);
                // The splash is started from the returning activity. Its own start raises the
                // count to 2, so it cannot trigger again.
                activity.startActivity(i);
            }
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        startedCount--;
        // startedCount 归零：本进程最后一个 Activity 进 Stop → 记录"后台起点"
        if (startedCount <= 0) {
            lastBackgroundTime = System.currentTimeMillis();
        }
    }

    /**
     * 不弹热启动开屏的场景：
     *   - 正在开屏本身 / 隐私弹窗：避免自触发或抢前台
     *   - 调试版
     *   - VIVO 渠道
     *   - 首次安装：首启已由冷启动开屏承接，热启动再弹必双重
     *   - 广告 SDK：穿山甲/广点通/快手/AnyThink 等都会临时切前台弹
     *     自家 SDK 页、面板、小窗、广告详情等，导致从广告回来时被当成"热启"重弹，
     *     因此按类名前缀过滤。
     */
    private static final String[] SKIP_PREFIXES = {
            "com.bytedance",
            "com.ss.android",
            "com.qq.e",
            "com.kwad",
            "com.kwai",
            "com.anythink",
            "com.sigmob",
            "com.vivo.mobilead",
            "com.tencent.tauth",
            "com.tencent.connect",
    };

    private boolean shouldShowOn(Activity activity) {
        // 正在开屏 / 隐私弹窗 → 不触发
        if (activity instanceof CSJSplashActivity) return false;
        if (activity instanceof PrivacyDialogActivity) return false;
        if (Config.isDevelop()) return false;
        if (Config.isVivo) return false;
        if (SharedPreferenceUtil.isFirst(activity)) return false;
        // Matches on the full class name, so an activity anywhere under a listed package prefix
        // never triggers the splash.
        String pkg = activity.getClass().getName();
        for (String p : SKIP_PREFIXES) {
            if (pkg.startsWith(p)) return false;
        }
        return true;
    }
}
