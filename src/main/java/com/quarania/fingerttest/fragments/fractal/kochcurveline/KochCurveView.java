/*
 * Draws a Koch curve between two endpoints on a baseline two thirds of the way down the view, at
 * the stage chosen through setStage. setStage records the stage and builds the point list with
 * iteratePoints into kochCurveBean. It then reports the segment count and the scale ratio through
 * the callback and calls invalidate. Each onDraw first reruns init to recompute the margins and
 * endpoints from the measured size. It then applies the pending offset and zoom to the stored
 * points in place, resets those pending values, and draws either one path or separate dots
 * depending on the stage.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.utils.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class KochCurveView extends View {

    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;

    private String TAG = "KochCurveView";
    // 分形放大比例 从1开始
    private float totalRatio = 1f;


    /**
     * Zoom center in view pixels. centerPointBetweenFingers sets it from the midpoint of two
     * pointers, and it is reset to 0 at the end of every onDraw.
     */
    private float centerPointX, centerPointY;
    /**
     * 起止两个端点
     */
    private PointF pointFLeft = new PointF();
    private PointF pointFRight = new PointF();
    /**
     * Margins in pixels once init has run; only the left and right ones place the endpoints here.
     */
    private float leftDistance = 0;
    private float rightDistance = 0;
    private float topDistance = 0;
    private float bottomDistance = 0;
    /**
     * 控制使用
     */
    // 初始化迭代次数
    private int itrationCount = 0;
    /**
     * 记录当前迭代次数(状态)
     */
    private int realItrateCount = 0;
    /**
     * 根据迭代次数 确定线的个数
     */
    private int realCountlineCount = 0;
    /**
     * 线的大小(像素)
     */
    private int lineDistancelarge = 10;
    private int realScaledRation = 1;

    // 记录初始时两根手指的距离
    private float initDistance = 1;

    /**
     * Callback from the last setStage; when it is null, nothing is reported.
     */
    private CallBackForLineCount callBackForLineCount;

    // 当前的模式
    private int currentStatus;
    /**
     * 记录手指移动的距离所造成的缩放比例
     */
    private double lastFingerDis;
    private float preMovex = -1, preMovey = -1;

    Paint paint;
    /**
     * 相对初始位置的偏移量
     */
    private float xOffset = 0, yOffset = 0;
    /**
     * 放大多少倍 默认为1
     */
    private float scaledRatio = 1;

    /**
     * Holds the point list built by doGenerateInitBean. onDraw rewrites these points in place, so
     * the list carries every pan and zoom applied since it was built.
     */
    KochCurveBean kochCurveBean;

    public KochCurveView(Context context) {
        super(context);
    }


    public KochCurveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        // strokeWidth 经过dip转换
        paint.setStrokeWidth(DipUtil.dip2px(context, 1));
    }

    public KochCurveView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each margin is set back to its dip value before converting, so repeated calls from onDraw
     * don't compound the conversion. The endpoints get new PointF objects each time, which leaves
     * an already built list holding the earlier ones.
     */
    public void init() {
        leftDistance = 20;
        rightDistance = 20;
        bottomDistance = 20;
        topDistance = 20;

        lineDistancelarge = 10;

        lineDistancelarge = DipUtil.dip2px(getContext(), lineDistancelarge);
        leftDistance = DipUtil.dip2px(getContext(), leftDistance);
        rightDistance = DipUtil.dip2px(getContext(), rightDistance);
        topDistance = DipUtil.dip2px(getContext(), topDistance);
        bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);


        float measuredWidth = getMeasuredWidth();
        float measuredHeight = getMeasuredHeight();
        //基线位于高度的三分之二处
        float fixedHeight = measuredHeight / 3;

        // Example: a 1080 by 1500 px view with 60 px margins gives endpoints (60, 1000) and (1020,
        // 1000).
        pointFLeft = new PointF(leftDistance, measuredHeight - fixedHeight);
        pointFRight = new PointF(measuredWidth - rightDistance, measuredHeight - fixedHeight);
    }

    /**
     * 返回第count级迭代的所有点
     */
    public List<PointF> iteratePoints(int count) {
        // Stage 0 returns the endpoint objects themselves, and every later stage keeps those same
        // references as its first and last points.
        if (count <= 0) {
            List<PointF> basePointFS = new ArrayList<PointF>();
            basePointFS.add(pointFLeft);
            basePointFS.add(pointFRight);
            return basePointFS;
        } else {

            //上一级所有上的所有点
            List<PointF> preStagePointFS = iteratePoints(count - 1);

            //当前级别
            List<PointF> currentStagePointFS = new ArrayList<PointF>();

            // Each segment becomes four: the segment start, the one-third point, the apex and the
            // two-thirds point are added, and the shared end is left to the next pass. So n points
            // become 4(n-1)+1: 2, 5, 17 and 65 for stages 0 to 3.
            for (int i = 0; i < preStagePointFS.size() - 1; i++) {
                PointF nowPointF = preStagePointFS.get(i);
                PointF nextPointF = preStagePointFS.get(i + 1);
                //添加当前的一个controlPoints
                currentStagePointFS.add(nowPointF);

                float x1 = nowPointF.x + (nextPointF.x - nowPointF.x) / 3;
                float y1 = nowPointF.y + (nextPointF.y - nowPointF.y) / 3;
                currentStagePointFS.add(new PointF(x1, y1));

                float x2 = nowPointF.x + (nextPointF.x - nowPointF.x) * 2 / 3;
                float y2 = nowPointF.y + (nextPointF.y - nowPointF.y) * 2 / 3;
                // Rotates the middle third (x2-x1, y2-y1) by -60 degrees about (x1, y1); with y
                // growing downward this lifts the apex above the line. Example: from (0, 300) to
                // (300, 300) the thirds are (100, 300) and (200, 300), and the apex is (150, about
                // 213.4).
                float x3 = ((float) ((x2 - x1) * Math.cos(-Math.PI / 3) - (y2 - y1) * Math.sin(-Math.PI / 3) + x1));
                float y3 = ((float) ((x2 - x1) * Math.sin(-Math.PI / 3) + (y2 - y1) * Math.cos(-Math.PI / 3) + y1));
                //添加凸起的顶点和三分之二处的点
                currentStagePointFS.add(new PointF(x3, y3));
                currentStagePointFS.add(new PointF(x2, y2));

            }

            //加上预制的一个终点
            currentStagePointFS.add(preStagePointFS.get(preStagePointFS.size() - 1));

            return currentStagePointFS;
        }
    }

    /**
     * 获取当前级第的 线段数
     */
    public int getLineCount(int currentStage) {
        // Returns 4 to the power of the stage, e.g. 64 for stage 3. Stages of 0 and below give 1,
        // and an int holds the exact value only up to stage 15.
        if (currentStage <= 0) {
            return 1;
        } else {
            return 4 * getLineCount(currentStage - 1);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.i(TAG, "kochCurveView 也刷新啦");

        // init runs before any list is built here, so a first-time list uses endpoints from the
        // current size.
        init();

        if (kochCurveBean == null) {
            doGenerateInitBean();
        }

        Path path = new Path();
        Log.i(TAG, "size==>" + kochCurveBean.pointFList.size());

        // With point p, center c, offset o and scale s, the steps below give (p + o) * s - ((c +
        // o) * s - c). That is p + o when s is 1, and (p - c) * s + c otherwise, so a zoom keeps c
        // fixed and drops the offset. Example: p = 100, c = 50, s = 2 gives 150.
        float xCenter = centerPointX + xOffset;
        float yCenter = centerPointY + yOffset;

        float widthOffestafterZoom = xCenter * scaledRatio - centerPointX;
        float heightOffestafterZoom = yCenter * scaledRatio - centerPointY;

        // Results are written back into the stored points, so the pending offset, scale and center
        // are reset below to keep the next draw from applying them again.
        kochCurveBean.pointFList.get(0).x += xOffset;
        kochCurveBean.pointFList.get(0).y += yOffset;

        kochCurveBean.pointFList.get(0).x *= scaledRatio;
        kochCurveBean.pointFList.get(0).y *= scaledRatio;

        if (scaledRatio != 1) {
            kochCurveBean.pointFList.get(0).x -= widthOffestafterZoom;
            kochCurveBean.pointFList.get(0).y -= heightOffestafterZoom;
        }
        path.moveTo(kochCurveBean.pointFList.get(0).x, kochCurveBean.pointFList.get(0).y);
        for (int j = 1; j < kochCurveBean.pointFList.size(); j++) {

            kochCurveBean.pointFList.get(j).x += xOffset;
            kochCurveBean.pointFList.get(j).y += yOffset;

            kochCurveBean.pointFList.get(j).x *= scaledRatio;
            kochCurveBean.pointFList.get(j).y *= scaledRatio;

            if (scaledRatio != 1) {
                kochCurveBean.pointFList.get(j).x -= widthOffestafterZoom;
                kochCurveBean.pointFList.get(j).y -= heightOffestafterZoom;
            }


            path.lineTo(kochCurveBean.pointFList.get(j).x, kochCurveBean.pointFList.get(j).y);
            // Above stage 5, each point except the first is drawn as a dot and the path is not
            // stroked; at stage 5 and below, only the path is drawn.
            if (realItrateCount > 5) {
                canvas.drawPoint(kochCurveBean.pointFList.get(j).x, kochCurveBean.pointFList.get(j).y, paint);
            }
        }
        //将之前的偏移量设置为0
        xOffset = 0;
        yOffset = 0;
        //将缩放比例设置为1
        scaledRatio = 1;
        //将缩放中心点设置为零
        centerPointX = 0;
        centerPointY = 0;
        if (realItrateCount <= 5) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Builds the list from whatever pointFLeft and pointFRight hold now: the endpoints from the
     * latest init, or both (0, 0) before the first draw.
     */
    private void doGenerateInitBean() {
        kochCurveBean = new KochCurveBean();
        List<PointF> pointList = iteratePoints(itrationCount);
        kochCurveBean.pointFList = pointList;

    }


    /**
     * 迭代到当前级
     */
    public void setStage(int count, CallBackForLineCount callBackForLineCount) {
        // totalRatio is reset to 1 and reported as such. The count is 4 to the stage, so stage 7
        // reports 16384.
        this.callBackForLineCount = callBackForLineCount;
        realItrateCount = count;
        totalRatio = 1;
        itrationCount = count;
        doGenerateInitBean();
        realCountlineCount = getLineCount(realItrateCount);
        if (this.callBackForLineCount != null) {
            this.callBackForLineCount.getCount(realCountlineCount);
            this.callBackForLineCount.getScaleRatio(totalRatio);
        }
        invalidate();
    }


    /**
     * 计算两根手指之间的距离
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // Reads pointer indexes 0 and 1, so the event must carry at least two pointers.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算两根手指之间的中心点的坐标。
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        // Example: pointers at (100, 200) and (300, 400) give a center of (200, 300).
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

}
