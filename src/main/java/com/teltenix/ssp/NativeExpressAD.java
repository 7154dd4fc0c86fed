/*
 * Loads banner-type express ads for one placement and relays load, error, click, close and render
 * events from an ad loader to a NativeExpressADListener. The constructor runs media, placement and
 * package checks. A failed check is reported through onNoAd and leaves the object uninitialised.
 * Otherwise the constructor builds one request, attaches an AdsListener and creates the loader.
 * Each loaded BaseAdView is wrapped in a NativeExpressADView and kept, so later events can be
 * matched back to their view by value tag. loadAd has an effect only after a fully successful
 * construction.
 */
package com.teltenix.ssp;

import android.app.Activity;
import android.text.TextUtils;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.filedownd.FileDownloader;
import com.renvivel.mgutil.DownloadUtils;
import com.teltenix.R;
import com.teltenix.ViewGroup.widget.ConfirmDialog;
import com.teltenix.ads.api.AdEventData;
import com.teltenix.ads.api.AdsListener;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBuilder;
import com.teltenix.ads.api.loader.AdsLoader;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.core.AdConfig;
import com.teltenix.core.AdLoaderManager;
import com.teltenix.core.DeviceInfo;
import com.teltenix.params.AdRequestParams;
import com.teltenix.reporter.AdReporter;
import com.teltenix.reporter.ConvertionType;

import java.util.ArrayList;
import java.util.List;

public class NativeExpressAD {

    /**
     * Built once in the constructor and reused by every loadAd call, so its count, size and
     * listener persist across loads.
     */
    private AdRequest mAdsRequestInterface;

    private NativeExpressADListener mNativeExpressADListener;

    private AdsLoader mAdsLoaderInterface;

    /**
     * Holds the views from every load; events are matched against this list. It stays null when
     * the constructor returns at a check.
     */
    List<NativeExpressADView> nativeExpressADViews;

    /**
     * True only when all three checks passed and the loader was created; otherwise loadAd returns
     * without loading.
     */
    private boolean hasInit;

    public NativeExpressAD(final Activity activity, ADSize size, String appId , String placementId ,
                           NativeExpressADListener nativeExpressADListener, int number){

        // The checks run in the order media, placement, package. The first one that fails sends
        // its code (5008, 5007 or 5006) to onNoAd and returns, so the later checks, the fields and
        // the loader are all skipped.
        if (!AdConfig.getInstance().isMediaAllowed()) {//阻断启动
            if(nativeExpressADListener != null){
                nativeExpressADListener.onNoAd(new AdError(5008,"媒体黑名单"));
            }
            return;
        }
        if (!AdConfig.getInstance().isAdSpaceAllowed(placementId)) {//阻断启动
            if(nativeExpressADListener != null){
                nativeExpressADListener.onNoAd(new AdError(5007,"广告位黑名单"));
            }
            return;
        }
        // activity is dereferenced here, so it must be non-null for construction to get past this
        // point.
        if(!AdConfig.getInstance().isPackageValid(activity,activity.getPackageName())){//包名不对
            if(nativeExpressADListener != null){
                nativeExpressADListener.onNoAd(new AdError(5006,"包名校验错误，当前APP包名与官网注册媒体是填写的包名不一致，无法使用SDK"));
            }
            return;
        }

        // This list is never cleared. Each onADLoaded appends to it and hands the listener only
        // the views from that load.
        nativeExpressADViews = new ArrayList<>();

        mNativeExpressADListener = nativeExpressADListener;
        mAdsRequestInterface = new AdRequestBuilder();
        // This is the initial count only; loadAd may overwrite it through the request's builder.
        mAdsRequestInterface.setAdCount(number);
        mAdsRequestInterface.setParams(new AdRequestParams(appId,placementId));
        mAdsRequestInterface.setAdType("ADS_BANNER");
        // With no size, width and height are never set on the request.
        if(size != null){
            mAdsRequestInterface.setWidth(size.getWidth());
            mAdsRequestInterface.setHeight(size.getHeight());
        }

        mAdsRequestInterface.setListener(new AdsListener() {
            @Override
            public void onADLoaded(List<BaseAdView> adViews) {
                // The listener is still called when adViews is null or empty, with an empty list.
                List<NativeExpressADView> loadedViews = new ArrayList<>();
                if(adViews != null && adViews.size() > 0 ){
                    for (BaseAdView baseAdView : adViews){
                        NativeExpressADView nativeExpressADView = new NativeExpressADView(baseAdView);
                        nativeExpressADViews.add(nativeExpressADView);
                        loadedViews.add(nativeExpressADView);
                    }
                }
                if(mNativeExpressADListener != null){
                    mNativeExpressADListener.onADLoaded(loadedViews);
                }
            }

            @Override
            public void onAdListener(AdsEventType event, AdEventData adEventData) {
                // A request failure passes the loader's own error code and message straight to
                // onNoAd.
                if (AdsEventType.AD_REQUEST_FAIL.equals(event)) {
                    String msg = adEventData.getErrorMessage();
                    int code = adEventData.getErrorCode();
                    if(mNativeExpressADListener != null){
                        mNativeExpressADListener.onNoAd(new AdError(code,msg));
                    }
                }else if(AdsEventType.JUMP_SCHEMA.equals(event)
                        || AdsEventType.JUMP_VIP.equals(event)
                        || AdsEventType.JUMP_HARFSCREEN_SCHEMA.equals(event)
                        || AdsEventType.LOAD_HARFSCREEN_SCHEMA.equals(event)
                        || AdsEventType.LOAD_HARFSCREEN_SCHEMA.equals(event)){
                    // Jump and half-screen events handle the target URL here before the listener
                    // hears of the click. APK links ask for confirmation before downloading, and
                    // any other link opens in CustomWebActivity.
                    if(activity != null){
                        String url = adEventData.getUrl();
                        boolean isApk = DownloadUtils.isApkLink(url,null);
                        if(isApk){
                            // The dialog can't be dismissed without choosing. Both choices use the
                            // event's uuid: confirm starts a download under it, and cancel reports
                            // a user-cancelled download conversion for it.
                            ConfirmDialog confirmDialog = new ConfirmDialog(activity);
                            confirmDialog.setMessage(activity.getResources().getString(R.string
                                    .mgmi_confirm_download))
                                    .setNegativeText

                                            (R.string.mgmi_setting_confirm_dialog_btn_cancel)
                                    .setPositiveText(R.string.mgmi_setting_confirm_dialog_btn_ok)
                                    .setCancelable(false)
                                    .setCallback(new ConfirmDialog.ConfirmDialogCallback
                                            (confirmDialog) {

                                        @Override
                                        public void onConfirm() {
                                            super.onConfirm();
                                            // The download is keyed by the event's uuid and
                                            // fetches the same URL that was checked above.
                                            FileDownloader.getInstance(activity).download
                                                    (adEventData.getUuid(), adEventData.getUrl());
                                        }

                                        @Override
                                        public void onCancel() {
                                            super.onCancel();
                                            // This only reports the cancellation; nothing is
                                            // downloaded.
                                            AdReporter.getInstance().report(DeviceInfo.getInstance
                                                    (), adEventData.getUuid(),ConvertionType
                                                    .CONVERTION_TYPE_USER_CANCEL_DOWNLOAD,null,null);
                                        }
                                    });

                            confirmDialog.show();
                        } else {
                            CustomWebActivity.open(activity, adEventData.getUrl(), adEventData
                                    .getUuid());
                        }
                    }

                    // With no value tag, no view can be identified, so onADClicked is skipped.
                    // Unlike close and render events, clicks have no first-view fallback.
                    if (adEventData == null || TextUtils.isEmpty(adEventData.getValueTag())) {
                        return;
                    }

                    if(mNativeExpressADListener != null && nativeExpressADViews != null &&
                            nativeExpressADViews.size()>0){
                        // Only the first view whose tag matches gets onADClicked; views with an
                        // empty tag are passed over.
                        for(NativeExpressADView view : nativeExpressADViews){
                            if(!TextUtils.isEmpty(view.getValueTag()) && ((NativeExpressADView)
                                    view).getValueTag().equals(adEventData.getValueTag())){
                                mNativeExpressADListener.onADClicked(view);
                                break;
                            }
                        }
                    }

                }else if(AdsEventType.CLOSE_AD.equals(event)){
                    // Close and render events go to the view whose value tag matches the event,
                    // or to the first view in the list when none matches.
                    if(mNativeExpressADListener != null && nativeExpressADViews != null &&
                            nativeExpressADViews.size()>0){
                        // findView needs the list to be non-empty, which the guard above ensures.
                        mNativeExpressADListener.onADClosed(findView(adEventData));
                    }
                }else if(AdsEventType.AD_RENDER_SUCCESS.equals(event)){
                    if(mNativeExpressADListener != null && nativeExpressADViews != null &&
                            nativeExpressADViews.size()>0){
                        // The same view receives onRenderSuccess and then onADExposure. In this
                        // class, exposure is reported to the listener only through a successful
                        // render.
                        NativeExpressADView renderedView = findView(adEventData);
                        mNativeExpressADListener.onRenderSuccess(renderedView);
                        mNativeExpressADListener.onADExposure(renderedView);
                    }
                }else if(AdsEventType.AD_RENDER_FAIL.equals(event)){
                    if(mNativeExpressADListener != null && nativeExpressADViews != null &&
                            nativeExpressADViews.size()>0){
                        // Uses the same tag match with a first-view fallback as the close and
                        // success branches.
                        mNativeExpressADListener.onRenderFail(findView(adEventData));
                    }
                }
            }
        });

        // The loader is bound to the fully configured request, and loadAd reuses both objects.
        mAdsLoaderInterface = AdLoaderManager.getInstance().createLoader(activity,mAdsRequestInterface);

        hasInit = true;
    }

    /**
     * Does a linear search by value tag. When the event or its tag is missing, or no view matches,
     * it returns the first view. For example, with views tagged "a" and "b", an event tagged "c"
     * gets the "a" view. Callers must ensure the list is non-empty, or get(0) throws
     * IndexOutOfBoundsException.
     */
    private NativeExpressADView findView(AdEventData adEventData) {
        if (adEventData != null && !TextUtils.isEmpty(adEventData.getValueTag())) {
            for (NativeExpressADView view : nativeExpressADViews) {
                if (adEventData.getValueTag().equals(view.getValueTag())) {
                    return view;
                }
            }
        }
        return nativeExpressADViews.get(0);
    }

    /**
     * When the request exposes a builder, adCount replaces the count given to the constructor
     * before the load; otherwise the constructor's count stays in force.
     */
    public void loadAd(int adCount) {
        if(!hasInit){
            return;
        }
        if(mAdsRequestInterface.getBuilder() != null){
            mAdsRequestInterface.getBuilder().setAdCount(adCount);
        }

        // Results come back through the AdsListener set in the constructor, which appends the new
        // views to nativeExpressADViews.
        mAdsLoaderInterface.load(mAdsRequestInterface);
    }
}
