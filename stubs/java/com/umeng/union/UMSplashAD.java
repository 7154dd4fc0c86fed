// Stand-in for the Umeng Union ad SDK's UMSplashAD (a loaded splash ad). The stand-in UMUnionSdk
// never fills, so no instance is ever handed out; only the type exists.
package com.umeng.union;

import android.view.ViewGroup;

import com.umeng.union.api.UMUnionApi;

public interface UMSplashAD {

    void setAdEventListener(UMUnionApi.SplashAdListener listener);

    void show(ViewGroup container);
}
