package com.quarania.fingerttest.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.quarania.fingerttest.analytics.AnalyticsClient;

import java.util.HashMap;
import java.util.Map;

/**
 * Promotes the companion auto-clicker app: opens it when installed, otherwise its store page.
 * The Mine and About lists hold its row with an empty desc; the shown text comes from rowLabel.
 */
public class LiandianqiPromoUtil {
    public static final String PACKAGE_NAME = "com.qdqs.ldqds";

    public static boolean isInstalled(Context context) {
        try {
            context.getPackageManager().getPackageInfo(PACKAGE_NAME, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * @param source where the promo was tapped ("mine", "about", "result_card", "cps_result")
     */
    public static void open(Context context, String source) {
        boolean installed = isInstalled(context);
        Map<String, Object> props = new HashMap<>();
        props.put("source", source);
        props.put("installed", installed);
        AnalyticsClient.track(context, "liandianqi_promo_open", "engagement", props);
        if (installed) {
            Intent intent = context.getPackageManager().getLaunchIntentForPackage(PACKAGE_NAME);
            if (intent != null) {
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                context.startActivity(intent);
                return;
            }
        }
        MarketUtils.launchDetail(context, PACKAGE_NAME);
    }

    /** 连点器推荐行（及结果卡片）上显示的文案 */
    public static String rowLabel(Context context) {
        return isInstalled(context) ? "打开连点器" : "试试极简连点器";
    }
}
