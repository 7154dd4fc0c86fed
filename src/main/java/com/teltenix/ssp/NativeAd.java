/*
 * Requests native feed ads of type ADS_BANNER and delivers them to a NativeAdListener as
 * NativeADDataRef objects. The constructor repeats the media, pid and package-name gates, builds
 * an AdRequest whose listener handles load failures, clicks and loaded views, and creates the
 * loader; loadAd then sets the wanted count and issues the request. The Activity is held weakly,
 * so clicks arriving after it has been collected are ignored.
 */
package com.teltenix.ssp;

import android.app.Activity;

import com.renvivel.brower.CustomWebActivity;
import com.renvivel.filedownd.FileDownloader;
import com.renvivel.mgutil.DownloadUtils;
import com.teltenix.R;
import com.teltenix.ViewGroup.widget.ConfirmDialog;
import com.teltenix.ads.api.AdEventData;
import com.teltenix.ads.api.AdsListener;
import com.teltenix.ads.api.adview.BaseAdView;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBuilder;
import com.teltenix.ads.api.loader.AdsLoader;
import com.teltenix.params.AdRequestParams;
import com.teltenix.reporter.AdReporter;
import com.teltenix.reporter.ConvertionType;
import com.teltenix.sdk.AdConfig;
import com.teltenix.sdk.AdLoaderManager;
import com.teltenix.sdk.DeviceInfo;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/**信息流**/
public class NativeAd {
	private AdRequest mAdsRequestInterface;
	private AdsLoader mAdsLoaderInterface;
	private NativeAdListener mNativeAdListener;
	/**
	 * Held weakly so pending ad callbacks do not keep the Activity alive; every click path reads
	 * it again.
	 */
	private WeakReference<Activity> activityWeakReference;
	private boolean hasInit;
	/**
	 * Package-private; replaced with a new list on every load rather than appended to.
	 */
	List<NativeADDataRef> mNativeADDataRefs;
	
	/**
	 * A failing gate reports onNoAd with 5008, 5007 or 5006 and returns, leaving hasInit false and
	 * the loader null.
	 */
	public NativeAd(Activity activity, String sourceId, String ad_pid, NativeAdListener nativeAdListener, int adPositon) {
		if (!AdConfig.getInstance().isMediaEnabled()) {
			if (nativeAdListener != null) {
				nativeAdListener.onNoAd(new AdError(5008, "媒体黑名单"));
			}
			return;
		}
		if (!AdConfig.getInstance().isPidEnabled(ad_pid)) {
			if (nativeAdListener != null) {
				nativeAdListener.onNoAd(new AdError(5007, "广告位黑名单"));
			}
			return;
		}
		if (!AdConfig.getInstance().checkPackageName(activity, activity.getPackageName())) {
			if (nativeAdListener != null) {
				nativeAdListener.onNoAd(new AdError(5006, "包名校验错误，当前APP包名与官网注册媒体是填写的包名不一致，无法使用SDK"));
			}
			return;
		}
		activityWeakReference = new WeakReference<Activity>(activity);
		mNativeADDataRefs = new ArrayList<NativeADDataRef>();
		mNativeAdListener = nativeAdListener;
		mAdsRequestInterface = new AdRequestBuilder(); 

		mAdsRequestInterface.setAdPosition(adPositon); 
		mAdsRequestInterface.setRequestParams(new AdRequestParams(sourceId, ad_pid));
		mAdsRequestInterface.setAdType("ADS_BANNER");
		
		mAdsRequestInterface.setAdsListener(new AdsListener() {
			@Override
			public void onAdListener(AdsEventType type, AdEventData data) {
				if (AdsEventType.AD_REQUEST_FAIL.equals(type)) {
					String errorMsg = data.getErrorMsg();
					int errorCode = data.getErrorCode();
					if (mNativeAdListener != null) {
						mNativeAdListener.onNoAd(new AdError(errorCode, errorMsg));
					}
				} else if ((AdsListener.AdsEventType.JUMP_SCHEMA.equals(type)
						|| AdsEventType.JUMP_VIP.equals(type)
						|| AdsEventType.JUMP_HARFSCREEN_SCHEMA.equals(type)
						|| AdsEventType.LOAD_HARFSCREEN_SCHEMA.equals(type)
						|| AdsEventType.LOAD_HARFSCREEN_SCHEMA.equals(type))
						&& (activityWeakReference != null && activityWeakReference.get() != null)) {
					
					// Download URLs ask for confirmation first, using the Activity from the weak
					// reference; confirm starts FileDownloader, cancel reports a
					// user-cancelled-download conversion.
					if (DownloadUtils.isDownloadUrl(data.getClickUrl(), null)) {
						final ConfirmDialog dialog = new ConfirmDialog(activityWeakReference.get());
						dialog.setMessage(activityWeakReference.get().getResources().getString(R.string.mgmi_confirm_download))
							.setNegativeButton(R.string.mgmi_setting_confirm_dialog_btn_cancel)
							.setPositiveButton(R.string.mgmi_setting_confirm_dialog_btn_ok)
							.setCancelable(false)
							.setCallback(new ConfirmDialog.ConfirmDialogCallback(dialog) {
							@Override
							public void onConfirm() {
								super.onConfirm();
								FileDownloader.getInstance(activityWeakReference.get()).download(data.getAdInfo(), data.getClickUrl());
							}

							@Override
							public void onCancel() {
								super.onCancel();
								AdReporter.getInstance().report(DeviceInfo.getContext(), data.getAdInfo(), ConvertionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD, null, null);
							}
						});
						dialog.show();
					} else {
						CustomWebActivity.open(activityWeakReference.get(), data.getClickUrl(), data.getAdInfo());
					}
				}
			}

			@Override
			public void onADLoaded(List<BaseAdView> adViews) {
				// A single view with an invalid style rejects the whole batch with 5010, dropping
				// ads already wrapped; a null or empty list is still reported through onADLoaded
				// as an empty list.
				boolean illegalFormat = false;
				mNativeADDataRefs = new ArrayList<NativeADDataRef>();
				if (adViews != null && adViews.size() > 0) {
					for (BaseAdView adView : adViews) {
						if (!adView.getAdData().isStyleValid()) {
							illegalFormat = true;
							break;
						}
						// Pairs each view with the data of its creative.
						NativeADDataRef adDataRef = new NativeAdData(adView, adView.getAdData().getCreative().getData());
						// Each load fills a fresh list, so earlier entries are not delivered again.
						mNativeADDataRefs.add(adDataRef);
					}
				} 
				if (illegalFormat) {
					if (mNativeAdListener != null) {
						mNativeAdListener.onNoAd(new AdError(5010, "广告样式校验失败，请检查广告位与接口使用是否一致"));
					}
				} else {
					if (mNativeAdListener != null) {
						mNativeAdListener.onADLoaded(mNativeADDataRefs);
					}
				}
			}
		});
		
		//拉取广告
		mAdsLoaderInterface = AdLoaderManager.getInstance().createLoader(activity, mAdsRequestInterface);
		hasInit = true;
	}

	/**
	 * 拉取广告
	 */
	public void loadAd(int adCount) {
		if (!hasInit) {
			return;
		}
		// adCount is applied only when request params exist; the same request object is reused for
		// every load.
		if (mAdsRequestInterface.getRequestParams() != null) {
			mAdsRequestInterface.getRequestParams().setAdCount(adCount);
		}
		mAdsLoaderInterface.load(mAdsRequestInterface);
	}
}
