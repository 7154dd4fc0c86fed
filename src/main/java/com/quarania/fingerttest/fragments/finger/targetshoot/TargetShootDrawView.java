/*
 * Draws a canvas shooting range and scores taps against a moving circular target. The view has
 * three states: in idle a tap without dragging asks the listener to start; startRound switches to
 * running, where each finger-down is one shot; finishRound shows every recorded shot mark;
 * resetToIdle clears back. Each shot is checked against the target's current centre and radius,
 * recorded, given a fading ripple, and reported to the listener with its distance from the centre
 * in millimetres. Hits shrink and move the target; misses reset its size. onDraw keeps requesting
 * frames only while ripples are still animating.
 */
package com.quarania.fingerttest.fragments.finger.targetshoot;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

/**
 * 打靶测试的绘制区域：纯 Canvas 靶场。
 *
 * <p>IDLE：点按开始；RUNNING：触屏即开枪，命中后靶随机跳位并缩小；RESULT：显示全部弹着点。</p>
 */
public class TargetShootDrawView extends View {

    /**
     * Callbacks for each shot and for a start request; onHit receives the distance from target
     * centre to touch point in millimetres.
     */
    public interface Listener {
        void onHit(float periMm);

        void onMiss();

        void onStartRequested();
    }

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_RESULT = 2;

    private static final int COLOR_BG = 0xFF0A1409;
    private static final int COLOR_TARGET_RING = 0xFFE53935;
    private static final int COLOR_TARGET_GAP = 0xFFF5F5F5;
    private static final int COLOR_HIT = 0xFF76FF03;
    private static final int COLOR_MISS = 0xFF78909C;
    private static final int COLOR_SCOPE = 0x2276FF03; // 半透明绿
    private static final long RIPPLE_MS = 550L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();

    /**
     * onTouchEvent and onDraw both branch on this; only startRound, finishRound and resetToIdle
     * change it.
     */
    private int state = STATE_IDLE;
    private Listener listener;

    private float targetX;
    private float targetY;
    private float targetRadius;
    /**
     * Each consecutive hit takes targetShrinkStep off the initial radius, never going below
     * targetMinRadius.
     */
    private float targetInitRadius;
    private float targetMinRadius;
    private float targetShrinkStep;
    /**
     * Hits since the last miss or round start; drives the shrink.
     */
    private int combo;

    /** 生成靶位时需避让的顶部高度（px）。 */
    private float topInset;

    /** {x, y, hit?1:0} */
    private final List<float[]> shots = new ArrayList<>();
    /**
     * Ripples still animating; entries leave once RIPPLE_MS has passed or when more than 24 exist.
     */
    private final List<Ripple> ripples = new ArrayList<>();

    /**
     * Horizontal pixels per inch, used to turn pixel distances into millimetres.
     */
    private float xdpi;
    private float touchSlop;

    // 点按 vs 滑动判定
    private float downX;
    private float downY;
    private boolean dragging;

    public TargetShootDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        xdpi = getResources().getDisplayMetrics().xdpi;
        // Falls back to the nominal 160 dpi scaled by density when the display reports no usable
        // xdpi.
        if (xdpi <= 0) xdpi = 160f * density;
        touchSlop = dp(10);
        targetInitRadius = dp(36);
        targetMinRadius = dp(14);
        targetShrinkStep = dp(1.5f);
        textPaint.setTypeface(Typeface.DEFAULT_BOLD);
        setBackgroundColor(COLOR_BG);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    /**
     * Example: at 160 px per inch, 160 px becomes 160 / 160 * 25.4 = 25.4 mm.
     */
    private float pxToMm(float px) {
        return px / xdpi * 25.4f;
    }

    public void setListener(Listener l) {
        this.listener = l;
    }

    /**
     * Negative insets are treated as zero.
     */
    public void setTopInset(float px) {
        this.topInset = Math.max(0f, px);
    }

    public int getState() {
        return state;
    }

    /**
     * Starts at full size with no combo; spawnTarget needs the view laid out, otherwise the target
     * is centred.
     */
    public void startRound() {
        shots.clear();
        ripples.clear();
        combo = 0;
        targetRadius = targetInitRadius;
        state = STATE_RUNNING;
        spawnTarget();
        invalidate();
    }

    /** 结束本轮，清掉未播完的波纹。 */
    public void finishRound() {
        state = STATE_RESULT;
        ripples.clear();
        invalidate();
    }

    /**
     * Shots are cleared too, so idle shows only the grid.
     */
    public void resetToIdle() {
        state = STATE_IDLE;
        shots.clear();
        ripples.clear();
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent e) {
        int action = e.getActionMasked();
        if (state == STATE_RESULT) return true; // 结算态吞掉点击
        if (state == STATE_IDLE) {
            // 给「拖完抬手被当成点击误启动」的体验兜底。
            switch (action) {
                // Remembers where the press began so later moves can tell a tap from a drag.
                case MotionEvent.ACTION_DOWN:
                    downX = e.getX();
                    downY = e.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        float dx = e.getX() - downX;
                        float dy = e.getY() - downY;
                        // Once movement passes touchSlop (10 dp) the gesture stays a drag, even if
                        // the finger returns to where it started.
                        if (Math.sqrt(dx * dx + dy * dy) > touchSlop) dragging = true;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Only a press released without dragging requests a start; this view does not
                    // change state here, that happens only when startRound is called.
                    if (!dragging && listener != null) listener.onStartRequested();
                    return true;
                default:
                    return true;
            }
        }
        // While running only ACTION_DOWN fires, so holding, sliding or lifting a finger never adds
        // shots.
        if (action == MotionEvent.ACTION_DOWN) {
            handleShot(e.getX(), e.getY());
        }
        return true;
    }

    private void handleShot(float x, float y) {
        long now = SystemClock.uptimeMillis();
        float dx = x - targetX;
        float dy = y - targetY;
        float distPx = (float) Math.sqrt(dx * dx + dy * dy);
        // A touch exactly on the rim counts as a hit.
        boolean hit = distPx <= targetRadius;

        // Stored as {x, y, 1 or 0} for drawShots.
        shots.add(new float[]{x, y, hit ? 1f : 0f});
        Ripple r = new Ripple();
        r.x = x;
        r.y = y;
        r.born = now;
        r.hit = hit;

        float periMm = pxToMm(distPx);
        if (hit) {
            r.floatText = String.format(Locale.getDefault(), "%.1fmm", periMm);

            combo++;
            // With the default sizes, after 5 hits the radius is 36 - 5 * 1.5 = 28.5 dp; from the
            // 15th hit on, 36 - 22.5 = 13.5 dp is raised to the 14 dp floor.
            targetRadius = Math.max(targetMinRadius, targetInitRadius - combo * targetShrinkStep);
            // The new radius is set before spawning because spawnTarget sizes its margin from
            // targetRadius.
            spawnTarget();
            if (listener != null) listener.onHit(periMm);
        } else {
            // A miss leaves the target where it is and only restores full size.
            combo = 0;
            targetRadius = targetInitRadius;
            if (listener != null) listener.onMiss();
        }
        ripples.add(r);
        // 只保留最近 24 个波纹
        if (ripples.size() > 24) ripples.remove(0);
        invalidate();
    }

    /** 靶中心在合法区域内随机跳，最多试 12 次找个离上次够远的位置。 */
    private void spawnTarget() {
        // Keeps the whole target plus 20 dp clear of the sides and bottom, and of topInset at the
        // top.
        float margin = targetRadius + dp(20);
        float minY = topInset + margin;
        float w = getWidth() - margin * 2;
        float h = getHeight() - minY - margin;
        // Also covers a view not yet laid out, whose width and height are zero.
        if (w <= 0 || h <= 0) {
            // 可用区域不足：退化为居中
            targetX = getWidth() / 2f;
            // Keeps the centre at least minY down, even when that lies below mid-height.
            targetY = Math.max(minY, getHeight() / 2f);
            return;
        }
        // Candidates closer than 80 dp to the previous centre are rejected, but the twelfth try is
        // taken regardless so a position is always set; on the very first spawn the previous
        // centre is the default (0, 0).
        float minDist = dp(80);
        for (int i = 0; i < 12; i++) {
            float x = margin + random.nextFloat() * w;
            float y = minY + random.nextFloat() * h;
            double dist = Math.sqrt((x - targetX) * (x - targetX) + (y - targetY) * (y - targetY));
            if (dist >= minDist || i == 11) {
                targetX = x;
                targetY = y;
                return;
            }
        }
    }

    /**
     * The grid is drawn in every state, the target only while running, shot marks only in the
     * result state, and ripples whenever any remain.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        if (state == STATE_RUNNING) {
            drawTarget(canvas);
        }
        if (state == STATE_RESULT) {
            drawShots(canvas);
        }
        drawRipples(canvas);
        // 仍有动画在跑才续帧，静止后不空转
        if (!ripples.isEmpty()) {
            postInvalidateOnAnimation();
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(COLOR_SCOPE);
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        canvas.drawLine(cx, 0, cx, getHeight(), paint);
        canvas.drawLine(0, cy, getWidth(), cy, paint);
        // Rings every 48 dp out from the centre until the radius reaches the longer side, so outer
        // rings can run partly off screen.
        float maxR = Math.max(getWidth(), getHeight());
        for (float r = dp(48); r < maxR; r += dp(48)) {
            canvas.drawCircle(cx, cy, r, paint);
        }
    }

    private void drawTarget(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(COLOR_TARGET_RING);
        canvas.drawCircle(targetX, targetY, targetRadius, paint);
        paint.setColor(COLOR_TARGET_GAP);
        // Four concentric fills, each painted over the last: red edge, light ring at 72%, red at
        // 44%, light centre at 18% of the radius.
        canvas.drawCircle(targetX, targetY, targetRadius * 0.72f, paint);
        paint.setColor(COLOR_TARGET_RING);
        canvas.drawCircle(targetX, targetY, targetRadius * 0.44f, paint);
        paint.setColor(COLOR_TARGET_GAP);
        canvas.drawCircle(targetX, targetY, targetRadius * 0.18f, paint);
    }

    /**
     * Every recorded shot as a 3 dp dot, coloured by its hit flag.
     */
    private void drawShots(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        float r = dp(3);
        for (float[] s : shots) {
            paint.setColor(s[2] > 0f ? COLOR_HIT : COLOR_MISS);
            canvas.drawCircle(s[0], s[1], r, paint);
        }
    }

    /**
     * Iterates backwards so removing an expired ripple does not skip the one after it.
     */
    private void drawRipples(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        textPaint.setTextSize(dp(12));
        for (int i = ripples.size() - 1; i >= 0; i--) {
            Ripple r = ripples.get(i);
            // Age as a fraction of RIPPLE_MS, so a ripple 275 ms old gives 0.5.
            float t = (now - r.born) / (float) RIPPLE_MS; // 0~1
            if (t >= 1f) {
                ripples.remove(i);
                continue;
            }
            // Fades linearly: t = 0.5 gives alpha 127, which is shifted into the top byte and
            // combined with the RGB value below.
            int alpha = (int) (255 * (1f - t));
            if (r.hit) {
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(2));
                paint.setColor((alpha << 24) | 0x76FF03);
                // The hit ring grows from 10 dp to 36 dp over the ripple's life.
                canvas.drawCircle(r.x, r.y, dp(10) + dp(26) * t, paint);
                // 命中距离文字随波纹上浮淡出
                if (r.floatText != null) {
                    textPaint.setColor((alpha << 24) | 0x76FF03);
                    // The text starts 12 dp right of and 14 dp above the touch and rises another
                    // 18 dp as it fades.
                    canvas.drawText(r.floatText, r.x + dp(12), r.y - dp(14) - dp(18) * t, textPaint);
                }
            } else {
                // miss: 灰色 X
                paint.setStyle(Paint.Style.STROKE);
                paint.setStrokeWidth(dp(2.5f));
                paint.setColor((alpha << 24) | 0x78909C);
                float s = dp(8);
                canvas.drawLine(r.x - s, r.y - s, r.x + s, r.y + s, paint);
                canvas.drawLine(r.x - s, r.y + s, r.x + s, r.y - s, paint);
            }
        }
    }

    /**
     * One shot's animation: position, start time from uptimeMillis, hit flag, and the distance
     * label shown for hits.
     */
    private static class Ripple {
        float x, y;
        long born;
        boolean hit;
        String floatText;
    }
}
