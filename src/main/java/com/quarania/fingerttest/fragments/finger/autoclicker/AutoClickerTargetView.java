/*
 * Draws a rounded tap target that fills the view, with two concentric rings, a centre dot, and an
 * optional large label and smaller hint. Every finger that goes down is reported to a single
 * listener with its time and position. Callers change the text and the idle or active colour
 * through setStage, which triggers a redraw. The view consumes whole touch gestures and never
 * performs a click from them.
 */
package com.quarania.fingerttest.fragments.finger.autoclicker;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class AutoClickerTargetView extends View {

    /**
     * Only down events fire: the first finger and each additional finger. Moves and lifts are not
     * reported.
     */
    public interface OnClickerDownListener {
        /** Called whenever a pointer goes down. {@code timeMs} is SystemClock.elapsedRealtime(). */
        void onClickerDown(long timeMs, float x, float y);
    }

    private static final int COLOR_IDLE = Color.rgb(246, 119, 83);
    private static final int COLOR_ACTIVE = Color.rgb(230, 83, 54);

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint hintPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Reused on every draw so onDraw allocates no rectangle.
     */
    private final RectF fillRect = new RectF();

    private OnClickerDownListener downListener;
    /**
     * Default text shown until setStage is first called; the empty hint is not drawn.
     */
    private String label = "点击这里开始";
    private String hint = "";
    private boolean active;

    public AutoClickerTargetView(Context context) {
        this(context, null);
    }

    public AutoClickerTargetView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AutoClickerTargetView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setClickable(true);
        setContentDescription("连点器测试点击区域");

        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(dp(2));
        ringPaint.setColor(Color.argb(110, 255, 255, 255));

        dotPaint.setColor(Color.WHITE);

        labelPaint.setColor(Color.WHITE);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTypeface(Typeface.create(Typeface.DEFAULT, Typeface.BOLD));
        labelPaint.setTextSize(sp(24));

        hintPaint.setColor(Color.argb(220, 255, 255, 255));
        hintPaint.setTextAlign(Paint.Align.CENTER);
        hintPaint.setTextSize(sp(13));
    }

    public void setOnClickerDownListener(OnClickerDownListener listener) {
        this.downListener = listener;
    }

    /**
     * Null text becomes "", which onDraw treats as nothing to draw; invalidate schedules the
     * repaint.
     */
    public void setStage(String largeLabel, String subHint, boolean isActive) {
        this.label = largeLabel == null ? "" : largeLabel;
        this.hint = subHint == null ? "" : subHint;
        this.active = isActive;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth();
        int height = getHeight();
        fillRect.set(0, 0, width, height);
        fillPaint.setColor(active ? COLOR_ACTIVE : COLOR_IDLE);
        float radius = dp(18);
        canvas.drawRoundRect(fillRect, radius, radius, fillPaint);

        float cx = width / 2f;
        float cy = height / 2f;
        // For a 1080x600 px view the outer ring radius is 600 * 0.16 = 96 px and the inner ring
        // radius is 52.8 px.
        float ringRadius = Math.min(width, height) * 0.16f;
        canvas.drawCircle(cx, cy, ringRadius, ringPaint);
        canvas.drawCircle(cx, cy, ringRadius * 0.55f, ringPaint);
        canvas.drawCircle(cx, cy, dp(3), dotPaint);

        if (!label.isEmpty()) {
            // The label baseline sits 26dp above the outer ring. The hint baseline sits 34dp below
            // it, which leaves room for the text height.
            canvas.drawText(label, cx, cy - ringRadius - dp(26), labelPaint);
        }
        if (!hint.isEmpty()) {
            canvas.drawText(hint, cx, cy + ringRadius + dp(34), hintPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // ACTION_DOWN covers the first finger and ACTION_POINTER_DOWN covers later ones, so a
        // multi-finger tap counts once per finger.
        if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
            OnClickerDownListener listener = downListener;
            if (listener != null) {
                // The action index selects the pointer that just went down; without it, getX would
                // report the first pointer's position.
                int index = event.getActionIndex();
                // elapsedRealtime is monotonic with millisecond resolution, so touches in the same
                // millisecond get equal timestamps.
                listener.onClickerDown(SystemClock.elapsedRealtime(), event.getX(index), event.getY(index));
            }
        }
        // Returning true for every action keeps the whole gesture in this view.
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    /**
     * Converts dp to pixels; at density 2.75, dp(18) gives a corner radius of 49.5 px.
     */
    private float dp(float value) {
        return value * getResources().getDisplayMetrics().density;
    }

    /**
     * scaledDensity includes the user's font scale, so label and hint sizes follow the system text
     * size setting.
     */
    private float sp(float value) {
        return value * getResources().getDisplayMetrics().scaledDensity;
    }
}
