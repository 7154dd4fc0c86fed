/*
 * Shows the vivo splash ad, then moves to the home screen. The base onCreate chain runs
 * getLayoutRes, initView and initAdParams. initAdParams initializes the vivo ad SDK; on success
 * the SDK schedules loadAd 800 ms later, and on failure it goes straight home. When the ad is
 * ready, it is reported as winning at its own price and added to the container. Skip, time-over
 * and failure each leave for home and finish. Pausing sets isForceMain, so the next resume goes
 * home instead of waiting for the ad.
 */
package mainconfig;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.PositionId;
import com.vivo.mobilead.manager.VInitCallback;
import com.vivo.mobilead.manager.VivoAdManager;
import com.vivo.mobilead.model.VAdConfig;
import com.vivo.mobilead.model.VCustomController;
import com.vivo.mobilead.model.VLocation;
import com.vivo.mobilead.unified.base.AdParams;
import com.vivo.mobilead.unified.base.VivoAdError;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAd;
import com.vivo.mobilead.unified.splash.UnifiedVivoSplashAdListener;

/**
 * 功能模块: 展示开屏广告
 */
public class VivoSplashActivity extends VivoBaseActivity {

    protected static final String TAG = "UnifiedSplashPortrait";
    /* 标识是否强制切换到主页面，默认为false */
    private boolean isForceMain = false;
    /* 开屏广告对象 */
    private UnifiedVivoSplashAd splashAd;
    /* 开屏广告参数对象 */
    private AdParams adParams;
    /* 开屏广告容器对象 */
    private ViewGroup mContainerView;
    /* 用于存放底价输入框的视图 */
    private EditText mEtFloorPrice;
    /* 开屏广告视图对象 */
    private View adView;

    /* SDK初始化 */
    public void adInit(Application application) {
        // 创建广告配置对象
        VAdConfig adConfig = new VAdConfig.Builder()
                .setMediaId(PositionId.VIVo_Media_ID) // 设置媒体ID
                .setDebug(com.quarania.fingerttest.utils.Constants.isDebug) // 设置调试模式
                .setCustomController(new VCustomController() {

                    // Device-data permissions handed to the SDK. External writes, location,
                    // personalised ads, phone state, app list and IP are allowed. Android ID, MAC
                    // and IMSI are refused, and no IMEI or location value is supplied.
                    @Override
                    public boolean isCanUseWriteExternal() {
                        return true;
                    }

                    @Override
                    public String getImei() {
                        return null;
                    }

                    @Override
                    public boolean isCanUseLocation() {
                        return true;
                    }

                    @Override
                    public VLocation getLocation() {
                        return null;
                    }

                    @Override
                    public boolean isCanPersonalRecommend() {
                        return true;
                    }

                    @Override
                    public boolean isCanUsePhoneState() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseAndroidId() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseApplist() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseIp() {
                        return true;
                    }

                    @Override
                    public boolean isCanUseMac() {
                        return false;
                    }

                    @Override
                    public boolean isCanUseImsi() {
                        return false;
                    }
                }).build();
        /* 设置用户的广告行为授权状态
         * @param agreePrivacyStrategy，true 为授权开启个性化推荐，false 为拒绝权限，关闭个性化推荐
         */
        VivoAdManager.getInstance().setAgreePrivacyStrategy(true);
        // 初始化SDK，传递应用程序实例和配置对象
        VivoAdManager.getInstance().init(application, adConfig, new VInitCallback() {
            @Override
            public void suceess() {
                Log.d("SDKInit", "SDK初始化成功");
                // The ad load is scheduled only after a successful init.
                doLoadAd();
            }

            @Override
            public void failed(VivoAdError vivoAdError) {
                // With the SDK not initialized no splash can load, so the user is sent home at
                // once.
                goToMainActivity();
            }
        });
    }

    @Override
    protected int getLayoutRes() {
        // requestWindowFeature must run before setContentView. The base onCreate calls
        // getLayoutRes ahead of setContentView, so the no-title and fullscreen flags are set in
        // time.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        return R.layout.activity_splash_vovo_new;
    }

    /**
     * Overrides the empty base hook. The load is posted to mHandler, and mLoadAdTask rechecks the
     * activity's state before loading.
     */
    @Override
    protected void doLoadAd() {
        // 延时加载广告
        mHandler.postDelayed(mLoadAdTask, 800);
    }

    @Override
    protected void initAdParams() {
        adInit(MyApp.getInstance());
    }

    @Override
    protected void initView() {
        super.initView();
        mContainerView = findViewById(R.id.container_splash_ad_view);
        mEtFloorPrice = findViewById(R.id.et_floor_price);
    }

    /**
     * 获取用户输入的底价
     *
     * @return 底价，默认为-1
     */
    private int getInputFloorPrice() {
        try {
            // The trimmed text is parsed as an int: " 12 " gives 12, while an empty field or text
            // such as "abc" falls through to -1.
            String floorPriceStr = mEtFloorPrice.getText().toString().trim();
            if (!TextUtils.isEmpty(floorPriceStr)) {
                return Integer.parseInt(floorPriceStr);
            }
        } catch (NumberFormatException e) {
        }
        return -1;
    }

    @Override
    protected void loadAd() {
        // Any previous splash ad is destroyed before a new one is built, so repeated loads keep
        // only one live ad.
        if (splashAd != null) {
            splashAd.destroy();
        }
        // 初始化开屏广告参数
        initProtraitParams();
        // 创建新的开屏广告对象并加载广告
        splashAd = new UnifiedVivoSplashAd(this, unifiedVivoSplashAdListener, adParams);
        splashAd.loadAd();
    }

    @Override
    protected void showAd() {
        // Nothing is shown until onAdReady has stored the ad view. The container is cleared first
        // so only one ad view sits in it.
        if (adView != null) {
            mContainerView.setVisibility(View.VISIBLE);
            mContainerView.removeAllViews();
            mContainerView.addView(adView);
        }
    }

    @Override
    public void onBackPressed() {
        // 防止广告播放未完成页面关闭
        if (adView == null) {
            // Reached only when no ad view is held, that is before onAdReady or after skip or
            // time-over cleared it.
            super.onBackPressed();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // 如果isForceMain为true，则切换到主页面
        if (isForceMain) {
            // Any resume that follows a pause goes home, so the splash is not shown a second time.
            goToMainActivity();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 设置isForceMain为true，回到前台时进入主页面
        isForceMain = true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the ad. A still-pending mLoadAdTask stays posted but does nothing once
        // isDestroyed is true.
        if (splashAd != null) {
            splashAd.destroy();
        }
    }

    /**
     * Created by a field initializer, so it exists before onCreate runs. It is bound to the main
     * looper, so the delayed load runs on the UI thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private final Runnable mLoadAdTask = new Runnable() {
        @Override
        public void run() {
            // After the 800 ms delay the activity may already be finishing, for example after Back
            // was pressed while no ad was shown. In that case no ad is requested.
            if (!isFinishing() && !isDestroyed()) {
                loadAd();
            }
        }
    };

    /**
     * 跳转到主页面
     */
    private void goToMainActivity() {
        JumpUtil.toHome(this);
        // finish removes the splash from the back stack, so Back from home does not return to it.
        finish();
    }

    // 广告请求成功后，需要回传竞价结果
    private void handlerBidding() {
        if (splashAd != null) {
            Log.d(TAG, "vivo ad price: " + splashAd.getPrice());
            // The win notice reports the ad's own price as the winning price, and the ad is shown
            // right after.
            splashAd.sendWinNotification(splashAd.getPrice());
            showAd();
        }
    }

    private UnifiedVivoSplashAdListener unifiedVivoSplashAdListener = new UnifiedVivoSplashAdListener() {

        // 开屏广告请求成功时的回调
        @Override
        public void onAdReady(View view) {
            Log.d(TAG, "onAdReady");
            showTip("onAdReady");
            // Storing the view first lets showAd and onBackPressed see it.
            adView = view;
            handlerBidding();
        }
        // 开屏广告展示时的回调
        @Override
        public void onAdShow() {
            Log.d(TAG, "onAdShow");
            showTip("onAdShow");
        }

        // 开屏广告展示失败时的回调
        @Override
        public void onAdFailed(VivoAdError vivoAdError) {
            Log.d(TAG,"vivoAdError=====>"+vivoAdError.getMsg());
            // On failure the user is sent home and the splash finished, as in goToMainActivity.
            JumpUtil.toHome(VivoSplashActivity.this);
            VivoSplashActivity.this.finish();
        }

        // 开屏广告点击时的回调
        @Override
        public void onAdClick() {
            Log.d(TAG, "onAdClick");
            showTip("onAdClick");
        }


        // 开屏广告跳过时的回调
        @Override
        public void onAdSkip() {
            Log.d(TAG, "onAdSkip");
            // Clearing the held view lets onBackPressed work again before the user leaves for
            // home.
            if (adView != null) {
                adView = null;
            }
            JumpUtil.toHomeFinish(VivoSplashActivity.this);
        }

        // 开屏广告时长结束时的回调
        @Override
        public void onAdTimeOver() {
            Log.d(TAG, "onAdTimeOver");
            if (adView != null) {
                adView = null;
            }
            JumpUtil.toHomeFinish(VivoSplashActivity.this);
        }
    };

    @Override
    public void onClick(View v) {
        super.onClick(v);
    }


    private void initProtraitParams() {
        // 根据位置ID、超时时间、微信应用ID、开屏方向和底价构建广告参数对象
        AdParams.Builder builder = new AdParams.Builder(PositionId.VivoSplashId);
        builder.setFetchTimeout(5000); // 设置超时时间为5000毫秒
        builder.setWxAppid(PositionId.wx_appid); // 设置微信应用ID
        builder.setSplashOrientation(1); // 设置开屏方向为竖屏
        // Passes -1 when no valid floor price was typed.
        builder.setFloorPrice(getInputFloorPrice()); // 设置底价
        adParams = builder.build();
    }



}
