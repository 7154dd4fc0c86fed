/*
 * Records taps as dots on a dark grid and colours each one by how many other taps fall near it,
 * with a short expanding ring for each tap. A three-state machine controls input. In IDLE, a tap
 * without dragging asks the listener to start. In RUNNING, each finger-down adds a point, and each
 * additional finger-down does too when multi-touch is on. In RESULT, touches are swallowed. The
 * heat list runs parallel to points and is updated as each point is added. onDraw paints grid,
 * points and ripples, and keeps asking for frames while any ripple is alive.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TouchPointDrawView extends View {

    public static final int STATE_IDLE = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_RESULT = 2;

    // 颜色：冷蓝→暖黄→热红
    private static final int COLOR_BG = 0xFF0D1317;
    private static final int COLOR_GRID = 0x14FFFFFF;
    private static final int COLOR_DOT_HOT = 0xFFE53935;
    private static final int COLOR_DOT_WARM = 0xFFFFB300;
    private static final int COLOR_DOT_COLD = 0xFF4FC3F7;
    private static final int COLOR_RIPPLE = 0xFFFFB300;

    // 点击涟漪持续时间
    private static final long RIPPLE_MS = 300L;

    // 热力图参数：死圈半径
    private float heatRadius;
    private float dotRadius;

    private int state = STATE_IDLE;
    private boolean supportMultiTouch = false;
    /**
     * getPoints hands out this same list, so callers see later additions and clears.
     */
    private final List<TrajectoryPoint> points = new ArrayList<>();
    // heat[i] = 第i个点被多少其它点的"死圈"覆盖（不含自身）
    private final List<Integer> heat = new ArrayList<>();
    // 每次点击产生的圆环涟漪动画
    private final List<Ripple> ripples = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Listener listener;

    // 防误触：单指滑动超过阈值视为滑动，不作为点击
    private float downX;
    private float downY;
    private boolean dragging;
    private float touchSlop;

    public interface Listener {
        void onStartRequested();
        void onFreePoint();
    }

    public TouchPointDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = dp(10f);
        heatRadius = dp(48f);
        dotRadius = dp(2.5f);
        setBackgroundColor(COLOR_BG);
    }

    private float dp(float v) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
    }

    public void setListener(Listener l) { this.listener = l; }

    public void setSupportMultiTouch(boolean support) { this.supportMultiTouch = support; }

    public int getState() { return state; }

    /**
     * startRound clears all three lists before RUNNING, so data from an earlier round never mixes
     * into the new heat counts.
     */
    public void startRound() {
        points.clear();
        heat.clear();
        ripples.clear();
        state = STATE_RUNNING;
        invalidate();
    }

    public void finishRound() {
        state = STATE_RESULT;
        invalidate();
    }

    public void resetToIdle() {
        state = STATE_IDLE;
        points.clear();
        heat.clear();
        ripples.clear();
        invalidate();
    }

    public List<TrajectoryPoint> getPoints() { return points; }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        // Touches in RESULT are consumed and ignored until startRound or resetToIdle changes the
        // state.
        if (state == STATE_RESULT) return true;

        if (state == STATE_IDLE) {
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    dragging = false;
                    return true;
                case MotionEvent.ACTION_MOVE:
                    if (!dragging) {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        // The distance from the down position is compared with the slop; with a 30
                        // px slop, a move of (18, 24) is exactly 30, not above it, so it still
                        // counts as a tap.
                        if (Math.sqrt(dx * dx + dy * dy) > touchSlop) dragging = true;
                    }
                    return true;
                case MotionEvent.ACTION_UP:
                    // Without a listener, idle taps do nothing.
                    if (!dragging && listener != null) {
                        listener.onStartRequested();
                        // This is true only if the listener called startRound synchronously; then
                        // the starting tap also becomes the first point.
                        if (state == STATE_RUNNING) {
                            addPoint(event.getX(), event.getY());
                        }
                    }
                    return true;
            }
            return true;
        }

        // While running, moves and ups are ignored, so a held or dragged finger adds just one
        // point.
        if (action != MotionEvent.ACTION_DOWN &&
                !(supportMultiTouch && action == MotionEvent.ACTION_POINTER_DOWN)) {
            return true;
        }

        // getActionIndex selects the pointer that just went down; for ACTION_DOWN it is 0.
        int idx = event.getActionIndex();
        addPoint(event.getX(idx), event.getY(idx));
        return true;
    }

    private void addPoint(float x, float y) {
        TrajectoryPoint p = new TrajectoryPoint();
        // index is 1-based, and timestamp uses uptimeMillis, the time since boot, not wall-clock
        // time.
        p.x = x; p.y = y; p.index = points.size() + 1; p.timestamp = SystemClock.uptimeMillis();
        points.add(p);
        // Squared distances avoid a sqrt, and the boundary is inclusive. The loop stops before the
        // new point, which is last. Each close older point gains one, and the new point starts
        // with the number of those neighbours, so every close pair is counted once on each side
        // and heat stays the same size as points.
        float r2 = heatRadius * heatRadius;
        int hits = 0;
        for (int j = 0; j < points.size() - 1; j++) {
            TrajectoryPoint q = points.get(j);
            float ddx = q.x - x, ddy = q.y - y;
            if (ddx * ddx + ddy * ddy <= r2) {
                hits++;
                heat.set(j, heat.get(j) + 1);
            }
        }
        heat.add(hits);
        Ripple r = new Ripple();
        r.x = x; r.y = y; r.born = SystemClock.uptimeMillis();
        ripples.add(r);
        // At most 16 rings are kept, and the oldest is dropped first.
        if (ripples.size() > 16) ripples.remove(0);
        if (listener != null) listener.onFreePoint();
        invalidate();
    }

    private static class Ripple {
        float x, y; long born;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        drawGrid(canvas);
        drawPoints(canvas);
        drawRipples(canvas);
        // drawRipples has just removed expired rings, so the frame loop stops on its own once all
        // rings fade.
        if (!ripples.isEmpty()) postInvalidateOnAnimation();
    }

    private void drawRipples(Canvas canvas) {
        long now = SystemClock.uptimeMillis();
        // The loop walks backwards so that removing a ring does not skip the next one.
        for (int i = ripples.size() - 1; i >= 0; i--) {
            Ripple r = ripples.get(i);
            float t = (now - r.born) / (float) RIPPLE_MS;
            if (t >= 1f) { ripples.remove(i); continue; }
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(dp(1.5f));
            // The ring fades from alpha 200 to 0 as it grows; at t = 0.5 the alpha is 100 and the
            // radius is 5 dp + 5.5 dp = 10.5 dp.
            int a = (int) ((1f - t) * 200);
            paint.setColor((a << 24) | (COLOR_RIPPLE & 0x00FFFFFF));
            canvas.drawCircle(r.x, r.y, dp(5f) + dp(11f) * t, paint);
        }
    }

    private void drawGrid(Canvas canvas) {
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(1f);
        paint.setColor(COLOR_GRID);
        float step = dp(32f);
        // Lines start one step in, every 32 dp, so no line is drawn on the left or top edge.
        for (float x = step; x < getWidth(); x += step) canvas.drawLine(x, 0, x, getHeight(), paint);
        for (float y = step; y < getHeight(); y += step) canvas.drawLine(0, y, getWidth(), y, paint);
    }

    private void drawPoints(Canvas canvas) {
        paint.setStyle(Paint.Style.FILL);
        for (int i = 0; i < points.size(); i++) {
            TrajectoryPoint p = points.get(i);
            int count = i < heat.size() ? heat.get(i) : 0;
            paint.setColor(heatColor(count));
            canvas.drawCircle(p.x, p.y, dotRadius, paint);
        }
    }

    private int heatColor(int count) {
        // Counts 0 to 6 blend cold to warm and 6 to 14 blend warm to hot; 3 is halfway from cold
        // to warm, and 10 is halfway from warm to hot.
        if (count >= 14) return COLOR_DOT_HOT;
        if (count >= 6) {
            float t = (count - 6) / 8f;
            return blend(COLOR_DOT_WARM, COLOR_DOT_HOT, t);
        }
        float t = count / 6f;
        return blend(COLOR_DOT_COLD, COLOR_DOT_WARM, t);
    }

    private int blend(int a, int b, float t) {
        // t is clamped to 0–1, and each channel, alpha included, is interpolated on its own and
        // cut to an int.
        t = Math.max(0, Math.min(1, t));
        int aa = (a >> 24) & 0xFF, ar = (a >> 16) & 0xFF, ag = (a >> 8) & 0xFF, ab = a & 0xFF;
        int ba = (b >> 24) & 0xFF, br = (b >> 16) & 0xFF, bg = (b >> 8) & 0xFF, bb = b & 0xFF;
        int ca = (int) (aa + (ba - aa) * t), cr = (int) (ar + (br - ar) * t), cg = (int) (ag + (bg - ag) * t), cb = (int) (ab + (bb - ab) * t);
        return (ca << 24) | (cr << 16) | (cg << 8) | cb;
    }
}
