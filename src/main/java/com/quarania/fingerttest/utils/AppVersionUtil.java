package com.quarania.fingerttest.utils;

import android.content.pm.PackageInfo;

import mainconfig.MyApp;

public class AppVersionUtil {

    /** The app's versionCode, or 0 when the package cannot be read. */
    public static int getVersionCode() {
        try {
            PackageInfo info = MyApp.getContext().getPackageManager().getPackageInfo(MyApp.getContext().getPackageName(), 0);
            return info.versionCode;
        } catch (Exception e) {
            return 0;
        }
    }
}
