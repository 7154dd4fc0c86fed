/*
 * Is the public entry point of the ad SDK and reports a fixed version code and name. init checks
 * its arguments and the calling thread. Only when every check passes does it hand the setup to the
 * AdKleinManager singleton. setOaid passes a non-empty OAID to the same singleton.
 */
package com.welvovio.adklein.ad;

import android.content.Context;
import android.text.TextUtils;

import com.welvovio.adklein.AdKleinManager;
import com.welvovio.adklein.library.utils.LogUtils;
import com.welvovio.adklein.MainThreadUtils;

public class AdKleinSDK {

  /**
   * 获取sdk版本号
   *
   * @return sdk版本号（数字形式）
   */
  public static int getVersionCode() {
    return 35000;
  }

  /**
   * 获取sdk版本号
   *
   * @return {主版本号}.{次版本号}.{修订版本号}
   */
  public static String getVersionName() {
    return "3.5.0";
  }


  /**
   * Logging is switched on from the debug flag before the checks, so check failures can be logged.
   * A null context, an empty media id or a call off the main thread is logged and init returns
   * without setting anything up. Being synchronized, concurrent calls run one at a time.
   */
  public static synchronized void init(Context context,
      AdKleinInitConfig adKleinInitConfig, AdKleinInitCompleteListener listener) {
    LogUtils.enable(adKleinInitConfig.isDebug());

    if (context == null) {
      LogUtils.e("AdKleinSDK", "AdKleinSDK: context不能为空");
      return;
    }
    if (TextUtils.isEmpty(adKleinInitConfig.getMediaId())) {
      LogUtils.e("AdKleinSDK", "AdKleinSDK: 媒体id不能为空");
      return;
    }
    if (!MainThreadUtils.isMainThread()) {
      LogUtils.e("AdKleinSDK", "AdKleinSDK: SDK初始化必须在主线程");
      return;
    }
    AdKleinManager.getInstance().init(context, adKleinInitConfig, listener);
  }

  /**
   * SDK初始化方法
   *
   * @param context 上下文对象
   * @param initConfig 初始化配置
   */


  public static synchronized void init(Context context,
      AdKleinInitConfig initConfig) {
    // Same as the three-argument form, with no completion listener.
    init(context, initConfig, null);
  }

  /**
   * 设置OAID
   *
   * @param oaid 获取到的OAID
   */
  public static void setOaid(String oaid) {
    // Empty or null OAIDs are ignored, so they cannot replace an OAID set earlier.
    if (!TextUtils.isEmpty(oaid)) {
      AdKleinManager.getInstance().setOaid(oaid);
    }
  }
}
