/*
 * Custom view that draws a battery: an outlined body, a filled trapezoid cap on top, and an inner
 * bar whose height and gradient colours follow a value set through init. init maps an input in
 * -1..1 to a level of 0..100, picks the gradient colours, and converts the cap height and inner
 * paddings from dp to pixels. onDraw then lays everything out from the measured size. Call init
 * before the view draws, because until then the sizes hold raw dp numbers.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.utils.DipUtil;

public class BatteryView extends View {


    /**
     * Stroke paint for the outline, fill paint for the cap and a gradient-shaded paint for the
     * level bar; all three are created only in the two-argument constructor.
     */
    Paint paint;
    Paint paintFill;
    Paint batteryValuePaint;


    public BatteryView(Context context) {
        super(context);

    }


    private float batteryValue = 10;
    private float batteryBodyWidth = 100;
    private float batteryBodyHeight = 300;
    private float batteryTopHeight = 10;
    private float batteryTopWidth = batteryBodyWidth / 2;

    private float topBatteryInPadding = 5;
    private float bottomBatteryInPadding = 5;
    private float leftBatteryInPadding = 5;
    private float rightBatteryInPadding = 5;

    private Color red;
    private Color green;
    private Color yellow;


    /**
     * The two gradient colours for the level bar, replaced by init according to the level.
     */
    private int[] mMinColors = {0xFFFFB52D, 0xFFF7A938};// 渐变颜色指定位置上的颜色

    public BatteryView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }


    private float batteryPadding = 2;

    /**
     * This constructor, the one used when inflating from an XML layout, is where the paints are
     * created.
     */
    public BatteryView(Context context, AttributeSet attrs) {
        super(context, attrs);


        paint = new Paint();
        paint.setStrokeWidth(DipUtil.dip2px(context, 3));
        paint.setColor(getResources().getColor(R.color.black_main));
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.STROKE);

        paintFill = new Paint();
        paintFill.setStrokeWidth(DipUtil.dip2px(context, 3));
        paintFill.setColor(getResources().getColor(R.color.black_main));
        paintFill.setAntiAlias(true);
        paintFill.setStyle(Paint.Style.FILL);


        batteryValuePaint = new Paint();
        batteryValuePaint.setStrokeWidth(DipUtil.dip2px(context, 1));
        batteryValuePaint.setColor(getResources().getColor(R.color.black_main));
        batteryValuePaint.setAntiAlias(true);
        batteryValuePaint.setStyle(Paint.Style.FILL);
    }

    public void init(float value) {

        // Resets the dp defaults first, so repeated init calls convert from dp again instead of
        // scaling values that are already in pixels.
        batteryTopHeight = 10;
        topBatteryInPadding = 5;
        bottomBatteryInPadding = 5;
        leftBatteryInPadding = 5;
        rightBatteryInPadding = 5;

        // Converts each size to pixels for the screen's density.
        batteryTopHeight = DipUtil.dip2px(getContext(), batteryTopHeight);
        topBatteryInPadding = DipUtil.dip2px(getContext(), topBatteryInPadding);
        bottomBatteryInPadding = DipUtil.dip2px(getContext(), bottomBatteryInPadding);
        leftBatteryInPadding = DipUtil.dip2px(getContext(), leftBatteryInPadding);
        rightBatteryInPadding = DipUtil.dip2px(getContext(), rightBatteryInPadding);

        // 0-2
        this.batteryValue = value - -1;

        // 区域0-1
        this.batteryValue = new Double(this.batteryValue / 2.0).floatValue();
        // 区域0-100
        this.batteryValue = this.batteryValue * 100;
        // The level is value plus 1, halved, then multiplied by 100, so -1 maps to 0, 0 to 50 and
        // 1 to 100. For example, 0.2 gives 60 and takes this first branch, -0.5 gives 25 and takes
        // the middle branch, and -0.7 gives 15 and takes the last.
        if (this.batteryValue > 50) {

            mMinColors = new int[]{0xFF57D9A9, 0xFF4FC7A9};// 渐变颜色指定位置上的颜色

        } else if (this.batteryValue > 20) {
            mMinColors = new int[]{0xFFFFB52D, 0xFFF7A938};// 渐变颜色指定位置上的颜色

        } else {
            mMinColors = new int[]{0xFFE85639, 0xFFF67950};// 渐变颜色指定位置上的颜色

        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 1. 画框
        RectF rectF = new RectF(0, batteryTopHeight, getMeasuredWidth(), getMeasuredHeight());
        // The body outline starts below the cap, at batteryTopHeight, and runs to the measured
        // bottom.
        canvas.drawRect(rectF, paint);

        // 2. 画头
        Path path = new Path();
        // The cap is a trapezoid that is narrower at the top; with integer division and a width of
        // 100, it runs from 30 to 70 at y 0 and from 25 to 75 at the cap's bottom edge.
        path.moveTo(getMeasuredWidth() / 4 + getMeasuredWidth() / 20, 0);
        path.lineTo(getMeasuredWidth() * 3 / 4 - getMeasuredWidth() / 20, 0);
        path.lineTo(getMeasuredWidth() * 3 / 4, batteryTopHeight);
        path.lineTo(getMeasuredWidth() / 4, batteryTopHeight);
        path.lineTo(getMeasuredWidth() / 4 + getMeasuredWidth() / 20, 0);
        canvas.drawPath(path, paintFill);


        // 3. 画内值

        double fillHeight = (getMeasuredHeight() - batteryTopHeight - topBatteryInPadding - bottomBatteryInPadding) * (batteryValue / 100.0);

        // Bar height is the inner height scaled by level/100: with height 300, a cap of 30 and
        // paddings of 15 each, level 60 fills 240 × 0.6 = 144 px, so the bar spans y 141 to 285.
        float fillTop = new Double(getMeasuredHeight() - fillHeight - bottomBatteryInPadding).floatValue();
        float fillBottom = new Double(getMeasuredHeight() - bottomBatteryInPadding).floatValue();
        float fillLeft = 0 + leftBatteryInPadding;
        float fillRight = new Double(getMeasuredWidth()).floatValue() - rightBatteryInPadding;

        RectF rectFfill = new RectF(fillLeft, fillTop, fillRight, fillBottom);

        // The gradient runs diagonally across the bar; null positions spread the colours evenly.
        LinearGradient lg = new LinearGradient(fillLeft, fillTop, fillRight, fillBottom, mMinColors, null, Shader.TileMode.REPEAT);

        batteryValuePaint.setShader(lg);

        // A level of 0 or less draws no bar.
        if (batteryValue > 0) {
            canvas.drawRect(rectFfill, batteryValuePaint);
        }
    }

}
