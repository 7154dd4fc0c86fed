package com.quarania.fingerttest.summer.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import mainconfig.MyApp;

/**
 * 自定义Toast
 */
public class ToastUtils {

    /**
     * 复用的Toast实例
     */
    private static Toast mToast;

    /**
     * 是否显示Toast
     */
    private static boolean isShow = true;

    /**
     * How long a long toast shows, in milliseconds.
     */
    private static final long LONG_TOAST_MS = 3500;

    /**
     * 构造函数，防止外部实例化
     */
    private ToastUtils() {
        // Throwing here also blocks creation through reflection.
        throw new UnsupportedOperationException("不能被实例化");
    }

    /**
     * 控制是否显示
     *
     * @param flag
     */
    public static void controlShow(boolean flag) {
        // When false, every show method below does nothing. showLong and show still prepare and
        // run the looper.
        isShow = flag;
    }

    /**
     * This is an instance method, but instances cannot be made.
     */
    public void cancelToast() {
        if (isShow && mToast!=null) {
            mToast.cancel();
        }
    }

    /**
     * Runs the looper prepared on this thread until the longest toast has had its time, then quits
     * it, so the calling thread goes on.
     */
    private static void loopUntilShown() {
        Looper looper = Looper.myLooper();
        new Handler(looper).postDelayed(looper::quitSafely, LONG_TOAST_MS);
        Looper.loop();
    }

    /**
     * 自定义短时间Toast
     *
     * @param text
     */
    public static void showShort(final CharSequence text) {
        if (isShow) {
            try {
                // One Toast is shared and reused, so a new message replaces the one on screen
                // instead of queueing after it. On reuse only the text changes. The context and
                // duration of the first call stay in force.
                if (mToast == null) {
                    mToast = Toast.makeText(MyApp.getContext(), text, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(text);
                }
                mToast.show();
            }catch (Exception e){
                // If showing fails, for example on a thread without a looper, a new toast is made
                // with the app context, on a looper prepared here when the thread has none.
                boolean prepared = Looper.myLooper() == null;
                if (prepared) {
                    Looper.prepare();
                }
                Toast.makeText(MyApp.getContext(), text, Toast.LENGTH_SHORT).show();
                if (prepared) loopUntilShown();
            }
        }
    }

    /**
     * 自定义短时间Toast
     *
     * @param text
     */
    public static void showShort(final Context context, final CharSequence text) {
        // Same as above, but a new toast uses the caller's context.
        if (isShow) {
            try {
                if (mToast == null) {
                    mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(text);
                }
                mToast.show();
            }catch (Exception e){
                boolean prepared = Looper.myLooper() == null;
                if (prepared) {
                    Looper.prepare();
                }
                Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
                if (prepared) loopUntilShown();
            }
        }
    }

    /**
     * 自定义短时间Toast
     *
     * @param resId
     */
    public static void showShort(final Context context, final int resId) {
        // Same as above, but the text comes from a string resource.
        if (isShow) {
            try {
                if (mToast == null) {
                    mToast = Toast.makeText(context, resId, Toast.LENGTH_SHORT);
                } else {
                    mToast.setText(resId);
                }
                mToast.show();
            }catch (Exception e){
                boolean prepared = Looper.myLooper() == null;
                if (prepared) {
                    Looper.prepare();
                }
                Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
                if (prepared) loopUntilShown();
            }
        }
    }

    /**
     * 自定义长时间Toast
     *
     * @param text
     */
    public static void showLong(final Context context, final CharSequence text) {
        // A toast needs a Looper on the calling thread. One is prepared only when the thread has
        // none.
        boolean prepared = Looper.myLooper() == null;
        if (prepared) {
            Looper.prepare();
        }
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
            } else {
                mToast.setText(text);
            }
            mToast.show();
        }
        // Only a looper prepared here is run, until the toast has had its time; a thread that
        // already loops (the main thread) goes on at once.
        if (prepared) loopUntilShown();
    }

    /**
     * 自定义长时间Toast
     *
     * @param resId, 资源文件
     */
    public static void showLong(final Context context, final int resId) {
        boolean prepared = Looper.myLooper() == null;
        if (prepared) {
            Looper.prepare();
        }
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, resId, Toast.LENGTH_LONG);
            } else {
                mToast.setText(resId);
            }
            mToast.show();
        }
        if (prepared) loopUntilShown();
    }

    /**
     * 自定义Toast
     *
     * @param text, 显示内容
     * @param duration, 显示时长
     */
    public static void show(final Context context, final CharSequence text, final int duration) {
        // The duration applies only when the shared toast is first made. Later calls keep the
        // first duration.
        boolean prepared = Looper.myLooper() == null;
        if (prepared) {
            Looper.prepare();
        }
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, duration);
            } else {
                mToast.setText(text);
            }
            mToast.show();
        }
        if (prepared) loopUntilShown();
    }

    /**
     * 自定义Toast
     *
     * @param text
     */
    public static void show(final Context context, final CharSequence text) {
        boolean prepared = Looper.myLooper() == null;
        if (prepared) {
            Looper.prepare();
        }
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, Toast.LENGTH_SHORT);
            } else {
                mToast.setText(text);
            }
            mToast.show();
        }
        if (prepared) loopUntilShown();
    }

    /**
     * 自定义Toast
     *
     * @param resId, 资源文件
     * @param duration, 显示时长
     */
    public static void show(final Context context, final int resId, final int duration) {
        boolean prepared = Looper.myLooper() == null;
        if (prepared) {
            Looper.prepare();
        }
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, resId, duration);
            } else {
                mToast.setText(resId);
            }
            mToast.show();
        }
        if (prepared) loopUntilShown();
    }

    /**
     * 自定义Toast(适用于自定义视图)
     *
     * @param text, 显示内容
     * @param duration, 显示时长
     * @param view, 自定义视图
     */
    public static void customToastView(final Context context, final CharSequence text,
                                           final int duration, final View view) {
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, duration);
            } else {
                mToast.setText(text);
            }
            // A custom view is for this call alone: the shared toast is let go once shown, so a later
            // text call makes a fresh one instead of setting text on the custom view.
            if (view != null) {
                mToast.setView(view);
            }
            mToast.show();
            if (view != null) {
                mToast = null;
            }
        }
    }

    /**
     * 自定义Toast(适用于位置调整)
     *
     * @param text, 显示内容
     * @param duration, 显示时长
     * @param gravity, 位置
     * @param xOffset, 横轴偏移
     * @param yOffset, 纵轴偏移
     */
    public static void customToastGravity(final Context context, final CharSequence text,final int duration, final int gravity,
                                          final int xOffset, final int yOffset) {
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, duration);
            } else {
                mToast.setText(text);
            }
            // Gravity and offsets also stay on the shared toast for later calls.
            mToast.setGravity(gravity, xOffset, yOffset);
            mToast.show();
        }
    }

    /**
     * 自定义带图片和文本的Toast(适用于位置调整)
     *
     * @param text, 显示内容
     * @param duration, 显示时长
     * @param imgResourceId, 图片资源id
     * @param gravity, 位置
     * @param xOffset, 横轴偏移
     * @param yOffset, 纵轴偏移
     */
    public static void showToastWithImageAndText(final Context context, final CharSequence text,
            final int imgResourceId, final int duration, final int gravity, final int xOffset,
            final int yOffset) {
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, duration);
            } else {
                mToast.setText(text);
            }
            mToast.setGravity(gravity, xOffset, yOffset);
            // This needs the toast's view to be a LinearLayout, or the cast throws. Since Android 11
            // a text toast has no view of its own, so one is made for the text.
            LinearLayout toastView = (LinearLayout) mToast.getView();
            if (toastView == null) {
                toastView = new LinearLayout(context);
                TextView textView = new TextView(context);
                textView.setText(text);
                toastView.addView(textView);
                mToast.setView(toastView);
            }
            ImageView imageCodeProject = new ImageView(context);
            imageCodeProject.setImageResource(imgResourceId);
            // Index 0 puts the image before the text.
            toastView.addView(imageCodeProject, 0);
            mToast.show();
            // The image is for this call alone: the shared toast is let go once shown, so images
            // do not pile up on it.
            mToast = null;
        }
    }

    /**
     * 自定义Toast
     *
     * @param context
     * @param text, 显示的内容
     * @param duration, 显示的时长
     * @param view, 需要自定义的View
     * @param hasGravity, 是否改变重心
     * @param gravity, 重心位置
     * @param xOffset, x轴偏移
     * @param yOffset, y轴偏移
     * @param hasMargin, 是否设置边距
     * @param horizontalMargin, 水平边距
     * @param verticalMargin, 垂直边距
     */
    public static void customToastAll(final Context context, final CharSequence text,
                                      final int duration, final View view, final boolean hasGravity, final int gravity,
                                      final int xOffset, final int yOffset, final boolean hasMargin, final float horizontalMargin,
                                      final float verticalMargin) {
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, text, duration);
            } else {
                mToast.setText(text);
            }
            if (view != null) {
                mToast.setView(view);
            }
            // Margin and gravity are applied only when their flags are set. Otherwise earlier
            // settings on the shared toast remain.
            if (hasMargin) {
                mToast.setMargin(horizontalMargin, verticalMargin);
            }
            if (hasGravity) {
                mToast.setGravity(gravity, xOffset, yOffset);
            }
            mToast.show();
            // As in customToastView, a custom view is for this call alone.
            if (view != null) {
                mToast = null;
            }
        }
    }

    /**
     * 自定义Toast
     *
     * @param context
     * @param resId, 显示的内容
     * @param duration, 显示的时长
     * @param view, 需要自定义的View
     * @param hasGravity, 是否改变重心
     * @param gravity, 重心位置
     * @param xOffset, x轴偏移
     * @param yOffset, y轴偏移
     * @param hasMargin, 是否设置边距
     * @param horizontalMargin, 水平边距
     * @param verticalMargin, 垂直边距
     */
    public static void customToastAll(final Context context, final int resId,
                                      final int duration, final View view, final boolean hasGravity, final int gravity,
                                      final int xOffset, final int yOffset, final boolean hasMargin, final float horizontalMargin,
                                      final float verticalMargin) {
        if (isShow) {
            if (mToast == null) {
                mToast = Toast.makeText(context, resId, duration);
            } else {
                mToast.setText(resId);
            }
            if (view != null) {
                mToast.setView(view);
            }
            if (hasMargin) {
                mToast.setMargin(horizontalMargin, verticalMargin);
            }
            if (hasGravity) {
                mToast.setGravity(gravity, xOffset, yOffset);
            }
            mToast.show();
            // As in customToastView, a custom view is for this call alone.
            if (view != null) {
                mToast = null;
            }
        }
    }

}
