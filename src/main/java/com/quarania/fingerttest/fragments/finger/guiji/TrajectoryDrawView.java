/*
 * Draws a list of trajectory points on a view that can be panned and zoomed, and reports taps as
 * coordinates in the same space as the points. onDraw flattens the point list into reusable float
 * arrays for dots, segments and per-segment arrow direction. It extends those arrays step by step
 * as the list grows. The value passed to setState selects both the touch handling and the drawing
 * mode, and replay draws only up to the index given to setReplayIndex. Sizes are kept in pixels
 * and divided by scaleFactor under the zoom matrix, so strokes, arrows and text keep the same size
 * on screen.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryDrawView extends View {

    /**
     * onTouchEvent and onDraw both branch on these values. Any other value draws nothing and
     * swallows touches without effect, unless enableTransformDuringRecord is set.
     */
    public static final int STATE_IDLE = 0;
    public static final int STATE_RECORDING = 1;
    public static final int STATE_STATIC_MAP = 2;
    public static final int STATE_REPLAY = 3;

    private int state = STATE_IDLE;
    /**
     * setPoints stores the caller's list reference without copying it. Points the caller appends
     * later are picked up on the next draw, because the geometry cache extends itself whenever the
     * size grows.
     */
    private List<TrajectoryPoint> points = new ArrayList<>();
    private OnClickDetectedListener clickListener;
    /**
     * No shown code assigns this. When it is true, the pinch/drag path in onTouchEvent runs in
     * every state, on top of that state's own handling.
     */
    private boolean enableTransformDuringRecord = false;

    private boolean showLine = true;
    /**
     * Only recording reads this. When it is true, each extra finger landing (ACTION_POINTER_DOWN)
     * also counts as a tap.
     */
    private boolean supportMultiTouch = false;

    // ==================== 预计算数据 ====================
    private float[] linesArray = new float[0];      // 存储 [x0,y0,x1,y1, ...]
    /**
     * These arrays hold capacity and not exact size. Only the first cachedPointCount points' worth
     * of entries are valid, so every draw call passes an explicit float count.
     */
    private float[] pointsArray = new float[0];     // 存储 [x0,y0, x1,y1, ...]
    /**
     * The entry for the segment that ends at point i sits at (i-1)*4, the same offset as that
     * segment in linesArray. Because y grows downward, a segment pointing straight down has an
     * angle of 90, which canvas.rotate then applies clockwise.
     */
    private float[] arrowDataArray = new float[0];  // 每箭头4个值: [dirX, dirY, len, angleDeg]

    /**
     * This is the number of leading points whose geometry in the arrays is current. Setting it to
     * 0 forces a full rebuild on the next draw.
     */
    private int cachedPointCount = 0;

    // ==================== 静态箭头模板 ====================
    private Path staticArrowPath = new Path();

    // ==================== 画笔 ====================
    private Paint pointPaint;
    private Paint linePaint;
    private Paint arrowPaint;
    private Paint textPaint;
    private Paint ripplePaint;
    private Paint highlightPointPaint;
    private Paint haloPaint;

    // ==================== 缩放/平移 ====================
    private Matrix matrix = new Matrix();
    /**
     * This tracks the cumulative zoom held in matrix and is clamped to 0.5–5. Only pinching
     * changes it, while panning leaves it alone. Base sizes are divided by it so they stay
     * constant on screen.
     */
    private float scaleFactor = 1.0f;
    /**
     * The gesture path, idle tap detection and recording all share these.
     */
    private float downX, downY;
    private boolean isDragging = false;
    /**
     * This is 10dp in pixels: how far a finger must move from its down position before the gesture
     * counts as a drag rather than a tap.
     */
    private float TOUCH_SLOP;

    private ScaleGestureDetector scaleDetector;
    private GestureDetector gestureDetector;

    // ==================== 波纹动画管理 ====================
    private List<TrajectoryPoint> activeRipples = new ArrayList<>();

    /**
     * This is a list position and not a point's index field. onDraw clamps it to the last point.
     */
    private int currentReplayIndex = 0;

    public interface OnClickDetectedListener {
        void onClicked(float x, float y);
    }

    /**
     * Only the XML-inflation constructor exists, so the view needs an AttributeSet-capable
     * creation path.
     */
    public TrajectoryDrawView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    // ==================== 缓存的基准尺寸（dp转px后） ====================
    private float baseCircleRadius;
    /**
     * These are computed once in init. Every draw divides them by scaleFactor to get content-space
     * sizes.
     */
    private float baseLineStroke;
    private float baseRippleStroke;
    private float baseHaloStroke;
    private float baseArrowSize;
    private float baseHaloRadius;
    private float baseHighlightRadius;
    private float baseTickLen;
    private float baseOffset;
    private float baseTextSize;
    private float baseTextYOffset;

    /**
     * This multiplies by screen density, so at density 2.0, dp2px(4) returns 8 px. onDraw also
     * calls it each frame for the ripple and replay sizes.
     */
    private float dp2px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    private void init(Context context) {
        TOUCH_SLOP = dp2px(10);

        // 预计算所有基准尺寸
        baseCircleRadius = dp2px(4);
        baseLineStroke = dp2px(1.5f);
        baseRippleStroke = dp2px(2.5f);
        baseHaloStroke = dp2px(1.5f);
        baseArrowSize = dp2px(8);
        baseHaloRadius = dp2px(12);
        baseHighlightRadius = dp2px(6);
        baseTickLen = dp2px(4);
        baseOffset = dp2px(2);
        baseTextSize = dp2px(11);
        baseTextYOffset = dp2px(6);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setColor(Color.parseColor("#00B0FF"));
        pointPaint.setStyle(Paint.Style.FILL);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setColor(Color.parseColor("#90A4AE"));
        linePaint.setStyle(Paint.Style.STROKE);

        arrowPaint = new Paint(linePaint);
        arrowPaint.setStyle(Paint.Style.FILL);

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.parseColor("#111111"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setShadowLayer(dp2px(2), 0, 0, Color.WHITE);

        ripplePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ripplePaint.setColor(Color.parseColor("#FF3D00"));
        ripplePaint.setStyle(Paint.Style.STROKE);

        highlightPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPointPaint.setColor(Color.parseColor("#FFD600"));
        highlightPointPaint.setStyle(Paint.Style.FILL);
        highlightPointPaint.setShadowLayer(dp2px(4), 0, 0, Color.parseColor("#FF6D00"));

        haloPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        haloPaint.setColor(Color.parseColor("#FF3D00"));
        haloPaint.setStyle(Paint.Style.STROKE);

        // 预计算等腰三角形箭头模板（指向右侧）
        float len = baseArrowSize;
        // The template puts the tip at the origin and the two base corners at (-len·cos30°,
        // ±len·sin30°). With len = 16 px that gives about (-13.86, ±8), a 16 px-wide base. Because
        // it points along +x, rotating by the segment angle aims it along the segment.
        float angle = (float) (Math.PI / 6); // 30度
        float x2 = (float) (-len * Math.cos(angle));
        float y = (float) (-len * Math.sin(angle));
        staticArrowPath.moveTo(0, 0);
        staticArrowPath.lineTo(x2, y);
        staticArrowPath.lineTo(x2, -y);
        staticArrowPath.close();

        scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float preScale = scaleFactor;
                scaleFactor *= detector.getScaleFactor();
                scaleFactor = Math.max(0.5f, Math.min(scaleFactor, 5.0f));
                // realFactor is the step actually applied after clamping, which keeps matrix's
                // zoom equal to scaleFactor. For example, 4.8 × 1.1 = 5.28 clamps to 5, so the
                // matrix scales by 5/4.8 ≈ 1.042. Once at the limit the step is 1 and nothing
                // changes.
                float realFactor = scaleFactor / preScale;
                matrix.postScale(realFactor, realFactor, detector.getFocusX(), detector.getFocusY());
                invalidate();
                return true;
            }
        });

        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Scrolling is ignored during a pinch or with two or more fingers down, so panning
                // and scaling never both move the matrix for the same motion.
                if (scaleDetector.isInProgress() || (e2 != null && e2.getPointerCount() > 1)) return false;
                // The slop test uses total distance from downX/downY, which onTouchEvent sets on
                // ACTION_DOWN. Motion before the threshold is crossed is discarded and not applied
                // afterwards.
                if (!isDragging && e2 != null) {
                    float dx = e2.getX() - downX;
                    float dy = e2.getY() - downY;
                    if (Math.sqrt(dx * dx + dy * dy) > TOUCH_SLOP) isDragging = true;
                    else return false;
                }
                if (isDragging) {
                    // distanceX/Y are previous minus current position, so negating them moves the
                    // content with the finger.
                    matrix.postTranslate(-distanceX, -distanceY);
                    invalidate();
                    return true;
                }
                return false;
            }
        });
    }

    public void setClickListener(OnClickDetectedListener listener) {
        this.clickListener = listener;
    }

    public void setShowLine(boolean showLine) {
        this.showLine = showLine;
        invalidate();
    }

    public void setSupportMultiTouch(boolean supported) {
        this.supportMultiTouch = supported;
    }

    /**
     * Only IDLE resets the zoom, pan and ripples. Switching among the other states keeps the
     * current view transform.
     */
    public void setState(int state) {
        this.state = state;
        if (state == STATE_IDLE) {
            matrix.reset();
            scaleFactor = 1.0f;
            activeRipples.clear();
        }
        invalidate();
    }

    public int getState() {
        return state;
    }

    /**
     * A null list becomes an empty one. Resetting cachedPointCount makes the next draw rebuild all
     * geometry from index 0, even if the new list has the same size.
     */
    public void setPoints(List<TrajectoryPoint> pts) {
        this.points = (pts == null) ? new ArrayList<>() : pts;
        cachedPointCount = 0;
        invalidate();
    }

    /**
     * No bounds are applied here. onDraw clamps the value to the last point.
     */
    public void setReplayIndex(int index) {
        this.currentReplayIndex = index;
        invalidate();
    }

    // ==================== 预计算方法 ====================

    private void ensureGeometryCache(int n) {
        // An empty list only clears the count and keeps the allocated arrays for reuse.
        if (n == 0) {
            cachedPointCount = 0;
            return;
        }
        // Only the size is compared. Points already cached are not read again unless setPoints is
        // called or the size drops.
        if (n == cachedPointCount) return;

        // The arrays start empty, so the first non-empty call always allocates. All three grow
        // together, so checking linesArray alone is enough. The new capacity is max(2n, 1024)
        // points: for n = 1500 that is 3000 points, or 12000 floats for lines.
        if (linesArray == null || linesArray.length < n * 4) {
            int newCap = Math.max(n * 2, 1024);
            float[] newLines = new float[newCap * 4];
            float[] newPoints = new float[newCap * 2];
            float[] newArrows = new float[newCap * 4];

            // Copying the valid prefix lets the loop below continue from cachedPointCount without
            // recomputing it.
            if (cachedPointCount > 0) {
                System.arraycopy(linesArray, 0, newLines, 0, cachedPointCount * 4);
                System.arraycopy(pointsArray, 0, newPoints, 0, cachedPointCount * 2);
                System.arraycopy(arrowDataArray, 0, newArrows, 0, cachedPointCount * 4);
            }
            linesArray = newLines;
            pointsArray = newPoints;
            arrowDataArray = newArrows;
        }

        // 点数减少时从头重新计算
        int start = n >= cachedPointCount ? cachedPointCount : 0;
        for (int i = start; i < n; i++) {
            TrajectoryPoint p = points.get(i);
            pointsArray[i * 2] = p.x;
            pointsArray[i * 2 + 1] = p.y;

            // Point 0 has no incoming segment. Segment data for point i describes the segment from
            // i-1 to i.
            if (i > 0) {
                TrajectoryPoint prev = points.get(i - 1);
                int lineIdx = (i - 1) * 4;
                linesArray[lineIdx]     = prev.x;
                linesArray[lineIdx + 1] = prev.y;
                linesArray[lineIdx + 2] = p.x;
                linesArray[lineIdx + 3] = p.y;

                float dx = p.x - prev.x;
                float dy = p.y - prev.y;
                float lenSq = dx * dx + dy * dy;
                float len = (float) Math.sqrt(lenSq);

                // A repeated consecutive point gives length 0 and direction (0,0). drawArrowFast
                // then skips it through its length check.
                arrowDataArray[lineIdx]     = len > 0 ? dx / len : 0f;
                arrowDataArray[lineIdx + 1] = len > 0 ? dy / len : 0f;
                arrowDataArray[lineIdx + 2] = len;
                arrowDataArray[lineIdx + 3] = (float) Math.toDegrees(Math.atan2(dy, dx));
            }
        }
        cachedPointCount = n;
    }

    /**
     * segIdx is the index of the point the segment ends at, so it must be at least 1.
     */
    private void drawArrowFast(Canvas canvas, int segIdx) {
        int base = (segIdx - 1) * 4;
        float dirX = arrowDataArray[base];
        float dirY = arrowDataArray[base + 1];
        float len = arrowDataArray[base + 2];
        float angleDeg = arrowDataArray[base + 3];

        // pullback moves the arrow tip back by one dot radius so it meets the dot's edge and not
        // its centre. Short segments get no arrow. At zoom 2 with a 16 px arrow and an 8 px
        // radius, a segment needs a content length of at least 8 + 4 = 12.
        float pullback = baseCircleRadius / scaleFactor;
        if (len < baseArrowSize / scaleFactor + pullback) return;

        int tipIdx = segIdx * 2;
        float tipX = pointsArray[tipIdx];
        float tipY = pointsArray[tipIdx + 1];
        float coneX = tipX - dirX * pullback;
        float coneY = tipY - dirY * pullback;

        canvas.save();
        // The canvas calls apply to the path in reverse order: it is scaled to screen pixels,
        // rotated to the segment angle, then moved to the pulled-back tip.
        canvas.translate(coneX, coneY);
        canvas.rotate(angleDeg);

        float invScale = 1f / scaleFactor;
        canvas.scale(invScale, invScale);

        canvas.drawPath(staticArrowPath, arrowPaint);
        canvas.restore();
    }
    // ==================== 触摸事件处理 ====================

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // 静态地图模式和回放模式：支持缩放/平移
        if (state == STATE_STATIC_MAP || state == STATE_REPLAY || enableTransformDuringRecord) {
            // downX/downY are reset before the detectors see the event, so onScroll measures slop
            // from this touch.
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_DOWN) {
                downX = event.getX();
                downY = event.getY();
                isDragging = false;
            }
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            // The parent is asked not to intercept while a pinch or drag is in progress, so an
            // enclosing scroll container cannot take the gesture. The request is released on up or
            // cancel. This block does not return, so evaluation falls through to the state checks
            // below.
            boolean isIntercepting = scaleDetector.isInProgress() || isDragging;
            if (getParent() != null) {
                getParent().requestDisallowInterceptTouchEvent(isIntercepting);
            }
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(false);
                }
            }
        }

        // 空闲模式：区分点击和拖动
        if (state == STATE_IDLE) {
            int action = event.getActionMasked();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    downX = event.getX();
                    downY = event.getY();
                    isDragging = false;
                    break;
                case MotionEvent.ACTION_MOVE:
                    if (!isDragging) {
                        float dx = event.getX() - downX;
                        float dy = event.getY() - downY;
                        if (Math.sqrt(dx * dx + dy * dy) > TOUCH_SLOP) {
                            isDragging = true;
                        }
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    // A tap with no drag is mapped through the inverse of the view matrix into the
                    // same content coordinates the points use.
                    if (!isDragging && clickListener != null) {
                        touchPts[0] = event.getX();
                        touchPts[1] = event.getY();
                        matrix.invert(inverseMatrix);
                        inverseMatrix.mapPoints(touchPts);
                        clickListener.onClicked(touchPts[0], touchPts[1]);
                    }
                    break;
            }
            return true;
        }

        // 记录模式：仅支持点击位置变化
        if (state == STATE_RECORDING) {
            int action = event.getActionMasked();
            boolean isPointerDown = (action == MotionEvent.ACTION_DOWN);
            boolean isSecondaryDown = (action == MotionEvent.ACTION_POINTER_DOWN);

            // Recording reacts only to the first finger landing, or to extra fingers when
            // multi-touch is on. Moves and lifts are consumed and ignored.
            if (!isPointerDown && (!supportMultiTouch || !isSecondaryDown)) {
                return true;
            }

            // getActionIndex selects the finger that just landed. For ACTION_DOWN it is 0.
            int index = event.getActionIndex();
            downX = event.getX(index);
            downY = event.getY(index);
            isDragging = false;

            touchPts[0] = downX;
            touchPts[1] = downY;
            matrix.invert(inverseMatrix);
            inverseMatrix.mapPoints(touchPts);

            if (clickListener != null) {
                clickListener.onClicked(touchPts[0], touchPts[1]);
            }

            // The ripple is stored in content coordinates with its start time, and onDraw animates
            // it from these.
            TrajectoryPoint rippleMarker = new TrajectoryPoint();
            rippleMarker.x = touchPts[0];
            rippleMarker.y = touchPts[1];
            rippleMarker.uiRenderStartTime = SystemClock.uptimeMillis();

            activeRipples.add(rippleMarker);
            // The oldest ripple is dropped beyond 20. Finished ripples are otherwise removed only
            // when the state is set to IDLE.
            if (activeRipples.size() > 20) activeRipples.remove(0);

            invalidate();
            return true;
        }

        return true;
    }

    // 复用数组，避免重复创建
    private float[] touchPts = new float[2];
    /**
     * This holds four tick segments (16 floats) for the replay crosshair and is reused each frame.
     */
    private float[] crosshairPts = new float[16];
    private Matrix inverseMatrix = new Matrix();
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (points == null) return;

        int pointCount = points.size();
        // The cache must be current before any draw call reads the arrays.
        ensureGeometryCache(pointCount);

        canvas.save();
        // Everything drawn after this is in content coordinates, the same space the points and tap
        // callbacks use.
        canvas.concat(matrix);

        // Dividing by the zoom keeps the on-screen width fixed. At zoom 2 the 1.5dp line becomes
        // 0.75dp in content space.
        linePaint.setStrokeWidth(baseLineStroke / scaleFactor);
        ripplePaint.setStrokeWidth(baseRippleStroke / scaleFactor);
        haloPaint.setStrokeWidth(baseHaloStroke / scaleFactor);

        float radius = baseCircleRadius / scaleFactor;

        // ================== 录制态 / 空闲态 ==================
        if (state == STATE_RECORDING || state == STATE_IDLE) {

            if (pointCount > 0) {

                // 🔥 背景轨迹（弱显示）
                if (showLine && pointCount > 1) {

                    linePaint.setAlpha(80);
                    arrowPaint.setAlpha(80);

                    // The count is in floats: 4 per segment, and pointCount - 1 segments.
                    canvas.drawLines(linesArray, 0, (pointCount - 1) * 4, linePaint);

                    for (int j = 1; j < pointCount; j++) {
                        drawArrowFast(canvas, j);
                    }
                }

                // 🔥 点也弱化
                pointPaint.setAlpha(150);
                // Drawing a point with a stroke width of twice the radius and a round cap gives a
                // dot of that radius.
                pointPaint.setStrokeWidth(radius * 2);

                canvas.drawPoints(pointsArray, 0, pointCount * 2, pointPaint);
            }

            long now = SystemClock.uptimeMillis();
            boolean hasActiveRipple = false;

            for (int j = activeRipples.size() - 1; j >= 0; j--) {
                TrajectoryPoint r = activeRipples.get(j);
                long elapsed = now - r.uiRenderStartTime;
                // Ripples last 300 ms. At 150 ms, progress is 0.5, alpha is 127 and the radius is
                // 15dp on screen.
                float progress = (float) elapsed / 300;

                if (progress <= 1.0f) {
                    hasActiveRipple = true;

                    ripplePaint.setAlpha((int)((1 - progress) * 255));

                    float radius2 = (dp2px(30) * progress) / scaleFactor;
                    canvas.drawCircle(r.x, r.y, radius2, ripplePaint);
                }
            }

            // The view keeps invalidating while any ripple is still animating. Once all are
            // finished, redrawing stops.
            if (hasActiveRipple) invalidate();

        } else if (state == STATE_REPLAY) {
            if (pointCount == 0) {
                canvas.restore();
                return;
            }
            // The clamp guards the array reads against a replay index past the end of the list.
            int currentRenderIdx = Math.min(currentReplayIndex, pointCount - 1);

            // 🔥 弱化背景
            if (showLine && currentRenderIdx > 0) {

                linePaint.setAlpha(150);
                arrowPaint.setAlpha(150);

                // currentRenderIdx * 4 floats draws every segment up to and including the one
                // ending at the current point.
                canvas.drawLines(linesArray, 0, currentRenderIdx * 4, linePaint);

                for (int j = 1; j <= currentRenderIdx; j++) {
                    drawArrowFast(canvas, j);
                }
            }

            // 🔥 已回放的点
            if (currentRenderIdx > 0) {
                pointPaint.setAlpha(255);
                pointPaint.setStrokeWidth(dp2px(4.5f) / scaleFactor * 2);

                // This draws points 0 to currentRenderIdx-1 with a 4.5dp radius. The current point
                // is drawn separately below.
                canvas.drawPoints(pointsArray, 0, currentRenderIdx * 2, pointPaint);
            }

            // 当前点
            float cx = pointsArray[currentRenderIdx * 2];
            float cy = pointsArray[currentRenderIdx * 2 + 1];

            float radius2 = baseHaloRadius / scaleFactor;
            canvas.drawCircle(cx, cy, radius2, haloPaint);

            // 十字线
            float len = baseTickLen / scaleFactor;
            float offset = baseOffset / scaleFactor;

            // Four ticks sit outside the halo, each len long and starting offset beyond the halo
            // radius. At zoom 1 with 12dp halo, 2dp offset and 4dp tick, the left tick runs from
            // cx-18dp to cx-14dp.
            crosshairPts[0] = cx - radius2 - len - offset; crosshairPts[1] = cy;
            crosshairPts[2] = cx - radius2 - offset;       crosshairPts[3] = cy;
            crosshairPts[4] = cx + radius2 + offset;       crosshairPts[5] = cy;
            crosshairPts[6] = cx + radius2 + len + offset; crosshairPts[7] = cy;
            crosshairPts[8] = cx; crosshairPts[9] = cy - radius2 - len - offset;
            crosshairPts[10]= cx; crosshairPts[11]= cy - radius2 - offset;
            crosshairPts[12]= cx; crosshairPts[13]= cy + radius2 + offset;
            crosshairPts[14]= cx; crosshairPts[15]= cy + radius2 + len + offset;

            canvas.drawLines(crosshairPts, haloPaint);
            canvas.drawCircle(cx, cy, baseHighlightRadius / scaleFactor, highlightPointPaint);

            // 标签
            textPaint.setTextSize(baseTextSize / scaleFactor);
            float textYOffset = dp2px(8) / scaleFactor;

            for (int i = 0; i <= currentRenderIdx; i++) {
                TrajectoryPoint point = points.get(i);

                // Above zoom 1.5 every drawn point is labelled. Otherwise labels go only to points
                // whose index field is 1, equals pointCount or is a multiple of 10, plus the
                // current point.
                boolean shouldShowLabel =
                        scaleFactor > 1.5f ||
                                point.index == 1 ||
                                point.index == pointCount ||
                                point.index % 10 == 0 ||
                                i == currentRenderIdx; // 🔥 当前点必须显示

                if (shouldShowLabel) {
                    canvas.drawText(
                            String.valueOf(point.index),
                            pointsArray[i * 2],
                            pointsArray[i * 2 + 1] - textYOffset,
                            textPaint
                    );
                }
            }

        } else if (state == STATE_STATIC_MAP) {
            if (pointCount > 0) {

                if (showLine && pointCount > 1) {
                    linePaint.setAlpha(150);
                    arrowPaint.setAlpha(150);

                    // lineCount is a float count (4 per segment) and not a number of lines.
                    int lineCount = (pointCount - 1) * 4;
                    canvas.drawLines(linesArray, 0, lineCount, linePaint);

                    for (int j = 1; j < pointCount; j++) {
                        drawArrowFast(canvas, j);
                    }
                }

                pointPaint.setAlpha(255);
                pointPaint.setStrokeWidth(radius * 2);

                // pointsArray 就是 float[] xy
                canvas.drawPoints(pointsArray, 0, pointCount * 2, pointPaint);

                textPaint.setTextSize(baseTextSize / scaleFactor);
                float textYOffset = baseTextYOffset / scaleFactor;

                for (int i = 0; i < pointCount; i++) {
                    TrajectoryPoint point = points.get(i);

                    // These are the same label rules as replay, minus the current-point case,
                    // applied to every point.
                    boolean shouldShowLabel = scaleFactor > 1.5f ||
                            point.index == 1 ||
                            point.index == pointCount ||
                            (point.index % 10 == 0);

                    if (shouldShowLabel) {
                        canvas.drawText(
                                String.valueOf(point.index),
                                pointsArray[i * 2],
                                pointsArray[i * 2 + 1] - textYOffset,
                                textPaint
                        );
                    }
                }
            }
        }

        // This matches the save before concat, so later drawing on the canvas is untransformed.
        canvas.restore();
    }
}
