/*
 * Draws a Koch curve between two endpoints placed at two thirds of the view's height, with 20dp
 * side margins. setStage fixes the iteration depth, rebuilds the point list recursively, reports
 * 4^depth segments and a ratio of 1 through the callback, and requests a redraw. Each onDraw
 * recomputes the endpoints, then applies any pending offset and scale to the stored points in
 * place, then clears those pending values. Depths up to 5 are stroked as one path; deeper curves
 * are drawn as separate dots. Two helpers measure the distance and midpoint between the first two
 * touch pointers.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.PointF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.utils.DipUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 科赫曲线
 */
public class LeavesView extends View {
    private String TAG = "KochCurveView";
    /**
     * Meant to hold one of the STATUS_ values below.
     */
    private int currentStatus;
    public static final int STATUS_INIT = 1;                          //初始化状态
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;                      //移动状态
    private float totalRatio = 1.0f;                         //传给回调的总缩放比例
    private PointF pointFLeft = new PointF();                                //曲线的左端点
    private PointF pointFRight = new PointF();                                //曲线的右端点
    private float leftDistance = 0;                                     //左边距
    private float rightDistance = 0;                                     //右边距
    private float topDistance = 0;                                     //上边距
    private float bottomDistance = 0;                                     //下边距
    private int itrationCount = 0;                                          //迭代的次数
    private int realItrateCount = 0;                                          //真实用户选择的迭代次数
    private int realCountlineCount = 0;                                          //当前迭代次数下的线段数
    private int lineDistancelarge = 10;
    /**
     * Holds the current point list; onDraw edits these points in place, so each transform persists
     * into later draws.
     */
    KochCurveBean kochCurveBean;
    private int realScaledRation = 1;
    private float initDistance = 1.0f;                          //两根手指之间的初始距离
    private CallBackForLineCount callBackForLineCount;           //线段数与缩放比例回调
    private float centerPointX;                          //两根手指x轴之间的中心点，也是放大之后的中心点
    private float centerPointY;                          //两根手指y轴之间的中心点，也是放大之后的中心点
    private float preMovex = -1;                //上一个的手指的x轴坐标值
    private float preMovey = -1;                //上一个的手指的y轴坐标值
    private float xOffset = 0;                          //移动过程中更改的x轴偏移量
    private float yOffset = 0;                          //移动过程中更改的y轴偏移量
    /**
     * Applied once by onDraw and then reset to 1, as are the offsets and centre.
     */
    private float scaledRatio = 1.0f;                     //本次绘制的缩放比例，绘制后重置为1
    private double lastFingerDis;
    Paint paint;

    public LeavesView(Context context) {
        super(context);
    }

    /**
     * Only this constructor creates the paint: black, stroke style, 1dp wide.
     */
    public LeavesView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.paint = new Paint();
        this.paint.setColor(Color.BLACK );
        this.paint.setStyle(Style.STROKE);
        this.paint.setStrokeWidth(DipUtil.dip2px(context, 1));
    }

    public LeavesView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Margins are converted from dp to pixels on every call, and the endpoints are rebuilt from
     * the measured size. Both endpoints share y = height - height/3; for a height of 900 that is
     * 600.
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
        float LayoutWidth = getMeasuredWidth();
        float LayoutHeight = getMeasuredHeight();
        Float distance4 = LayoutHeight - LayoutHeight / 3;               //两端点的y坐标，取高度的2/3处

        pointFLeft = new PointF(leftDistance, distance4);
        pointFRight = new PointF(LayoutWidth - rightDistance, distance4);
    }

    /**
     * 迭代画线
     *
     * @param iterateNum 迭代次数
     * @return 经过迭代的点集
     */
    public List<PointF> iteratePoints(int iterateNum) {
        // Each segment A→B of the previous level becomes A, C at one third, the peak D, and E at
        // two thirds. B is added only once, at the very end. Level n therefore holds 4^n + 1
        // points: level 1 has 5 and level 7 has 16385. Every level is recomputed from level 0, and
        // points are shared between levels rather than copied.
        List<PointF> points = new ArrayList<PointF>();
        List<PointF> lastPoints = null;
        if (iterateNum > 0) {
            lastPoints = iteratePoints(iterateNum - 1);
            float distance = new Double(Math.sqrt(((lastPoints.get(1).x - lastPoints.get(0).x) * (lastPoints.get(1).x - lastPoints.get(0).x) +
                    (lastPoints.get(1).y - lastPoints.get(0).y) * (lastPoints.get(1).y - lastPoints.get(0).y)))).floatValue();
            for (int i = 0; i < lastPoints.size() - 1; i++) {
                PointF A = lastPoints.get(i);
                PointF B = lastPoints.get(i + 1);
                points.add(A);
                float dx = (B.x - A.x) / 3;
                float dy = (B.y - A.y) / 3;
                PointF C = new PointF(A.x + dx, A.y + dy);
                points.add(C);

                float tx = (B.x - A.x) * 2 / 3;
                float ty = (B.y - A.y) * 2 / 3;

                float mx = tx - dx;
                float my = ty - dy;

                // 以C为起点，把中间一段旋转-60度得到凸起的顶点
                double angle = -Math.PI / 3;
                // Rotates the middle third (mx, my) by -60° about C. For A=(0,0) and B=(3,0):
                // C=(1,0), mx=1 and my=0, so D=(1.5, -0.866), a bump towards smaller y, which is
                // upward on screen.
                PointF D = new PointF(A.x + dx + (float) (mx * Math.cos(angle) - my * Math.sin(angle)),
                        A.y + dy + (float) (my * Math.cos(angle) + mx * Math.sin(angle)));
                points.add(D);
                PointF E = new PointF(A.x + tx, A.y + ty);
                points.add(E);
            }
            points.add(lastPoints.get(lastPoints.size() - 1));

        } else {
            // Depth 0 (or less) returns the endpoint objects themselves, so the list aliases
            // pointFLeft and pointFRight.
            lastPoints = new ArrayList<>();
            lastPoints.add(pointFLeft);
            lastPoints.add(pointFRight);
            return lastPoints;
        }
        return points;
    }

    /**
     * Returns 4^num by recursion, and 1 for num ≤ 0; num=3 gives 64. The result exceeds int range
     * from num=16.
     */
    public int getLineCount(int num) {
        if (num > 0) {
            num = getLineCount(num - 1);
            num *= 4;
            return num;
        } else {
            return 1;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "kochCurveView 也刷新啦");
        // The endpoints are refreshed here, but existing points are kept unless the bean is null.
        init();

        if (kochCurveBean == null) {
            doGenerateInitBean();
        }
        Path path = new Path();
        Log.i(TAG,"size==>"+kochCurveBean.pointFList.size());
        float preCenterPointX = centerPointX + xOffset;
        float preCenterPointY = centerPointY + yOffset;
        // Net effect per point: when scaledRatio is 1, p moves by the offset. Otherwise the offset
        // cancels and p becomes c + (p − c)·r about the centre c. For c=100, p=150 and r=2:
        // endCenter=200, shift=100, so p=300−100=200.
        float endCenterPointX = preCenterPointX * scaledRatio;
        float endCenterPointY = preCenterPointY * scaledRatio;

        float  xOffsetScaled = endCenterPointX - centerPointX;
        float yOffsetScaled = endCenterPointY - centerPointY;
        kochCurveBean.pointFList.get(0).x += xOffset;
        kochCurveBean.pointFList.get(0).y += yOffset;

        kochCurveBean.pointFList.get(0).x *= scaledRatio;
        kochCurveBean.pointFList.get(0).y *= scaledRatio;
        if (scaledRatio != 1){
            kochCurveBean.pointFList.get(0).x -= xOffsetScaled;
            kochCurveBean.pointFList.get(0).y -= yOffsetScaled;
        }

        path.moveTo(kochCurveBean.pointFList.get(0).x, kochCurveBean.pointFList.get(0).y);
        for (int i = 1; i < kochCurveBean.pointFList.size(); i++) {
            kochCurveBean.pointFList.get(i).x += xOffset;
            kochCurveBean.pointFList.get(i).y += yOffset;

            kochCurveBean.pointFList.get(i).x *= scaledRatio;
            kochCurveBean.pointFList.get(i).y *= scaledRatio;
            if (scaledRatio != 1){
                kochCurveBean.pointFList.get(i).x -= xOffsetScaled;
                kochCurveBean.pointFList.get(i).y -= yOffsetScaled;
            }

            path.lineTo(kochCurveBean.pointFList.get(i).x, kochCurveBean.pointFList.get(i).y);
            // Above depth 5 each vertex from index 1 on is drawn as a dot, and the path is skipped
            // below.
            if (realItrateCount > 5) {
                canvas.drawPoint(kochCurveBean.pointFList.get(i).x,kochCurveBean.pointFList.get(i).y,paint );
            }
        }
        // Pending transforms are consumed here, so a later redraw with no new input leaves the
        // points unchanged.
        xOffset = 0;
        yOffset = 0;
        scaledRatio = 1;
        centerPointX = 0;
        centerPointY = 0;
        if (realItrateCount <= 5) {
            canvas.drawPath(path, paint);
        }
    }

    private void doGenerateInitBean() {
        kochCurveBean = new KochCurveBean();
        kochCurveBean.pointFList = iteratePoints(itrationCount);
    }

    /**
     * 设置每一步的数据
     *
     * @param stage
     */
    public void setStage(int stage, CallBackForLineCount _callBackForLineCount) {
        // The callback is replaced, not added. The points are rebuilt from the endpoints set by
        // the most recent init(), which are (0,0) if the view has not drawn yet.
        callBackForLineCount = _callBackForLineCount;
        realItrateCount = stage;
        totalRatio = 1.0f;
        itrationCount = stage;
        doGenerateInitBean();
        realCountlineCount = getLineCount(realItrateCount);
        if (callBackForLineCount != null) {
            callBackForLineCount.getCount(realCountlineCount);
            callBackForLineCount.getScaleRatio(totalRatio);
        }
        invalidate();
    }


    /**
     * Requires at least two pointers and uses only indices 0 and 1. Pointers at (0,0) and (3,4)
     * give 5.
     */
    private double distanceBetweenFingers(MotionEvent event) {
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }


    /**
     * 计算两个手指之间中心点的坐标。
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        // Writes the same centre fields that onDraw uses as the zoom centre and clears after each
        // draw.
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

}
