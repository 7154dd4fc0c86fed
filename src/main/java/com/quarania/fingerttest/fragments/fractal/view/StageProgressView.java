/*
 * Draws a stage slider: a grey track, a light-blue fill from the left end to the last touch x, and
 * one numbered dot per stage, filled blue up to currentStage. Touches are turned into a stage
 * index, the CallBackForStage listener is told when it changes, and invalidate triggers a repaint.
 * onDraw first calls init, which resets the margins, radius and labels before any geometry is
 * computed.
 */
package com.quarania.fingerttest.fragments.fractal.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.fractal.CallBackForStage;
import com.quarania.fingerttest.utils.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class StageProgressView extends View {

    private final static String TAG = "StageProgressView";

    /**
     * Grey paint for the track and the dots; onDraw switches it to FILL for the dots and back to
     * STROKE afterwards.
     */
    Paint paint;

    Paint lightbluePaint;


    Paint textPaint;

    /**
     * Labels drawn under the dots; their count sets how many dots there are and the gap between
     * them.
     */
    public List<String> stageString = new ArrayList<>();

    public boolean isPaused = true;

    public float leftDistance = 0;

    public float rightDistance = 0;

    public float topDistance = 0;

    public float bottomDistance = 0;

    /**
     * Dot radius in pixels after init; it also shifts the touch-to-stage boundaries and places the
     * labels.
     */
    public float r = 0;

    private int currentStage = 0;//当前阶段等级，从0开始

    private float currentx;

    private CallBackForStage callBackForStage;


    public StageProgressView(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates the three paints: strokes are 5 dp wide and text is 12 dp.
     */
    public StageProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(context.getResources().getColor(R.color.grey_2));
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DipUtil.dip2px(context, 5));

        lightbluePaint = new Paint();
        lightbluePaint.setColor(context.getResources().getColor(R.color.light_blue_2));
        lightbluePaint.setStyle(Paint.Style.STROKE);
        lightbluePaint.setStrokeWidth(DipUtil.dip2px(context, 5));

        textPaint = new Paint();
        textPaint.setColor(context.getResources().getColor(R.color.black_second));
        textPaint.setTextSize(DipUtil.dip2px(getContext(), 12));
        textPaint.setStrokeWidth(DipUtil.dip2px(context, 1));

    }

    public StageProgressView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Converts the 40 dp side margins, the 20 dp top and bottom margins and the 12 dp radius to
     * pixels, and rebuilds the labels as "0" to "7", giving eight stages.
     */
    public void init() {

        leftDistance = 40;
        rightDistance = 40;

        topDistance = 20;
        bottomDistance = 20;

        r = 12;

        leftDistance = DipUtil.dip2px(getContext(), leftDistance);
        rightDistance = DipUtil.dip2px(getContext(), rightDistance);
        topDistance = DipUtil.dip2px(getContext(), topDistance);
        bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);
        r = DipUtil.dip2px(getContext(), r);

        stageString.clear();
        stageString.add("0");
        stageString.add("1");
        stageString.add("2");
        stageString.add("3");
        stageString.add("4");
        stageString.add("5");
        stageString.add("6");
        stageString.add("7");
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        init();
        Path path = new Path();
        path.moveTo(leftDistance, getMeasuredHeight() / 2);
        path.lineTo(getMeasuredWidth() - rightDistance, getMeasuredHeight() / 2);//底线
        canvas.drawPath(path, paint);

        Path lightPath = new Path();
        // The touch x is clamped to the track ends so the blue part never extends past the grey
        // line.
        if (currentx < leftDistance) {
            //如果当前点落到起点左侧，设置为起点
            currentx = leftDistance;
        }
        if (currentx > getMeasuredWidth() - rightDistance) {
            currentx = getMeasuredWidth() - rightDistance;
        }
        lightPath.moveTo(leftDistance, getMeasuredHeight() / 2);
        lightPath.lineTo(currentx, getMeasuredHeight() / 2);//底线
        canvas.drawPath(lightPath, lightbluePaint);

        paint.setStyle(Paint.Style.FILL);
        lightbluePaint.setStyle(Paint.Style.FILL);
        //画节点圆点
        float spaceX = (getMeasuredWidth() - leftDistance - rightDistance) / (stageString.size() - 1);
        // Centre between the top and bottom margins; equal margins make this half the height, on
        // the track line.
        float y = topDistance + (getMeasuredHeight() - topDistance - bottomDistance) / (float) 2;
        float spaceString = DipUtil.dip2px(getContext(), 2);
        for (int i = 0; i < stageString.size(); i++) {
            float x = leftDistance + i * spaceX;
            RectF rectF = new RectF(x - r, y - r, x + r, y + r);
            canvas.drawOval(rectF, paint);
            canvas.drawText(stageString.get(i), x - spaceString, y + r * 3, textPaint);
            if (i <= currentStage) {
                //当前等级以及之前的，都用小蓝画
                canvas.drawOval(rectF, lightbluePaint);
            }
        }
        // Restore STROKE so the next frame's track lines are not drawn filled.
        lightbluePaint.setStyle(Paint.Style.STROKE);
        paint.setStyle(Paint.Style.STROKE);
    }


    /**
     * Returning true keeps the MOVE and UP events of the gesture coming after DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                doCalculateEvent(event);
                break;
            case MotionEvent.ACTION_MOVE:
                doCalculateEvent(event);
                break;
            case MotionEvent.ACTION_UP:
                doCalculateEvent(event);
                break;
            default:
                break;
        }

        return true;
    }

    //计算触摸事件
    private void doCalculateEvent(MotionEvent event) {
        float x = event.getX();
        event.getY();
        currentx = x;
        float spaceX = (getMeasuredWidth() - leftDistance - rightDistance) / (stageString.size() - 1);//阶段间隔
        // Adding r moves each boundary one radius ahead of its dot, and intValue truncates toward
        // zero. With left 120 px, r 36 px and gap 120 px: x 200 gives 0.96, stage 0; x 210 gives
        // 1.05, stage 1; x 0 gives -0.7, stage 0.
        Float stage = new Float((x - leftDistance + r) / spaceX);
        int newStage = stage.intValue();
        // The listener hears only changes of stage, not every move.
        if (currentStage != newStage && callBackForStage != null) {
            callBackForStage.changeStage(newStage);
        }
        currentStage = newStage;
        invalidate();
        Log.i(TAG, "curveView是否一块？");
    }

    public void setOnStageChangeListener(CallBackForStage callBackForStage) {
        this.callBackForStage = callBackForStage;
    }

    /**
     * Always notifies the listener, even for an unchanged stage, and leaves currentx where it was.
     */
    public void setStage(int stage) {
        currentStage = stage;
        invalidate();
        if (callBackForStage != null) {
            callBackForStage.changeStage(stage);
        }
    }

    /**
     * Same margins and radius as init, with labels "0" to maxNumber-1.
     */
    public void setMax(int maxNumber) {
        leftDistance = 40;
        rightDistance = 40;

        topDistance = 20;
        bottomDistance = 20;

        r = 12;

        leftDistance = DipUtil.dip2px(getContext(), leftDistance);
        rightDistance = DipUtil.dip2px(getContext(), rightDistance);
        topDistance = DipUtil.dip2px(getContext(), topDistance);
        bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);
        r = DipUtil.dip2px(getContext(), r);

        stageString.clear();
        for (int i = 0; i < maxNumber; i++) {
            stageString.add("" + i);
        }
    }

    public void startToPlay() {

    }

}
