/*
 * Thin wrapper around a BaseAdView that renders it into a container and exposes its value tag.
 * Without a view, render does nothing and getValueTag returns null.
 */
package com.teltenix.ssp;

import android.view.ViewGroup;

import com.teltenix.ads.api.adview.BaseAdView;

public class NativeExpressADView {

    private BaseAdView mBaseAdView;

    public NativeExpressADView(BaseAdView baseAdView) {
        mBaseAdView = baseAdView;
    }

    public void render(ViewGroup container) {
        if(mBaseAdView != null){
            mBaseAdView.render(container);
        }
    }

    public String getValueTag(){
        return mBaseAdView != null ? mBaseAdView.getValueTag() : null;
    }

}
