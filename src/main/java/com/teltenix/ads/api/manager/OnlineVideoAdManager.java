/*
 * Runs every ad around one online video. At start, pre-roll items play one after another in a
 * shared video view. After that, timer ticks read the content position and scan the response's
 * entries. From that scan the code fires in-content renderers, progress-ad loads, early mid-roll
 * requests and countdowns. Mid-roll responses are queued as batches or kept as a plain list, and
 * play after a countdown through a second shared view. Player events arrive through
 * onNoticeControl, which advances, reports or finishes whichever of the pre or mid view is
 * showing. A local proxy server, started only when the storage check passes, rewrites and preloads
 * ad media URLs; destroy tears down timer, views, renderers and proxy.
 */
package com.teltenix.ads.api.manager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;

import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.FileUtils;
import com.renvivel.mgutil.AdUtils;
import com.renvivel.mgutil.TrackingManager;
import com.renvivel.mgutil.StorageUtils;
import com.teltenix.ads.api.AdsListener;
import com.teltenix.ads.api.HideAdReason;
import com.teltenix.ads.api.NoticeControlEvent;
import com.teltenix.ads.api.loader.AdRenderer;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBuilder;
import com.teltenix.ads.api.loader.AdRequester;
import com.teltenix.ads.api.loader.ProgressAdLoader;
import com.teltenix.ads.api.adview.AdEntry;
import com.teltenix.ads.api.adview.ConnerAdView;
import com.teltenix.ads.api.adview.CountDownView;
import com.teltenix.ads.api.adview.PauseAdView;
import com.teltenix.ads.api.adview.VideoAdView;
import com.teltenix.ads.api.handler.AdClickHandler;
import com.teltenix.ads.api.player.AdSdkParams;
import com.teltenix.ads.api.player.AdVideoPlayOption;
import com.teltenix.ads.api.player.PlayerController;
import com.teltenix.ads.api.session.AdSession;
import com.teltenix.proxy.impl.ProxyServerImpl;
import com.teltenix.proxy.ProxyServer;
import com.teltenix.config.AdConfig;
import com.teltenix.config.DeviceInfo;
import com.teltenix.tracking.TrackingUrlBuilder;
import com.teltenix.request.AdRequestParams;
import com.teltenix.model.AdItem;
import com.teltenix.model.AdMediaInfo;
import com.teltenix.model.AdResponse;
import com.teltenix.model.MidAdBatch;
import com.teltenix.model.MidAdItem;
import com.teltenix.net.NetManager;
import com.teltenix.reporter.ReportInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**
 * Manages the pre-roll, mid-roll, pause and in-content ads of an online video.
 */
public class OnlineVideoAdManager extends AdManagerBase  implements TrackingManager.TrackingListener,ConnerAdView.CornerListener, VideoAdView.VideoAdListener {
    private static final String LOG_TAG = "AdManager";
    private AdResponse adResponse;
    /**
     * Threshold in megabytes. start enables the proxy only when calcCacheLimitMb returns at least
     * this value, which is also the highest value that method returns.
     */
    public static final int MAX_CACHE_MB=100;
    /**
     * Set once in start from the storage check; rewriteUrl and wrapUrl consult it together with
     * videoProxy.
     */
    private boolean proxyEnabled;
    /**
     * Created on the first progress-ad entry and reused; attachProgressAd does nothing until it
     * exists.
     */
    private ProgressAdLoader progressAdLoader;
    // mid ads currently scheduled
    List<MidAdItem> midAdList;

    // mid ad batches waiting for their start time
    private List<MidAdBatch> pendingMidBatches;
    /**
     * Batch whose items are in midAdList, either just built by parseMidAd or chosen by
     * startMidBatch; stopMidBatch calls finish on it.
     */
    private MidAdBatch currentMidBatch;

    // index of the mid ad being played
    private int currentMidIndex;
    /**
     * Pre-roll time shown on the player; playNextPre subtracts each finished item's duration and
     * finishPreAds and restart zero it.
     */
    private int preTotalTime = 0;
    private int preRemainTime = 0;
    /**
     * Mid-roll counterparts, loaded from the mid response or batch and reduced by playNextMid as
     * items complete.
     */
    private int midTotalTime = 0;
    private int midRemainTime = 0;
    /**
     * Weak so the manager does not keep the host activity alive; every use re-reads get() and
     * several paths bail out when it is null.
     */
    private WeakReference<Activity> activityRef;
    /**
     * Source of play mode, ad container and video player for every view this class builds, and
     * target of total and remaining time updates.
     */
    private PlayerController playerController;

    private VideoAdView preAdView;
    private VideoAdView midAdView;
    /**
     * Whichever of preAdView or midAdView was assigned last; host stop, host destroy and play
     * events are forwarded to it even after it stops showing.
     */
    private VideoAdView currentAdView;
    private PauseAdView pauseAdView;
    private AdRequester pauseAdLoader;

    /**
     * Shared timer handed to the pre and mid views and to entry renderers; its ticks reach onTick
     * after startAdCycle registers this manager as listener.
     */
    private TrackingManager tickTimer;
    /**
     * Running and Paused both count as running for isRunning; Idle is the state before start and
     * after destroy.
     */
    public static enum ManagerStatus {
        Running,
        Paused,
        Idle
    }


    /**
     * Proxy cache directory under the app cache directory, used only when startProxy creates the
     * server.
     */
    private String proxyCachePath;

    /**
     * Null unless start enabled the proxy; cleared again by stopProxy.
     */
    private ProxyServer videoProxy;

    /**
     * Changed by start, pause, resume and destroy; pause and resume only touch timer and countdown
     * on a real Paused/Running transition.
     */
    private ManagerStatus status = ManagerStatus.Idle;

    private boolean hasStarted = false;
    /**
     * Counts ticks during which the content reports playing; feeds isWatchedEnough and
     * hasContentPlayed.
     */
    private int contentPlayedSeconds = 0;

    /**
     * Last whole content second handled, so entry selection runs at most once per distinct second.
     */
    private int lastContentSecond = 0;
    /**
     * Created lazily by startCountDown; requestPauseAd refuses while it is running.
     */
    CountDownView countDownView = null;
    /**
     * Cleared while startMidAds sets up a mid break so requestPauseAd refuses during that window.
     */
    private boolean canShowPause = true;
    /**
     * Set by any AD_PLAY_ERROR; once true, finishPreAds skips the play-limit report.
     */
    private boolean playError = false;

    /**
     * Builds the timer and cache path but starts nothing; start must be called to run the proxy,
     * timer and pre-roll.
     */
    public OnlineVideoAdManager(Activity activity, AdResponse adResponse, PlayerController playerController,
                                AdSession session, AdRequestParams params) {
        super(params,session);
        activityRef = new WeakReference<Activity>(activity);
        this.playerController = playerController;

        // The same timer instance is later passed to every ad view and renderer this manager
        // creates.
        tickTimer = new TrackingManager(100L);
        this.adResponse = adResponse;
        // Reads the activity right after wrapping it, so a null activity would fail here rather
        // than later.
        proxyCachePath=FileUtils.getCacheDir(activityRef.get()).getAbsolutePath()+"/proxy/ad";
    }

    /**
     *  Open manger and pre video ad autoplay
     * @return
     */
    @Override
    public boolean start() {
        // Status becomes Running before the pre-roll begins, so isRunning is already true while
        // pre ads play.
        status = ManagerStatus.Running;
        //if memory is low than 100M,then do not use the proxy
        if (calcCacheLimitMb() < MAX_CACHE_MB) {
            //缓存空间不足的判断，可以直接disable 本地缓存，
            proxyEnabled = false;
        } else {
            proxyEnabled = true;
        }
        // With false, startProxy creates nothing and videoProxy stays null, so URLs pass through
        // unchanged and getProxyStatus reports 0.
        startProxy(proxyEnabled);
        tickTimer.start();
        playPreAd();
        return true;
    }

    //最多不能超过100M，如果剩余空间不足100M，则用一半的空间
    private int calcCacheLimitMb() {
        // external storage if available, otherwise the data partition
        boolean canReadExtStorage = StorageUtils.isExternalStorageAvailable();
        // Uses external storage when available, otherwise the data partition. With at least 100 MB
        // free the result is 100, otherwise half the free megabytes: 80 MB free gives 40, 500 MB
        // gives 100. Half of anything under 100 is also under 100, so start enables the proxy
        // exactly when free space reaches 100 whole megabytes.
        int cacheMb = MAX_CACHE_MB;
        if (canReadExtStorage) {
            // Integer division truncates, so 99.9 MB of free bytes counts as 99.
            long extFree = StorageUtils.getExternalFreeBytes() / 1048576L;
            if (extFree < MAX_CACHE_MB) {
                cacheMb = (int) (extFree / 2L);
            }
        } else {
            long dataFree = StorageUtils.getDataFreeBytes() / 1048576L;
            if (dataFree < MAX_CACHE_MB) {
                cacheMb = (int) (dataFree / 2L);
            }
        }
        return cacheMb;
    }

    @Override
    public void pause() {
        SourceKitLogger.debug(LOG_TAG,"mgmi admanager pause");
        // Timer and countdown stop only on the Running to Paused change, but the views and
        // renderers below are paused on every call, whatever the status.
        if (status == ManagerStatus.Running) {
            tickTimer.stop();

            if (countDownView != null && countDownView.isRunning()) {
                countDownView.pause();
            }
            status = ManagerStatus.Paused;
        }
        // At most one video view is paused here; the pre-roll view takes precedence if both report
        // showing.
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.pause();
        } else if (midAdView != null && midAdView.isShowing()) {
            midAdView.pause();
        }
        if (pauseAdView != null && pauseAdView.isShowing()) {
            pauseAdView.pause();
        }
        // Forwards the lifecycle onPause to entry renderers, unlike pauseEntries, which pauses
        // their playback.
        suspendEntries();

    }

    @Override
    public void onTick() {
        onContentTick();
    }

    @Override
    public void resume() {
        SourceKitLogger.debug(LOG_TAG,"mgmi admanager resume");
        // Mirror of pause: timer and countdown restart only when leaving Paused, while views and
        // renderers are resumed on every call.
        if (status == ManagerStatus.Paused) {
            tickTimer.start();
            if (countDownView != null && countDownView.isRunning()) {
                countDownView.resume();
            }
            status = ManagerStatus.Running;
        }
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.resume();
        } else if (midAdView != null && midAdView.isShowing()) {
            midAdView.resume();
        }
        if (pauseAdView != null && pauseAdView.isShowing()) {
            pauseAdView.resume();
        }
        restoreEntries();
    }

    @Override
    public void destroy() {
        SourceKitLogger.debug(LOG_TAG,"mgmi admanager destory");
        // Idle makes isRunning and isPaused false from here on.
        status = ManagerStatus.Idle;
        if (tickTimer != null) {
            // The timer is released before the views and renderers that were given it.
            tickTimer.release();
            tickTimer = null;
        }

        if (countDownView != null) {
            countDownView.release();
            countDownView = null;
        }
        if (preAdView != null) {
            preAdView.release();
            preAdView=null;
        }
        if (midAdView != null) {
            midAdView.release();
            midAdView=null;
        }
        // Each entry renderer, whatever its state, is released along with the video views.
        List<AdEntry> entries = adResponse != null ? adResponse.getEntries() : null;
        if (entries !=null && entries.size()>0){
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    entry.getRenderer().release();
                }
            }
        }
        if (pauseAdLoader != null) {
            pauseAdLoader.release();
        }
        if (pauseAdView != null) {
            pauseAdView.release();
        }

        // The proxy stops last, after every view that may have been reading proxied URLs.
        stopProxy();
    }

    @Override
    public void onHostStop() {
        // Forwards to the most recently assigned ad view, which may no longer be showing.
        if (currentAdView != null) {
            currentAdView.onHostStop();
        }
    }

    @Override
    public void onHostDestroy() {
        if (currentAdView != null) {
            currentAdView.onHostDestroy();
        }
    }


    @Override
    public void playPreAd() {
        // Without a controller or response no pre-roll plays, and START_POSITIVE_REQUESTED is sent
        // straight away, the same event finishPreAds sends when the pre-roll ends.
        if (playerController != null && adResponse != null) {
            // With no current pre ad this returns without sending any listener event; isPlaying
            // has no side effect.
            if (adResponse.getCurrentPreAd() == null) {
                isPlaying();
                return;
            }
            AdItem item = adResponse.getCurrentPreAd();
            // One view serves the whole pre-roll; playNextPre plays later items into it.
            if (preAdView == null) {
                preAdView = new VideoAdView(activityRef.get(), playerController, this, tickTimer, "PRE_VIDEO",adResponse.getAdItems());
                preAdView.setAdsListener(adSession.getAdsListener());
            }
            // Times come from the response; the remaining-time label is shown only when the
            // remaining time is positive.
            preTotalTime = adResponse.getPreTotalTime();
            playerController.setTotalTime(preTotalTime);
            preRemainTime = adResponse.getPreRemainTime();
            playerController.setRemainTime(preRemainTime);
            if (preRemainTime > 0) {
                playerController.setRemainTimeVisible(true);
            } else {
                playerController.setRemainTimeVisible(false);
            }
            // Assigned before play so host lifecycle and play events already reach the pre-roll
            // view.
            currentAdView = preAdView;
            if(adSession != null){
                adSession.onPreparePlay(item,playerController.getPlayMode());
            }
            // A false result means the item could not start; playNextPre skips it and finishes the
            // pre-roll when no next item exists.
            if (preAdView.play(item)) {
                AdsListener listener=adSession.getAdsListener();
                if(listener!=null){
                    listener.onAdListener(AdsListener.AdsEventType.START_PLAY_AD, null);
                }
            } else {
                //play next ad if it is error
                playNextPre();
            }
            return;
        }
        adSession.getAdsListener().onAdListener(AdsListener.AdsEventType.START_POSITIVE_REQUESTED, null);
    }

    @Override
    public boolean isRunning() {
        // Paused still counts as running; only Idle returns false.
        return status == ManagerStatus.Running || status == ManagerStatus.Paused;
    }


    // true while the watched share of the content is below the response's limit
    private boolean isWatchedEnough() {
        // Scales the tick count by 100/1000 with integer division, so 50 ticks give 5 and 9 ticks
        // give 0. Returns true while that figure is below getWatchPercentLimit and false for a
        // null response. pickEntryAtSecond negates it, so an early mid request needs the figure to
        // have reached the limit.
        int percent = contentPlayedSeconds * 100 / 1000;
        return adResponse != null && percent < adResponse.getWatchPercentLimit();
    }

    private boolean isEntryReady(AdEntry entry) {
        // Type-3 entries fire once: pickEntryAtSecond marks them triggered when it returns them.
        return entry != null && !entry.isTriggered();
    }

    private boolean shouldPlayEntry(long second, AdEntry entry) {
        // Example with start time 30: the prepare window is seconds 25 to 29, and start time 3
        // clamps the window start to 0. Entries without preload return true from second 30 on,
        // unless disabled or triggered. Preload entries are decided only inside the window or at
        // exactly second 30.
        int prepareSeconds = 5;
        int preparePos = (entry.getStartTime() - prepareSeconds) > 0 ? (entry.getStartTime() - prepareSeconds) : 0;
        int startPos = entry.getStartTime();

        if (!entry.needsPreload()) {
            if (second >= entry.getStartTime() && !entry.isDisabled() && !entry.isTriggered()) {
                // no preload required
                return true;
            }
        } else {
            // At the start second: with no renderer yet the entry is returned for loading; with a
            // renderer it is shown directly and false is returned so no second load starts.
            if (second == startPos && entry.needsPreload() && !entry.isDisabled()) {
                // should play
                AdRenderer fullScreenAdView = entry.getRenderer();
                if (fullScreenAdView == null) {
                    entry.setPreloaded(false);
                    return true;
                } else {
                    entry.setPreloaded(true);
                    fullScreenAdView.show(null);
                }

            } else if (second >= preparePos && second < startPos && !entry.isDisabled() && entry.needsPreload()) {
                // prepare if need
                if (!entry.isPrepared()) {
                    // Within the window an unprepared entry is not returned and is checked again
                    // at the next distinct second; a prepared one is returned early with preloaded
                    // cleared.
                    return false;
                } else {
                    entry.setPreloaded(false);
                    return true;
                }
            }

        }
        return false;
    }

    /**
     * corner ad entry show，if it is previous，it can not play again
     */
    @Override
    public void onCornerShown(AdEntry entry){
        // Disables every entry in the shown entry's group that is neither showing nor already
        // disabled, releasing its renderer, so shouldPlayEntry refuses it from then on. The shown
        // entry escapes only because it reports showing; null entries are skipped.
        List<AdEntry> entries = adResponse.getEntries();
        if (entries == null || entries.size() <= 0) {
            return ;
        }
        for (AdEntry lisprEntry : entries) {
            if (lisprEntry==null){
                continue;
            }
            if (!lisprEntry.isShowing() && !lisprEntry.isDisabled() && lisprEntry.getGroupId() == entry.getGroupId()) {
                lisprEntry.setDisabled(true);
                if (lisprEntry.getRenderer() != null) {
                    lisprEntry.getRenderer().release();
                }
            }
        }
    }

    private boolean isMidNearStart(long second, AdEntry entry) {
        int prepareSeconds = 5;
        int startSecond = 2;
        // Start time 60 gives the window of seconds 55 to 57, since startPos is 58 and excluded;
        // start time 3 gives -2 to 0, because neither bound is clamped.
        int preparePos = (entry.getStartTime() - prepareSeconds);
        int startPos = (entry.getStartTime() - startSecond);

        // midAdList is non-empty here only when parseMidAd kept a list whose first item has no
        // media list, or while a batch or break holds it.
        if (second >= preparePos && second < startPos && midAdList != null && midAdList.size() > 0) {
            if (countDownView == null || !countDownView.isRunning()) {
                if(currentAdView == null || !currentAdView.isShowing()){
                    return true;
                }
            }
        }
        return false;
    }

    private AdEntry pickEntryAtSecond(long second) {
        // Walks the entries in list order; the first entry returned wins that second and is marked
        // triggered.
        List<AdEntry> entries = adResponse.getEntries();

        try {
            for (int i = 0; i < entries.size(); i++) {

                // Full-screen entries go through shouldPlayEntry, which covers both the preload
                // and the plain path.
                if (entries.get(i).getType() == 1 && shouldPlayEntry(second, entries.get(i))) {
                    entries.get(i).setTriggered(true);
                    return entries.get(i);
                } else if (entries.get(i).getType() == 0 && !isWatchedEnough()
                        && entries.get(i).getStartTime() == second + 15 && !entries.get(i).isTriggered()) {
                    // A type-0 entry is returned 15 seconds before its start, at second 45 for a
                    // start of 60, provided isWatchedEnough is false and it was not triggered yet.
                    // onContentTick then requests that mid-roll early.
                    entries.get(i).setTriggered(true);
                    return entries.get(i);
                }else  if(entries.get(i).getType() == 0 && isMidNearStart(second, entries.get(i))){
                    // Starts the countdown without returning, so the scan continues;
                    // startCountDown ignores the call while a countdown is already running, so the
                    // window's three seconds trigger one countdown.
                    startCountDown(5);
                }
                else if (entries.get(i).getType() == 3 && isEntryReady(entries.get(i))) {
                    // Progress entries fire on the first second they are reached, whatever their
                    // start time.
                    entries.get(i).setTriggered(true);
                    return entries.get(i);
                } else if(entries.get(i).getType() == 0 && entries.get(i).getStartTime() == second){
                    // At the exact start second, the first pending batch with that start begins
                    // immediately and the scan ends with null.
                    if (pendingMidBatches != null && pendingMidBatches.size() > 0) {
                        for (MidAdBatch batch : pendingMidBatches) {
                            if (batch != null && batch.getEntry().getStartTime() == second && batch.isPending()) {
                                startMidBatch(batch);
                                return null;
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any exception, such as a null entry list or element, ends the scan for this second
            // with nothing picked.
            e.printStackTrace();
        }
        return null;
    }


    private void startMidAds() {
        // Each break starts at the first item; playNextMid advances the index from here.
        currentMidIndex = 0;
        if (midAdList != null && midAdList.size() > 0) {
            SourceKitLogger.debug(LOG_TAG,"Admanager start play mid ad");
            List<AdEntry> entries = adResponse.getEntries();
            if(entries !=null && entries.size()>0){
                // In-content renderers and the pause ad are hidden and paused so they don't
                // overlap the mid-roll.
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                        entry.getRenderer().hideView();
                        entry.getRenderer().pausePlay();
                    }
                }
            }
            if(pauseAdView != null){
                pauseAdView.hide();
            }
            if (midAdView == null) {
                midAdView = new VideoAdView(activityRef.get(), playerController, this, tickTimer, "MID_VIDEO",null);
                midAdView.setAdsListener(adSession.getAdsListener());

            }
            // requestPauseAd refuses for the length of this method; the flag is set back at its
            // end.
            canShowPause = false;
            // The listener is asked to pause content playback and told an ad is starting, before
            // any mid item plays.
            this.adSession.getAdsListener().onAdListener(AdsListener.AdsEventType.PAUSE_POSITIVE_REQUESTED, null);
            this.adSession.getAdsListener().onAdListener(AdsListener.AdsEventType.START_PLAY_AD, null);
            if (playerController != null) {
                playerController.setTotalTime(midTotalTime);
                playerController.setRemainTime(midRemainTime);
            }

            currentAdView = midAdView;

            // An item with a media list plays as a scheme through playMediaList; otherwise, or if
            // that fails, tryNextMid plays it as a plain ad.
            MidAdItem item = midAdList.get(currentMidIndex);
            if (item.getMediaList() != null) {
                AdVideoPlayOption videoPlayOption = new AdVideoPlayOption(activityRef.get(), adSession,
                        playerController.getVideoPlayer(), playerController.getAdContainer(), playerController.getPlayMode());
                currentAdView.setPlayOption(videoPlayOption);
                currentAdView.setMidItem(item);
                if (currentAdView.playMediaList(item.getMediaList())) {
                    currentAdView.setSchemePlaying(true);
                }else {
                    tryNextMid();
                }

            } else {
                currentAdView.setPlayerController(playerController);
                tryNextMid();
            }

            canShowPause = true;
        }
    }

    private void tryNextMid(){
        // Clearing the scheme flag first matters: when play fails, playNextMid then advances the
        // index rather than replaying the same item.
        midAdView.setSchemePlaying(false);
        if (!midAdView.play(midAdList.get(currentMidIndex))) {
            playNextMid();
        }else {
            SourceKitLogger.debug(LOG_TAG,"mid play fail");
        }
    }


    private void startCountDown(int duration) {
        // The view is built once; its finish callback starts the mid break.
        if (countDownView == null) {
            countDownView = new CountDownView(activityRef.get(), playerController.getPlayMode()) {
                @Override
                public void onCountDownFinished() {
                    startMidAds();
                }
            };
        }
        // While a countdown runs, further calls do nothing.
        if (!countDownView.isRunning()) {
            List<AdEntry> entries = adResponse.getEntries();
            if(entries !=null && entries.size()>0){
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                        entry.getRenderer().hideView();
                        entry.getRenderer().pausePlay();
                    }
                }
            }
            if(pauseAdView != null){
                pauseAdView.hide();
            }
            // Button-only mode is chosen when the first mid item has no media list.
            if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null && midAdList.get(0).getMediaList() != null) {
                countDownView.setButtonOnly(false);
            } else {
                countDownView.setButtonOnly(true);
            }
            // A positive duration starts the countdown with 5; zero or less skips straight to
            // startMidAds, which is how startMidBatch, passing 0, begins at once.
            if (duration > 0) {
                countDownView.start(5);
            } else {
                startMidAds();
            }
        }
    }

    /**
     * 预缓存第一个scheme video，如果预加载了返回true，否则false
     *
     * @return
     */
    private boolean preDownloadScheme() {
        // Looks only at the first mid item and picks its first media entry with a non-empty URL.
        if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null) {
            MidAdItem item = midAdList.get(0);
            if (item.getMediaList() == null) {
                return false;
            }
            AdMediaInfo info = null;
            for (AdMediaInfo media : item.getMediaList()) {
                if (media != null && media.getUrl() != null && !TextUtils.isEmpty(media.getUrl())) {
                    info = media;
                    break;
                }
            }
            if (info == null) {
                return false;
            }
            // Queues the media URLs of the whole list plus the chosen URL in one preload call; the
            // completion callback does nothing.
            List<String> portraitUrls = adResponse.getMediaUrls(midAdList);
            if (videoProxy != null && portraitUrls != null) {
                SourceKitLogger.debug("jdoe", "preDownloadSchemeVideo");

                portraitUrls.add(info.getUrl());
                videoProxy.preload(portraitUrls, new ProxyServer.PreloadCallback() {
                    @Override
                    public void onComplete() {

                    }
                });

            }
            // True as soon as a usable URL exists, even if there was no proxy or URL list to
            // preload with; parseMidAd then skips its own preload.
            return true;
        }
        return false;
    }


    private void startMidBatch(MidAdBatch batch) {
        // Restores list, times and index from a batch queued by parseMidAd, then passes 0 to
        // startCountDown so the break starts without a countdown.
        currentMidBatch = batch;
        midAdList = batch.getItems();
        midTotalTime = batch.getTotalTime();
        currentMidIndex = 0;
        midRemainTime = batch.getRemainTime();
        if (playerController != null) {
            if (midRemainTime > 0) {
                playerController.setRemainTimeVisible(true);
            } else {
                playerController.setRemainTimeVisible(false);
            }
        }
        startCountDown(0);
    }

    private void addMidBatch(MidAdBatch batch) {
        // Batches are added and never removed; selection relies on each batch's start time and
        // isPending.
        if (pendingMidBatches == null) {
            pendingMidBatches = new ArrayList<MidAdBatch>();
        }
        pendingMidBatches.add(batch);
    }

    private void stopMidBatch() {
        // Called from finishMidAds only when the finished list's first item has a media list, the
        // same test parseMidAd used to create batches.
        if (currentMidBatch != null) {
            currentMidBatch.finish();
        }
    }

    private void parseMidAd(AdEntry entry, AdResponse midResponse) {
        // The mid response replaces list and times; the remaining-time label is shown only when
        // time remains.
        midAdList = midResponse.getMidItems();
        midTotalTime = midResponse.getMidTotalTime();
        midRemainTime = midResponse.getMidRemainTime();
        if (playerController != null) {
            if (midRemainTime > 0) {
                playerController.setRemainTimeVisible(true);
            } else {
                playerController.setRemainTimeVisible(false);
            }
        }

        currentMidIndex = 0;
        // The scheme preload is tried first; only when it reports false, and the global config
        // allows proxying, are all mid media URLs preloaded instead.
        boolean hasCacheVideo = preDownloadScheme();
        if (!hasCacheVideo) {
            if (AdConfig.getInstance().isProxyEnabled()) {
                List<String> schemeMidUrls = adResponse.getMediaUrls(midAdList);
                if (videoProxy != null) {
                    videoProxy.preload(schemeMidUrls, new ProxyServer.PreloadCallback() {
                        @Override
                        public void onComplete() {

                        }
                    });
                }
            }
        }

        // A list whose first item has a media list becomes a queued batch and midAdList is
        // cleared, so isMidNearStart stays false. That break waits for the exact start second in
        // pickEntryAtSecond. Other lists stay in midAdList and are started by the countdown window
        // instead.
        if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null && midAdList.get(0).getMediaList() != null) {
            currentMidBatch = new MidAdBatch(midAdList).setRemainTime(midRemainTime).setTotalTime(midTotalTime).setEntry(entry);
            addMidBatch(currentMidBatch);
            midAdList = null;
        }
        SourceKitLogger.debug(LOG_TAG,"parseMid mMIDAdTotalTime="+midTotalTime);
    }


    private void loadMidAd(final AdEntry entry) {
        // The entry is already marked triggered by pickEntryAtSecond, so a failed request is not
        // retried; onFailure leaves all state as it was.
        final AdRequest adRequest  = new AdRequestBuilder().setAdType("ADS_VIDEO_WIDGET").setParams(requestParams).setEntry(entry);
        AdRequester adRequester = new AdRequester(activityRef.get());
        adRequester.request(adRequest, new AdRequester.RequestCallback() {
            @Override
            public void onSuccess(AdResponse response) {
                if (response != null) {
                    SourceKitLogger.debug(LOG_TAG,"mid load ready model=" + response.toString());
                    // the mid ad is playing so skip vast
                    if (midAdView != null && midAdView.isShowing()) {
                        SourceKitLogger.debug(LOG_TAG,"it is bad vast data so skip");
                    } else {
                        parseMidAd(entry,response);
                    }

                }

            }

            @Override
            public void onFailure(int error, String msg) {

            }
        }, "mid");
    }


    @Override
    public void onNoticeControl(NoticeControlEvent regulatorEvent,String resion){
        SourceKitLogger.debug(LOG_TAG,"OnlineVideoAdManager noticeAdControl type"+regulatorEvent+"extra="+resion);
        // End of an item advances whichever view is showing, the pre-roll view first; onPlayEnd
        // runs before the next item is chosen.
        if (regulatorEvent.equals(NoticeControlEvent.AD_PLAY_END) ) {
            if (preAdView != null && preAdView.isShowing()) {
                SourceKitLogger.debug(LOG_TAG,"callback play end pread");
                preAdView.onPlayEnd();
                playNextPre();
            } else if (midAdView != null && midAdView.isShowing()) {
                SourceKitLogger.debug(LOG_TAG,"callback play end mid");
                midAdView.onPlayEnd();
                playNextMid();
            }
        } else if (regulatorEvent.equals(NoticeControlEvent.PAUSEPLAYER)) {
            // Pausing the content starts no mid countdown, so the pause ad can be requested.
            // Entry renderers are paused before the manager itself.
            this.pauseEntries();
            this.pause();
        } else if (regulatorEvent.equals(NoticeControlEvent.RESUMEPLAYER)) {
            // Hides the pause ad and resumes renderer playback; status and timer are left alone,
            // which RESUME handles through resume().
            this.refreshPauseAd();
            resumeEntries();
        } else if (regulatorEvent.equals(NoticeControlEvent.PAUSE)) {
            pause();
        } else if (regulatorEvent.equals(NoticeControlEvent.RESUME)) {
            resume();
        }else if (regulatorEvent.equals(NoticeControlEvent.AD_PLAY_FIRST_FRAME) ) {
            if (preAdView != null && preAdView.isShowing()) {
                // First-frame reports use type 8 when the play-limit error code is 4590, otherwise
                // type 4. The boolean passed is true when the warning code is 4590.
                if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getErrorCode() == 4590) {
                    preAdView.reportFirstFrame(8,true);
                } else {
                    if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getWarningCode() == 4590){
                        preAdView.reportFirstFrame(4, true);
                    }else {
                        preAdView.reportFirstFrame(4, false);
                    }
                }
            } else if (midAdView != null && midAdView.isShowing()) {
                // A scheme item has no item-level report, so it is reported through reportAdEvent
                // with a proxy-dependent URL.
                if(midAdView.isSchemePlaying()){
                    if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getErrorCode() == 4590) {
                        reportAdEvent(midAdView.getCurrentItem(), midAdView.getCurrentUrl(),8);
                    } else {
                        reportAdEvent(midAdView.getCurrentItem(), midAdView.getCurrentUrl(),4);
                    }
                }else {
                    if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getErrorCode() == 4590) {
                        midAdView.reportFirstFrame(8, true);
                    } else {
                        if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getWarningCode() == 4590){
                            midAdView.reportFirstFrame(4, true);
                        }else {
                            midAdView.reportFirstFrame(4, false);
                        }
                    }
                }

            }
        }else if(regulatorEvent.equals(NoticeControlEvent.AD_ONPAUSE)|| regulatorEvent.equals(NoticeControlEvent.AD_ONRESUME)){
            // Ad-level pause and resume go only to the showing video view.
            if (preAdView != null && preAdView.isShowing()) {
                preAdView.onNoticeControl(regulatorEvent,resion);
            } else if (midAdView != null && midAdView.isShowing()) {
                midAdView.onNoticeControl(regulatorEvent,resion);
            }
        }else if (regulatorEvent.equals(NoticeControlEvent.CONTENT_ONEND)){
            // Content end releases every entry renderer; their entries keep their triggered state.
            List<AdEntry> entries = adResponse.getEntries();
            if(entries !=null && entries.size()>0){
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                       entry.getRenderer().release();
                    }
                }
            }
        }

        // A second, separate chain: screen-mode changes reach every renderer plus whichever pause,
        // pre or mid view is showing.
        if (regulatorEvent.equals(NoticeControlEvent.HARLFSCREEN)) {
            List<AdEntry> entries = adResponse.getEntries();
            if(entries !=null && entries.size()>0){
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                        entry.getRenderer().onHalfScreen();
                    }
                }
            }
            if (pauseAdView != null && pauseAdView.isShowing()) {
                pauseAdView.onHalfScreen();
            }
            if (preAdView != null && preAdView.isShowing()) {
                preAdView.onHalfScreen();
            }
            if (midAdView != null && midAdView.isShowing()) {
                midAdView.onHalfScreen();
            }
        }else if (regulatorEvent.equals(NoticeControlEvent.FULLSCREEN)) {
            List<AdEntry> entries = adResponse.getEntries();
            if(entries !=null && entries.size()>0){
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                        entry.getRenderer().onFullScreen();
                    }
                }
            }
            if (pauseAdView != null && pauseAdView.isShowing()) {
                pauseAdView.onFullScreen();
            }
            if (preAdView != null && preAdView.isShowing()) {
                preAdView.onFullScreen();
            }
            if (midAdView != null && midAdView.isShowing()) {
                midAdView.onFullScreen();
            }
        }else if(regulatorEvent.equals(NoticeControlEvent.AD_PLAY_ERROR)){
            // Recorded before any reporting so finishPreAds later skips its play-limit report.
            playError = true;
            if (preAdView != null && preAdView.isShowing()) {
                SourceKitLogger.debug(LOG_TAG, "ad play error and notiey start");
                if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getErrorCode() == 4590) {
                    preAdView.reportPlayError(resion, 8);
                }else {
                    preAdView.reportPlayError(resion, 4);
                }
                // Event 6 is sent on a pre-roll error only when the response requests it, before
                // moving to the next pre item.
                if(adResponse.isReportImpressionOnError()){
                    preAdView.onPlayEvent(6, "");
                }
                playNextPre();
            } else if (midAdView != null && midAdView.isShowing()) {
                SourceKitLogger.debug(LOG_TAG,"ad play error and notiey resume");
                // On the last or past-last mid item, event 6 is sent before handling the error.
                if(this.isLastMid()){
                    midAdView.onPlayEvent(6, "");
                }
                // A failing scheme ends the whole mid break through finishMidAds. A failing plain
                // item is reported and the break moves on through playNextMid.
                if(midAdView.isSchemePlaying()){
                    midAdView.setSchemePlaying(false);
                    if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getErrorCode() == 4590) {
                        reportAdError(midAdView.getCurrentItem(),midAdView.getCurrentUrl(),8,resion);
                    }else if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getWarningCode() == 4590) {
                        reportAdError(midAdView.getCurrentItem(),midAdView.getCurrentUrl(),8,resion);
                    }else {
                        reportAdError(midAdView.getCurrentItem(),midAdView.getCurrentUrl(),4,resion);
                    }
                    finishMidAds();
                }else {
                    if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getErrorCode() == 4590) {
                        midAdView.reportPlayError(resion, 8);
                    } else if (adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getWarningCode() == 4590) {
                        midAdView.reportPlayError(resion, 8);
                    }else {
                        midAdView.reportPlayError(resion, 4);
                    }
                    playNextMid();
                }

            }
        }

    }

    public void reportErrors(AdItem item,String code,String resion,String errorMsg) {
        // Sends nothing unless the item has error URLs and the activity is still alive.
        if (item != null && activityRef.get() != null && item.getErrorUrls() != null && item.getErrorUrls().size() > 0) {
            List<String> list = item.getErrorUrls();
            List<String> urlList = new ArrayList<String>();
            for (String url : list) {
                SourceKitLogger.debug("mgmi", "reportErrors url=" + url);
                String encodedUrl = "null";
                // Fills the macros in each URL: with code "400", "...c=[ERRORCODE]" becomes
                // "...c=400". A null code or message becomes the literal "null", and the message
                // is encoded.
                String replaceUrl = url.replace("[ERRORCODE]", code == null ? "null" : code)
                        .replace("[ERRORMSG]", errorMsg == null ? "null" : AdUtils.encode(errorMsg));
                // [ERRORURL] gets the encoded resion, or "null" when resion is null; reportAdError
                // passes the media URL or a host marker here.
                if (resion != null) {
                    encodedUrl = AdUtils.encode(resion);
                }
                urlList.add(replaceUrl.replace("[ERRORURL]", encodedUrl));
            }
            NetManager.getInstance(activityRef.get()).getRequester().sendUrls(urlList);
        }
    }

    private void reportAdEvent(AdItem item,String url,int type) {
        if (activityRef.get() != null && url != null) {
            int proxyStatus = getProxyStatus();
            Context context = activityRef.get().getApplicationContext();
            StringBuilder builder = new StringBuilder();
            builder.append(AdConfig.getInstance().getReportUrl());
            if (proxyStatus == 0) {
               TrackingUrlBuilder.append(builder, 0, 0,
                        url, 3,type, null, context);
            } else if (proxyStatus == 2) {
                TrackingUrlBuilder.append(builder, 0, 0,
                        "127.0.0.1", 3, type, null, context);
            } else if (proxyStatus == 3) {
                TrackingUrlBuilder.append(builder, 0, 0,
                        "local_file", 3, type, null, context);
            }
            // Device and session fields are appended to every report in the same order.
            builder.append("&suuid=").append(DeviceInfo.getSuuid());
            builder.append("&z=").append("1");
            builder.append("&from=").append(ReportInfo.getInstance().getFrom());
            builder.append("&vid=").append(DeviceInfo.getVid());
            List<String> urls = new ArrayList<String>();
            urls.add(builder.toString());
            NetManager.getInstance(context).getRequester().sendUrls(urls);
        }
    }

    /**
     * Same URL selection as reportAdEvent, but with the error message and the extra values 300000
     * and -1, plus item-level error URLs under code "400".
     */
    private void reportAdError(AdItem item,String url,int type,String errorMsg) {
        if (activityRef.get() != null && url != null) {
            int proxyStatus = getProxyStatus();
            Context context = activityRef.get().getApplicationContext();
            StringBuilder builder = new StringBuilder();
            builder.append(AdConfig.getInstance().getReportUrl());
            if (proxyStatus == 0) {
                TrackingUrlBuilder.append(builder, 300000, -1,
                        url, 3,type, errorMsg, context);
                reportErrors(item,"400",url,errorMsg);
            } else if (proxyStatus == 2) {
                TrackingUrlBuilder.append(builder, 300000,-1,
                        "127.0.0.1", 3, type, errorMsg, context);
                reportErrors(item,"400","127.0.0.1",errorMsg);
            } else if (proxyStatus == 3) {
                TrackingUrlBuilder.append(builder, 300000,-1,
                        "local_file", 3, type, errorMsg, context);
                reportErrors(item,"400","local_file",errorMsg);
            }
            builder.append("&suuid=").append(DeviceInfo.getSuuid());
            builder.append("&z=").append("1");
            builder.append("&from=").append(ReportInfo.getInstance().getFrom());
            builder.append("&vid=").append(DeviceInfo.getVid());
            List<String> urls = new ArrayList<String>();
            urls.add(builder.toString());
            NetManager.getInstance(context).getRequester().sendUrls(urls);
        }
    }

    private void onContentTick() {
        // Position is divided by 1000 and compared as whole seconds with entry start times.
        int currentProgress = adSession.getAdsListener().getContentCurrentPosition() / 1000;
        // Counts playing ticks, not seconds; the early mid check in isWatchedEnough scales this
        // count.
        if(this.adSession.getAdsListener().isContentPlaying()){
            contentPlayedSeconds++;
        }
        // While content is not playing, renderers get no progress and no entry is chosen.
        if(!adSession.getAdsListener().isContentPlaying()){
            return;
        }
        List<AdEntry> entries = adResponse.getEntries();
        if(entries !=null && entries.size()>0) {
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    // Renderers receive progress on every playing tick, even when the second has
                    // not changed.
                    entry.getRenderer().onContentProgress(currentProgress);
                }
            }
        }
        // Positions 12300 and 12800 both give 12, so only the first of those ticks picks an entry.
        if (currentProgress != lastContentSecond) {
            lastContentSecond = currentProgress;
            AdEntry entry = pickEntryAtSecond(currentProgress);
            if (entry != null) {
                // Type 0 requests a mid-roll, type 1 loads or plays a full-screen entry and type 3
                // loads a progress ad.
                if (entry.getType() == 0) {
                    loadMidAd(entry);
                } else if (entry.getType() == 1) {
                    playEntry(entry, currentProgress);
                } else if (entry.getType() == 3) {
                    loadProgressAd(entry);
                }
            }
        }
    }

    @Override
    public boolean hasContentPlayed() {
        // True after at least one tick with content playing.
        return contentPlayedSeconds > 0;
    }


    @Override
    public void requestPauseAd(ViewGroup vg) {
        // Refuses during a countdown or mid set-up, with no entries, or while a pre or mid ad
        // shows. getEntries must be non-null here.
        if (countDownView != null && countDownView.isRunning()) {
            SourceKitLogger.debug(LOG_TAG,"requestPauseAd and mVideoCountDownView run");
            return;
        } else if (!canShowPause) {
            SourceKitLogger.debug(LOG_TAG,"canShowPause forbidden");
            return;
        } else if (adResponse.getEntries().size() <= 0) {
            SourceKitLogger.debug(LOG_TAG,"requestPauseAd but no entry");
            return;
        } else if ((preAdView != null && preAdView.isShowing()) || (midAdView != null && midAdView.isShowing())) {
            SourceKitLogger.debug(LOG_TAG,"requestPauseAd pre and mid is showing");
            return;
        }
        AdEntry pauseEntry = null;
        // The first type-2 entry in list order is used for the request.
        for(AdEntry entry : adResponse.getEntries()) {
            if(entry.getType() == 2) {
                pauseEntry = entry;
                break;
            }
        }

        if(pauseEntry != null) {
            loadPauseAd(pauseEntry);
        }
    }


    @Override
    public void refreshPauseAd() {
        // Only hides the current pause ad; a new one needs another requestPauseAd.
        if (pauseAdView != null) {
            pauseAdView.hide();
        }
    }

    private void parsePauseAd(AdResponse adResponse) {
        // The parameter shadows the field, so items come from the pause response, not the main
        // one.
        List<AdItem> list = adResponse.getAdItems();
        SourceKitLogger.debug(LOG_TAG,"parsePauseAd");
        // Shows nothing if content is playing again or a mid break is showing when the response
        // arrives.
        if (list != null && list.size() > 0 && !adSession.getAdsListener().isContentPlaying()) {
            if (midAdView == null || !midAdView.isShowing()) {
                // The view is built once with the first item list; later responses are passed to
                // showAds on the same view.
                if (pauseAdView == null) {
                    AdSdkParams builder = new AdSdkParams<>(activityRef.get(), playerController.getPlayMode(), playerController.getAdContainer());
                    builder.setClickHandler(new AdClickHandler(activityRef.get()));
                    builder.setVideoPlayer(playerController.getVideoPlayer());
                    pauseAdView = new PauseAdView(activityRef.get(), builder, list);
                    pauseAdView.setAdContainer(playerController.getAdContainer());
                }
                pauseAdView.showAds(list);
            }
        }
    }

    private void loadPauseAd(AdEntry entry) {
        SourceKitLogger.debug(LOG_TAG,"gePausetAd");
        if (activityRef.get() == null) {
            return;
        }
        final AdRequest adRequest = new AdRequestBuilder().setRequestParams(requestParams).setAdType("ADS_VIDEO_WIDGET").setEntry(entry);
        if (pauseAdLoader == null) {
            pauseAdLoader = new AdRequester(activityRef.get());
        }
        // A request still in flight causes this one to be dropped, so rapid pauses don't stack
        // requests.
        if (pauseAdLoader.isLoading()) {
            return;
        }
        pauseAdLoader.request(adRequest, new AdRequester.RequestCallback() {
            @Override
            public void onSuccess(AdResponse adResponse) {
                parsePauseAd(adResponse);
            }

            @Override
            public void onFailure(int errorCode, String errorMessage) {

            }
        }, "pause");
    }

    private void loadProgressAd(AdEntry entry){
        if (activityRef.get() == null) {
            return;
        }
        // One loader is reused for every progress entry; attachProgressAd attaches the same
        // loader's output.
        if(progressAdLoader == null){
            progressAdLoader = new ProgressAdLoader(activityRef.get());
        }
        AdRequestBuilder adRequestBuilder = new AdRequestBuilder().setRequestParams(requestParams).setAdType("ADS_VIDEO_WIDGET_PROGRESS").setEntry(entry).setAdsListener(adSession.getAdsListener());
        progressAdLoader.load(adRequestBuilder);
    }

    private void playEntry(AdEntry entry, int currentProgress) {
        if (activityRef.get() == null) {
            return;
        }
        // The renderer is attached to the entry on first use; shouldPlayEntry and the release
        // paths later reach it through the entry.
        AdRenderer fullScreenAdView = entry.getRenderer();
        if (fullScreenAdView == null) {
            fullScreenAdView = new AdRenderer(activityRef.get());
            entry.setRenderer(fullScreenAdView);
        } else {
            // A renderer that is loading or displayed is left alone, so a repeated pick does not
            // start a second load.
            if(fullScreenAdView.isLoading() ||fullScreenAdView.isDisplayed()){
                return;
            }
        }

        final AdRequest adRequest = new AdRequestBuilder().setRequestParams(requestParams).setAdType("ADS_VIDEO_WIDGET").setEntry(entry);
        fullScreenAdView.load(adRequest, entry, playerController, activityRef.get(),this,requestParams,tickTimer);

    }

    private void startAdCycle() {
        // Resets both tick counters so selection starts afresh from second 0.
        contentPlayedSeconds = 0;
        lastContentSecond = 0;
        for (AdEntry entry : adResponse.getEntries()) {
            SourceKitLogger.debug(LOG_TAG, "startAdCycle get entry=" + entry.getStartTime() + "type=" + entry.getType());
        }
        tickTimer.setListener(this);
    }

    @Override
    public void attachProgressAd(ViewGroup group, int type) {
        if (progressAdLoader != null) {
            progressAdLoader.attach(group);
        }
    }

    private void finishPreAds() {
        // The play-limit report is sent only when no play error happened, the error code is 4580
        // and the warning code is not 4590.
        if (!playError && adResponse != null && adResponse.getPlayLimitInfo() != null && adResponse.getPlayLimitInfo().getErrorCode() == 4580 ) {
            if (adResponse.getPlayLimitInfo().getWarningCode() != 4590) {
                preAdView.reportPlayLimit();
            }
        }
        // The view is stopped and released before content is requested; renderers are told content
        // resumed afterwards.
        preAdView.stopPlay();
        preAdView.release();
        this.adSession.getAdsListener().onAdListener(AdsListener.AdsEventType.START_POSITIVE_REQUESTED, null);
        adSession.onPreAdsComplete();
        List<AdEntry> entries = adResponse.getEntries();
        if (entries != null) {
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    entry.getRenderer().onPositiveResumed();
                }
            }
        }
        preTotalTime = 0;
        preRemainTime = 0;
        isPlaying();
    }

    /**
     * Pauses renderer playback only; suspendEntries is the lifecycle counterpart.
     */
    private void pauseEntries() {
        List<AdEntry> entries = adResponse.getEntries();

        if (entries != null) {
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    entry.getRenderer().pausePlay();
                }
            }
        }
    }

    /**
     * Each renderer's view is resumed before its playback.
     */
    private void resumeEntries() {
        List<AdEntry> entries = adResponse.getEntries();

        if (entries != null) {
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    entry.getRenderer().resumeView();
                    entry.getRenderer().resumePlay();
                }
            }
        }
    }

    /**
     * Lifecycle onPause, called from pause(); renderer playback is handled by pauseEntries.
     */
    private void suspendEntries() {
        List<AdEntry> entries = adResponse.getEntries();

        if (entries != null) {
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    entry.getRenderer().onPause();
                }
            }
        }
    }

    /**
     * Lifecycle onResume, called from resume().
     */
    private void restoreEntries() {
        List<AdEntry> entries = adResponse.getEntries();
        if (entries != null) {
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    entry.getRenderer().onResume();
                }
            }
        }
    }

    @Override
    public void restart() {
        // Pre-roll path: like finishPreAds, but without the play-limit report or the session's
        // onPreAdsComplete.
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.reset();
            preAdView.stopPlay();
            preAdView.release();
            this.adSession.getAdsListener().onAdListener(AdsListener.AdsEventType.START_POSITIVE_REQUESTED, null);
            List<AdEntry> entries = adResponse.getEntries();

            if(entries !=null && entries.size()>0){
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                        entry.getRenderer().onPositiveResumed();
                    }
                }
            }

            preTotalTime = 0;
            preRemainTime = 0;
            isPlaying();
        } else if (midAdView != null && midAdView.isShowing()) {
            // Mid path: the view is hidden, not released. Unlike finishMidAds, it neither finishes
            // the batch nor sends RESUME_POSITIVE_REQUESTED.
            midAdView.reset();
            midAdView.stopPlay();
            midAdView.hide();
            List<AdEntry> entries = adResponse.getEntries();

            if(entries !=null && entries.size()>0){
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                        entry.getRenderer().onPositiveResumed();
                    }
                }
            }
            midAdList = null;
            midTotalTime = 0;
            midRemainTime = 0;

        }
    }

    private void playNextPre() {
        // Example: total 45 with a finished 15-second item leaves 30, and remaining time drops by
        // the same 15. Without both a current and a next item, the pre-roll finishes.
        AdItem currItem = adResponse.getCurrentPreAd();
        AdItem nextItem =adResponse.getNextPreAd();
        if (nextItem != null && currItem != null) {
            preTotalTime -= currItem.getDuration();
            if(playerController !=null){
                playerController.setTotalTime(preTotalTime);
            }
            preRemainTime -= currItem.getDuration();
            if(playerController !=null){
                playerController.setRemainTime(preRemainTime);
            }

            if(adSession != null){
                adSession.onPreparePlay(nextItem,this.playerController.getPlayMode());
            }

            if (preAdView.play(nextItem)) {
                SourceKitLogger.debug(LOG_TAG,"onPreAdNext to play");
            } else {
                SourceKitLogger.debug(LOG_TAG,"onPreAdNext to stop");
                // Each next item that fails to start is skipped by recursion until one plays or
                // none is left.
                playNextPre();
            }
        } else {
            finishPreAds();
        }
    }

    private void finishMidAds() {
        // The view is hidden, not released, so the next break reuses it.
        midAdView.stopPlay();
        midAdView.hide();
        // The batch is finished only when the list's first item has a media list, the same test
        // parseMidAd used when it created the batch.
        if (midAdList != null && midAdList.size() > 0 && midAdList.get(0) != null && midAdList.get(0).getMediaList() != null) {
            stopMidBatch();
        }
        AdsListener adCallback = adSession.getAdsListener();
        if(adCallback !=null){
            // Asks the listener to resume content, the counterpart of the PAUSE_POSITIVE_REQUESTED
            // sent in startMidAds.
            adCallback.onAdListener(AdsListener.AdsEventType.RESUME_POSITIVE_REQUESTED, null);
        }
        List<AdEntry> entries = adResponse.getEntries();
        if(entries !=null && entries.size()>0){
            for (AdEntry entry : entries) {
                if (entry != null && entry.getRenderer() != null) {
                    entry.getRenderer().onPositiveResumed();
                }
            }
        }

        // Clearing the list keeps isMidNearStart from starting another countdown until new mid
        // data arrives.
        midAdList = null;
        midTotalTime = 0;
        midRemainTime = 0;
    }

    private void playNextMid() {
        // midAdList must be non-null here; only the pre and mid paths above call this while a
        // break is active.
        MidAdItem currItem = midAdList.get(currentMidIndex);
        // After a scheme, the same index is played again as a plain ad; the index advances only
        // after a plain item.
        if (midAdView.isSchemePlaying()) {
            midAdView.setSchemePlaying(false);
            if (!midAdView.play(currItem)) {
                playNextMid();
            }
        } else {
            currentMidIndex++;
            SourceKitLogger.debug(LOG_TAG,"currentMidAd="+currentMidIndex+"size="+midAdList.size());
            // With three items, the break finishes when the index reaches 3.
            if(currentMidIndex == midAdList.size()){
                SourceKitLogger.debug(LOG_TAG,"onMidAdNext to play");
                finishMidAds();
                return;
            }
            MidAdItem nextItem = midAdList.get(currentMidIndex);
            if (nextItem != null && currItem != null) {
                SourceKitLogger.debug(LOG_TAG,"onMidAdNext one");
                // Example: total 30 with a finished 15-second item leaves 15 shown for the rest of
                // the break.
                midTotalTime -= currItem.getDuration();
                midRemainTime -= currItem.getDuration();
                if(playerController !=null){
                    playerController.setTotalTime(midTotalTime);
                    playerController.setRemainTime(midRemainTime);
                }

                if (!midAdView.play(nextItem)) {
                    playNextMid();
                }
            } else {
                SourceKitLogger.debug(LOG_TAG,"onMidAdNext to notice play");
                finishMidAds();
            }
        }
    }

    public boolean isLastMid(){
        // With three items, both index 2 and index 3 count as last.
        return currentMidIndex == midAdList.size() || currentMidIndex == midAdList.size()-1;
    }



    @Override
    public boolean isAdPlaying(){
        // Only the pre and mid video views count; pause ads and in-content renderers don't.
        if((preAdView !=null && preAdView.isShowing()) || (midAdView !=null && midAdView.isShowing())){
            return true;
        }else {
            return false;
        }
    }

    @Override
    public void onAdFinished() {
        // Advances like AD_PLAY_END but without the view's onPlayEnd call.
        if ((preAdView != null && preAdView.isShowing())) {
            playNextPre();
        } else if ((midAdView != null && midAdView.isShowing())) {
            playNextMid();
        }
    }

    @Override
    public void onProgress(int progress) {
        // Progress goes to the base class and to whichever video view is showing, the pre-roll
        // view first.
        super.onProgress(progress);
        if ((preAdView != null && preAdView.isShowing())) {
            preAdView.updateProgress(progress);
        } else if ((midAdView != null && midAdView.isShowing())) {
            midAdView.updateProgress(progress);
        }
    }

    private void startProxy(boolean useProxy) {
        // Needs both the storage check and a live activity; otherwise videoProxy stays null.
        if (useProxy&& activityRef.get()!= null) {
            ProxyServerImpl.ProxyConfig config = new ProxyServerImpl.ProxyConfig();
            config.cacheDir = proxyCachePath;
            videoProxy = new ProxyServerImpl(activityRef.get(), config);
            videoProxy.start();
        }

    }

    private void stopProxy() {
        if (videoProxy != null) {

            // Nulling the field makes getProxyStatus report 0 and stops URL rewriting.
            videoProxy.stop();
            videoProxy = null;
        }
    }

    @Override
    public String rewriteUrl(String url) {
        // Rewrites only when the global config and this manager's own check both allow it; wrapUrl
        // ignores the global config.
        String content = url;
        if (AdConfig.getInstance().isProxyEnabled()) {
            if (videoProxy != null && proxyEnabled) {
                content = videoProxy.getProxyUrl(url,true);
            }
        }
        return content;
    }
    @Override
    public String wrapUrl(String url) {
        String content = url;
        if (videoProxy != null && proxyEnabled) {
            content = videoProxy.getProxyUrl(url,true);
        }
        return content;
    }

    @Override
    public int getProxyStatus() {
        // 0 without a proxy, which reportAdEvent and reportAdError treat as direct playback of the
        // real URL.
        int status = 0;
        if (videoProxy != null) {
            status = videoProxy.getStatus();
        }
        return status;
    }


    @Override
    public boolean isPlaying() {
        // Returns false in every case.
        return false;
    }

    @Override
    public boolean isCornerEnabled() {
        // Corner ads are blocked while a video ad view or any entry renderer is showing.
        if(currentAdView !=null && currentAdView.isShowing()){
            return false;
        }
        List<AdEntry> entries = adResponse.getEntries();
        if(entries !=null && entries.size()>0){
            for (AdEntry entry : entries){
                if(entry != null && entry.getRenderer() != null){
                    AdRenderer adRenderer = entry.getRenderer();
                    if(adRenderer.isShowing()){
                        return false;
                    }
                }
            }
        }
        return true;
    }

    @Override
    public void onCornerHidden(){

    }

    @Override
    public void onAdViewClosed(){

    }



    @Override
    public void onBackground() {
        // Only a showing pre-roll is paused here; the mid view is left to the base class.
        super.onBackground();
        if (preAdView != null && preAdView.isShowing()) {
            preAdView.pause();
        }
    }

    @Override
    public void onForeground() {
        super.onForeground();
        // Resumes the pre-roll view whenever it exists, whether or not it is showing.
        if (preAdView != null) {
            preAdView.resume();
        }
    }

    @Override
    public void onInteractStart() {
        SourceKitLogger.debug(LOG_TAG,"onInteractStart");
    }

    @Override
    public void onInteractOver() {
        SourceKitLogger.debug(LOG_TAG,"onInteractOver");
    }

    @Override
    public void onPlayEvent(int event, String result) {
        // The base class sees the event first, then the most recently assigned ad view.
        super.onPlayEvent(event,result);
        if (currentAdView != null) {
            currentAdView.onPlayEvent(event,result);
        }
    }

    @Override
    public void onHideAd(HideAdReason reason) {
        SourceKitLogger.debug(LOG_TAG,"hideAdCustomer reason="+reason);
        // A screen hide releases every renderer and hides the pause ad; a video-bar hide changes
        // nothing.
        if (reason.equals(HideAdReason.HIDE_AD_REASON_SCREEN)){
            List<AdEntry> entries = adResponse.getEntries();
            if(entries !=null && entries.size()>0){
                for (AdEntry entry : entries) {
                    if (entry != null && entry.getRenderer() != null) {
                        entry.getRenderer().release();
                    }
                }
            }
            if(pauseAdView != null) {
                pauseAdView.hide();
            }
        }else if (reason.equals(HideAdReason.HIDE_AD_REASON_VIDEO_BAR)){
            //nothing handler
        }
    }

    @Override
    public void onVideoBarHide(HideAdReason reason) {
        if (reason.equals(HideAdReason.HIDE_AD_REASON_VIDEO_BAR)){
            //nothing handler
        }
    }

    @Override
    public void togglePlayByUser() {
        // Only Paused counts as paused, so from Running or Idle the pause path runs and
        // ON_PAUSE_BYUSER is sent.
        if (isPaused()) {
            resume();
            adSession.getAdsListener().onAdListener(AdsListener.AdsEventType.ON_RESUME_BYUSER, null);
        } else {
            pause();
            adSession.getAdsListener().onAdListener(AdsListener.AdsEventType.ON_PAUSE_BYUSER, null);
        }
    }

    @Override
    public boolean isPaused() {
        // True only between pause and resume; Idle is not paused.
        return status == ManagerStatus.Paused;
    }

}
