/*
 * Copies plain text to the system clipboard, skipping the copy if the clipboard service is
 * unavailable. On API 32 and below it also confirms with a toast, which is shown even when the
 * copy was skipped.
 */
package com.quarania.fingerttest.fragments.about;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.widget.Toast;

public class ClipboardUtils {
    public static void copyText(Context context, String text) {
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("Copied Text", text);
        if (clipboard != null) {
            clipboard.setPrimaryClip(clip);
        }

        // Only show a toast for Android 12 and lower.
        if (Build.VERSION.SDK_INT <= 32) {
            Toast.makeText(context, "已复制到剪切板", Toast.LENGTH_SHORT).show();
        }
    }
}
