/*
 * Shows a URL in a full-screen page made of a MyWebView, a progress bar, a centered title and an
 * error layout. The static open method first tries to hand a non-web URL to a matching external
 * app. Only when no app takes it does open start this activity with the URL and an optional uuid.
 * onCreate wires a WebEventListener into the view that updates the title and progress and shows or
 * hides the error layout. The same listener sends non-web links to other apps. Downloads go
 * through a confirm dialog before FileDownloader runs or a cancel conversion is reported under the
 * uuid. Lifecycle calls are forwarded to the view. onDestroy reports the stay time, measured from
 * the last finished page load.
 */
package com.renvivel.brower;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.renvivel.filedownd.FileDownloader;
import com.renvivel.mgutil.DownloadUtils;
import com.renvivel.mgutil.IntentUtils;
import com.renvivel.mgutil.SourceKitLogger;
import com.renvivel.mgutil.ViewUtils;
import com.renvivel.mgutil.ScreenUtil;
import com.teltenix.R;
import com.teltenix.ViewGroup.widget.ConfirmDialog;
import com.teltenix.device.DeviceInfo;
import com.teltenix.reporter.AdReporter;
import com.teltenix.reporter.ConvertionType;
import com.teltenix.reporter.ReportInfo;

/**
 * 功能：自定义WebView
 */
public class CustomWebActivity extends Activity {

    protected static final String TAG = "CustomWebActivity";

    public static final String EXTRA_URL = "url";
    public static final String EXTRA_UUID = "uuid";
    /**
     * Time in milliseconds when a page last finished loading. It is reset by every onPageFinished,
     * and the value 0 means no page has finished yet.
     */
    private long startTime;

    private View backView;
    private ImageView progressView;
    private TextView titleView;
    private RelativeLayout errorLayout;
    protected MyWebView webView;
    private String uuid;

    /**
     * 下载dialog
     */
    private ConfirmDialog downloadDialog;


    /**
     * The window feature must be requested before setContentView, which is why it runs first here.
     * The layout must contain a MyWebView with the id webViewPage, or the cast fails.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.mgad_custom_webview);
        backView = findViewById(R.id.llBackView);
        progressView = (ImageView) findViewById(R.id.ivProgress);
        errorLayout = (RelativeLayout) findViewById(R.id.rlLoadingError);
        titleView = (TextView) findViewById(R.id.txtCenterTitle);
        webView = (MyWebView) findViewById(R.id.webViewPage);
        // The back control first moves back through the web history and only closes the activity
        // when there is no history left.
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (webView.canGoBack()) {
                    webView.goBack();
                } else {
                    finish();
                }
            }
        });

        // A page loads only when the intent carries a non-empty URL. Without one the activity
        // shows an empty view, and the uuid stays null.
        String url = getIntent().getStringExtra(EXTRA_URL);
        if (!TextUtils.isEmpty(url)) {
            uuid = getIntent().getStringExtra(EXTRA_UUID);
            loadPageWithListeners(url);
        }
    }

    /**
     * Opens a URL either in an outside app or in this activity. For example, a custom-scheme URL
     * that some installed app can resolve is started directly and this activity never opens. An
     * http URL always reaches this activity. The uuid extra is added only when it is non-empty.
     */
    public static void open(Context context, String url, String uuid) {
        boolean external= tryOpenExternal(context, url);
        if(!external){
            Intent intent = new Intent(context, CustomWebActivity.class);
            intent.putExtra(CustomWebActivity.EXTRA_URL, url);
            if (!TextUtils.isEmpty(uuid)){
                intent.putExtra(CustomWebActivity.EXTRA_UUID, uuid);
            }
            if (!(context instanceof Activity)) {
                //从非Activity启动需要
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            context.startActivity(intent);
        }
    }

    /**
     * Sends the URL to whatever app handles ACTION_VIEW. Empty URLs are ignored.
     */
    public static void openInBrowser(Activity activity, String url){
        if (!TextUtils.isEmpty(url)){
            Uri content_url = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            activity.startActivity(intent);
        }
    }


    private void recordStartTime() {
        startTime = System.currentTimeMillis();
    }

    /**
     * Whole seconds since the last finished page, truncated by integer division. For example, a
     * start at 10,000 ms and a call at 73,500 ms gives 63,500 / 1000 = 63. It returns 0 if no page
     * finished.
     */
    private long getElapsedSeconds(){
        if (0L == startTime){
            return 0L;
        }
        return (System.currentTimeMillis() - startTime) / 1000;
    }

    /**
     * Re-looks up the view if the field is null, attaches the download callback and the event
     * listener, and only then loads the URL, so the first page's events already reach the
     * listener.
     */
    private void loadPageWithListeners(final String loadUrl){
        if (webView == null) {
            try {
                webView = (MyWebView) findViewById(R.id.webViewPage);
            } catch (Exception e) {
                SourceKitLogger.e(TAG, e.toString());
                return;
            }
        }

        if (webView != null) {
            // The second argument comes from MyWebView's download listener, where it is the MIME
            // type of the response, not a file name.
            webView.setDownloadCallback(new DownloadCallback() {
                @Override
                public void onDownload(String url, String filename) {
                    confirmDownload(url, filename);
                }
            });

            webView.setListener(new WebEventListener() {

                @Override
                void onReceivedTitle(String title) {
                    super.onReceivedTitle(title);
                    if (!TextUtils.isEmpty(title)) {
                        titleView.setText(title);
                    }
                }

                // Returning true stops the WebView from loading the URL. That happens only when
                // tryOpenExternal found and started an outside app for it.
                @Override
                boolean shouldOverrideUrl(String url) {
                    return CustomWebActivity.tryOpenExternal(CustomWebActivity.this, url);
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                    super.onPageStarted(view, url, favicon);
                    ViewUtils.setVisibility(progressView, View.VISIBLE);
                    ViewUtils.setVisibility(errorLayout, View.GONE);
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    super.onPageFinished(view, url);
                    // Restarts the stay-time clock on every finished page, so the reported stay
                    // counts from the most recent page load rather than from when the activity
                    // opened.
                    recordStartTime();
                    // 去掉菊花。
                    ViewUtils.setVisibility(progressView, View.GONE);

                }

                @Override
                public void onReceivedError(WebView view, int errorCode,
                               String description, String failingUrl){
                    // 出现错误,显示错误布局
                    ViewUtils.setVisibility(errorLayout, View.VISIBLE);
                }

                @Override
                public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
                    SourceKitLogger.b(TAG, "onReceivedHttpError getStatusCode:" + errorResponse.getStatusCode());
                    super.onReceivedHttpError(view, request, errorResponse);
                }

                @Override
                public void onProgressChanged(WebView view, int newProgress) {
                    super.onProgressChanged(view, newProgress);
                    ViewUtils.setVisibility(progressView, View.VISIBLE);
                    // Stretches the bar to a share of the screen width. With a 1080-pixel screen
                    // and progress 50, the width is 1080 × 50 / 100 = 540. At 95 or more the bar
                    // is hidden, before the load reaches 100.
                    progressView.getLayoutParams().width = ScreenUtil.getScreenWidth(CustomWebActivity.this) * newProgress / 100;
                    if(newProgress >= 95){
                        progressView.setVisibility(View.GONE);
                    }
                }
            });

            // 加载页面
            loadUrl(loadUrl);
        }
    }


    /**
     * Does nothing unless DownloadUtils accepts the URL and type. Otherwise it shows a
     * non-dismissable dialog. Confirm starts FileDownloader with the uuid, and cancel reports a
     * user-cancel conversion with that same uuid, which is null when open got none.
     */
    private void confirmDownload(final String downloadUrl, String fileExtension) {
        boolean APKSupport = DownloadUtils.isSupportedDownload(downloadUrl, fileExtension);
        if (!APKSupport) {
            return;
        }
        // Closes a dialog that is still open before a new one replaces the field, so only one
        // download prompt is visible at a time.
        if (downloadDialog != null && downloadDialog.isShowing()) {
            downloadDialog.dismiss();
        }
        downloadDialog = new ConfirmDialog(this);
        downloadDialog.setContent((CharSequence) getString(R.string.mgmi_confirm_download))
                .setNegativeText(R.string.mgmi_setting_confirm_dialog_btn_cancel)
                .setPositiveText(R.string.mgmi_setting_confirm_dialog_btn_ok)
                .setTouchOutsideCancelable(false)
                .setCallback(new ConfirmDialog.ConfirmDialogCallback(downloadDialog) {
                    @Override
                    public void onConfirm() {
                        super.onConfirm();
                        FileDownloader.getInstance(CustomWebActivity.this).download(uuid, downloadUrl);
                    }

                    @Override
                    public void onCancel() {
                        super.onCancel();
                        //取消下载，上传日志
                        AdReporter.getInstance().reportConversion(DeviceInfo.getContext(), uuid, ConvertionType.CONVERTION_TYPE_USER_CANCEL_DOWNLOAD, null, null);
                    }
                });
        downloadDialog.showDialog();
    }


    /**
     * 判断url是否不以http、https、file、javascript、yy开头（需交给第三方app处理）
     * @param url
     * @return
     */
    public static boolean isWebUrl(String url) {
        return !TextUtils.isEmpty(url) && !url.startsWith("http://") && !url.startsWith("https://")
                && !url.startsWith("file:///") && !url.startsWith("javascript:") && !url.startsWith("yy:");
    }


    /**
     * 根据url尝试获取匹配的第三方app中（如果有），尝试启动
     */
    static boolean tryOpenExternal(Context context, String url) {
        // Returns true only when the URL passes isWebUrl and IntentUtils resolves an activity for
        // it; in that case the outside app has already been started. It returns false for web URLs
        // and for URLs no app handles.
        boolean isHandled = false;
        if (isWebUrl(url)) {
            ResolveInfo info = IntentUtils.resolveActivity(context, url);
            if (info != null) {
                startExternalIntent(context, info, url);
                isHandled = true;
            }
        }
        return isHandled;
    }
    
    /**
     * Exceptions thrown by the view while loading are logged and not thrown out of onCreate.
     */
    private void loadUrl(final String url){
        try{
            webView.loadUrl(url);
        }catch(Exception e){
            SourceKitLogger.b(TAG, "init webview exception" + e.getMessage());
        }
    }
    
    
    @Override
    public void onResume() {
        if (webView != null) {
            webView.onResume();
        }
        super.onResume();
    }
    
    @Override
    public void onPause() {
        if (webView != null) {
            webView.onPause();
        }
        super.onPause();
    }
    
    @Override
    protected void onDestroy() {
        // release clears the view's activity reference before the view is destroyed, so WebView
        // callbacks that arrive late cannot build dialogs on a dying activity.
        if (webView != null){
            webView.release();
        }
        
        super.onDestroy();
        if (webView != null){
            webView.destroy();
            webView = null;
        }

        // The stay time is sent as a decimal string of whole seconds taken from getElapsedSeconds.
        ReportInfo.getInstance().reportStayTime(this, String.valueOf(getElapsedSeconds()));
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key walks back through the web history while there is any. Otherwise the
        // default handling closes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack()) {
            webView.goBack();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Opens the URL through ACTION_VIEW with FLAG_ACTIVITY_NEW_TASK, which lets it start from a
     * non-Activity context. The resolved info argument is not read, and empty URLs are ignored.
     */
    public static void startExternalIntent(Context context, ResolveInfo info, String url) {
        if (!TextUtils.isEmpty(url)) {
            Uri content_url = Uri.parse(url);
            Intent intent = new Intent(Intent.ACTION_VIEW, content_url);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        }
    }
}
