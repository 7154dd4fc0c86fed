/*
 * Fetches the newest version record from the server and offers an update dialog when its
 * versionCode is above the installed one. checkUpdate builds the URL from AnalyticsClient.baseUrl
 * and enqueues an OkHttp GET. The JSON body is parsed by Gson into AppVersionInfo and handed to
 * showUpdate on the UI thread. Toasts are also posted to the UI thread because OkHttp runs the
 * callbacks on its own threads. The static fields dialogShowing and dialogOwner are shared by
 * every call, so that a second dialog does not open while the first one's activity is still alive.
 */
package com.quarania.fingerttest.fragments.mine;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.google.gson.Gson;
import com.quarania.fingerttest.analytics.AnalyticsClient;

import java.io.IOException;
import java.lang.ref.WeakReference;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Asks the first-party server (GET {base}/api/public/apps/ceshousu/version) for the newest
 * AppVersionInfo and offers the download when its versionCode is above the installed one.
 */
public class UpdateManager {
    private static final String VERSION_PATH = "/api/public/apps/ceshousu/version";
    private static final String FAILED = "检查更新失败，请稍后重试";
    /**
     * One client is shared by every check.
     */
    private static final OkHttpClient HTTP = new OkHttpClient.Builder().build();
    /** TabActivity checks on every resume; one update dialog at a time. */
    private static volatile boolean dialogShowing;
    /**
     * Held weakly so a finished activity is not kept in memory by this static field.
     */
    private static volatile WeakReference<Activity> dialogOwner;

    public static void checkUpdate(Activity activity) {
        // The one-argument form reports every outcome, including up-to-date and failure, with a
        // toast.
        checkUpdate(activity, true);
    }

    /** showToast: also say when the app is up to date or the check failed (the manual check). */
    public static void checkUpdate(Activity activity, boolean showToast) {
        if (activity == null) return;
        // HttpUrl.parse returns null for a malformed URL; then no request is sent.
        HttpUrl url = HttpUrl.parse(AnalyticsClient.baseUrl() + VERSION_PATH);
        if (url == null) {
            if (showToast) toast(activity, FAILED);
            return;
        }
        HTTP.newCall(new Request.Builder().url(url).get().build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (showToast) toast(activity, FAILED);
            }

            @Override
            public void onResponse(Call call, Response response) {
                // try-with-resources closes the response on every path, including the early
                // return.
                try (Response ignored = response) {
                    if (!response.isSuccessful() || response.body() == null) {
                        if (showToast) toast(activity, FAILED);
                        return;
                    }
                    // A body that is not valid JSON throws here and ends in the catch below.
                    AppVersionInfo info = new Gson().fromJson(response.body().string(), AppVersionInfo.class);
                    // For example, a server versionCode of 12 against an installed 11 opens the
                    // dialog; 11 or lower only gives the up-to-date toast, and only when showToast
                    // is set.
                    if (info != null && info.getVersionCode() > AnalyticsClient.versionCode(activity)) {
                        activity.runOnUiThread(() -> showUpdate(activity, info));
                    } else if (showToast) {
                        toast(activity, "当前已是最新版本");
                    }
                } catch (Exception e) {
                    if (showToast) toast(activity, FAILED);
                }
            }
        });
    }

    private static void showUpdate(Activity activity, AppVersionInfo info) {
        // The volatile field is read once into a local, so the check below sees one consistent
        // owner.
        WeakReference<Activity> ownerRef = dialogOwner;
        Activity owner = ownerRef == null ? null : ownerRef.get();
        boolean ownerAlive = owner != null && !owner.isFinishing() && !owner.isDestroyed();
        // Skips when a dialog is already up for a live owner, or when the requesting activity is
        // closing and has no usable window.
        if ((dialogShowing && ownerAlive) || activity.isFinishing() || activity.isDestroyed()) return;
        // Cleared only by the dismiss listener; if the owner dies without dismissing, the flag
        // stays set, but the ownerAlive test lets a new activity show the dialog.
        dialogShowing = true;
        dialogOwner = new WeakReference<>(activity);
        new AlertDialog.Builder(activity)
                .setTitle("发现新版本 " + info.getVersionName())
                .setMessage(info.getContent())
                .setPositiveButton("立即更新", (dialog, which) -> {
                    try {
                        // Any exception, such as no app able to open the link, becomes a toast
                        // instead of a crash.
                        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(info.getDownloadUrl())));
                    } catch (Exception e) {
                        Toast.makeText(activity, "无法打开下载链接", Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton("以后再说", null)
                .setOnDismissListener(dialog -> dialogShowing = false)
                .show();
    }

    private static void toast(Activity activity, String text) {
        // Posted to the UI thread because callers include OkHttp's network callbacks.
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
