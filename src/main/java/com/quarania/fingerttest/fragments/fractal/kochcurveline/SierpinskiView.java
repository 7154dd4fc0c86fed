/*
 * Draws a Sierpinski-style curve inside an equilateral triangle that spans the view's width, and
 * can reveal it point by point as an animation. onDraw recomputes the triangle's vertices with
 * init. When the point list is empty it rebuilds it through doIterateAll, then strokes a path
 * through the points up to currentStep, or plots single points from stage 4 up. setStage stores
 * the callback, changes the stage and empties the list so the next frame rebuilds it. startToPlay
 * advances currentStep on a CountDownTimer, and stop or detaching from the window cancels it.
 * iteratePoints, doIterate and doGetInitThree form a separate generator that builds points by
 * repeated 120° rotations.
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
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.utils.DipUtil;

import java.util.ArrayList;
import java.util.List;

public class SierpinskiView extends View {
    private double lastFingerDis;
    /**
     * Starts true. startToPlay clears it, and stop or detaching from the window sets it again.
     */
    public boolean isPaused = true;
    KochCurveBean kochCurveBean;
    private int currentStatus;
    public static final int STATUS_INIT = 1;
    public static final int STATUS_ZOOM_OUT = 2;
    public static final int STATUS_ZOOM_IN = 3;
    public static final int STATUS_MOVE = 4;
    // 当前绘制到的点的位置
    private int currentStep;
    private String TAG = "SierpinskiSnowView";
    private float centerPointX;
    private float centerPointY;

    public SierpinskiView(Context context) {
        super(context);
    }

    public SierpinskiView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Only this constructor creates the paint that onDraw draws with: black, stroke style, 1dp
        // wide converted to pixels.
        paint = new Paint();
        paint.setColor(Color.BLACK);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(DipUtil.dip2px(context, 1));
    }

    public SierpinskiView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


    }

    private CountDownTimer countDownTimer;


    /**
     * onDraw calls this on every frame, so it needs a measured size. The raw dp values are
     * reassigned before each conversion so that repeated calls do not convert already-converted
     * pixels again.
     */
    public void init() {
        leftDistance = 20;
        rightDistance = 20;

        bottomDistance = 80;
        topDistance = 0;

        lineDistancelarge = 10;

        lineDistancelarge = DipUtil.dip2px(getContext(), lineDistancelarge);


        leftDistance = DipUtil.dip2px(getContext(), leftDistance);
        rightDistance = DipUtil.dip2px(getContext(), rightDistance);
        topDistance = DipUtil.dip2px(getContext(), topDistance);
        bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);


        float width = (float) getMeasuredWidth();
        float height = (float) getMeasuredHeight();


        // Half the base, e.g. a width of 1080 px with 60 px margins on each side gives (1080 -
        // 120) / 2 = 480.
        float sideLenght = (width - rightDistance - leftDistance) / 2;// 等边三角形边长的一半
        // 求出等边三角形的高度
        float topPointx = sideLenght;
        // Triangle height = half side × tan 60°, e.g. 480 × 1.732 ≈ 831.4 px. Despite its name,
        // topPointy is a vertical extent, not a coordinate.
        float topPointy = new Double(sideLenght * Math.tan(Math.PI / 3)).floatValue();

        // Vertical middle of the band between the top and bottom margins. The base sits half the
        // height below it and the apex half the height above it.
        float centerY = (height - topDistance - bottomDistance) / 2 + topDistance;

        float leftpointfx = leftDistance;
        float leftpointfy = centerY + topPointy / 2;

        float rightpointfx = width - rightDistance;
        float rightpointfy = leftpointfy;

        float toppointfx = topPointx + leftDistance;
        float toppointfy = centerY - topPointy / 2;


        pointFLeft = new PointF(leftpointfx, leftpointfy);
        pointFRight = new PointF(rightpointfx, rightpointfy);
        pointFTop = new PointF(toppointfx, toppointfy);
    }

    private float totalRatio = 1;

    /**
     * 顶点距离左边的距离
     */
    private float leftDistance = 0;
    /**
     * 顶点距离右边的距离
     */
    private float rightDistance = 0;
    /**
     * 顶点距离顶部的距离
     */
    private float topDistance = 0;
    /**
     * 顶点距离底部的距离
     */
    private float bottomDistance = 0;

    /**
     * 顶点
     */
    private PointF pointFLeft = new PointF();
    private PointF pointFRight = new PointF();
    private PointF pointFTop = new PointF();
    /**
     * 当前图中所有的点
     */
    List<PointF> allPointFS = new ArrayList<>();
    private int itrationCount = 0;
    private int lineDistancelarge = 10;
    private int realScaledRation = 1;
    float distancex = 1;

    /**
     * 画线的画笔
     */
    Paint paint;

    /**
     * Segment length is base / 4^(time+1), and there are 9^time × 3 - 1 rounds, each adding three
     * points after the four starting ones. For time 1: base / 16, and 4 + 26 × 3 = 82 points.
     */
    public List<PointF> iteratePoints(int time) {
        int size = new Double(Math.pow(9, time)).intValue() * 3;
        int number = new Double(Math.pow(4, time + 1)).intValue();
        List<PointF> kochPointFS = doGetInitThree((pointFRight.x - pointFLeft.x) / number);
        List<PointF> lastKochPoints = new ArrayList<>();
        List<PointF> allKochPoints = new ArrayList<>();
        lastKochPoints.addAll(kochPointFS); // 初始点有4个
        allKochPoints.addAll(kochPointFS); // 初始点有4个
        for (int i = 1; i < size; i++) {
            List<PointF> newkochs = doIterate(lastKochPoints, i);
            lastKochPoints.clear();
            // The next window is the previous last point plus the three new ones, so doIterate
            // always receives exactly four points.
            lastKochPoints.add(allKochPoints.get(allKochPoints.size() - 1));
            lastKochPoints.addAll(newkochs);
            allKochPoints.addAll(newkochs);
        }
        return allKochPoints;
    }

    /**
     * 将列表中前3个点绕第4个点旋转120度，生成3个新的点
     */
    private List<PointF> doIterate(List<PointF> lastKochPoints, int toCurrentPos) {
        // Rounds where toCurrentPos / 3 is even (1, 2, 6, 7, 8…) turn by -120°, and rounds 3–5,
        // 9–11… turn by +120°. Results come back reversed, so the first new point is the image of
        // the point next to the pivot.
        List<PointF> allkochpyionts = new ArrayList<>();
        PointF pointF0 = lastKochPoints.get(0);
        PointF pointF1 = lastKochPoints.get(1);
        PointF pointF2 = lastKochPoints.get(2);
        PointF pointF3 = lastKochPoints.get(3);
        float bilix = pointF2.x - pointF3.x;
        float biliy = pointF2.y - pointF3.y;
        float bilix1 = pointF1.x - pointF3.x;
        float biliy1 = pointF1.y - pointF3.y;
        float bilix0 = pointF0.x - pointF3.x;
        float biliy0 = pointF0.y - pointF3.y;
        PointF newPoint2 = new PointF();
        PointF newPoint1 = new PointF();
        PointF newPoint0 = new PointF();
        double theata = Math.PI * 2 / 3;
        if (toCurrentPos / 3 % 2 == 0) {
            theata = -theata;
        }
        // Standard rotation about pointF3: x' = dx cos θ - dy sin θ, y' = dx sin θ + dy cos θ,
        // added back to the pivot.
        newPoint2.x = pointF3.x + (float) (bilix * Math.cos(theata) - biliy * Math.sin(theata));
        newPoint2.y = pointF3.y + (float) (biliy * Math.cos(theata) + bilix * Math.sin(theata));
        newPoint1.x = pointF3.x + (float) (bilix1 * Math.cos(theata) - biliy1 * Math.sin(theata));
        newPoint1.y = pointF3.y + (float) (bilix1 * Math.sin(theata) + biliy1 * Math.cos(theata));
        newPoint0.x = pointF3.x + (float) (bilix0 * Math.cos(theata) - biliy0 * Math.sin(theata));
        newPoint0.y = pointF3.y + (float) (bilix0 * Math.sin(theata) + biliy0 * Math.cos(theata));
        allkochpyionts.add(newPoint2);
        allkochpyionts.add(newPoint1);
        allkochpyionts.add(newPoint0);
        return allkochpyionts;
    }

    /**
     * 获取第一次的点的列表(此时有4个点)
     *
     * @param longDistance 点的位置距离上个点的距离
     */
    private List<PointF> doGetInitThree(float longDistance) {
        // With d = 10 and start (x, y) the four points are (x, y), (x+10, y), (x+15, y-8.66),
        // (x+10, y-17.32). Negative y is upward on screen.
        PointF start = pointFLeft;
        List<PointF> doGetInitThree = new ArrayList<>();
        doGetInitThree.add(start);
        PointF point1 = new PointF();
        point1.x = start.x + longDistance;
        point1.y = start.y;
        doGetInitThree.add(point1);
        PointF point2 = new PointF();
        float bilix = start.x - point1.x;
        float biliy = start.y - point1.y;
        point2.x = point1.x + (float) (bilix * Math.cos(Math.PI * 2 / 3) - biliy * Math.sin(Math.PI * 2 / 3));
        point2.y = point1.y + (float) (biliy * Math.cos(Math.PI * 2 / 3) + bilix * Math.sin(Math.PI * 2 / 3));
        doGetInitThree.add(point2);
        PointF point3 = new PointF();
        bilix = point2.x - point1.x;
        biliy = point2.y - point1.y;
        point3.x = point2.x + (float) (bilix * Math.cos(-Math.PI / 3) - biliy * Math.sin(-Math.PI / 3));
        point3.y = point2.y + (float) (biliy * Math.cos(-Math.PI / 3) + bilix * Math.sin(-Math.PI / 3));
        doGetInitThree.add(point3);
        return doGetInitThree;
    }

    /**
     * @param n 当前第几阶
     */
    public int getLineCount(int n) {
        // Computes 4^n by recursion, returning 1 for n ≤ 0; e.g. n = 3 gives 64. From n = 16
        // upward the int result overflows.
        if (n <= 0) {
            return 1;
        } else {

            return getLineCount(n - 1) * 4;
        }
    }


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The vertices come from the current measured size, before any points are built or drawn.
        init();
        if (allPointFS == null || allPointFS.size() <= 0) {
            // Points are rebuilt only when the list is empty, which setStage arranges. Playback
            // frames reuse the same list.
            allPointFS = doIterateAll(itrationCount);
            if (null != callBackForLineCount) {
                // The reported count is segments, one less than points. currentStep jumps to the
                // last index, so a newly built stage first appears complete.
                callBackForLineCount.getCount(allPointFS.size() - 1);
                currentStep = allPointFS.size() - 1;
            }
        }
        // This runs on every frame, so a callback must already be set through setStage.
        callBackForLineCount.getStep(currentStep);
        if (allPointFS.size() > 0) {
            Path path = new Path();
            path.moveTo(allPointFS.get(0).x, allPointFS.get(0).y);
            int size = allPointFS.size();
            if (itrationCount >= 4) {
                canvas.drawPoint(allPointFS.get(0).x, allPointFS.get(0).y, paint);
            }
            // 绘制到的位置不超过点的总数
            int toCurret = currentStep + 1 > allPointFS.size() ? allPointFS.size() : currentStep + 1;
            for (int i = 1; i < toCurret; i++) {
                if (itrationCount >= 4) {
                    canvas.drawPoint(allPointFS.get(i).x, allPointFS.get(i).y, paint);
                } else {
                    path.lineTo(allPointFS.get(i).x, allPointFS.get(i).y);
                }
            }
            if (itrationCount < 4) {
                canvas.drawPath(path, paint);
            }
        }
    }

    private float preMovex = -1;
    private float preMovey = -1;

    private float xOffset = 0;
    private float yOffset = 0;
    private float scaledRatio = 1;

    /**
     * 循环执行所有的阶次点的迭代.
     */
    private List<PointF> doIterateAll(int toCurret) {
        // Segment length = base / 4^(n+1); a 960 px base with n = 1 gives 960 / 16 = 60 px.
        distancex = new Double((pointFRight.x - pointFLeft.x) / Math.pow(4, toCurret + 1)).floatValue();
        SierpinskiBean upright1 = new SierpinskiBean(SierPinskiType.UPRIGHT_A, toCurret);
        SierpinskiBean upright2 = new SierpinskiBean(SierPinskiType.UPRIGHT_B, toCurret);
        SierpinskiBean upright3 = new SierpinskiBean(SierPinskiType.UPRIGHT_C, toCurret);
        upright1.iterate();
        upright2.iterate();
        upright3.iterate();
        List<SierpinskiBean> allSierpinskBeans = new ArrayList<>();
        // One shared list is handed to each bean in A, B, C order, and that order decides the
        // drawing order.
        upright1.getAllChildBeans(allSierpinskBeans);
        upright2.getAllChildBeans(allSierpinskBeans);
        upright3.getAllChildBeans(allSierpinskBeans);
        List<PointF> allPeanPoints = new ArrayList<>();

        // The vertex object itself is stored, while a separate copy serves as the moving start
        // point.
        allPeanPoints.add(pointFLeft);
        PointF startpoint = new PointF();
        startpoint.x = pointFLeft.x;
        startpoint.y = pointFLeft.y;
        for (int i = 0; i < allSierpinskBeans.size(); i++) {
            List<PointF> tempList = PeanCurveTypeUtil.getPoints(allSierpinskBeans.get(i), startpoint, distancex);
            // Each bean's points begin where the previous bean's ended, which chains them into one
            // continuous curve. getPoints must return at least one point.
            startpoint = tempList.get(tempList.size() - 1);
            allPeanPoints.addAll(tempList);
        }
        return allPeanPoints;
    }

    private CallBackForLineCount callBackForLineCount;

    // 设置阶次并重新绘制
    public void setStage(int stage, CallBackForLineCount callback) {
        // The callback set here is the one onDraw and stop report to. Clearing the list makes the
        // next onDraw rebuild the points for the new stage.
        this.callBackForLineCount = callback;
        totalRatio = 1.0f;
        this.itrationCount = stage;
        allPointFS.clear();
        invalidate();
    }


    /**
     * 计算两个手指之间的距离
     */
    private double distanceBetweenFingers(MotionEvent event) {
        // Reads pointer indices 0 and 1, so the event needs at least two pointers; the same holds
        // for centerPointBetweenFingers.
        float disX = Math.abs(event.getX(0) - event.getX(1));
        float disY = Math.abs(event.getY(0) - event.getY(1));
        return Math.sqrt(disX * disX + disY * disY);
    }

    /**
     * 计算两个手指之间中心点的坐标
     */
    private void centerPointBetweenFingers(MotionEvent event) {
        // Stores the midpoint in centerPointX and centerPointY instead of returning it.
        float xPoint0 = event.getX(0);
        float yPoint0 = event.getY(0);
        float xPoint1 = event.getX(1);
        float yPoint1 = event.getY(1);
        centerPointX = (xPoint0 + xPoint1) / 2;
        centerPointY = (yPoint0 + yPoint1) / 2;
    }

    public void startToPlay() {
        this.isPaused = false;
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Restarts from the first point when the previous run reached the last point; otherwise
        // playback resumes where it stopped.
        if (currentStep >= allPointFS.size() - 1) {
            currentStep = 0;
        }
        long time = 10;
        // Stages 0 and 3 tick every 100 ms; all others tick every 10 ms.
        if (itrationCount == 0 || itrationCount == 3) {
            time = 100;
        }
        // The very long duration makes this act as a repeating ticker, ended by stop or by
        // detaching rather than by onFinish.
        countDownTimer = new CountDownTimer(1215752192L, time) {
            @Override
            public void onTick(long l) {
                // 高阶时每次前进多个点
                if (itrationCount == 3 && currentStep < 6500) {
                    currentStep += 10;
                } else if (itrationCount == 4 && currentStep < 58900) {
                    currentStep += 100;
                } else {
                    currentStep++;
                }
                // Once currentStep reaches the list size, no new frame is requested and stop ends
                // playback.
                if (currentStep < allPointFS.size()) {
                    invalidate();
                } else {
                    stop();
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    /**
     * Unlike detaching, this also sends end() to the callback.
     */
    public void stop() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isPaused = true;
        if (callBackForLineCount != null) {
            callBackForLineCount.end();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Cancelling here stops ticks from invalidating a view that is no longer attached.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        isPaused = true;
        super.onDetachedFromWindow();
    }
}
