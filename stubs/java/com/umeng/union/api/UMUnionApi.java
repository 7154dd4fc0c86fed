// Stand-in for the Umeng Union ad SDK's UMUnionApi: the ad types and the load/splash listeners.
package com.umeng.union.api;

import android.view.View;

public interface UMUnionApi {

    enum AdType {
        SPLASH
    }

    interface AdLoadListener<T> {
        void onSuccess(AdType type, T ad);

        void onFailure(AdType type, String message);
    }

    interface SplashAdListener {
        void onExposed();

        void onClicked(View view);

        void onError(int code, String message);

        void onDismissed();
    }
}
