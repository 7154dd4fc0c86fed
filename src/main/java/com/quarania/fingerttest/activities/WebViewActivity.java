package com.quarania.fingerttest.activities;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseActivity;

/**
 * Shows one page (the bundled privacy policy, user agreement and description pages) in a WebView.
 * Extras: "url" the page to load, "title" the bar text; callers also pass "type" ("url" or
 * "asset"), but every caller gives a full url, so it needs no handling.
 */
public class WebViewActivity extends BaseActivity {
    private WebView wv_main;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_webview);
        TextView tv_title = findViewById(R.id.tv_title_mine);
        tv_title.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        wv_main = findViewById(R.id.wv_main);
        // Links open inside this page instead of an outside browser.
        wv_main.setWebViewClient(new WebViewClient());
        wv_main.loadUrl(getIntent().getStringExtra("url"));
    }

    @Override
    public void onBackPressed() {
        if (wv_main != null && wv_main.canGoBack()) {
            wv_main.goBack();
            return;
        }
        super.onBackPressed();
    }
}
