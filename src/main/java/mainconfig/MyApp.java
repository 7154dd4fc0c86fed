package mainconfig;

import android.app.Application;
import android.content.Context;

import mainconfig.utils.HotSplashManager;

/**
 * The application: hands out the app context, and registers the hot splash (a return to the app
 * after 30 s in the background shows the splash once).
 */
public class MyApp extends Application {
    private static MyApp instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        HotSplashManager.install(this);
    }

    public static MyApp getInstance() {
        return instance;
    }

    public static Context getContext() {
        return instance.getApplicationContext();
    }
}
