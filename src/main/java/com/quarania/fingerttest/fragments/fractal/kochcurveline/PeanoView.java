/*
 * Draws a Peano curve that fills a square as one polyline, and can animate the curve being traced
 * point by point. On the first draw after setStage empties the point list, init sizes the square
 * from the measured width and doGeneratePeanoBean builds the segment tree for iterateCount. The
 * leaf segments are then turned into one flat point list through PeanCurveTypeUtil. onDraw joins
 * the first endIndex points. startToPlay runs a CountDownTimer whose ticks move endIndex forward
 * and invalidate, and setStage, pause and onDetachedFromWindow cancel that timer. Totals and
 * progress go out through the CallBackForLineCount listener.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;
import android.os.CountDownTimer;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.quarania.fingerttest.utils.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class PeanoView extends View {

    public static final int STATUS_INIT = 1;

    public static final int STATUS_ZOOM_OUT = 2;

    public static final int STATUS_ZOOM_IN = 3;

    public static final int STATUS_MOVE = 4;

    private CountDownTimer countDownTimer;

    private CallBackForLineCount callBackForLineCount;

    /**
     * Read by the host to toggle play and pause; startToPlay sets it false, and setStage and pause
     * set it true.
     */
    public boolean isPaused = true;

    Paint paint;

    private int currentStatus;

    private float centerPointX;

    private float centerPointY;

    private String TAG = "FractalDragonView";

    private PointF pointFLeftTop = new PointF();

    private PointF pointFRightTop = new PointF();

    private PointF pointFLeftBottom = new PointF();

    private PointF pointFRightBottom = new PointF();

    private float leftDistance = 0;

    private float rightDistance = 0;

    private float topDistance = 0;

    private float bottomDistance = 0;

    /**
     * Side of the square drawing area in pixels; init sets it to the measured width minus the side
     * margins.
     */
    private float lineWidth = 1;

    private int lineDistancelarge = 10;

    /**
     * Flat polyline of the whole curve. An empty list makes the next onDraw rebuild it, which is
     * how setStage forces a new stage to be drawn.
     */
    List<PointF> allPointFs = new ArrayList<PointF>();

    private int iterateCount = 1;

    List<PeanoCurveBean> peanoCurveBeans = new ArrayList<>();

    /**
     * Side of one grid cell: the square side divided by 3 to the power iterateCount.
     */
    float gridwidth = 1;

    private int endIndexRefreshCount = 0;

    PeanoCurveBean peanoCurveBean;

    public PeanoView(Context context) {
        super(context);
    }

    KochCurveBeanForPeano kochCurveBean;

    public PeanoView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DipUtil.dip2px(context, 1));
    }

    public PeanoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Lays out a square of side lineWidth, centred vertically between the top and bottom margins,
     * and stores its four corners. It reads the measured size, so onDraw calls it after
     * measurement. Example: a 900 by 1200 view with zero-pixel margins gives a centre at y 600 and
     * corners from y 150 to 1050.
     */
    public void init() {
        leftDistance = 0;
        rightDistance = 0;
        bottomDistance = 0;
        topDistance = 0;
        lineDistancelarge = 10;
        lineDistancelarge = DipUtil.dip2px(getContext(), lineDistancelarge);
        leftDistance = DipUtil.dip2px(getContext(), leftDistance);
        rightDistance = DipUtil.dip2px(getContext(), rightDistance);
        topDistance = DipUtil.dip2px(getContext(), topDistance);
        bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);
        float wideth = getMeasuredWidth();
        float height = getMeasuredHeight();
        lineWidth = getMeasuredWidth() - leftDistance - rightDistance;
        float centerY = topDistance + (height - topDistance - bottomDistance) / 2;
        pointFLeftTop = new PointF(leftDistance, centerY - lineWidth / 2);
        pointFRightTop = new PointF(wideth - rightDistance, centerY - lineWidth / 2);
        pointFLeftBottom = new PointF(leftDistance, centerY + lineWidth / 2);
        pointFRightBottom = new PointF(wideth - rightDistance, centerY + lineWidth / 2);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Log.i(TAG, "kochCurveView 也刷新啦");
        // The point list is built only when it is empty, so ordinary redraws during playback reuse
        // it.
        if (allPointFs.size() <= 0) {
            init();
            doGeneratePeanoBean();
            allPointFs.clear();
            // Seeds the list with the curve start. Each generator call below appends the points
            // for one leaf segment, and all those calls share startPointF.
            allPointFs.add(new PointF(peanoCurveBean.start.x, peanoCurveBean.start.y));
            PointF startPointF = new PointF();
            startPointF.x = peanoCurveBean.start.x;
            startPointF.y = peanoCurveBean.start.y;
            // Each segment except the last is generated together with the one that follows it; the
            // last segment is handled alone after the loop.
            for (int i = 0; i < peanoCurveBeans.size() - 1; i++) {
                PeanoCurveBean peanoCurveBean = peanoCurveBeans.get(i);
                PeanoCurveBean nextPeanoCurveBean = peanoCurveBeans.get(i + 1);
                List<PointF> pointFs = PeanCurveTypeUtil.doGeneratePoints(peanoCurveBean, nextPeanoCurveBean, startPointF, gridwidth);
                allPointFs.addAll(pointFs);
            }
            PeanoCurveBean lastPeanoCurveBean = peanoCurveBeans.get(peanoCurveBeans.size() - 1);
            List<PointF> pointFs = PeanCurveTypeUtil.doGenerateOnePoint(lastPeanoCurveBean, startPointF, gridwidth);
            allPointFs.addAll(pointFs);
            // The number of points minus one is the number of line segments. It is reported both
            // as the total and as the current step, because the full curve is shown.
            if (callBackForLineCount != null) {
                callBackForLineCount.getCount(allPointFs.size() - 1);
                callBackForLineCount.getStep(allPointFs.size() - 1);
            }
            // A freshly built stage shows every point, so it appears complete until playback
            // starts.
            endIndex = allPointFs.size();
        }
        int count = 0;
        Path path = new Path();
        path.moveTo(allPointFs.get(0).x, allPointFs.get(0).y);
        PointF pointF1;
        // Only the first endIndex points are joined. The first lineTo repeats the moveTo point and
        // adds a zero-length segment.
        for (int i = 0; i < endIndex; i++) {
            pointF1 = allPointFs.get(i);
            path.lineTo(pointF1.x, pointF1.y);
            count++;
            // After every 10000 segments the path is drawn and a new one starts at the last point,
            // so the line stays continuous while each Path holds at most that many segments.
            if (count >= 10000) {
                canvas.drawPath(path, paint);
                path = new Path();
                path.moveTo(pointF1.x, pointF1.y);
                count=0;
            }
        }
        canvas.drawPath(path, paint);
    }

    private float xOffset = 0;

    private float yOffset = 0;

    private float scaledRatio = 1;

    private void doGeneratePeanoBean() {
        peanoCurveBean = doGenerateInitPeanoCurveBean();
        peanoCurveBean.generateSub();
        peanoCurveBeans.clear();
        // When generateSub produced no children, this falls back to a single type a bean at level
        // 1, so the list holds at least that one bean for onDraw to read.
        if (peanoCurveBean.childPeanoCurveBeans.size() <= 0) {
            peanoCurveBeans = new ArrayList<>();
            peanoCurveBeans.add(new PeanoCurveBean(PeanCurveType.a, 1));
        } else {
            peanoCurveBean.doGetAllPeanoCurveBean(peanoCurveBeans);
        }
        Log.i(TAG, "pointCount===>" + peanoCurveBeans.size());
    }

    public PeanoCurveBean doGenerateInitPeanoCurveBean() {
        // Worked example: lineWidth 900 and iterateCount 2 give cells of 100. The start is then
        // the centre of the bottom-left cell, 50 in and 50 up, and the end is the centre of the
        // top-right cell.
        gridwidth = (float) (lineWidth / Math.pow(3, iterateCount));
        PointF tempStart = new PointF();
        tempStart.x = (pointFLeftBottom.x + gridwidth / 2);
        tempStart.y = (pointFLeftBottom.y - gridwidth / 2);
        PointF tempEnd = new PointF();
        tempEnd.x = (pointFRightTop.x - gridwidth / 2);
        tempEnd.y = (pointFRightTop.y + gridwidth / 2);
        peanoCurveBean = new PeanoCurveBean(PeanCurveType.a, iterateCount);
        peanoCurveBean.start = tempStart;
        peanoCurveBean.end = tempEnd;
        return peanoCurveBean;
    }

    /**
     * Switches to a new iteration level: stores the listener, stops any playback and empties the
     * point list, so the invalidate below rebuilds the curve on the next draw.
     */
    public void setStage(int iterateCount, CallBackForLineCount callBackForLineCount) {
        this.callBackForLineCount = callBackForLineCount;
        this.iterateCount = iterateCount;
        allPointFs.clear();
        isPaused = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        invalidate();
    }

    /**
     * Number of leading points that onDraw joins; playback moves it from 0 up to one past the list
     * size.
     */
    private int endIndex = 1;

    /**
     * Starts again from zero when the previous run reached the end, and otherwise resumes from the
     * current endIndex. The tick interval shrinks as the level deepens: 200, 100 and 50 ms for
     * levels 1 to 3, 20 ms for levels 4 and 5, and 1000 ms for any other level.
     */
    public void startToPlay() {
        isPaused = false;
        int duration = 1000;
        if (endIndex >= allPointFs.size()) {
            endIndex = 0;
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        if (iterateCount == 1) {
            duration = 200;
        } else if (iterateCount == 2) {
            duration = 100;
        } else if (iterateCount == 3) {
            duration = 50;
        } else if (iterateCount == 4) {
            duration = 20;
        } else if (iterateCount == 5) {
            duration = 20;
        }
        // onFinish is empty; playback ends through cancel in onTick, pause or setStage.
        countDownTimer = new CountDownTimer(1215752192L, duration) {
            @Override
            public void onFinish() {

            }

            @Override
            public void onTick(long millisUntilFinished) {
                // Lists of more than 10000 points advance 10 points per tick until they are within
                // 20 of the end, then one point at a time.
                if (allPointFs.size()>10000) {
                    if (endIndex < allPointFs.size()-20) {
                        endIndex += 10;
                    }else{
                        endIndex++;
                    }
                }else {
                    endIndex++;
                }
                // An endIndex equal to the size still draws the whole curve; only the next tick,
                // at size plus one, stops. Example: with 5 points the ticks draw 1 to 5 points,
                // and the sixth tick resets to 0 and calls end.
                if (endIndex >= allPointFs.size() + 1) {
                    if (countDownTimer != null) {
                        countDownTimer.cancel();
                        countDownTimer = null;
                    }
                    endIndex = 0;
                    callBackForLineCount.end();
                    return;
                }
                if (callBackForLineCount != null) {
                    // Reports the number of segments now drawn, which is one less than the number
                    // of points joined.
                    callBackForLineCount.getStep(endIndex - 1);
                }
                invalidate();
            }
        };
        countDownTimer.start();
    }


    /**
     * Cancels the timer but keeps endIndex, so startToPlay resumes where playback stopped.
     */
    public void pause() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isPaused = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the timer so that ticks stop invalidating a view that has left the window.
        pause();
        super.onDetachedFromWindow();
    }
}
