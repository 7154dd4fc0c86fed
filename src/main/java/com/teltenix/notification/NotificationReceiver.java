/*
 * Handles broadcasts from download notifications. A delete action cancels the notification for the
 * URL carried in the extras. A click on an open-type notification reports the click, cancels the
 * notification and installs the downloaded APK. All of these go through the shared downloader
 * instance, looked up by that URL.
 */
package com.teltenix.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.renvivel.filedownd.FileDownloader;

public class NotificationReceiver extends BroadcastReceiver {
    
    public static final String CLICK_ACTION = "notification.apk.download.click";
    public static final String DELETE_ACTION = "notification.apk.download.delete";
    public static final String URL_KEY = "notificationURL";
    public static final String TYPE_KEY = "notificationType";
    public static final String UUID_KEY = "notificationUUID";
    public static final String ID_KEY = "fznotificationID";
    public static final int TYPE_DOWNLOAD = 100;
    public static final int TYPE_OPEN = 101;
    public static final int INVALID_TYPE = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // If the type extra is missing it becomes INVALID_TYPE, so such an intent matches neither
        // branch below and does nothing.
        int type = intent.getIntExtra(TYPE_KEY, INVALID_TYPE);
        String url = intent.getStringExtra(URL_KEY);
        if (DELETE_ACTION.equals(action)) { //删除通知
            // Only the two known types are acted on, so a delete broadcast carrying any other type
            // value leaves the notification in place.
            if (type == TYPE_DOWNLOAD || type == TYPE_OPEN) {
                
                FileDownloader.getInstance(context).cancelNotification(url);
                FileDownloader.getInstance(context).cancelNotification(url);
            }
        } else if (CLICK_ACTION.equals(action)) { //点击通知
            // Clicks on TYPE_DOWNLOAD notifications fall through here with no action.
            if (type == TYPE_OPEN) { //打开apk
                FileDownloader downloader = FileDownloader.getInstance(context);
                downloader.getTask(url).reportClick();
                downloader.cancelNotification(url);
                downloader.installApk(url);
                
            }
        }
    }
}
