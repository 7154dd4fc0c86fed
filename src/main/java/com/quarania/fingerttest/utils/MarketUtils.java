package com.quarania.fingerttest.utils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

/**
 * Opens an app's page in the installed app market. When no market app handles market:// the
 * page opens in the browser instead.
 */
public class MarketUtils {

    /** 本应用在应用商店的详情页 */
    public static void launchAppDetail(Activity activity) {
        launchDetail(activity, activity.getPackageName());
    }

    /** 去应用商店给本应用评分 */
    public static void launchReview(Activity activity) {
        launchDetail(activity, activity.getPackageName());
    }

    public static void launchDetail(Context context, String packageName) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName));
        // Outside an Activity there is no task to start into.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // 没有应用市场时用浏览器打开网页版详情页
            intent.setData(Uri.parse("https://a.app.qq.com/o/simple.jsp?pkgname=" + packageName));
            try {
                context.startActivity(intent);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, "未找到应用市场", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
