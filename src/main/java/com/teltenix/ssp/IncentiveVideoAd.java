/*
 * Shows an incentive video ad inside a caller-supplied parent view, driving a private
 * MgtvVideoView through the SDK's ad loader. The constructor runs three configuration gates,
 * builds an AdRequest, adds a full-size ScreenOrientationContainer to the parent, and registers an
 * AdsListener that turns loader events into IncentiveVideoListener callbacks and click handling.
 * Player callbacks flow the other way, each forwarded to the loader through notifyControlEvent.
 * Playback needs loadAd, which does nothing unless the constructor passed every gate; the other
 * public methods delegate to the loader only when it exists.
 */
package com.teltenix.ssp;

import android.app.Activity;
import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.hunantv.media.report.ReportParams;
import com.hunantv.media.widget.IVideoView;
import com.hunantv.media.widget.MgtvVideoView;
import com.renvivel.brower.CustomWebActivity;
import com.renvivel.filedownd.FileDownloader;
import com.renvivel.mgutil.DownloadUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ScreenUtil;
import com.renvivel.viewgroup.dynamicview.ScreenOrientationContainer;
import com.teltenix.R;
import com.teltenix.ViewGroup.widget.ConfirmDialog;
import com.teltenix.ads.api.AdEventData;
import com.teltenix.ads.api.AdsListener;
import com.teltenix.ads.api.NoticeControlEvent;
import com.teltenix.ads.api.loader.AdRequest;
import com.teltenix.ads.api.loader.AdRequestBuilder;
import com.teltenix.ads.api.loader.AdsLoader;
import com.teltenix.params.AdRequestParams;
import com.teltenix.reporter.AdReporter;
import com.teltenix.reporter.ConvertionType;
import com.teltenix.sdk.AdConfig;
import com.teltenix.sdk.AdLoaderManager;
import com.teltenix.sdk.AdPlayerControl;
import com.teltenix.sdk.DeviceInfo;

/**
 * 激励视频广告
 */
public class IncentiveVideoAd {
	/**
	 * Created at the end of the constructor; it stays null when a gate fails, which is why every
	 * delegating method checks it first.
	 */
	private AdsLoader mAdsLoaderInterface;

	private IncentiveVideoListener mMediaListener;

	/**
	 * 芒果内部播放器，用于给广告贴片播放视频使用
	 */
	private MgtvVideoView mMgtvInnerVideoView;

	/**
	 * Set only after the loader is created, so loadAd is a no-op for an instance whose constructor
	 * returned early.
	 */
	private boolean hasInit;

	/**
	 * 封装了广告初始化所需的数据信息
	 */
	private AdRequest mAdsRequestInterface;

	/**
	 * Local copy of the close-button flag, defaulting to true; getCloseBtnVisible returns this
	 * value.
	 */
	private boolean setCloseBtnVisible = true;

	/**
	 * Read by resetVideoSize to scale the video; captured in the constructor before the player is
	 * built.
	 */
	private Point mScreenSize;

	private ScreenOrientationContainer container;


	/**
	 * Gates run in the order media, pid, package name; the first failure reports onNoAd with 5008,
	 * 5007 or 5006 and returns before any view, request or loader exists. closeSkip true disables
	 * skipping, and screenMode becomes the ad position.
	 */
	public IncentiveVideoAd(final Activity activity, final ViewGroup parent, String sourceId, String pid, final IncentiveVideoListener mediaListener, int screenMode, boolean closeSkip) {
		SourceKitLogger.log("mgmiad", "PreRollVideoAd");
		if (!AdConfig.getInstance().isMediaEnabled()) {
			SourceKitLogger.log("mgmiad", "ssp error");
			if (mediaListener != null) {
				mediaListener.onNoAd(new AdError(5008, "媒体黑名单"));
			}
			return;
		}
		if (!AdConfig.getInstance().isPidEnabled(pid)) {
			SourceKitLogger.log("mgmiad", "ssp pid error");
			if (mediaListener != null) {
				mediaListener.onNoAd(new AdError(5007, "广告位黑名单"));
			}
			return;
		}
		if (!AdConfig.getInstance().checkPackageName(activity, activity.getPackageName())) {
			SourceKitLogger.log("mgmiad", "package error");
			if (mediaListener != null) {
				mediaListener.onNoAd(new AdError(5006, "包名校验错误，当前APP包名与官网注册媒体是填写的包名不一致，无法使用SDK"));
			}
			return;
		}
		// Stored both in this field and in ScreenUtil; resetVideoSize reads the field.
		this.mScreenSize = ScreenUtil.getScreenSize(activity);
		ScreenUtil.setScreenSize(this.mScreenSize);
		initPlayer(activity);
		//广告接口对象
		mAdsRequestInterface = new AdRequestBuilder();
		mMediaListener = mediaListener;
		mAdsRequestInterface.setAdPosition(screenMode);
		mAdsRequestInterface.setRequestParams(new AdRequestParams(sourceId, pid));
		if (closeSkip) {
			mAdsRequestInterface.setSkipEnabled(false);
		} else {
			mAdsRequestInterface.setSkipEnabled(true);
		}
		mAdsRequestInterface.setAdType("ADS_TYPE_INCENTIVE_VIDEO");

		container = new ScreenOrientationContainer(activity);
		container.setOrientationListener(new ScreenOrientationContainer.OrientationListener() {
			@Override
			public void onOrientationChanged(int mode) {

			}
		});

		// The container fills the parent; the loader's FULLSCREEN_REQUESTED and
		// HALFSCREEN_REQUESTED events toggle it.
		parent.addView(container, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
		mAdsRequestInterface.setAdsListener(new AdsListener() {
			@Override
			public int getVideoHeight() {
				return parent.getHeight();
			}

			@Override
			public int getVideoWidth() {
				return parent.getWidth();
			}

			@Override
			public boolean isFullScreen() {
				return false;
			}

			@Override
			public void onAdListener(AdsEventType type, AdEventData data) {
				if (AdsEventType.START_POSITIVE_REQUESTED.equals(type)) {
					mMediaListener.onAdComplete();

				} else if (AdsEventType.PAUSE_POSITIVE_REQUESTED.equals(type)) {
					mMediaListener.onAdPrepared();

				} else if (AdsEventType.AD_REQUEST_FAIL.equals(type)) {
					// The loader's error code and message are passed through to the media
					// unchanged.
					String errorMsg = data.getErrorMsg();
					int errorCode = data.getErrorCode();
					mMediaListener.onNoAd(new AdError(errorCode, errorMsg));

				} else if (AdsEventType.VIP_START_POSITIVE_REQUESTED.equals(type)) {
					mMediaListener.onAdComplete();

				} else if (AdsEventType.RESUME_POSITIVE_REQUESTED.equals(type)) {
					mMediaListener.onAdComplete();
				} else if (AdsEventType.FULLSCREEN_REQUESTED.equals(type)) {
					container.enterFullScreen();
				} else if (AdsEventType.HALFSCREEN_REQUESTED.equals(type)) {
					container.exitFullScreen();
				} else if (AdsEventType.BACK_BUTTON_REQUEST.equals(type)) {
					// 点击返回按钮,或者后退都不需处理

				} else if (AdsEventType.PLAYER_PROGRESS_UPDATE.equals(type)) {
					if (data != null) {
						// The ad time is cast to int, dropping any fraction.
						mMediaListener.onUpdateAdTime((int) data.getAdTime());
					}

				} else if (AdsEventType.JUMP_SCHEMA.equals(type) || AdsEventType.JUMP_VIP.equals(type)
						|| AdsEventType.JUMP_HARFSCREEN_SCHEMA.equals(type)
						|| AdsEventType.LOAD_HARFSCREEN_SCHEMA.equals(type)) {

					// Download URLs need user confirmation: confirm starts FileDownloader, cancel
					// reports a user-cancelled-download conversion; other URLs open in
					// CustomWebActivity. onAdClick still fires for all four jump events, even when
					// data is null.
					if (activity != null && data != null) {
						if (DownloadUtils.isDownloadUrl(data.getClickUrl(), null)) {
							final ConfirmDialog dialog = new ConfirmDialog(activity);
							dialog.setMessage(activity.getResources().getString(R.string.mgmi_confirm_download))
									.setNegativeButton(R.string.mgmi_setting_confirm_dialog_btn_cancel)
									.setPositiveButton(R.string.mgmi_setting_confirm_dialog_btn_ok)
									.setCancelable(false)
									.setCallback(new ConfirmDialog.ConfirmDialogCallback(dialog) {
								@Override
								public void onConfirm() {
									super.onConfirm();
									FileDownloader.getInstance(activity).download(data.getAdInfo(), data.getClickUrl());
								}

								@Override
								public void onCancel() {
									super.onCancel();
									AdReporter.getInstance().report(DeviceInfo.getContext(), data.getAdInfo(), ConvertionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD, null, null);
								}
							});
							dialog.show();
						} else {
							CustomWebActivity.open(activity, data.getClickUrl(), data.getAdInfo());
						}

					}
					mMediaListener.onAdClick();
				} else if (AdsEventType.CLOSE_AD.equals(type)) {
					// Uses the constructor argument, with its own null check, rather than the
					// field.
					if (mediaListener != null) {
						mediaListener.onAdClosed();
					}
				}
			}
		});

		// The adapter gives the loader control of the inner player; the parent, not the
		// orientation container, is passed as the ad container.
		VideoViewAdapter videoViewAdapter = new VideoViewAdapter(mMgtvInnerVideoView);
		mAdsRequestInterface.setContainer(parent);
		mAdsRequestInterface.setPlayerControl(videoViewAdapter);
		mAdsRequestInterface.setOuterPlayerControl((AdPlayerControl) null);

		//拉取广告
		mAdsLoaderInterface = AdLoaderManager.getInstance().createLoader(activity, mAdsRequestInterface);
		hasInit = true;
	}

	/**
	 * 关闭广告
	 */
	public void finish() {
		if (mAdsLoaderInterface != null) {
			mAdsLoaderInterface.finish();
		}
	}

	/**
	 * 初始化芒果插片播放器
	 *
	 * @param context
	 */
	private void initPlayer(Context context) {
		// The player is built before the loader exists; its listeners read mAdsLoaderInterface at
		// call time, so events raised before the loader is created are dropped by their null
		// checks.
		mMgtvInnerVideoView = new MgtvVideoView(context);
		mMgtvInnerVideoView.setReportParams(new ReportParams()
				.setVideoSession(ReportParams.createSessionID(context))
				.setVideoType(ReportParams.VideoType.AD_BOOT));
		mMgtvInnerVideoView.setBufferTimeout(1000);
		mMgtvInnerVideoView.setAspectRatio(1);
		//保证在请求成功前播放器视图不对用户展示
		mMgtvInnerVideoView.setVisibility(View.INVISIBLE);
		initAdInnerPlayerListener();
	}

	/**
	 * Scales the video to cover the screen, centred, overflowing on one axis. With a 1080x1920
	 * screen (ratio 1.78), a 1920x1080 video (ratio 0.5625) takes the else branch: height 1920,
	 * width 1920*1920/1080 = 3413; a 720x1600 video (ratio 2.22) gets width 1080, height 2400.
	 */
	private void resetVideoSize() {
		int videoWidth = mMgtvInnerVideoView.getVideoWidth();
		int videoHeight = mMgtvInnerVideoView.getVideoHeight();
		int width = ViewGroup.LayoutParams.WRAP_CONTENT;
		int height = ViewGroup.LayoutParams.WRAP_CONTENT;
		FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(width, height);

		//按屏幕比例缩放视频并居中
		if (videoHeight > 0 && videoWidth > 0) {
			float videodimensionRatio = (videoHeight * 1.0f) / (videoWidth * 1.0f);
			float screenRatio = (mScreenSize.y * 1.0f) / (mScreenSize.x * 1.0f);
			lp.gravity = Gravity.CENTER;
			if (videodimensionRatio > screenRatio) {
				lp.width = mScreenSize.x;
				lp.height = (int) (mScreenSize.x * videodimensionRatio);
			} else {
				lp.height = mScreenSize.y;
				lp.width = (int) (lp.height * ((videoWidth * 1.0f) / (videoHeight * 1.0f)));
			}
			mMgtvInnerVideoView.setLayoutParams(lp);
		} else {
			lp.width = mScreenSize.x;
			lp.height = mScreenSize.y;
		}
	}

	/**
	 * Each player callback is forwarded to the loader as a NoticeControlEvent; onStart maps to
	 * AD_ONRESUME, so the loader sees first starts and resumes alike.
	 */
	private void initAdInnerPlayerListener() {
		if (mMgtvInnerVideoView != null) {
			//视频准备完成
			mMgtvInnerVideoView.setOnPreparedListener(new IVideoView.OnPreparedListener() {
				@Override
				public void onPrepared() {
					SourceKitLogger.log("fanfansss", "onPrepared");
					//对尺寸进行适当调整
					resetVideoSize();
					if (mAdsLoaderInterface != null) {
						mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.AD_PREPARED, "");
					}
				}
			});
			//播放器暂停回调
			mMgtvInnerVideoView.setOnPauseListener(new IVideoView.OnPauseListener() {
				@Override
				public void onPause() {
					SourceKitLogger.log("fanfansss", "onPause");
					if (mAdsLoaderInterface != null) {
						mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.AD_ONPAUSE, "");
					}
				}
			});

			//播放器播放回调
			mMgtvInnerVideoView.setOnStartListener(new IVideoView.OnStartListener() {

				@Override
				public void onStart() {
					SourceKitLogger.log("fanfansss", "onStart");
					if (mAdsLoaderInterface != null) {
						mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.AD_ONRESUME, "");
					}
				}
			});

			//播放出错回调
			mMgtvInnerVideoView.setOnErrorListener(new IVideoView.OnErrorListener() {
				@Override
				public boolean onError(int what, int extra) {
					SourceKitLogger.log("fanfansss", "onError" + what + "e = " + extra);
					if (mAdsLoaderInterface != null) {
						mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.AD_PLAY_ERROR, "errmsg what=" + what + "extra=" + extra);
					}
					// The media receives onAdError with code 5003 and the player's what/extra
					// values, independent of whether a loader exists.
					if (mMediaListener != null) {
						mMediaListener.onAdError(new AdError(5003, "what=" + what + " extra=" + extra));
					}
					return false;
				}
			});
			//播放结束回调
			mMgtvInnerVideoView.setOnCompletionListener(new IVideoView.OnCompletionListener() {
				@Override
				public void onCompletion(int what, int extra) {
					SourceKitLogger.log("fanfansss", "onCompletion" + what + "e = " + extra);
					if (mAdsLoaderInterface != null) {
						mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.AD_PLAY_END, "");
					}
				}
			});
			//播放器信息回调
			mMgtvInnerVideoView.setOnInfoListener(new IVideoView.OnInfoListener() {
				@Override
				public boolean onInfo(int what, int extra) {
					SourceKitLogger.log("fanfansss", "onInfo = " + what + "e = " + extra);
					// Only info code 900 makes the player visible, calls onAdStart and sends
					// AD_PLAY_FIRST_FRAME to the loader; until then the view stays invisible as
					// set in initPlayer.
					if (what == 900) {
						mMgtvInnerVideoView.setVisibility(View.VISIBLE);
						mMediaListener.onAdStart();
						if (mAdsLoaderInterface != null) {
							mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.AD_PLAY_FIRST_FRAME, "");
						}
					}
					return false;
				}
			});
		}
	}

	/**
	 * 拉取广告
	 */
	public void loadAd(boolean closeSkip) {
		// closeSkip is re-applied to the same request object, so each load can change whether
		// skipping is allowed.
		if (!hasInit) {
			return;
		}
		if (closeSkip) {
			mAdsRequestInterface.setSkipEnabled(false);
		} else {
			mAdsRequestInterface.setSkipEnabled(true);
		}
		mAdsLoaderInterface.load(mAdsRequestInterface);
	}

	public void doPause() {
		if (mAdsLoaderInterface != null) {
			mAdsLoaderInterface.pause();
		}
	}

	public void doResume() {
		if (mAdsLoaderInterface != null) {
			mAdsLoaderInterface.resume();
		}
	}

	public void doAdMute() {
		if (mAdsLoaderInterface != null) {
			mAdsLoaderInterface.mute();
		}
	}

	/**
	 * Translates the caller's rotation into the loader's FULLSCREEN or HARLFSCREEN control event.
	 */
	public void onScreenRotate(boolean fullScreen) {
		if (mAdsLoaderInterface != null) {
			if (fullScreen) {
				mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.FULLSCREEN, "");
			} else {
				mAdsLoaderInterface.notifyControlEvent(NoticeControlEvent.HARLFSCREEN, "");
			}
		}
	}

	public void doAdunMute() {
		if (mAdsLoaderInterface != null) {
			mAdsLoaderInterface.unmute();
		}
	}

	/**
	 * The flag is stored locally even before a request exists, and pushed into the request when
	 * there is one.
	 */
	public void setCloseBtnVisible(boolean setCloseBtnVisible) {
		this.setCloseBtnVisible = setCloseBtnVisible;
		if (mAdsRequestInterface != null) {
			mAdsRequestInterface.setCloseBtnVisible(setCloseBtnVisible);
		}
	}

	public boolean getCloseBtnVisible() {
		if (mAdsRequestInterface != null) {
			mAdsRequestInterface.isCloseBtnVisible();
		}
		return setCloseBtnVisible;
	}

	/**
	 * Adapts MgtvVideoView to the loader's AdPlayerControl; calls without a matching player
	 * feature are empty bodies, and getters return 0 or false when no view is set.
	 */
	private static final class VideoViewAdapter implements AdPlayerControl {

		private MgtvVideoView videoView;

		public VideoViewAdapter(MgtvVideoView videoView) {
			this.videoView = videoView;
		}

		@Override
		public View createMarkView(int width, String color) {
			return null;
		}

		@Override
		public void start() {

			if (videoView != null) {
				videoView.start();
			}
		}

		@Override
		public void setVideoPath(String url) {
			// Empty or null URLs are ignored, leaving any previous path in place.
			if (TextUtils.isEmpty(url)) {
				return;
			}
			if (videoView != null) {
				videoView.setVideoPath(url);
			}
		}

		@Override
		public void setFullScreen(boolean isFullScreen) {

		}

		@Override
		public void setVideoPathWithUserAgent(String url, String useragent) {
			if (videoView != null) {
				videoView.setVideoPath(url);
			}
		}

		@Override
		public void stop() {
			if (videoView != null) {
				videoView.stop();
			}
		}

		@Override
		public void setMute(boolean setMute) {

		}

		@Override
		public void pause() {
			if (videoView != null) {
				videoView.pause();
			}
		}

		@Override
		public void setTopbarVisible(boolean showTopbar) {

		}

		/**
		 * Resuming reuses start, since the player has no separate resume call here.
		 */
		@Override
		public void resume() {
			if (videoView != null) {
				videoView.start();
			}
		}

		@Override
		public int getCurrentPosition() {
			if (videoView != null) {
				return videoView.getCurrentPosition();
			}
			return 0;

		}

		@Override
		public int getDuration() {
			if (videoView != null) {
				return videoView.getDuration();
			}
			return 0;
		}

		@Override
		public boolean isPlaying() {
			if (videoView != null) {
				return videoView.isPlaying();
			}
			return false;
		}

		@Override
		public View getView() {
			return videoView;
		}

		@Override
		public void release() {

		}
	}

}
