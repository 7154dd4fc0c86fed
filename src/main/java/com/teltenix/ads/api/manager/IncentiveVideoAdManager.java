/*
 * Plays a queue of pre-roll video ads from an AdResponse through one reusable PreVideoAdView,
 * keeping the host player's ad offset and remaining duration in step and optionally sending media
 * URLs through a local caching proxy. start() decides on the proxy from free storage, starts the
 * tracking timer and calls playPreRoll. Play-end notices, play errors, onAdFinished and failed
 * plays all move on through playNextAd, which calls finishPlayback once no next item remains.
 * Lifecycle and player notices arrive through onNoticeControl and the other callbacks and are
 * forwarded to the pre-roll view and to the response's ad entry views. A status field (Idle,
 * Running, Paused) decides whether pause and resume touch the timer and overlay, and destroy stops
 * the timer, overlay, view and proxy.
 */
package com.teltenix.ads.api.manager;

import android.app.Activity;
import android.view.ViewGroup;

import com.renvivel.mgutil.AdUtils;
import com.renvivel.mgutil.FileUtil;
import com.renvivel.mgutil.MemoryUtil;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.TrackingManager;
import com.teltenix.ads.api.AdEventData;
import com.teltenix.ads.api.AdsListener;
import com.teltenix.ads.api.HideAdReason;
import com.teltenix.ads.api.NoticeControlEvent;
import com.teltenix.ads.api.adview.AdEntry;
import com.teltenix.ads.api.adview.CountDownView;
import com.teltenix.ads.api.adview.PreVideoAdView;
import com.teltenix.ads.api.adview.VideoAdView;
import com.teltenix.ads.api.callback.AdsCallback;
import com.teltenix.ads.api.player.PlayerController;
import com.teltenix.config.AdConfig;
import com.teltenix.model.AdItem;
import com.teltenix.model.AdResponse;
import com.teltenix.net.NetManager;
import com.teltenix.proxy.ProxyServer;
import com.teltenix.proxy.impl.ProxyServerImpl;
import com.teltenix.request.AdRequestParams;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class IncentiveVideoAdManager extends BaseAdManager implements TrackingManager.TrackingListener,
        VideoAdView.VideoAdListener {
    /**
     * Free-storage cut-off in MB; start() enables the proxy only when calcCacheSizeMb returns at
     * least this value.
     */
    public static final int MEMORY_THRESHOLD_MB = 100;
    private static final String TAG = "IncentiveVideoAdManager";

    /**
     * Only Running and Paused count as active; pause and resume move between those two, while
     * start and destroy set Running and Idle.
     */
    public enum ManagerStatus {
        Running, Paused, Idle
    }
    private PlayerController playerCallback;

    /**
     * Shared with PreVideoAdView through its constructor; started in start(), paused and restarted
     * with the manager, and stopped and nulled by destroy.
     */
    private TrackingManager timer;

    /**
     * One view for every item of the pre-roll: created lazily by playPreRoll, reused by
     * playNextAd, and released by finishPlayback, restart, onAdClosed or destroy.
     */
    private PreVideoAdView preVideoAdView;

    /**
     * Source of the current and next items, start offset, total duration, play info and ad
     * entries; playPreRoll returns early when it is null.
     */
    private AdResponse adRequestInfo;

    /**
     * Value handed to the player as its ad offset; seeded from the response's start offset and
     * reduced by each finished item's duration.
     */
    private int adOffset = 0;

    /**
     * Remaining pre-roll duration given to the player; for example a total of 30 with a first item
     * of 10 becomes 20 after playNextAd advances.
     */
    private int adDuration = 0;

    /**
     * Weak so the manager does not keep the Activity alive; get() can return null, which
     * startProxyServer and reportAdError check.
     */
    private WeakReference<Activity> activityRef;

    private ManagerStatus status = ManagerStatus.Idle;

    /**
     * Countdown overlay; pause and resume only touch it while it is counting, and destroy releases
     * it.
     */
    CountDownView overlayAd = null;

    /**
     * Target for onStart, onStop and onAdError; set to preVideoAdView when playPreRoll begins and
     * not cleared by destroy.
     */
    private PreVideoAdView lastAdView;

    private ProxyServer proxyServer;

    private String cacheDir;

    /**
     * Decided on each start() from free storage; proxyUrl and wrapUrl rewrite URLs only while it
     * is true and a server exists.
     */
    private boolean useProxy;

    /**
     * Set by every AD_PLAY_ERROR notice and not reset in this class; while true, finishPlayback
     * skips the onPreStart call.
     */
    private boolean playErrored = false;

    public IncentiveVideoAdManager(Activity activity, AdResponse adInfo, PlayerController callback, AdsCallback adCallback,
                                   AdRequestParams requestParams) {
        super(requestParams, adCallback);
        activityRef = new WeakReference<Activity>(activity);
        playerCallback = callback;
        // Created here but only started in start(), so no ticks arrive before playback begins.
        timer = new TrackingManager(100L);
        adRequestInfo = adInfo;
        // Proxy cache location: the app cache directory plus "/proxy/ad", fixed at construction.
        cacheDir = FileUtil.getCacheDirectory(activityRef.get()).getAbsolutePath()
                + "/proxy/ad";
    }


    @Override
    public boolean start() {
        status = ManagerStatus.Running;
        // Example: 60 MB free gives 30, below 100, so no proxy; 500 MB free gives 100, so the
        // proxy is used. In effect the proxy is on when at least 100 MB is free.
        int allocCache = calcCacheSizeMb();
        if (allocCache < MEMORY_THRESHOLD_MB) {
            useProxy = false;
        } else {
            useProxy = true;
        }
        // Started before playPreRoll, so the server already exists when the first item is played.
        startProxyServer(useProxy);
        timer.start();
        playPreRoll();
        return true;
    }

    // Cache size in MB: half of the free space when less than 100 MB is free.
    private int calcCacheSizeMb() {
        int allocCache = MEMORY_THRESHOLD_MB;
        long dataLen = MEMORY_THRESHOLD_MB;
        if (MemoryUtil.hasExternalStorage()) {
            // Bytes divided by 1024*1024 give whole MB, rounded down; external storage is used
            // whenever it is present.
            dataLen = MemoryUtil.getExternalAvailableSize() / (1024 * 1024);
        } else {
            dataLen = MemoryUtil.getInternalAvailableSize() / (1024 * 1024);
        }
        if (dataLen < MEMORY_THRESHOLD_MB) {
            // Integer halving: 99 MB free gives 49.
            allocCache = (int) (dataLen/2);
        }

        return allocCache;
    }


    @Override
    public void pause() {
        SourceKitLogger.debug(TAG, "mgmi admanager pause");
        // Timer and overlay change only on the Running to Paused step, so repeated pause calls do
        // nothing more; the pre-roll view is paused whenever it is showing, whatever the status.
        if (status == ManagerStatus.Running) {
            timer.pause();
            if (null != overlayAd && overlayAd.isCounting()) {
                overlayAd.pause();
            }
            status = ManagerStatus.Paused;
        }
        if (preVideoAdView != null && preVideoAdView.isShowing()) {
            preVideoAdView.pause();
        }
    }

    @Override
    public void resume() {
        SourceKitLogger.debug(TAG, "mgmi admanager resume");
        // Mirrors pause: the timer restarts and the overlay resumes only from Paused, while a
        // showing view is resumed regardless.
        if (status == ManagerStatus.Paused) {
            timer.start();
            if (null != overlayAd && overlayAd.isCounting()) {
                overlayAd.resume();
            }
            status = ManagerStatus.Running;
        }
        if (preVideoAdView != null && preVideoAdView.isShowing()) {
            preVideoAdView.resume();
        }
    }

    @Override
    public void destroy() {
        SourceKitLogger.debug(TAG, "mgmi admanager destory");
        // Each resource is nulled after it is stopped, so a second destroy skips it; lastAdView
        // keeps its reference.
        status = ManagerStatus.Idle;
        if (null != timer) {
            timer.stop();
            timer = null;
        }
        if (null != overlayAd) {
            overlayAd.destroy();
            overlayAd = null;
        }
        if (preVideoAdView != null) {
            preVideoAdView.release();
            preVideoAdView = null;
        }

        // Without a response there are no ad entries to hide.
        List<AdEntry> adEntryList = adRequestInfo != null ? adRequestInfo.getAdEntries() : null;
        if (adEntryList != null && adEntryList.size() > 0) {
            for (AdEntry adEntry : adEntryList) {
                if (adEntry != null && adEntry.getView() != null) {
                    adEntry.getView().hide();
                }
            }
        }
        // The proxy is stopped last, after all views are torn down.
        stopProxyServer();
    }

    @Override
    public void onStart() {
        // Uses lastAdView rather than preVideoAdView, which destroy nulls.
        if (lastAdView != null) {
            lastAdView.onStart();
        }
    }

    @Override
    public void onStop() {
        if (lastAdView != null) {
            lastAdView.onStop();
        }
    }

    @Override
    public void playPreRoll() {
        // Without a player or a response, the same START_POSITIVE_REQUESTED event that
        // finishPlayback emits is sent at once and nothing plays.
        if (null == playerCallback || null == adRequestInfo) {
            AdsListener.AdsEventType errType = AdsListener.AdsEventType.START_POSITIVE_REQUESTED;
            callback.getListener().onAdListener(errType, (AdEventData) null);
            return;
        }
        if (adRequestInfo.getCurrentItem() == null) {
            isInline();
            return;
        }
        AdItem mgcur = adRequestInfo.getCurrentItem();
        // Created once and reused for later items; the listener is attached only at creation.
        if (null == preVideoAdView) {
            preVideoAdView = new PreVideoAdView(activityRef.get(), playerCallback,
                    this, timer, "PRE_VIDEO", adRequestInfo.getParams());
            preVideoAdView.setAdsListener(callback.getListener());
        }

        // Offset and duration are seeded from the response's totals; playNextAd later subtracts
        // each finished item from both.
        adOffset = adRequestInfo.getStartOffset();
        playerCallback.setAdOffset(adOffset);
        adDuration = adRequestInfo.getDuration();
        playerCallback.setAdDuration(adDuration);
        // The duration display is shown only for a positive total.
        if (adDuration > 0) {
            playerCallback.setDurationVisible(true);
        } else {
            playerCallback.setDurationVisible(false);
        }
        lastAdView = preVideoAdView;
        if (callback != null) {
            callback.notifyAdItem(mgcur, playerCallback.getPlayerInfo());
        }
        // When play returns false, playNextAd runs, so an unplayable first item is passed over
        // instead of ending the pre-roll; START_PLAY_AD is sent only when this first play
        // succeeds.
        if(preVideoAdView.play(mgcur)){
            AdsListener listener = callback.getListener();
            if (listener != null) {
                listener.onAdListener(AdsListener.AdsEventType.START_PLAY_AD, (AdEventData) null);
            }
        }else{
              this.playNextAd();
        }
    }

    @Override
    public boolean isActive() {
        return status == ManagerStatus.Running || status == ManagerStatus.Paused;
    }

    @Override
    public void onViewChanged(ViewGroup newAdView, int videoVisibility) {


    }


    @Override
    public void onNoticeControl(NoticeControlEvent type, String extra) {
        SourceKitLogger.debug(TAG, "OnlineVideoAdManager noticeAdControl type" + type + "extra="+extra);

        // Play end advances only while the view is showing, so a notice arriving after release is
        // ignored.
        if (type.equals(NoticeControlEvent.AD_PLAY_END)) {
            if (preVideoAdView != null && preVideoAdView.isShowing()) {
                SourceKitLogger.debug(TAG, "callback play end pread");
                preVideoAdView.onPlayEnd();
                playNextAd();
            }

        }else if(type.equals(NoticeControlEvent.PAUSEPLAYER)
                || type.equals(NoticeControlEvent.RESUMEPLAYER)){
            // player pause/resume needs no handling here
        }
             else if (type.equals(NoticeControlEvent.PAUSE)) {
            pause();
        } else if (type.equals(NoticeControlEvent.RESUME)) {
            resume();
        } else if (type.equals(NoticeControlEvent.AD_PLAY_FIRST_FRAME)) {
            if (preVideoAdView != null && preVideoAdView.isShowing()) {
                // The play info's type is tested first and then its subType, both against 4590: a
                // type match gives updateState(8, true), a subType match (4, true), otherwise (4,
                // false).
                if(adRequestInfo.getPlayInfo() != null  && adRequestInfo.getPlayInfo().getType() == 4590){
                    preVideoAdView.updateState(8, true);
                }else  if(adRequestInfo.getPlayInfo() != null  && adRequestInfo.getPlayInfo().getSubType() == 4590){
                    preVideoAdView.updateState(4, true);
                }else{
                    preVideoAdView.updateState(4, false);
                }
            }
        }else if(type.equals(NoticeControlEvent.AD_ONPAUSE) || type.equals(NoticeControlEvent.AD_ONRESUME)){
            if (preVideoAdView != null && preVideoAdView.isShowing()) {
                preVideoAdView.notifyNotice(type, extra);
            }
        }
        else  if(type.equals(NoticeControlEvent.CONTENT_ONEND)){
            // Content end hides every ad entry view and leaves the pre-roll view alone.
            List<AdEntry> adEntryList = adRequestInfo.getAdEntries();
            if (adEntryList != null && adEntryList.size() > 0) {
                for (AdEntry adEntry : adEntryList) {
                    if (adEntry != null && adEntry.getView() != null) {
                        adEntry.getView().hide();
                    }
                }
            }
        }

          // A second if chain, checked after the first; the screen-mode and error notices are not
          // matched by the first chain.
          if(type.equals(NoticeControlEvent.HARLFSCREEN)){
            List<AdEntry> adEntryList = adRequestInfo.getAdEntries();
            if (adEntryList != null && adEntryList.size() > 0) {
                for (AdEntry adEntry : adEntryList) {
                    if (adEntry != null && adEntry.getView() != null) {
                        adEntry.getView().onHalfScreen();
                    }
                }
            }
            if (preVideoAdView != null && preVideoAdView.isShowing()) {
                preVideoAdView.onHalfScreen();
            }
        } else if(type.equals(NoticeControlEvent.FULLSCREEN)){
            List<AdEntry> adEntryList = adRequestInfo.getAdEntries();
            if (adEntryList != null && adEntryList.size() > 0) {
                for (AdEntry adEntry : adEntryList) {
                    if (adEntry != null && adEntry.getView() != null) {
                        adEntry.getView().onFullScreen();
                    }
                }
            }
            if (preVideoAdView != null && preVideoAdView.isShowing()) {
                preVideoAdView.onFullScreen();
            }
        }else if (type.equals(NoticeControlEvent.AD_PLAY_ERROR)) {
            // The flag is set even when no view is showing; it later stops finishPlayback from
            // calling onPreStart.
            playErrored = true;
            if (preVideoAdView != null && preVideoAdView.isShowing()) {
                SourceKitLogger.debug(TAG, "ad play error and notiey start");
                // reportPlayError gets 8 when the play info type is 4590, otherwise 4.
                if(adRequestInfo.getPlayInfo() != null  && adRequestInfo.getPlayInfo().getType() == 4590){
                    preVideoAdView.reportPlayError(extra, 8);
                }else{
                    preVideoAdView.reportPlayError(extra, 4);
                }
                // When the response reports an error, notifyError(6, "") is sent before moving on
                // to the next item.
                if(adRequestInfo.hasError()){
                    preVideoAdView.notifyError(6, "");
                }
                playNextAd();
            }
        }
    }

    /**
     * Fills each error URL template: [ERRORCODE] is inserted as given, [ERRORMSG] and [ERRORURL]
     * go through AdUtils.encode, and null arguments become the text "null"; e.g. "c=[ERRORCODE]"
     * with code "405" becomes "c=405". All filled URLs are sent in one batch, and nothing is sent
     * if the activity is gone or the item has no error URLs.
     */
    public void reportAdError(AdItem currentItem, String errorCode, String url, String msg) {
        if (null != currentItem && activityRef.get() != null && currentItem.getErrorUrls() != null && currentItem.getErrorUrls().size() > 0) {
            List<String> errorList = currentItem.getErrorUrls();
            List<String> reportList = new ArrayList<String>();
            for (String error : errorList) {
                SourceKitLogger.debug("mgmi", "reportErrors url=" + error);
                error = error.replace("[ERRORCODE]", errorCode == null ? "null" : errorCode)
                        .replace("[ERRORMSG]", msg == null ? "null" : AdUtils.encode(msg));
                error = error.replace("[ERRORURL]", url == null ? "null" : AdUtils.encode(url));
                reportList.add(error);
            }
            NetManager.get(activityRef.get())
                    .getSender().send(reportList);
        }
    }

    /**
     * Ends the pre-roll when playNextAd finds no next item: optional onPreStart, view reset and
     * release, START_POSITIVE_REQUESTED, callback reset, onPreAdFinished on each entry view, then
     * offset and duration zeroed.
     */
    private void finishPlayback() {
        if(!playErrored && adRequestInfo != null && adRequestInfo.getPlayInfo() != null ){
              // onPreStart runs only when no play error occurred, the play info type is 4580 and
              // its subType is not 4590.
              if(adRequestInfo.getPlayInfo().getType() == 4580 && adRequestInfo.getPlayInfo().getSubType() != 4590){
                  preVideoAdView.onPreStart();
              }
        }
        // Reset precedes release here, as it does in restart and onAdClosed.
        preVideoAdView.reset();
        preVideoAdView.release();
        AdsListener.AdsEventType type = AdsListener.AdsEventType.START_POSITIVE_REQUESTED;
        callback.getListener().onAdListener(type, (AdEventData) null);

        callback.reset();

        List<AdEntry> adEntryList = adRequestInfo.getAdEntries();
        if (adEntryList != null) {
            for (AdEntry adEntry : adEntryList) {
                if (adEntry != null && adEntry.getView() != null) {
                    adEntry.getView().onPreAdFinished();
                }
            }
        }

        // Zeroed so a later playPreRoll reseeds both from the response.
        adOffset = 0;
        adDuration = 0;
        isInline();
    }

    @Override
    public void restart() {
        // Same teardown as finishPlayback, but playback is stopped first, onPreStart and
        // callback.reset() are skipped, and it only acts while the view is showing.
        if (preVideoAdView != null && preVideoAdView.isShowing()) {
            preVideoAdView.stopPlay();
            preVideoAdView.reset();
            preVideoAdView.release();
            callback.getListener().onAdListener(AdsListener.AdsEventType.START_POSITIVE_REQUESTED, (AdEventData) null);
            List<AdEntry> adEntryList = adRequestInfo.getAdEntries();
            if (adEntryList != null && adEntryList.size() > 0) {
                for (AdEntry adEntry : adEntryList) {
                    if (adEntry != null && adEntry.getView() != null) {
                        adEntry.getView().onPreAdFinished();
                    }
                }
            }
            adOffset = 0;
            adDuration = 0;
            isInline();
        }
    }

    @Override
    public void onAdClosed() {
        // Unlike restart, sends CLOSE_AD instead of START_POSITIVE_REQUESTED and does not notify
        // the ad entry views.
        if (preVideoAdView != null && preVideoAdView.isShowing()) {
            preVideoAdView.stopPlay();
            preVideoAdView.reset();
            preVideoAdView.release();
            callback.getListener().onAdListener(AdsListener.AdsEventType.CLOSE_AD, (AdEventData) null);
        }
    }

    private void playNextAd() {
        AdItem mgItem = adRequestInfo.getCurrentItem();
        AdItem nextItem = adRequestInfo.getNextItem();
        if (nextItem != null && mgItem != null) {
            // Subtracts the finished item's duration: offset 30 and duration 30 with a finished
            // item of 10 give 20 and 20, both passed to the player before the next item plays.
            adOffset -= mgItem.getDuration();
            if (null != playerCallback) {
                playerCallback.setAdOffset(adOffset);
            }
            adDuration -= mgItem.getDuration();
            if (null != playerCallback) {
                playerCallback.setAdDuration(adDuration);
            }
            if(callback != null){
                callback.notifyAdItem(nextItem,playerCallback.getPlayerInfo());
            }
            boolean success = preVideoAdView.play(nextItem);
            if (success) {
                SourceKitLogger.debug(TAG, "onPreAdNext to play");
            } else {
                SourceKitLogger.debug(TAG, "onPreAdNext to stop");
                // A failed play recurses, so a run of unplayable items is skipped one after
                // another until one plays or finishPlayback ends the pre-roll.
                playNextAd();
            }
        } else {
            finishPlayback();
        }
    }

    @Override
    public boolean isPreAdPlaying() {
        // True only while the view exists and is showing.
        return preVideoAdView != null && preVideoAdView.isShowing();
    }

    @Override
    public boolean isInline() {
        return false;
    }

    @Override
    public boolean isOverlayActive() {
        return false;
    }

    @Override
    public void onReady() {
    }

    @Override
    public void onAdFinished() {
        // Advances like an AD_PLAY_END notice but without calling onPlayEnd on the view.
        if (preVideoAdView != null && preVideoAdView.isShowing()) {
            playNextAd();
        }
    }

    @Override
    public void onDetached() {

    }

    @Override
    public void onVolumeChanged(int state) {
        super.onVolumeChanged(state);
        // The volume state reaches the view only while it is showing.
        if (preVideoAdView != null && preVideoAdView.isShowing()) {
            preVideoAdView.setVolume(state);
        }
    }

    private void startProxyServer(boolean useProxy) {
        // When the proxy is off or the activity is gone, no server is made and proxyServer stays
        // null, so getProxyPort returns 0.
        if (useProxy && activityRef.get() != null) {
            ProxyServerImpl.ProxyConfig config = new ProxyServerImpl.ProxyConfig();
            config.cacheDir = cacheDir;
            proxyServer = new ProxyServerImpl(activityRef.get(), config);
            proxyServer.start();
        }
    }

    private void stopProxyServer()  {
        if (null != proxyServer) {
            proxyServer.stop();
            proxyServer = null;
        }
    }

    @Override
    public String proxyUrl(String url) {
        // proxyUrl also requires the global AdConfig switch, which wrapUrl does not check.
        if (AdConfig.getInstance().isProxyEnabled() && null != proxyServer && useProxy) {
            url = proxyServer.convertUrl(url, true);
        }
        return url;
    }

    @Override
    public String wrapUrl(String url) {
        if (proxyServer != null && useProxy) {
            url = proxyServer.convertUrl(url, true);
        }
        return url;
    }

    @Override
    public int getProxyPort() {
        // A return of 0 means no server is running.
        if (null != proxyServer) {
            return proxyServer.getPort();
        }
        return 0;
    }


    @Override
    public void onBackground() {
        super.onBackground();
        // Only a showing view is paused here, while onForeground resumes the view whenever it
        // exists.
        if (preVideoAdView != null && preVideoAdView.isShowing()) {
            preVideoAdView.pause();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        if (preVideoAdView != null) {
            preVideoAdView.resume();
        }
    }

    @Override
    public void onAdError(int errCode, String errMsg) {
        super.onAdError(errCode, errMsg);
        // Errors go to lastAdView, which can be a view that has already been released.
        if(lastAdView != null){
            lastAdView.notifyError(errCode,errMsg);
        }
    }

    @Override
    public void onHideAd(HideAdReason reason) {
        SourceKitLogger.debug(TAG, "hideAdCustomer reason=" + reason);
        // Only the screen reason hides the ad entry views.
        if(reason.equals(HideAdReason.HIDE_AD_REASON_SCREEN)) {
            List<AdEntry> adEntryList = adRequestInfo.getAdEntries();
            if (adEntryList != null && adEntryList.size() > 0) {
                for (AdEntry adEntry : adEntryList) {
                    if (adEntry != null && adEntry.getView() != null) {
                        adEntry.getView().hide();
                    }
                }
            }
        }else if(reason.equals(HideAdReason.HIDE_AD_REASON_VIDEO_BAR)){
        }
    }


    @Override
    public void onHideAdBar(HideAdReason reason) {
         if(reason.equals(HideAdReason.HIDE_AD_REASON_VIDEO_BAR)) {
         }
    }

    @Override
    public void togglePause() {
        // The paused status picks the direction; the user event is sent even if pause() changed
        // nothing, e.g. while Idle it sends ON_PAUSE_BYUSER and the status stays Idle.
        if(isPaused()){
            resume();
            callback.getListener().onAdListener(AdsListener.AdsEventType.ON_RESUME_BYUSER, (AdEventData) null);
        }else{
            pause();
            callback.getListener().onAdListener(AdsListener.AdsEventType.ON_PAUSE_BYUSER, (AdEventData) null);
        }
    }

    @Override
    public boolean isPaused() {
        // Only Paused counts; Idle and Running both return false.
        return status == ManagerStatus.Paused;
    }

}
