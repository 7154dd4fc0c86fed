package com.quarania.fingerttest.fragments.shake.works;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;

/**
 * Shares a saved work through the system share sheet. The file goes out through the app's
 * FileProvider (authority package name + ".fileprovider"), whose paths must cover the public
 * Pictures directory the works are saved in.
 */
public class ShareUtil {

    public static void doShareGif(Activity activity, String path) {
        File file = new File(path);
        Uri uri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", file);
        Intent share = new Intent(Intent.ACTION_SEND);
        share.putExtra(Intent.EXTRA_STREAM, uri);
        share.setType("image/gif");
        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivity(Intent.createChooser(share, "分享gif"));
    }

    /**
     * Puts the file into the gallery first, then shares it.
     */
    public static void doShareGifWithAlbum(Activity activity, String path) {
        try {
            String inserted = MediaStore.Images.Media.insertImage(activity.getContentResolver(), path,
                    new File(path).getName(), null);
            Toast.makeText(activity, inserted != null ? "已保存到相册" : "保存到相册失败", Toast.LENGTH_SHORT).show();
        } catch (FileNotFoundException e) {
            Toast.makeText(activity, "保存到相册失败", Toast.LENGTH_SHORT).show();
        }
        doShareGif(activity, path);
    }
}
