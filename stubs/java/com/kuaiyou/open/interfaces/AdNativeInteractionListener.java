// Stand-in for the kuaiyou (AdView) ad SDK's AdNativeInteractionListener: the events of a rendered
// native ad view.
package com.kuaiyou.open.interfaces;

import android.view.View;

public interface AdNativeInteractionListener {
    void onAdClosed(View view);

    void onNativeViewRendered(View view);

    void onNativeViewRenderFailed(String message);

    void onNativeViewClicked(View view);

    void onNativeViewDisplayed(View view);
}
