/*
 * Builds a BridgeWebView with shared WebSettings and web clients. Each constructor calls super
 * first and then the private init. That order matters because init reads getSettings() and
 * getContext(), and both need the constructed view. init turns on JavaScript, zoom, wide viewport
 * and storage. It points the geolocation, database and app cache paths at private app directories,
 * then installs a WebClient and a ChromeClient. The overridden setters keep the last installed
 * clients in fields. destroy first detaches the view from its parent and then calls the WebView
 * teardown.
 */
package com.renvivel.brower;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebViewClient;

import com.renvivel.brower.jsbridge.BridgeWebView;

/**
 * 功能：Webview通用设置封装
 */
public class BaseWebView extends BridgeWebView {

    /**
     * Holds the user agent read from the settings at the start of init. That same string is
     * written back unchanged at the end of init.
     */
    String userAgent;

    /**
     * Hold whatever client was last passed to the overridden setters below, including clients a
     * subclass installs after this class's init.
     */
    WebViewClient webViewClient;
    WebChromeClient webChromeClient;

    /**
     * Names of the app-private directories that configureStorage creates or reuses through
     * Context.getDir.
     */
    public static final String DATABASES_DIR = "databases";
    public static final String GEOLOCATION_DIR = "geolocation";
    public static final String APPCACHE_DIR = "appcache";

    public BaseWebView(Context context) throws Exception {
        super(context);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs)
            throws Exception {
        super(context, attrs);
        init(context);
    }

    public BaseWebView(Context context, AttributeSet attrs, int defStyle)
            throws Exception {
        super(context, attrs, defStyle);
        init(context);
    }




    /**
     * webview 通用设置封装
     */
    private void init(Context context) {
        // Runs this class's private hook, whose body is empty. A subclass's private method with
        // the same name is a separate method and is not reached from here.
        initHook();
        WebSettings webSetting = getSettings();
        userAgent = webSetting.getUserAgentString();
        configureStorage(webSetting);
        webSetting.setSaveFormData(true);
        webSetting.setSavePassword(true);
        webSetting.setLightTouchEnabled(false);
        webSetting.setNeedInitialFocus(false);

        try {
            webSetting.setJavaScriptEnabled(true);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        webSetting.setSupportZoom(true);
        webSetting.setLoadWithOverviewMode(true);
        webSetting.setUseWideViewPort(true);
        webSetting.setSupportMultipleWindows(false);

        try {
            // Both an Exception and a NoClassDefFoundError are caught, so a runtime that lacks the
            // plugin-state API still finishes the rest of init.
            webSetting.setPluginState(WebSettings.PluginState.ON_DEMAND);
        } catch (NoClassDefFoundError e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Writes back the user agent captured above, so the settings changes made in between leave
        // the agent string as it was at the start.
        webSetting.setUserAgentString(userAgent);
        setWebViewClient(new WebClient(context));
        setWebChromeClient(new ChromeClient(context));
    }

    private void configureStorage(WebSettings settings) {
        settings.setGeolocationEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setAppCacheEnabled(true);

        // Mode 0 is Context.MODE_PRIVATE. getDir returns each directory and creates it if it is
        // missing, so the three storage paths always point at existing private folders.
        String cacheDB = getContext().getDir(DATABASES_DIR, 0).getPath();
        String cacheGeolocation = getContext().getDir(GEOLOCATION_DIR, 0).getPath();
        String cacheAppcache = getContext().getDir(APPCACHE_DIR, 0).getPath();

        settings.setGeolocationDatabasePath(cacheGeolocation);
        settings.setDatabasePath(cacheDB);
        settings.setAppCachePath(cacheAppcache);
    }

    /**
     * Calls super first and then records the client in a field, so the field matches the client
     * the view actually uses.
     */
    @Override
    public void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        this.webViewClient = client;
    }

    @Override
    public void setWebChromeClient(WebChromeClient client) {
        super.setWebChromeClient(client);
        this.webChromeClient = client;
    }

    /**
     * Removes the child views and detaches this view from its parent before the native teardown.
     * Each step has its own try block, so a failure while detaching still lets super.destroy()
     * run.
     */
    @Override
    public void destroy() {
        try {
            this.removeAllViews();
            ViewGroup vp = (ViewGroup) this.getParent();
            if (vp != null) {
                vp.removeView(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        try {
            super.destroy();
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }


    private void initHook() {
    }

    /**
     * 释放资源，子类可覆盖
     */
    public void release() {
    }

}
