// Stand-in for the kuaiyou (AdView) ad SDK's AdViewNativeListener: the answer to a native ad request.
package com.kuaiyou.open.interfaces;

import com.kuaiyou.open.NativeAd;

import java.util.ArrayList;

public interface AdViewNativeListener {
    void onNativeAdReceived(ArrayList<NativeAd> nativeAdList);

    void onNativeAdReceiveFailed(String message);
}
