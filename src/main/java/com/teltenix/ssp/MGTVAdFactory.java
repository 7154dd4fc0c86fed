/*
 * Lazily creates one shared factory and starts the ad SDK from the host Application: CoreMain is
 * set up in every process, and the ad configuration and loader manager only in the main process.
 */
package com.teltenix.ssp;

import android.app.Application;
import android.content.Context;

import com.doman.core.CoreMain;
import com.teltenix.sdk.AdConfig;
import com.teltenix.sdk.AdLoaderManager;

/**
 * 芒果TV广告初始化工厂
 */
public class MGTVAdFactory {
    private static MGTVAdFactory instance;
    public static MGTVAdFactory getInstance() {
        if (instance == null) {
            synchronized (MGTVAdFactory.class) {
                if (instance == null) {
                    instance = new MGTVAdFactory();
                }
            }
        }
        return instance;
    }

    /**
     * 初始广告SDK
     * @param application 初始化的application对象
     * @param version
     */
    public void init(Application application, String version){
        CoreMain.getInstance().onCreate(application,"","");
        // Both singletons are initialised before configure receives the version and before prepare
        // runs.
        if (CoreMain.isMainProcess()) {
            AdConfig.getInstance().init(application);
            AdLoaderManager.getInstance().init(application);
            AdConfig.getInstance().configure(application, version);
            AdLoaderManager.getInstance().prepare(application);
        }
    }

    public void attachBaseContext(Context base) {
        CoreMain.getInstance().attachBaseContext(base);
    }

    public static String getSdkVersion() {
        return AdLoaderManager.getInstance().getVersion();
    }
}
