/*
 * Builds a colour-picker dialog in code and reports the chosen colour. A single hsv array is the
 * shared state: setInitColor fills it, touches on the panel set saturation and value, and touches
 * on the bar set hue. Each change goes through onColorChanged, which refreshes the preview swatch,
 * the hex text and both custom views. setInitColor must come before show, because makeContentView
 * reads hsv to draw the first preview. hsv is turned back into a colour only when the confirm
 * button is pressed.
 */
package com.quarania.fingerttest.fragments.textemotion.colorpicker.picker;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Locale;

/**
 * Colour picker dialog: a saturation/brightness panel for the current hue, a hue bar below it and
 * a preview with the hex value. "确定" hands the colour (opaque ARGB) to the listener.
 */
public class ColorPicker {

    public interface OnColorPickListener {
        void onColorPicked(int pickedColor);
    }

    private final Activity activity;
    /**
     * Screen density, read once in the constructor and used by dp for every size in the dialog.
     */
    private final float density;
    /** hue 0..360, saturation 0..1, value 0..1 */
    private final float[] hsv = new float[]{0f, 0f, 1f};
    /**
     * May stay null; the confirm button then just closes the dialog without reporting anything.
     */
    private OnColorPickListener onColorPickListener;
    /**
     * The view fields are set only by makeContentView, so onColorChanged must not run before show
     * has built them.
     */
    private ColorPanelView panelView;
    private HueBarView hueBarView;
    private View previewView;
    private TextView hexView;

    public ColorPicker(Activity activity) {
        this.activity = activity;
        this.density = activity.getResources().getDisplayMetrics().density;
    }

    /**
     * Overwrites all three hsv entries. Alpha is not kept, since getColor rebuilds the colour from
     * the three hsv values alone.
     */
    public void setInitColor(int initColor) {
        Color.colorToHSV(initColor, hsv);
    }

    public void setOnColorPickListener(OnColorPickListener onColorPickListener) {
        this.onColorPickListener = onColorPickListener;
    }

    /**
     * HSVToColor without an alpha argument gives alpha 0xFF, so the picked colour is opaque even
     * if the initial colour was not.
     */
    private int getColor() {
        return Color.HSVToColor(hsv);
    }

    /**
     * Each call builds a fresh set of views and replaces the view fields, so the picker reflects
     * the hsv state at the moment show is called.
     */
    public void show() {
        new AlertDialog.Builder(activity)
                .setTitle("选择颜色")
                .setView(makeContentView())
                .setNegativeButton("取消", null)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (onColorPickListener != null) {
                            onColorPickListener.onColorPicked(getColor());
                        }
                    }
                })
                .show();
    }

    /**
     * Stacks the 200dp panel, the 30dp hue bar and the preview row top to bottom. It calls
     * onColorChanged last so the swatch and hex text show the initial colour before any touch.
     */
    private View makeContentView() {
        int padding = dp(16);
        LinearLayout root = new LinearLayout(activity);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, 0);

        panelView = new ColorPanelView(activity);
        root.addView(panelView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(200)));

        hueBarView = new HueBarView(activity);
        LinearLayout.LayoutParams hueParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, dp(30));
        hueParams.topMargin = dp(12);
        root.addView(hueBarView, hueParams);

        LinearLayout previewRow = new LinearLayout(activity);
        previewRow.setOrientation(LinearLayout.HORIZONTAL);
        previewRow.setGravity(Gravity.CENTER_VERTICAL);
        previewView = new View(activity);
        previewRow.addView(previewView, new LinearLayout.LayoutParams(dp(40), dp(40)));
        hexView = new TextView(activity);
        hexView.setTextSize(16);
        hexView.setPadding(dp(12), 0, 0, 0);
        previewRow.addView(hexView);
        LinearLayout.LayoutParams rowParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        rowParams.topMargin = dp(12);
        root.addView(previewRow, rowParams);

        onColorChanged();
        return root;
    }

    private void onColorChanged() {
        int color = getColor();
        previewView.setBackgroundColor(color);
        // Masks off alpha so the text is exactly six hex digits; for example, pure red 0xFFFF0000
        // prints as #FF0000.
        hexView.setText(String.format(Locale.US, "#%06X", color & 0xFFFFFF));
        // Both custom views draw straight from hsv, so both are invalidated on every change, even
        // when the touch came from the other view.
        panelView.invalidate();
        hueBarView.invalidate();
    }

    private int dp(float value) {
        // Rounds to the nearest pixel: at density 2.75, dp(16) is 16*2.75+0.5 = 44.5, and the cast
        // truncates that to 44.
        return (int) (value * density + 0.5f);
    }

    private static float clamp(float v) {
        // Keeps touch fractions within 0..1 when a drag runs past the view's edges.
        return v < 0 ? 0 : (v > 1 ? 1 : v);
    }

    /**
     * Saturation grows to the right, brightness grows upwards.
     */
    private class ColorPanelView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        ColorPanelView(Context context) {
            super(context);
            cursorPaint.setStyle(Paint.Style.STROKE);
            cursorPaint.setStrokeWidth(dp(2));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // The right edge of the panel shows the current hue at full saturation and full value.
            int pureHue = Color.HSVToColor(new float[]{hsv[0], 1f, 1f});
            // Two layered gradients form the square. White to the pure hue across the width gives
            // saturation, and transparent to black down the height darkens it, so the bottom row
            // is black for every hue.
            paint.setShader(new LinearGradient(0, 0, w, 0, Color.WHITE, pureHue, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            paint.setShader(new LinearGradient(0, 0, 0, h, Color.TRANSPARENT, Color.BLACK, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            // Inverts the touch mapping: saturation 0.5 and value 0.25 on a 400x200 panel put the
            // ring at (200, 150).
            float cx = hsv[1] * w;
            float cy = (1 - hsv[2]) * h;
            // Uses a black ring on the bright upper half and a white one on the dark lower half so
            // the ring stays visible.
            cursorPaint.setColor(hsv[2] > 0.5f ? Color.BLACK : Color.WHITE);
            canvas.drawCircle(cx, cy, dp(8), cursorPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            // Stops the dialog's parent views from taking over a drag that starts on the panel.
            getParent().requestDisallowInterceptTouchEvent(true);
            // Every event, down and move alike, sets the colour, so both a tap and a drag pick.
            hsv[1] = clamp(event.getX() / getWidth());
            // Inverted so the top of the panel is full brightness, matching the black overlay
            // drawn at the bottom.
            hsv[2] = 1 - clamp(event.getY() / getHeight());
            onColorChanged();
            return true;
        }
    }

    /**
     * Hue from 0 (left) to 360 (right).
     */
    private class HueBarView extends View {
        private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Paint cursorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        /**
         * Seven stops at 0, 60, …, 360 degrees; the last one is red again, so the bar ends on the
         * same colour it starts with.
         */
        private final int[] hueColors = new int[7];

        HueBarView(Context context) {
            super(context);
            for (int i = 0; i < hueColors.length; i++) {
                hueColors[i] = Color.HSVToColor(new float[]{i * 60f, 1f, 1f});
            }
            cursorPaint.setStyle(Paint.Style.STROKE);
            cursorPaint.setStrokeWidth(dp(2));
            cursorPaint.setColor(Color.WHITE);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            int w = getWidth();
            int h = getHeight();
            // Null positions spread the seven colours evenly across the width.
            paint.setShader(new LinearGradient(0, 0, w, 0, hueColors, null, Shader.TileMode.CLAMP));
            canvas.drawRect(0, 0, w, h, paint);
            // Hue 180 on a 300px bar centres the 6dp-wide cursor at x = 150.
            float x = hsv[0] / 360f * w;
            canvas.drawRect(x - dp(3), 0, x + dp(3), h, cursorPaint);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            getParent().requestDisallowInterceptTouchEvent(true);
            // A touch at or past the right edge gives 360, which is set back to 359.9 so the
            // stored hue stays in the range [0, 360).
            hsv[0] = clamp(event.getX() / getWidth()) * 360f;
            if (hsv[0] >= 360f) {
                hsv[0] = 359.9f;
            }
            onColorChanged();
            return true;
        }
    }
}
