/*
 * Adapts a BaseAdView to NativeADDataRef. Title and description come from the view's ad info, and
 * the image URL is the one passed to the constructor. Exposure and click callbacks are forwarded
 * to the view.
 */
package com.teltenix.ssp;

import android.view.View;

import com.teltenix.ads.api.adview.BaseAdView;

public class NativeAdData implements NativeADDataRef {

    private BaseAdView mBaseAdView;

    /**
     * Set by onExposured. onClicked forwards a click only once this is true, so a click that
     * arrives before any exposure is dropped.
     */
    private boolean hasExpose = false;

    private String url;

    public NativeAdData(BaseAdView baseAdView, String url) {
        mBaseAdView = baseAdView;
        this.url = url;
    }

    @Override
    public String getTitle() {
        // Returns null when either the view or its ad info is missing; getDesc follows the same
        // rule.
        if (mBaseAdView != null && mBaseAdView.getAdInfo() != null) {
            return mBaseAdView.getAdInfo().getTitle();
        }
        return null;
    }

    @Override
    public String getDesc() {
        if (mBaseAdView != null && mBaseAdView.getAdInfo() != null) {
            return mBaseAdView.getAdInfo().getDesc();
        }
        return null;
    }

    @Override
    public String getImgUrl() {
        return url;
    }

    @Override
    public void onExposured(View view) {
        if (null != mBaseAdView) {
            hasExpose = true;
            mBaseAdView.recordExposure();
        }
    }

    @Override
    public void onClicked(View view) {
        if (null != mBaseAdView) {
            if (hasExpose) {
                mBaseAdView.handleClick(mBaseAdView.getAdInfo(), view, null);
            }
        }
    }
}
