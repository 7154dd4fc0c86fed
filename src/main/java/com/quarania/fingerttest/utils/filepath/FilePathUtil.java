/*
 * Returns absolute paths of subfolders inside the shared public Pictures directory, one subfolder
 * per image kind. Each getter goes through getImageDir, which creates the folder if it is missing.
 * initFilePath works differently: it only makes sure the app-specific external Pictures folder
 * exists and returns nothing. None of these methods reads the Context except initFilePath.
 */
package com.quarania.fingerttest.utils.filepath;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FilePathUtil {

    private static String getImageDir(Context context, String subDir) {
        File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
        File file = new File(dir, subDir);
        // mkdirs also creates missing parents; its result is not checked, so the returned path can
        // name a folder that was not created.
        if (!file.exists())
            file.mkdirs();
        return file.getAbsolutePath();
    }

    public static String getEmotionFaceImageDir(Context context) {
        return getImageDir(context, "superFace");
    }

    public static String getChatGeneratorShareImageDir(Context context) {
        return getImageDir(context, "chatGenerator");
    }
    public static String getShakeImageDir(Context context) {
        return getImageDir(context, "shake");
    }
    public static void initFilePath(Context context) {
        // getExternalFilesDir may return null when external storage is unavailable, hence the null
        // check before mkdirs.
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir != null && !dir.exists())
            dir.mkdirs();
    }

    /**
     * Returns a directory path, not a file path, as does the cropped variant below.
     */
    public static String getTempPhotoPicFilePath(Context context) {
        return getImageDir(context, "tempCamera");
    }

    public static String getTempCropedPhotoPicFilePath(Context context) {
        return getImageDir(context, "tempCropedCamera");
    }
}
