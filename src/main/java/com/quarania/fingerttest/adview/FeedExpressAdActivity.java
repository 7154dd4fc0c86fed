package com.quarania.fingerttest.adview;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.appcompat.app.AppCompatActivity;

import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.quarania.fingerttest.R;

import mainconfig.utils.BannerAdManager;

/**
 * Feed-ad page, opened from TabActivity's "信息" tab without extras. It loads one Pangle express ad
 * into its slot through BannerAdManager (SDK init, load, render, analytics); when nothing fills
 * the slot it shows the empty hint instead.
 */
public class FeedExpressAdActivity extends AppCompatActivity {

    private TTNativeExpressAd expressAd;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feed_express);
        setTitle("信息");
        FrameLayout express_ad = findViewById(R.id.express_ad);
        View tv_empty = findViewById(R.id.tv_empty);
        BannerAdManager.getInstance().fetchAndShow(this, express_ad, new BannerAdManager.BannerCallback() {
            @Override
            public void onShowSuccess(View adView, TTNativeExpressAd ad) {
                expressAd = ad;
                tv_empty.setVisibility(View.GONE);
            }

            @Override
            public void onFail(String message) {
                tv_empty.setVisibility(View.VISIBLE);
            }
        });
    }

    @Override
    protected void onDestroy() {
        if (expressAd != null) {
            expressAd.destroy();
        }
        super.onDestroy();
    }
}
