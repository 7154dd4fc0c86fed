/*
 * Draws a dragon curve between two endpoints placed from the view's measured size. setStage stores
 * a callback and a depth, builds the point list with the recursive iteratePoints into a
 * KochCurveBean, reports the segment count and invalidates. onDraw then recomputes the endpoints
 * with init and builds the list if none exists. It moves each stored point in place by the pending
 * offset and by the zoom about the finger midpoint, clears those pending values, and strokes the
 * path, points or both depending on depth. Point objects are shared between recursion levels and
 * mutated while drawing, so after a draw the list holds the positions last drawn.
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

import androidx.annotation.Nullable;

import com.quarania.fingerttest.utils.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class FractalDragonView extends View {
    private String TAG = "FractalDragonView";
    /**
     * Set by setStage and called back right away with the segment count and the ratio.
     */
    private CallBackForLineCount callBackForLineCount;
    KochCurveBean kochCurveBean;
    Paint paint;
    /**
     * Reported to the callback as the scale ratio; setStage resets it to 1.
     */
    private float totalRatio = 1;
    /**
     * Start and end of the level-0 segment; they stay (0,0) until the first onDraw runs init.
     */
    private PointF pointFLeft = new PointF();
    private PointF pointFRight = new PointF();
    private float leftDistance = 0f;
    private float rightDistance = 0f;
    private float topDistance = 0f;
    private float bottomDistance = 0f;
    /**
     * Recursion depth given to iteratePoints; onDraw also uses it to choose between drawing the
     * path, the points, or both.
     */
    private int itrationCount = 0;
    private int lineDistancelarge = 10;

    public FractalDragonView(Context context) {
        super(context);
    }

    /**
     * Layout inflation calls this two-argument constructor, and it is the only one that creates
     * paint: a 1dp black stroke with no fill.
     */
    public FractalDragonView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        //设置无填充
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth((float) DipUtil.dip2px(context, 1));
    }

    public FractalDragonView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Runs on every onDraw, after measurement, so it can read getMeasuredWidth and
     * getMeasuredHeight. Margins are reset before conversion each time, so repeated calls do not
     * convert already-converted values.
     */
    public void init() {
        leftDistance = 150;
        rightDistance = 100;
        bottomDistance = 60;
        topDistance = 60;

        lineDistancelarge = 10;

        lineDistancelarge = DipUtil.dip2px(getContext(), lineDistancelarge);
        leftDistance = DipUtil.dip2px(getContext(), leftDistance);
        rightDistance = DipUtil.dip2px(getContext(), rightDistance);
        topDistance = DipUtil.dip2px(getContext(), topDistance);
        bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);
        //根据宽度计算起点到终点的水平距离，起点和终点以可用高度的中线为对称
        float maxEdge = getMeasuredWidth() - leftDistance -rightDistance;
        float maxEdgeHeight = getMeasuredHeight()-topDistance-bottomDistance;

        // The two ends sit half of maxEdge below and above the vertical middle of the usable band,
        // so the segment rises at 45 degrees. Take width 1000, height 800 and margins of 150, 100,
        // 60 and 60 px: maxEdge is 750 and maxEdgeHeight is 680. The left end is then (150, 775)
        // and the right end is (900, 25).
        float eqTriLeftY = (maxEdge / 2) + maxEdgeHeight / 2+topDistance;
        float eqTriRightY = -(maxEdge / 2) + maxEdgeHeight / 2+topDistance;

        // These fresh objects are used only by lists generated afterwards; a list already in
        // kochCurveBean keeps its older endpoint objects.
        pointFLeft = new PointF(leftDistance+0, eqTriLeftY);

        pointFRight = new PointF(getMeasuredWidth()-rightDistance-0, eqTriRightY);
    }

    /**
     * Returns 2^iterate + 1 points for a depth of iterate. Each level recurses once to the level
     * below, then inserts one new point into every segment of it.
     */
    public List<PointF> iteratePoints(int iterate) {
        if (iterate <= 0) {
            List<PointF> pointFLs = new ArrayList<>();
            pointFLs.add(pointFLeft);
            pointFLs.add(pointFRight);
            return pointFLs;
        }

        // 上一次迭代的所有点
        List<PointF> from = iteratePoints(iterate - 1);

        // 分形龙中新加点的计算：每条线段长度缩为 1/√2
        float s = new Double(1 / Math.sqrt(2)).floatValue();
        // For from = [(0,0), (2,0)], the vector (2,0) scaled to (1.414,0) and turned by -45
        // degrees gives the new point (1,-1). The result is [(0,0), (1,-1), (2,0)].
        List<PointF> pointFList = new ArrayList<>();
        for (int i = 0; i < from.size() - 1; i++) {
            PointF from1 = from.get(i);
            PointF to1 = from.get(i + 1);
            // The existing PointF object is added, not a copy, so the result shares objects with
            // the lower level and with pointFLeft and pointFRight.
            pointFList.add(from1);
            // 线段向量缩放 1/√2
            float pointX = (to1.x - from1.x) * s;
            float pointY = (to1.y - from1.y) * s;
            // 旋转 45 度，奇偶线段方向交替
            double o = Math.PI / 2.0 * 0.5;
            // Even-indexed segments turn by -45 degrees and odd ones by +45. That alternation puts
            // new points on opposite sides of neighbouring segments, which produces the dragon
            // shape.
            o = i % 2 == 1 ? +o : -o;
            // 使用旋转矩阵求新点的坐标，旋转中心是线段起点，计算公式是
            // x' = x*cos(o) - y*sin(o)
            // y' = x*sin(o) + y*cos(o)
            float newX = (float) (pointX * Math.cos(o) - pointY * Math.sin(o));
            float newY = (float) (pointX * Math.sin(o) + pointY * Math.cos(o));

            // The rotation was done about the origin, so the segment's start is added back to
            // place the point on the segment.
            newX = newX + from1.x;
            newY = newY + from1.y;

            pointFList.add(new PointF(newX, newY));
        }
        // The loop adds only the start of each segment, so the final endpoint is appended here.
        pointFList.add(from.get(from.size() - 1));

        return pointFList;
    }

    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;

    //用于标识当前的事件
    private int currentStatus;

    //用于记录上次触屏距离
    private double lastFingerDis;

    //用于记录中心点位置
    private float centerPointX;
    /**
     * Midpoint of the two fingers, used as the fixed centre of a zoom; onDraw clears it after each
     * frame.
     */
    private float centerPointY;

    /**
     * The stored points are overwritten with their transformed positions. Each frame applies only
     * the offset and zoom pending since the last frame.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        Log.i(TAG, "kochCurveView 也刷新啦");

        init();

        // Covers a first draw that happens before any setStage call; the list is then built at the
        // current depth.
        if (kochCurveBean == null) {
            doGenerateInitBean();
        }

        Path path = new Path();

        Log.i(TAG, "size==>" + kochCurveBean.pointFList.size());

        //设置中心点
        float fixCenterX = this.centerPointX + this.xOffset;
        float fixCenterY = this.centerPointY + this.yOffset;
        // Zoom keeps the finger midpoint fixed. With centre (100,100), no offset and ratio 2,
        // fixCenter is 200 - 100 = 100. A point at (150,100) becomes 300 - 100 = 200, twice as far
        // from the centre, while (100,100) stays put.
        fixCenterX = fixCenterX * scaledRatio;
        fixCenterY = fixCenterY * scaledRatio;
        //居中缩放和移动 fixCenterX 固定的中心位置 , this.centerPointX 原来的位置
        fixCenterX = fixCenterX - this.centerPointX;
        fixCenterY = fixCenterY - this.centerPointY;

        //画第一个点
        kochCurveBean.pointFList.get(0).x = kochCurveBean.pointFList.get(0).x + this.xOffset;
        kochCurveBean.pointFList.get(0).y = kochCurveBean.pointFList.get(0).y + this.yOffset;
        kochCurveBean.pointFList.get(0).x = kochCurveBean.pointFList.get(0).x * scaledRatio;
        kochCurveBean.pointFList.get(0).y = kochCurveBean.pointFList.get(0).y * scaledRatio;
        // The centring shift is skipped when there is no zoom, so plain moves only translate.
        if (scaledRatio != 1f) {
            kochCurveBean.pointFList.get(0).x = kochCurveBean.pointFList.get(0).x - fixCenterX;
            kochCurveBean.pointFList.get(0).y = kochCurveBean.pointFList.get(0).y - fixCenterY;
        }
        path.moveTo(kochCurveBean.pointFList.get(0).x, kochCurveBean.pointFList.get(0).y);

        Log.i(TAG, "点数量===》" + kochCurveBean.pointFList.size());

        // Points after the first are transformed the same way and joined with straight segments.
        for (int index = 1; index < kochCurveBean.pointFList.size(); index++) {
            kochCurveBean.pointFList.get(index).x = kochCurveBean.pointFList.get(index).x + this.xOffset;
            kochCurveBean.pointFList.get(index).y = kochCurveBean.pointFList.get(index).y + this.yOffset;

            kochCurveBean.pointFList.get(index).x = kochCurveBean.pointFList.get(index).x * scaledRatio;
            kochCurveBean.pointFList.get(index).y = kochCurveBean.pointFList.get(index).y * scaledRatio;

            if (scaledRatio != 1f) {
                kochCurveBean.pointFList.get(index).x = kochCurveBean.pointFList.get(index).x - fixCenterX;
                kochCurveBean.pointFList.get(index).y = kochCurveBean.pointFList.get(index).y - fixCenterY;
            }
            path.lineTo(kochCurveBean.pointFList.get(index).x, kochCurveBean.pointFList.get(index).y);

            // From depth 13 each point is also drawn as a dot. At exactly 13 both dots and path
            // are drawn; above 13 only dots.
            if (itrationCount >= 13) {
                canvas.drawPoint(kochCurveBean.pointFList.get(index).x, kochCurveBean.pointFList.get(index).y, paint);
            }
        }

        // Clearing the pending transform here keeps the next frame from applying the same move or
        // zoom again.
        xOffset = 0;
        yOffset = 0;
        scaledRatio = 1f;
        centerPointX = 0;
        centerPointY = 0;
        //迭代次数较大时只画点，不画路径
        if (itrationCount <= 13) {
            canvas.drawPath(path, paint);
        }
    }

    /**
     * Reuses the existing bean and replaces only its point list, built from the current endpoints
     * and depth.
     */
    private void doGenerateInitBean() {
        if (kochCurveBean == null) {
            kochCurveBean = new KochCurveBean();
        }

        List<PointF> pointFList = iteratePoints(itrationCount);


        kochCurveBean.pointFList = pointFList;
    }

    /**
     * Synchronous: the point list is rebuilt and the callback invoked before invalidate schedules
     * a redraw.
     */
    public void setStage(int itrationCount, CallBackForLineCount callBackForLineCount) {
        this.callBackForLineCount = callBackForLineCount;

        this.itrationCount = itrationCount;


        // Every new stage starts at a scale ratio of 1.
        totalRatio = 1 - 0;


        doGenerateInitBean();

        if (this.callBackForLineCount != null) {

            // Segment count is points minus one, i.e. 2^depth; depth 3 gives 9 points and reports
            // 8.
            this.callBackForLineCount.getCount(kochCurveBean.pointFList.size() - 1);

            this.callBackForLineCount.getScaleRatio(totalRatio);
        }

        invalidate();
    }

    //记录上次手指移动屏幕的位置
    private float preMovex = -1;
    private float preMovey = -1;

    //移动的距离
    private float xOffset = 0;
    /**
     * Pending translation in pixels, added to every point on the next onDraw and then reset to 0.
     */
    private float yOffset = 0;

    /**
     * Pending zoom factor for the next onDraw; 1 means no zoom and turns off the centring shift.
     */
    private float scaledRatio = 1f;//缩放比

    /**
     * 计算2个手指的距离
     *
     * @param event
     * @return
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event must carry at least two pointers. Fingers at
        // (0,0) and (3,4) give 5.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算2个手指中间点位置
     *
     * @param event
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        // Stores the midpoint in the fields that onDraw uses as the zoom centre.
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

}
