/*
 * Formats a file's length for display in B, KB or MB, using steps of 1024.
 */
package com.quarania.fingerttest.utils;

import java.io.File;
import java.text.DecimalFormat;

public class FileSizeUtil {

    /** The file's size as B, KB or MB. */
    public static String getFileSize(File file) {
        // A missing file is shown as 0B.
        long size = file.exists() ? file.length() : 0;
        DecimalFormat df = new DecimalFormat("0.00");
        if (size < 1024) {
            return size + "B";
        } else if (size < 1024 * 1024) {
            // For example, 1536 bytes gives 1.50KB.
            return df.format(size / 1024.0) + "KB";
        }
        return df.format(size / (1024.0 * 1024.0)) + "MB";
    }
}
