// Stand-in for the kuaiyou (AdView) ad SDK's NativeAd (one received native ad). The stand-in
// NativeManager never fills, so no instance is ever handed out; the getters give Kotlin its
// properties (title, sec_description, adImage, ...).
package com.kuaiyou.open;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.kuaiyou.open.interfaces.AdNativeInteractionListener;

import java.util.List;

public abstract class NativeAd {

    public abstract String getTitle();

    public abstract String getSec_description();

    public abstract String getAdImage();

    public abstract String getAdIcon();

    public abstract String getAdFlagIcon();

    public abstract String getAdFlagLogo();

    public abstract int getAdType();

    /** The ready-made view of an express ad; null for an ad drawn from its data. */
    public abstract View getNativeView();

    public abstract void renderNativeAd(ViewGroup parent, List<View> clickViews, AdNativeInteractionListener listener);

    public abstract void renderVideoAd(FrameLayout container);

    public abstract void reportImpression(View view);

    public abstract void renderExpressNativeAd(AdNativeInteractionListener listener);
}
