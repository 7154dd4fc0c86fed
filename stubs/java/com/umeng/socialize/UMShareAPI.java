// Stand-in for the Umeng share SDK's UMShareAPI: doShare hands the share to Android's own
// ACTION_SEND chooser (a link as text with its title and description; a gif file through the app's
// FileProvider, authority <package>.fileprovider) and reports onStart, then onResult (onError if
// the chooser cannot be started).
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.BaseMediaObject;
import com.umeng.socialize.media.UMEmoji;
import com.umeng.socialize.media.UMWeb;

public class UMShareAPI {

    private static final UMShareAPI instance = new UMShareAPI();

    public static UMShareAPI get(Context context) {
        return instance;
    }

    private UMShareAPI() {
    }

    public void doShare(Activity activity, ShareAction action, UMShareListener listener) {
        SHARE_MEDIA platform = action.getPlatform();
        listener.onStart(platform);
        BaseMediaObject media = action.getShareContent().mMedia;
        if (media == null) {
            listener.onError(platform, new IllegalStateException("nothing to share"));
            return;
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        try {
            if (media instanceof UMEmoji) {
                Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider",
                        ((UMEmoji) media).getFile());
                send.setType("image/gif");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            } else {
                StringBuilder text = new StringBuilder();
                appendLine(text, media.getTitle());
                appendLine(text, media.getDescription());
                if (media instanceof UMWeb) {
                    appendLine(text, ((UMWeb) media).toUrl());
                }
                send.setType("text/plain");
                send.putExtra(Intent.EXTRA_SUBJECT, media.getTitle());
                send.putExtra(Intent.EXTRA_TEXT, text.toString());
            }
            activity.startActivity(Intent.createChooser(send, "分享"));
        } catch (RuntimeException e) {
            listener.onError(platform, e);
            return;
        }
        listener.onResult(platform);
    }

    private static void appendLine(StringBuilder text, String line) {
        if (TextUtils.isEmpty(line)) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }
}
