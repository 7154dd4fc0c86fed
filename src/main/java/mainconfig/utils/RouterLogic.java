/*
 * Routes an activity at startup. The checks run in this order: Config.isDevelop() goes straight
 * home, a first run opens the privacy dialog, Config.isVivo opens its own splash, and
 * Config.isCsjAdKshDebug() goes home while starting SDK initialisation. Returns true only when
 * none of these apply, so the caller continues with its own flow.
 */
package mainconfig.utils;

import android.app.Activity;

import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import mainconfig.Config;

public class RouterLogic {
    public static boolean RouterLogic(Activity activity) {
        // Order matters: the develop check wins over first-run, so the privacy dialog is skipped
        // whenever Config.isDevelop() is true.
        if (Config.isDevelop()) {
            JumpUtil.toHomeFinish(activity);
            return false;
        }
        if (SharedPreferenceUtil.isFirst(activity)) {
            JumpUtil.toPrivateDialog(activity);
            return false;
        }
        if (Config.isVivo) {
            JumpUtil.toVivoSplash(activity);
            return false;
        }

        if (Config.isCsjAdKshDebug()) {
            toMainTab(activity);
            // Initialisation starts after navigating home, and its result is ignored. Later ad
            // calls still pass through AdSdkManager and reuse whatever outcome it reached.
            AdSdkManager.getInstance().init(activity, new AdSdkManager.InitCallback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onFail() {

                }
            });
            return false;
        }

        return true;
    }


    private static void toMainTab(Activity activity) {
        JumpUtil.toHomeFinish(activity);
    }

}
