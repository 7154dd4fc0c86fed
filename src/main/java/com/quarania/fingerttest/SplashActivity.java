/*
 * Splash screen that runs before the tabbed main screen (TabActivity). On first launch it shows a
 * privacy dialog and waits for the user to confirm. Debug builds skip straight on. Other builds
 * initialise the SDK through InitUtil, request a splash ad with a 5-second timeout, and leave when
 * the ad closes, fails or times out. The canJump flag, which onResume, onPause and goHome share,
 * puts off leaving while the activity is paused and performs it on the next resume. A second path
 * (requestSpreadAd, adAction, loadSplashAd, jump) reads a remote switch and checks runtime
 * permissions before loading an ad.
 */
package com.quarania.fingerttest;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.quarania.fingerttest.base.BaseActivity;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.InitUtil;
import com.quarania.fingerttest.utils.LogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;
import com.umeng.union.UMSplashAD;
import com.umeng.union.UMUnionSdk;
import com.umeng.union.api.UMAdConfig;
import com.umeng.union.api.UMUnionApi;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import mainconfig.MyApp;
import mainconfig.TabActivity;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {

    private ViewGroup container;
    private View view_click;
    private boolean canJump;

    /**
     * Receives the result of the splash ad request made in doAdViewAd. Both outcomes cancel the
     * pending timeout first, so only one of ad result or timeout can trigger goHome.
     */
    private final UMUnionApi.AdLoadListener<UMSplashAD> mLoadListener = new UMUnionApi.AdLoadListener<UMSplashAD>() {
        @Override
        public void onSuccess(UMUnionApi.AdType adType, final UMSplashAD adView) {
            log("请求广告成功");
            if (null != mReqTimeout) {
                mHandler.removeCallbacks(mReqTimeout);
            }
            mReqTimeout = null;

            // A result that arrives after the activity has started finishing is dropped, so no ad
            // is shown on a closing screen.
            if (isFinishing()) {
                return;
            }

            // Only dismissal moves on to the next screen. An ad error is just logged and relies on
            // the user or the ad to dismiss.
            adView.setAdEventListener(new UMUnionApi.SplashAdListener() {
                @Override
                public void onExposed() {
                    log("onAdExposed()");
                }

                @Override
                public void onClicked(View v) {
                    log("onAdClicked()");
                }

                @Override
                public void onDismissed() {
                    log("onAdDismissed()");
                    goHome();
                }

                @Override
                public void onError(int code, String message) {
                    log("onError() code:" + code + " msg:" + message);
                }
            });
            adView.show(container);
        }

        @Override
        public void onFailure(UMUnionApi.AdType adType, String msg) {
            log(msg);
            if (null != mReqTimeout) {
                mHandler.removeCallbacks(mReqTimeout);
            }
            mReqTimeout = null;

            if (isFinishing()) {
                return;
            }
            goHome();
        }
    };

    /**
     * Fallback posted by doAdViewAd. If no ad result arrives within 5000 ms it clears itself and
     * goes home. The load callbacks set it to null once handled, so the null checks tell whether a
     * removal is still needed.
     */
    private Runnable mReqTimeout = new Runnable() {
        @Override
        public void run() {
            mReqTimeout = null;
            goHome();
        }
    };
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        //去掉Activity上面的状态栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Window features must be requested before setContentView, so these calls come first.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        container = (ViewGroup) findViewById(R.id.rl_container);
        boolean isHuawei = Constants.isHuawei;
        // Skip control that leaves through jump, so the adClick counter applies to it.
        findViewById(R.id.view_do_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                jump();
            }
        });
        // The privacy dialog gates everything: doMainLogic runs only after confirm on the first
        // launch.
        if (SharedPreferenceUtil.isFirst(this)) {
            showPrivateDialog();
        } else {
            doMainLogic();
        }

    }

    private void showPrivateDialog() {
        DialogUtil.showPrivateDialog(this, new CallBackForHint() {
            @Override
            public void confirm() {
                doMainLogic();
            }
        });
    }

    private void doMainLogic() {
        if (Constants.isDebug) {
            goHome();
        } else {
            // Filled here because loadSplashAd iterates this array and needs it set before it
            // runs.
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    Manifest.permission.ACCESS_FINE_LOCATION,
                    Manifest.permission.ACCESS_COARSE_LOCATION,
                    Manifest.permission.READ_PHONE_STATE,
            };
            InitUtil.init(MyApp.getContext(), new CallbakForSuccess() {
                @Override
                public void initSuccess() {
                    doAdViewAd();
                }

                @Override
                public void fail() {
                    goHome();
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes a pending timeout so it cannot start TabActivity after this activity is
        // destroyed.
        if (null != mReqTimeout) {
            mHandler.removeCallbacks(mReqTimeout);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // canJump is true here only if goHome ran while paused. Example: goHome fires during
        // onPause, sets canJump to true, and this resume then completes the navigation. On the
        // first resume it is false and is only armed.
        if (canJump) {
            goHome();
        }
        canJump = true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        canJump = false;
    }

    /**
     * Leaves only if the activity has been resumed and not paused since. Otherwise it arms canJump
     * so that onResume performs the move.
     */
    private void goHome() {
        log("goHome " + canJump);
        if (canJump) {
            Intent intent = new Intent(this, TabActivity.class);
            startActivity(intent);
            finish();
            return;
        }
        canJump = true;
    }

    /**
     * Empty, so the back key cannot leave the splash screen early.
     */
    @Override
    public void onBackPressed() {
    }


    private void log(String msg) {
        LogUtil.d("Splash", msg);
    }

    /**
     * 请求开屏广告
     */
    private void doAdViewAd() {
        // Passes the SDK its own 5000 ms limit and also posts mReqTimeout with the same delay, so
        // the screen moves on even if no callback arrives.
        UMUnionSdk.loadSplashAd(new UMAdConfig.Builder().setSlotId("YOUR_SPLASH_SLOT_ID").build(), mLoadListener, 5000);
        mHandler.postDelayed(mReqTimeout, 5000);
    }

    private void requestSpreadAd() {
        // Debug, Google Play and Xiaomi builds skip the remote switch and go straight to the main
        // screen.
        if (Constants.isDebug || Constants.isGooglePlay || Constants.isXiaomi) {
            jump();
        } else {
            adAction();
        }

    }

    private int adClick = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // For back, this returns false without calling super, so the key is not passed on.
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {//返回键不做处理
            return false;
        }
        return super.onKeyDown(keyCode, event);
    }

    private void adAction() {
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor();
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
        OkHttpClient client = new OkHttpClient.Builder().addInterceptor(logging).build();
        Request request = new Request.Builder()
                .url("http://config.example/config1.txt")
                .build();
        Call call = client.newCall(request);
        // If the request fails, the ad is still loaded. If the response parses but the "huaweiad"
        // value is not "1", ads are turned off app-wide through Constants.showAdd. Any exception
        // while reading or parsing skips the ad.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                loadSplashAd();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    String iswitch = jsonObject.getString("huaweiad");
                    if ("1".equals(iswitch)) {
                        loadSplashAd();
                    } else {
                        Constants.showAdd = false;
                        jump();
                    }

                } catch (Exception e) {
                    jump();
                }
            }
        });
    }

    private void jump() {
        // Each positive adClick absorbs one jump call. Example: with adClick at 1, the first call
        // drops it to 0 and stays, and the second call opens TabActivity.
        if (adClick > 0) {
            adClick--;
            return;
        }
        Intent intent = new Intent();
        intent.setClass(this, TabActivity.class);
        startActivity(intent);
        SplashActivity.this.finish();
    }

    int retryCount = 2;

    private int denyCount = 2;

    /**
     * Called by BaseActivity when permissions are denied. The dialog cannot be cancelled, so the
     * user must either retry or continue without granting.
     */
    @Override
    protected void doDenyPermission(List<String> denyList, List<String> authedList) {

        //拒绝权限对话
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle("您拒绝了授予权限");
        builder.setMessage("授予权限有利于我们更好的改进应用,服务用户");
        builder.setPositiveButton("去授权", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // denyCount starts at 2. The first "去授权" press drops it to 1 and requests the ad
                // again. The second drops it to 0 and hands over to the base handling.
                denyCount--;
                if (denyCount <= 0) {
                    SplashActivity.super.doDenyPermission(denyList, authedList);
                } else {
                    doAdViewAd();
                }

            }
        });
        builder.setNegativeButton("仍然拒绝", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                jump();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    public String[] permissions = null;
    private List<String> permissionList = new ArrayList<>();

    private void loadSplashAd() {
        // Appends each permission not yet granted to the permissionList field and requests them
        // together under request code 1. Only when all are granted does it go on to
        // realLoadSplashAd.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionList.add(permission);
            }
        }
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[0]), 1);
        } else {
            realLoadSplashAd();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Request code 1 is the one used in loadSplashAd, so the grant state is checked again
        // after the user answers.
        if (1 == requestCode) {
            loadSplashAd();
        }
    }

    private void jumpMain() {
        Intent intent = new Intent(this, TabActivity.class);
        startActivity(intent);
        finish();
    }

    private void realLoadSplashAd() {
    }
}
