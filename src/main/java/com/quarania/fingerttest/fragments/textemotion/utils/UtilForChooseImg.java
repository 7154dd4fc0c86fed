/*
 * Writes a bitmap to disk as a lossless PNG at the given path, creating any missing parent folders
 * first.
 */
package com.quarania.fingerttest.fragments.textemotion.utils;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class UtilForChooseImg {

    /** Writes the bitmap as a PNG to path, creating its folder. */
    public static void saveBitmap(Bitmap bitmap, String path) {
        File file = new File(path);
        // A bare file name has no parent, so no folder is made in that case.
        if (file.getParentFile() != null) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // A false result from compress and any stream error both surface as an unchecked
            // RuntimeException that wraps the cause; try-with-resources closes the stream in
            // either case.
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                throw new IOException("Could not write bitmap to " + path);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            throw new RuntimeException("Could not save bitmap to " + path, e);
        }
    }
}
