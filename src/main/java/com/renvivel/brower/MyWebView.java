/*
 * Adds this view's own settings and clients on top of BaseWebView. Its init runs after the base
 * init and replaces some base settings, for example multiple windows become allowed and plugins
 * are always on. It also replaces the base clients with subclasses that pass page, error,
 * progress, title and URL events to a single WebEventListener. Whether a URL is loaded or
 * intercepted is decided in one place, shouldInterceptUrl, which is used both by loadUrl and by
 * link navigation. SSL errors and permission requests are asked of the user in dialogs, and popups
 * are opened through ACTION_VIEW; these need the Activity context captured in init. release clears
 * that activity, after which those dialogs and popups are skipped.
 */
package com.renvivel.brower;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.accessibility.AccessibilityManager;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.PermissionRequest;
import android.webkit.SslErrorHandler;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.renvivel.mgutil.IntentUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ScreenUtil;
import com.teltenix.R;

import java.lang.reflect.Method;

public final class MyWebView extends BaseWebView {

    private static final String TAG = "MyWebView";

    /**
     * Inline image URLs are matched in lower case, both in raw form and in percent-encoded form
     * (%3a is the colon). Those URLs skip the interception logic.
     */
    public static final String DATA_IMAGE_PREFIX = "data:image";
    public static final String ENCODED_DATA_IMAGE_PREFIX = "data%3aimage";


    /**
     * Static, so it holds the last URL passed to loadUrl by any instance of this class, not only
     * by this view.
     */
    private static String lastUrl;
    /**
     * Set only when the view was built with an Activity context, and set to null by release. Every
     * dialog and popup path checks it first.
     */
    public Activity activity;
    /**
     * Receives the forwarded events and answers shouldOverrideUrl. While it is null, no URL is
     * intercepted and events go only to the parent clients.
     */
    public WebEventListener listener;
    /**
     * Receives the URL and MIME type of each download the page starts. Downloads are ignored while
     * it is null.
     */
    private DownloadCallback downloadCallback;
    ChromeClient chromeClient;

    public void setListener(WebEventListener listener) {
        this.listener = listener;
    }

    public void setDownloadCallback(DownloadCallback callback) {
        this.downloadCallback = callback;
    }

    public MyWebView(Context context) throws Exception {
        super(context);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs) throws Exception {
        super(context, attrs);
        init(context);
    }

    public MyWebView(Context context, AttributeSet attrs, int defStyle) throws Exception {
        super(context, attrs, defStyle);
        init(context);
    }

    /**
     * Runs after BaseWebView's own init has finished, so each setting here overrides the base
     * value. For example, the base sets multiple windows to false and this sets them to true.
     */
    private void init(Context context) {
        if (context instanceof Activity){
            this.activity = (Activity) context;
        }

        // WebSettings
        WebSettings webSetting = getSettings();
        webSetting.setDefaultTextEncodingName("UTF-8");
        webSetting.setSupportZoom(true);
        webSetting.setBuiltInZoomControls(true);
        webSetting.setDisplayZoomControls(false);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        // Must stay true for onCreateWindow below to be called when a page opens a new window.
        webSetting.setSupportMultipleWindows(true);
        webSetting.setDomStorageEnabled(true);
        webSetting.setPluginState(WebSettings.PluginState.ON);

        webSetting.setAllowFileAccess(false);

        if (Build.VERSION.SDK_INT >= 17) {
            webSetting.setMediaPlaybackRequiresUserGesture(false);
        }

        webSetting.setCacheMode(WebSettings.LOAD_DEFAULT);
        // Before KitKat, automatic image loading starts off and is switched on in onPageFinished,
        // so the text of the first page appears before its images.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webSetting.setLoadsImagesAutomatically(true);
        } else {
            webSetting.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
            webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Replaces the agent string the base class restored with the one ScreenUtil builds for
        // this context.
        webSetting.setUserAgentString(ScreenUtil.getUserAgent(context));

        CookieManager.getInstance().setAcceptCookie(true);

        setThirdPartyCookies(this, true);

        // Replaces the WebClient the base init installed. The overridden setter keeps the new
        // client in the base field.
        setWebViewClient(new WebClient(context) {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                long time = System.currentTimeMillis();
                if (url.toLowerCase().contains(DATA_IMAGE_PREFIX) || url.toLowerCase().contains(ENCODED_DATA_IMAGE_PREFIX)) {
                    return super.shouldOverrideUrlLoading(view, url);
                }

                if (!TextUtils.isEmpty(url)) {//看是否需要拦截
                    if(isCustomUrl(url)){
                        return true ;
                    }else if(shouldInterceptUrl(url)){
                        return true ;
                    }
                }else{
                    return true;
                }
                SourceKitLogger.e(TAG, "OverrideUrlLoading =====> time:" + (System.currentTimeMillis() - time));
                return super.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                SourceKitLogger.c(TAG, "onReceivedError getErrorCode:" + error.getErrorCode());
                super.onReceivedError(view, request, error);
            }

            @Override
            public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                // The listener gets each error before the parent client, so the activity can show
                // its error layout even if the parent handling throws.
                if (listener != null) {
                    listener.onReceivedHttpError(view, request, errorResponse);
                }
                super.onReceivedHttpError(view, request, errorResponse);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                if (listener != null) {
                    listener.onReceivedError(view, errorCode, description, failingUrl);
                }
                super.onReceivedError(view, errorCode, description, failingUrl);
                SourceKitLogger.e(TAG, "ReceivedError(" + errorCode + ") =====> " + failingUrl);
            }

            @Override
            public void onReceivedSslError(WebView view, final SslErrorHandler handler, SslError error) {
                if (activity == null || activity.isDestroyed() || activity.isFinishing()){
                    return;
                }
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(R.string.mgmi_ssl_error);
                builder.setPositiveButton(R.string.mgmi_dialog_continue_play, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.proceed();
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(R.string.mgmi_setting_confirm_dialog_btn_cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        handler.cancel();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }



            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (listener != null) {
                    listener.onPageStarted(view, url, favicon);
                }
                super.onPageStarted(view, url, favicon);
                SourceKitLogger.e(TAG, "PageStarted =====> " + url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After the listener has run, image loading is turned on if it was off. The page
                // title is then sent again, so the title also updates when the chrome client
                // reported none.
                if (listener != null) {
                    listener.onPageFinished(view, url);
                }
                super.onPageFinished(view, url);
                SourceKitLogger.e(TAG, "PageFinished =====> " + url);
                if (!webSetting.getLoadsImagesAutomatically()){
                    webSetting.setLoadsImagesAutomatically(true);
                }
                notifyTitle(getTitle());
            }
        });

        setWebChromeClient(chromeClient = new ChromeClient(context) {

            // Popups are declined with false when there is no activity or it is finishing.
            // Otherwise a child WebView is attached and given to the transport. Its first
            // navigation URL goes to the listener's onNewWindowUrl and is opened through
            // ACTION_VIEW, and the child never loads the page itself.
            public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
                SourceKitLogger.e(TAG, "onCreateWindow()");
                if (activity == null || activity.isFinishing()) {
                    return false;
                } else {
                    WebView newView = new WebView(activity);
                    view.addView(newView);
                    WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
                    transport.setWebView(newView);
                    resultMsg.sendToTarget();
                    newView.setWebViewClient(new WebViewClient() {
                        public boolean shouldOverrideUrlLoading(WebView view, String url) {
                            if (listener != null) {
                                listener.onNewWindowUrl(view, url);
                            }
                            if (activity != null) {
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse(url));
                                IntentUtils.startActivitySafely(activity, intent);
                            }
                            return true;
                        }
                    });
                    return true;
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // Calls the parent first and then gives the 0–100 progress value to the listener.
                super.onProgressChanged(view, newProgress);
                if (listener != null) {
                    listener.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                SourceKitLogger.c(TAG, "onReceivedTitle  1 title:" + title);
                // The title goes through notifyTitle, the same path onPageFinished uses, so the
                // listener sees one source of titles.
                notifyTitle(title);
            }

            @Override
            public void onPermissionRequest(final PermissionRequest request) {
                // With no usable activity the request is denied at once. Otherwise a
                // non-cancelable dialog shows the origin as its title and each requested resource
                // on its own line. OK grants exactly those resources and cancel denies them all.
                if (activity == null || activity.isDestroyed() || activity.isFinishing()) {
                    request.deny();
                    return;
                }
                final String[] resources = request.getResources();
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setTitle(String.valueOf(request.getOrigin()));
                builder.setMessage(TextUtils.join("\n", resources));
                builder.setCancelable(false);
                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.grant(resources);
                        dialog.dismiss();
                    }
                });
                builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        request.deny();
                        dialog.dismiss();
                    }
                });
                builder.create().show();
            }
        });

        setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // Only the URL and MIME type are passed on; the user agent, content disposition
                // and length are dropped.
                if (downloadCallback != null) {
                    downloadCallback.onDownload(url, mimetype);
                }
            }
        });

        // Runs last, after the clients are set, and only on API 17, where it reaches
        // AccessibilityManager.
        initHook();
    }

    /**
     * 使用第三方cookie
     */
    public static void setThirdPartyCookies(WebView webView, boolean accept) {
        // A null view is ignored. The call is made only on API 21 and higher, because the per-view
        // third-party cookie setting does not exist earlier.
        if (webView == null) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            CookieManager.getInstance().setAcceptThirdPartyCookies(webView, accept);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Empty URLs are dropped. A non-empty URL is remembered in lastUrl and then asked of the
        // listener. If the listener claims it, for example by opening an outside app, the WebView
        // never loads it.
        if (!TextUtils.isEmpty(url)) {
            SourceKitLogger.c(TAG, "loadUrl =====> " + url);
            lastUrl = url;
            if (!shouldInterceptUrl(lastUrl)) {
                try {
                    super.loadUrl(lastUrl);
                } catch (NullPointerException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void release() {
        // Clears the activity reference, so the SSL, permission and popup handlers skip their
        // dialogs from then on.
        activity = null;
        super.release();
    }

    public boolean shouldInterceptUrl(String url) {
        // True only when a listener exists and its shouldOverrideUrl returns true. Both loadUrl
        // and link navigation use this check.
        return listener != null && listener.shouldOverrideUrl(url);
    }

    public void notifyTitle(String title) {
        if (listener != null) {
            listener.onReceivedTitle(title);
        }
    }

    public boolean isCustomUrl(String url) {
        // Always false here, so link navigation is decided by shouldInterceptUrl alone.
        return false;
    }


    private void initHook() {
        /**
         * Android 4.2的修复
         */
        if (Build.VERSION.SDK_INT == 17) {
            Context context = getContext();
            if (context != null) {
                try {
                    AccessibilityManager am = (AccessibilityManager) context
                            .getSystemService(Context.ACCESSIBILITY_SERVICE);
                    if (!am.isEnabled()) {
                        return;
                    }
                    Method set_state_m = am.getClass().getDeclaredMethod(
                            "setState", int.class);
                    set_state_m.setAccessible(true);
                    set_state_m.invoke(am, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

}
