/*
 * Draws two overlays: a live yellow aiming arrow from a start point out by a drag delta, and a
 * blue dashed trail with an arrowhead that fades away. Callers set them through updateAiming,
 * cancelAiming, showFlashTrail and clearAll, which store fields and call invalidate. onDraw reads
 * those fields, and a ValueAnimator lowers trailAlpha over time until the trail hides itself.
 */
package com.quarania.fingerttest.fragments.finger.practicecenter.flash;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

public class FlashTrailView extends View {

    private Paint aimPaint;
    private Paint trailPaint;

    private boolean isAiming = false;
    private float aimStartX, aimStartY;
    private float aimEndX, aimEndY;

    private boolean showTrail = false;
    private float trailStartX, trailStartY;
    private float trailEndX, trailEndY;
    private int trailAlpha = 255;
    /**
     * Kept so that a new trail can cancel a fade that is still running.
     */
    private ValueAnimator trailAnimator;

    public FlashTrailView(Context context) {
        super(context);
        init();
    }

    public FlashTrailView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // 瞄准箭头画笔
        aimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        aimPaint.setColor(Color.parseColor("#FFD60A"));
        aimPaint.setStrokeWidth(10f);
        aimPaint.setStyle(Paint.Style.STROKE);

        aimPaint.setStrokeCap(Paint.Cap.ROUND);
        aimPaint.setStrokeJoin(Paint.Join.ROUND);

        // 痕迹画笔
        trailPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trailPaint.setColor(Color.parseColor("#0A84FF"));
        trailPaint.setStrokeWidth(8f);
        trailPaint.setStyle(Paint.Style.STROKE);

        trailPaint.setStrokeCap(Paint.Cap.ROUND);
        // The dash pattern is 20 px of line followed by 15 px of gap.
        trailPaint.setPathEffect(new DashPathEffect(new float[]{20, 15}, 0));
    }

    public void updateAiming(float startX, float startY, float deltaX, float deltaY) {
        this.isAiming = true;
        this.aimStartX = startX;
        this.aimStartY = startY;
        // The tip is the start plus the delta; for example, start (100,200) with delta (50,-30)
        // puts the tip at (150,170).
        this.aimEndX = startX + deltaX;
        this.aimEndY = startY + deltaY;
        invalidate();
    }

    public void cancelAiming() {
        this.isAiming = false;
        invalidate();
    }

    public void showFlashTrail(float startX, float startY, float endX, float endY) {
        this.showTrail = true;
        this.trailStartX = startX;
        this.trailStartY = startY;
        this.trailEndX = endX;
        this.trailEndY = endY;
        this.trailAlpha = 210;

        if (trailAnimator != null) {
            trailAnimator.cancel();
        }
        // Fades from 210, the alpha set just above, down to 0 over 1200 ms, slowing near the end
        // because of the decelerate interpolator.
        ValueAnimator animator = ValueAnimator.ofInt(210, 0);
        trailAnimator = animator;
        animator.setDuration(1200);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(animation -> {
            trailAlpha = (int) animation.getAnimatedValue();
            // Reaching 0 hides the trail, so onDraw stops drawing it.
            if (trailAlpha == 0) {
                showTrail = false;
            }
            invalidate();
        });
        animator.start();
    }

    /**
     * Hides both overlays without cancelling a running fade. That fade's updates still redraw but
     * can never set showTrail back to true.
     */
    public void clearAll() {
        this.isAiming = false;
        this.showTrail = false;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 1. 绘制闪现痕迹 (蓝色虚线)
        if (showTrail) {
            // Alpha is set on every draw because setAlpha replaces the alpha of the paint's
            // colour, and trailAlpha changes each frame.
            trailPaint.setAlpha(trailAlpha);
            canvas.drawLine(trailStartX, trailStartY, trailEndX, trailEndY, trailPaint);
            drawArrow(canvas, trailStartX, trailStartY, trailEndX, trailEndY, trailPaint);
        }

        // 2. 绘制实时瞄准箭头 (黄色实线)
        if (isAiming) {
            // Drawn after the trail, so the aiming arrow appears on top of it.
            aimPaint.setAlpha(180);
            canvas.drawLine(aimStartX, aimStartY, aimEndX, aimEndY, aimPaint);
            drawArrow(canvas, aimStartX, aimStartY, aimEndX, aimEndY, aimPaint);
        }
    }

    private void drawArrow(Canvas canvas, float x1, float y1, float x2, float y2, Paint paint) {
        float arrowSize = 30;
        // Each head line runs 30 px back from the tip at 30 degrees to either side of the line's
        // direction. For a line pointing right (angle 0), they end near (x2-26, y2+15) and (x2-26,
        // y2-15), and a zero-length line also gets angle 0.
        double angle = Math.atan2(y2 - y1, x2 - x1);

        float arrowX1 = (float) (x2 - arrowSize * Math.cos(angle - Math.PI / 6));
        float arrowY1 = (float) (y2 - arrowSize * Math.sin(angle - Math.PI / 6));

        float arrowX2 = (float) (x2 - arrowSize * Math.cos(angle + Math.PI / 6));
        float arrowY2 = (float) (y2 - arrowSize * Math.sin(angle + Math.PI / 6));

        android.graphics.Path path = new android.graphics.Path();
        path.moveTo(x2, y2);
        path.lineTo(arrowX1, arrowY1);
        path.moveTo(x2, y2);
        path.lineTo(arrowX2, arrowY2);

        canvas.drawPath(path, paint);
    }
}
