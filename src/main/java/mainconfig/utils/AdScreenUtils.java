/*
 * Returns the display size in pixels. On API 30 and above it reads the current window's bounds; on
 * older versions it reads the display's real metrics.
 */
package mainconfig.utils;

import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;
import android.view.WindowMetrics;

/**
 * 屏幕工具类（封装在 MainConfig 模块内）
 */
public class AdScreenUtils {

    public static Point getRealScreenSize(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        Point point = new Point();
        // Without a window service, this falls back to a fixed portrait size of 1080 by 1920
        // instead of failing.
        if (windowManager == null) return new Point(1080, 1920);

        // The branch runs on the device's API level, so the newer call is never reached on older
        // systems.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            WindowMetrics metrics = windowManager.getCurrentWindowMetrics();
            point.x = metrics.getBounds().width();
            point.y = metrics.getBounds().height();
        } else {
            Display display = windowManager.getDefaultDisplay();
            DisplayMetrics dm = new DisplayMetrics();
            // getRealMetrics covers the whole display, system bars included, unlike getMetrics.
            display.getRealMetrics(dm);
            point.x = dm.widthPixels;
            point.y = dm.heightPixels;
        }
        return point;
    }
}
