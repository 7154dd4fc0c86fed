/*
 * Drives a corner ad over video content through a status machine of Idle, showing, hided, Dead and
 * Closed. Once ad info arrives with a refresh time, a tracking timer calls tick repeatedly. After
 * the show delay, a showing ad is either marked Dead and refreshed or closed for good. After the
 * refresh time, a Dead ad returns to Idle and requests a new ad. A successful request binds the
 * first returned item, installs a fresh AdViewController on the host and loads it, and
 * displayIfReady then renders it when the CornerListener and AdsListener allow. Clicks are
 * reported and routed by their link action to a browser intent or a schema jump event.
 */
package com.teltenix.ads.api.adview;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;

import com.renvivel.mgutil.AdUtils;
import com.renvivel.mgutil.ClickInfo;
import com.renvivel.mgutil.TrackingManager;
import com.teltenix.ads.api.AdsListener;
import com.teltenix.ads.api.AwayAppType;
import com.teltenix.ads.api.control.AdViewController;
import com.teltenix.ads.api.control.AdsJumpParams;
import com.teltenix.ads.api.host.AdsHost;
import com.teltenix.ads.api.request.AdRequest;
import com.teltenix.ads.api.request.AdRequestBuilder;
import com.teltenix.ads.api.request.AdRequester;
import com.teltenix.model.AdInfo;
import com.teltenix.model.AdItem;
import com.teltenix.model.AdResponse;
import com.teltenix.params.AdRequestParams;
import com.teltenix.reporter.AdReporter2;

import java.util.List;

public class ConnerAdView extends BaseAdView<AdInfo, AdsHost> implements TrackingManager.TrackingListener {

    private static final String TAG = "ConnerAdView";
    /**
     * Timer ticks since the last timed transition; reset to 0 whenever the timer turns the ad Dead
     * or Idle.
     */
    private int elapsedTicks = 0;
    /**
     * Number of ad requests sent so far, reported as the count by buildReporter.
     */
    private int requestCount = 0;

    /**
     * Closed and Dead block both show and hide. Only Dead is revived by the refresh timer, while
     * Closed stays until resetState.
     */
    public enum CornerStatus {
        Idle,
        showing,
        Closed,
        Dead,
        hided;
    }

    public interface CornerListener {
        //广告退出或者关闭
        void onCornerShown(AdEntry skipEntry);

        void onCornerHidden();

        boolean isCornerEnabled();
    }

    private AdEntry cornerConfig;
    private AdRequestParams requestParams;
    private TrackingManager trackingManager;
    private CornerStatus status;
    private CornerListener listener;

    public ConnerAdView(Context context, AdsHost adsHost, AdEntry tag,
                        AdRequestParams params, TrackingManager manager, List<AdInfo> aiList) {
        super(context, adsHost, aiList);
        cornerConfig = tag;
        requestParams = params;
        trackingManager = manager;
        status = CornerStatus.Idle;
    }

    @Override
    protected AdReporter2 buildReporter(AdItem item) {
        // One reporter is reused across calls, and its params and count are refreshed each time.
        // Target, position and item id are set only when the item has a link target, so otherwise
        // earlier values stay.
        if (null == reporter) {
            reporter = new AdReporter2();
        }

        if (adHelper != null) {
            reporter.setParams(adHelper.getReportParams());
        }
        reporter.setCount(String.valueOf(requestCount));

        if (item != null && null != item.getExtra() && null != item.getExtra().getLink() && item.getExtra().getLink().getTarget() != null) {
            reporter.setTarget(item.getExtra().getLink().getTarget());
            reporter.setPosition(Integer.toString(cornerConfig.getPosition()))
                    .setItemId(item.getExtra().getItemId());

        }
        return reporter;
    }

    /**
     * The timer starts only for a positive refresh time, because every timed transition in
     * tickCountdown also requires one.
     */
    public void onAdInfoReady(AdInfo adInfo) {
        if (adInfo.getRefreshTime() > 0) {
            resumeTimer();
        }
        loadAd();
    }

    @Override
    public void tick() {
        tickCountdown();
    }

    private void tickCountdown() {
        // Each tick counts as a tenth of a second here: after 25 ticks, seconds is 100 * 25 / 1000
        // = 2, with integer division truncating.
        int seconds = 100 * (++elapsedTicks) / 1000;
        if (adInfo != null) {
            // A showing ad past its show delay either turns Dead and refreshes, to be requested
            // again later, or is closed for good, depending on isAutoClose.
            if (seconds >= adInfo.getShowDelay() && status == CornerStatus.showing && adInfo.getRefreshTime() > 0) {
                if (adInfo.isAutoClose()) {
                    status = CornerStatus.Dead;
                    elapsedTicks = 0;
                    refresh();
                } else {
                    close();
                }
            } else if (status == CornerStatus.Dead && seconds >= adInfo.getRefreshTime() && adInfo.getRefreshTime() > 0) {
                status = CornerStatus.Idle;
                elapsedTicks = 0;
                requestAd();
            }
        }
    }

    public boolean isClosed() {
        return status == CornerStatus.Closed;
    }

    /**
     * Dead and hided count as active too, so only Idle and Closed give false.
     */
    public boolean isActive() {
        return status == CornerStatus.Dead || status == CornerStatus.showing || status == CornerStatus.hided;
    }

    public boolean isIdle() {
        return status == CornerStatus.Idle;
    }

    private void handleAdResponse(AdResponse response) {
        List<AdItem> items = response.getAdItems();
        // Only the first item is used; a null or empty list leaves the status and the current view
        // unchanged.
        if (items != null && !items.isEmpty()) {
            AdItem adItem = items.get(0);
            super.bindAdItem(adItem);
            // Each response gets a new controller wired back to this view and handed to the host,
            // replacing the one that dismissAd, onPause and onResume look up.
            AdViewController viewController = new AdViewController(getContext());
            viewController.setListener(this);
            getAdsHost().setAdViewController(viewController);
            renderAd(adHelper.getDisplayData());
            // Status returns to Idle before loadAd, so displayIfReady may switch it to showing.
            status = CornerStatus.Idle;
            loadAd();
        }
    }

    public void requestAd() {
        AdRequest request = new AdRequestBuilder()
                .setRequestParams(requestParams)
                .setAdType("ADS_ONLINE_VIDEO")
                .setEntry(cornerConfig);
        // Incremented before sending, so reports built after the first request carry a count of 1.
        requestCount++;
        AdRequester requester = new AdRequester(getContext());
        requester.request(request, new AdRequester.RequestCallback() {

            @Override
            public void onSuccess(AdResponse response) {
                handleAdResponse(response);
            }

            @Override
            public void onError(int code, String message) {

            }
        }, TAG);
    }

    @Override
    public void resetState() {
        status = CornerStatus.Idle;
        refresh();
    }

    private void resumeTimer() {
        startTracking();
    }

    public boolean checkCloseOnSeek(int time) {
        // Disabled, skipped or already closed corners are left alone and give false.
        if (cornerConfig.isEnabled() && !cornerConfig.isSkipped() && status != CornerStatus.Closed) {
            // Seeking outside the window from start time to start time plus show delay closes the
            // ad when closing is allowed. With start 30 and delay 10, seeking to 45 or 20 closes
            // it and 35 does not; only a close returns true.
            if (time < cornerConfig.getStartTime() || time > cornerConfig.getStartTime() + adInfo.getShowDelay()) {
                if (cornerConfig.isAllowClose()) {
                    close();
                    return true;
                }
            }
            return false;
        } else {
            return false;
        }
    }

    public boolean isInPlayWindow() {
        // The position is divided by 1000 first, so 35500 becomes 35 before comparing with the
        // start time; a disabled corner config always counts as in the window.
        int time = getAdsListener().getContentCurrentPosition() / 1000;
        boolean isValid;
        if (cornerConfig.isEnabled()) {
            isValid = time >= cornerConfig.getStartTime() && time <= cornerConfig.getStartTime() + adInfo.getShowDelay();
        } else {
            isValid = true;
        }
        return isValid;
    }

    @Override
    protected synchronized void startTracking() {
        super.startTracking();
        // Registers this view with the shared TrackingManager as its TrackingListener;
        // pauseTracking unregisters exactly as stopTracking does.
        if (trackingManager != null) {
            trackingManager.register(this);
        }

    }

    @Override
    protected synchronized void stopTracking() {
        super.stopTracking();
        if (trackingManager != null) {
            trackingManager.unregister(this);
        }
    }

    @Override
    protected synchronized void pauseTracking() {
        super.pauseTracking();
        if (trackingManager != null) {
            trackingManager.unregister(this);
        }
    }

    @Override
    protected void displayIfReady() {
        super.displayIfReady();

        // Idle or showing ads render when both listeners allow it and become showing; hided or
        // Dead ads only have their helper reloaded.
        if (status == CornerStatus.Idle || status == CornerStatus.showing) {
            if (listener == null || listener.isCornerEnabled()) {
                if (adsListener.canDisplayFloatAd()) {
                    status = CornerStatus.showing;
                    super.renderAd(adHelper.getRenderData());
                    if (listener != null) {
                        listener.onCornerHidden();
                    }
                }
            }
        } else if (status == CornerStatus.hided || status == CornerStatus.Dead) {
            adHelper.reload();
        }
    }

    @Override
    public void onPause() {
        // A showing ad pauses itself and the host ad. In hided, Closed or Dead state, only the
        // host ad is paused, and only when its controller is available; Idle does nothing.
        if (status == CornerStatus.showing) {
            super.onPause();
            if (getAdsHost() != null) {
                getAdsHost().pauseAd();
            }
        } else if (status == CornerStatus.hided || status == CornerStatus.Closed || status == CornerStatus.Dead) {
            AdViewController viewController = getAdsHost().getAdViewController();
            if (null != viewController && viewController.isAvailable()) {
                getAdsHost().pauseAd();
            }
        }
    }

    public void dismissAd() {
        AdViewController viewController = getAdsHost().getAdViewController();
        if (null != viewController) {
            if (viewController.isAvailable()) {
                viewController.dismiss();
            }
        }
    }

    public boolean hasActiveAd() {
        AdViewController viewController = getAdsHost().getAdViewController();
        return viewController != null && viewController.isAvailable();
    }

    @Override
    public boolean isShowing() {
        return status == CornerStatus.showing;
    }

    @Override
    public void onResume() {
        // Only showing and hided ads resume; Closed, Dead and Idle ads are left as they are.
        if (status == CornerStatus.showing) {
            super.onResume();
            if (getAdsHost() != null) {
                getAdsHost().resumeAd();
            }
        } else if (status == CornerStatus.hided) {
            AdViewController viewController = getAdsHost().getAdViewController();
            if (null != viewController && viewController.isAvailable()) {
                getAdsHost().resumeAd();
            }
        }
    }

    @Override
    public void hide() {
        // Closed and Dead ads are not hidden, so those states are never overwritten by hided.
        if (status != CornerStatus.Closed && status != CornerStatus.Dead) {
            super.hide();
            status = CornerStatus.hided;
            refresh();
        }
    }

    @Override
    public void show() {
        getAdsListener();
        if (listener == null || listener.isCornerEnabled()) {
            if (adsListener.canDisplayFloatAd()) {
                // Shows only when both listeners allow it and the ad is neither Closed nor Dead,
                // rendering the helper's render data at once.
                if (status != CornerStatus.Closed && status != CornerStatus.Dead) {
                    super.show();
                    status = CornerStatus.showing;
                    renderAd(adHelper.getRenderData());
                }
            }
        }
    }

    /**
     * Stops the tick timer and its tracking registration, then dismisses the host controller if it
     * is available.
     */
    public void releaseAd() {
        stopTracking();
        dismissAd();
    }

    public void resumeAd() {
        startTracking();
    }

    @Override
    public void onAdClick(AdItem adItem) {
        // The click is reported with the content position in whole seconds, or 0 when there is no
        // AdsListener.
        if (eventListener != null && adData != null) {
            int playTime = 0;
            if (null != adsListener) {
                playTime = adsListener.getContentCurrentPosition() / 1000;
            }

            AdReporter2 report = new AdReporter2().setPlayTime(String.valueOf(playTime));
            if (adHelper != null) {
                report.setParams(adHelper.getReportParams());
            }
            eventListener.reportClick(adItem, report);
        }


        // Every click closes the corner, which also marks the config skipped; the CornerListener
        // is told afterwards only if the config is enabled and not completed.
        close();

        if (listener != null && cornerConfig.isEnabled() && !cornerConfig.isCompleted()) {
            listener.onCornerShown(cornerConfig);
        }
    }

    @Override
    public void close() {
        // The config is marked skipped even when the ad is already Closed, while the base close
        // and the helper callback run only on the first close.
        cornerConfig.setSkipped(true);
        if (status != CornerStatus.Closed) {
            super.close();
            status = CornerStatus.Closed;
            if (adHelper != null) {
                adHelper.onClosed();
            }
        }
    }

    @Override
    public void handleClick(AdItem adItem, View view, ClickInfo info) {
        super.handleClick(adItem, view, info);

        if (adItem != null && null != adItem.getExtra() && null != adItem.getExtra().getLink() && adItem.getExtra().getLink().getTarget() != null) {
            String action = adItem.getExtra().getLink().getAction();
            // resolveClickUrl fills clickUrl, which is read below; the action report still goes
            // out before an empty URL stops the jump.
            resolveClickUrl(adItem.getExtra().getLink().getTarget());
            String sessionId = AdUtils.getAdSessionId();

            if (eventListener != null) {
                AdReporter2 report = new AdReporter2().setClickType("0");
                report.setClickInfo(info);

                if (adHelper != null) {
                    report.setParams(adHelper.getReportParams());
                }
                report.setAdId(adId).setSessionId(sessionId);
                eventListener.reportAction(adItem, report);
            }

            if (TextUtils.isEmpty(clickUrl)) {
                return;
            }

            AdsJumpParams adsJumpParams = new AdsJumpParams();
            adsJumpParams.setUrl(clickUrl).setSessionId(sessionId);
            // Away app type 1 gives YES; any other value, including 0, gives NO.
            if (adItem.getExtra().getLink().getAwayAppType() == 1) {
                adsJumpParams.setAwayAppType(AwayAppType.AWAY_APP_TYPE_YES);
            } else {
                adsJumpParams.setAwayAppType(AwayAppType.AWAY_APP_TYPE_NO);
            }

            // Action "1" opens the URL as a new task from this view's Context. Action "2" sends a
            // half-screen schema event chosen by isFullScreen, and any other action sends
            // JUMP_SCHEMA.
            if ("1".equals(action)) {
                Uri url = Uri.parse(clickUrl);
                Intent intent = new Intent(Intent.ACTION_VIEW, url);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getContext().startActivity(intent);
            } else if ("2".equals(action)) {
                if (null != adsListener) {
                    if (adsListener.isFullScreen()) {
                        adsListener.onAdListener(AdsListener.AdsEventType.LOAD_HARFSCREEN_SCHEMA, adsJumpParams);
                    } else {
                        adsListener.onAdListener(AdsListener.AdsEventType.JUMP_HARFSCREEN_SCHEMA, adsJumpParams);
                    }
                }
            } else {
                if (null != adsListener) {
                    adsListener.onAdListener(AdsListener.AdsEventType.JUMP_SCHEMA, adsJumpParams);
                }
            }
        } else {
            // Items without a link target are still reported, with ad id "0" and no jump.
            if (eventListener != null) {
                AdReporter2 report = new AdReporter2();
                if (adHelper != null) {
                    report.setParams(adHelper.getReportParams());
                }
                report.setAdId("0");
                eventListener.reportAction(adItem, report);
            }
        }
    }

    /**
     * A null listener counts as enabled in show and displayIfReady.
     */
    public void setListener(CornerListener listener) {
        this.listener = listener;
    }
}
