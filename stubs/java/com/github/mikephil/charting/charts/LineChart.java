// Stand-in for MPAndroidChart's LineChart: a View that draws the line data sets it is given (axes,
// labels and grid, each set's line, fill, circles and values; cubic sets as Bezier curves), with
// horizontal drag and pinch zoom, animateX, fitScreen, and a tap that highlights the nearest entry
// and shows the MarkerView there.
package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.highlight.Highlight;

import java.util.Locale;

public class LineChart extends View {

    private static final int LABEL_COUNT = 6;
    private static final float CUBIC_INTENSITY = 0.2f;

    private LineData mData;
    private final XAxis mXAxis = new XAxis();
    private final YAxis mAxisLeft = new YAxis();
    private final YAxis mAxisRight = new YAxis();
    private final Description mDescription = new Description();
    private final Legend mLegend = new Legend();
    private MarkerView mMarker;
    private boolean mTouchEnabled = true;
    private boolean mDragEnabled = true;
    private boolean mScaleEnabled = true;
    private boolean mPinchZoom = false;
    private boolean mDrawBorders = false;

    /** Animation phase: the share of each data set drawn (animateX). */
    private float mPhaseX = 1f;
    /** Horizontal zoom (1 = whole range) and start of the visible window as a share of the range. */
    private float mScaleX = 1f;
    private float mViewStart = 0f;
    private Highlight mHighlight;
    private Entry mHighlightEntry;

    private final RectF mContent = new RectF();
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float mDensity;
    private final GestureDetector mGestureDetector;
    private final ScaleGestureDetector mScaleDetector;

    public LineChart(Context context) {
        this(context, null);
    }

    public LineChart(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public LineChart(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mDensity = getResources().getDisplayMetrics().density;
        mTextPaint.setTextSize(10f * mDensity);
        // Only taps, horizontal drags and pinches are handled here: there is no double-tap zoom
        // and no fling after a drag, though MPAndroidChart turns both on by default.
        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                highlightNearest(e.getX());
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                if (!mDragEnabled || mScaleX <= 1f || mContent.width() <= 0) {
                    return false;
                }
                mViewStart += distanceX / mContent.width() / mScaleX;
                clampView();
                invalidate();
                return true;
            }
        });
        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                if (mContent.width() <= 0) {
                    return false;
                }
                float focus = (detector.getFocusX() - mContent.left) / mContent.width();
                float focusShare = mViewStart + focus / mScaleX;
                mScaleX = Math.max(1f, mScaleX * detector.getScaleFactor());
                mViewStart = focusShare - focus / mScaleX;
                clampView();
                invalidate();
                return true;
            }
        });
    }

    public void setData(LineData data) {
        mData = data;
        mHighlight = null;
        mHighlightEntry = null;
        notifyDataSetChanged();
        invalidate();
    }

    /**
     * Unlike MPAndroidChart, where the caller must call LineData.notifyDataChanged before this,
     * the stub also recomputes the data's bounds here.
     */
    public void notifyDataSetChanged() {
        if (mData != null) {
            mData.notifyDataChanged();
        }
    }

    public XAxis getXAxis() {
        return mXAxis;
    }

    public YAxis getAxisLeft() {
        return mAxisLeft;
    }

    public YAxis getAxisRight() {
        return mAxisRight;
    }

    public Description getDescription() {
        return mDescription;
    }

    public Legend getLegend() {
        return mLegend;
    }

    public void setMarker(MarkerView marker) {
        mMarker = marker;
    }

    public void setTouchEnabled(boolean enabled) {
        mTouchEnabled = enabled;
    }

    public void setDragEnabled(boolean enabled) {
        mDragEnabled = enabled;
    }

    public void setScaleEnabled(boolean enabled) {
        mScaleEnabled = enabled;
    }

    /** Kept for the API; the stand-in zooms the x axis only, with or without it. */
    public void setPinchZoom(boolean enabled) {
        mPinchZoom = enabled;
    }

    public void setDrawBorders(boolean enabled) {
        mDrawBorders = enabled;
    }

    /** Resets zoom and drag, so the whole range shows again. */
    public void fitScreen() {
        mScaleX = 1f;
        mViewStart = 0f;
        invalidate();
    }

    /** Draws the data sets from left to right over the given time. */
    public void animateX(int durationMillis) {
        // The animator keeps Android's default accelerate-decelerate interpolator, while
        // MPAndroidChart's animateX without an easing argument runs linearly.
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                mPhaseX = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mTouchEnabled || mData == null) {
            return false;
        }
        if (mScaleEnabled) {
            mScaleDetector.onTouchEvent(event);
        }
        mGestureDetector.onTouchEvent(event);
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (mData == null) {
            mTextPaint.setColor(Color.rgb(247, 189, 51));
            mTextPaint.setTextAlign(Paint.Align.CENTER);
            canvas.drawText("No chart data available.", getWidth() / 2f, getHeight() / 2f, mTextPaint);
            return;
        }
        mXAxis.calculate(mData.getXMin(), mData.getXMax());
        mAxisLeft.calculate(mData.getYMin(), mData.getYMax());
        mAxisRight.calculate(mData.getYMin(), mData.getYMax());

        float textHeight = mTextPaint.getTextSize();
        float margin = 5f * mDensity;
        float xLabels = mXAxis.isEnabled() ? textHeight + margin : 0f;
        boolean xAtBottom = mXAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        mContent.set(margin + labelWidth(mAxisLeft), margin + (xAtBottom ? 0f : xLabels),
                getWidth() - margin - labelWidth(mAxisRight), getHeight() - margin - (xAtBottom ? xLabels : 0f));
        if (mContent.width() <= 0 || mContent.height() <= 0) {
            return;
        }

        drawYAxis(canvas, mAxisLeft, true);
        drawYAxis(canvas, mAxisRight, false);
        drawXAxis(canvas, xAtBottom);
        if (mDrawBorders) {
            mLinePaint.setStyle(Paint.Style.STROKE);
            mLinePaint.setColor(Color.BLACK);
            mLinePaint.setStrokeWidth(mDensity);
            canvas.drawRect(mContent, mLinePaint);
        }

        int saveId = canvas.save();
        canvas.clipRect(mContent);
        for (LineDataSet set : mData.getDataSets()) {
            drawDataSet(canvas, set);
        }
        canvas.restoreToCount(saveId);
        drawHighlight(canvas);
    }

    private void drawDataSet(Canvas canvas, LineDataSet set) {
        int count = (int) Math.ceil(set.getEntryCount() * mPhaseX);
        if (count == 0) {
            return;
        }
        Path path = new Path();
        path.moveTo(px(set.getEntryForIndex(0).getX()), py(set.getEntryForIndex(0).getY()));
        for (int i = 1; i < count; i++) {
            Entry cur = set.getEntryForIndex(i);
            if (set.getMode() == LineDataSet.Mode.CUBIC_BEZIER) {
                Entry prevPrev = set.getEntryForIndex(Math.max(i - 2, 0));
                Entry prev = set.getEntryForIndex(i - 1);
                Entry next = set.getEntryForIndex(Math.min(i + 1, count - 1));
                float prevDx = (px(cur.getX()) - px(prevPrev.getX())) * CUBIC_INTENSITY;
                float prevDy = (py(cur.getY()) - py(prevPrev.getY())) * CUBIC_INTENSITY;
                float curDx = (px(next.getX()) - px(prev.getX())) * CUBIC_INTENSITY;
                float curDy = (py(next.getY()) - py(prev.getY())) * CUBIC_INTENSITY;
                path.cubicTo(px(prev.getX()) + prevDx, py(prev.getY()) + prevDy,
                        px(cur.getX()) - curDx, py(cur.getY()) - curDy, px(cur.getX()), py(cur.getY()));
            } else {
                path.lineTo(px(cur.getX()), py(cur.getY()));
            }
        }
        // The fill always reaches down to the bottom of the content area; MPAndroidChart's default
        // fill formatter stops at y = 0 when the set has values both above and below zero.
        if (set.isDrawFilledEnabled()) {
            Path fill = new Path(path);
            fill.lineTo(px(set.getEntryForIndex(count - 1).getX()), mContent.bottom);
            fill.lineTo(px(set.getEntryForIndex(0).getX()), mContent.bottom);
            fill.close();
            mLinePaint.setStyle(Paint.Style.FILL);
            mLinePaint.setColor(set.getFillColor());
            mLinePaint.setAlpha(set.getFillAlpha());
            canvas.drawPath(fill, mLinePaint);
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(set.getColor());
        mLinePaint.setStrokeWidth(set.getLineWidth() * mDensity);
        canvas.drawPath(path, mLinePaint);

        mLinePaint.setStyle(Paint.Style.FILL);
        mTextPaint.setColor(Color.BLACK);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < count; i++) {
            Entry e = set.getEntryForIndex(i);
            // Circles are solid dots in the line colour with no hole; by default MPAndroidChart
            // draws them in the set's circle colour with a white hole in the middle.
            if (set.isDrawCirclesEnabled()) {
                canvas.drawCircle(px(e.getX()), py(e.getY()), 4f * mDensity, mLinePaint);
            }
            if (set.isDrawValuesEnabled()) {
                canvas.drawText(format(e.getY(), 0.1f), px(e.getX()), py(e.getY()) - 5f * mDensity, mTextPaint);
            }
        }
    }

    private void drawHighlight(Canvas canvas) {
        if (mHighlight == null) {
            return;
        }
        LineDataSet set = mData.getDataSets().get(mHighlight.getDataSetIndex());
        float x = px(mHighlight.getX());
        float y = py(mHighlight.getY());
        if (x < mContent.left || x > mContent.right) {
            return;
        }
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setColor(set.getHighLightColor());
        mLinePaint.setStrokeWidth(set.getHighlightLineWidth() * mDensity);
        canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
        canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
        if (mMarker != null) {
            mMarker.refreshContent(mHighlightEntry, mHighlight);
            mMarker.draw(canvas, x, y);
        }
    }

    private void drawYAxis(Canvas canvas, YAxis axis, boolean left) {
        if (!axis.isEnabled()) {
            return;
        }
        float min = axis.getAxisMinimum();
        float max = axis.getAxisMaximum();
        float step = niceStep(max - min);
        mTextPaint.setColor(axis.getTextColor());
        mTextPaint.setTextAlign(left ? Paint.Align.RIGHT : Paint.Align.LEFT);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mDensity);
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1000f; v += step) {
            float y = mContent.bottom - (float) (v - min) / (max - min) * mContent.height();
            if (axis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(axis.getGridColor());
                canvas.drawLine(mContent.left, y, mContent.right, y, mLinePaint);
            }
            float tx = left ? mContent.left - 5f * mDensity : mContent.right + 5f * mDensity;
            canvas.drawText(format((float) v, step), tx, y + mTextPaint.getTextSize() / 3f, mTextPaint);
        }
        mLinePaint.setColor(Color.GRAY);
        float ax = left ? mContent.left : mContent.right;
        canvas.drawLine(ax, mContent.top, ax, mContent.bottom, mLinePaint);
    }

    private void drawXAxis(Canvas canvas, boolean bottom) {
        if (!mXAxis.isEnabled()) {
            return;
        }
        float min = visibleXMin();
        float max = visibleXMax();
        float step = niceStep(max - min);
        mTextPaint.setColor(mXAxis.getTextColor());
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setStyle(Paint.Style.STROKE);
        mLinePaint.setStrokeWidth(mDensity);
        float ty = bottom ? mContent.bottom + mTextPaint.getTextSize() + 2f * mDensity : mContent.top - 4f * mDensity;
        for (double v = Math.ceil(min / step) * step; v <= max + step / 1000f; v += step) {
            float x = px((float) v);
            if (mXAxis.isDrawGridLinesEnabled()) {
                mLinePaint.setColor(mXAxis.getGridColor());
                canvas.drawLine(x, mContent.top, x, mContent.bottom, mLinePaint);
            }
            canvas.drawText(format((float) v, step), x, ty, mTextPaint);
        }
        mLinePaint.setColor(Color.GRAY);
        float ay = bottom ? mContent.bottom : mContent.top;
        canvas.drawLine(mContent.left, ay, mContent.right, ay, mLinePaint);
    }

    /** Highlights the entry nearest to the tapped x (or removes the highlight on a second tap). */
    private void highlightNearest(float tapX) {
        Highlight best = null;
        Entry bestEntry = null;
        float bestDistance = Float.MAX_VALUE;
        for (int s = 0; s < mData.getDataSets().size(); s++) {
            LineDataSet set = mData.getDataSets().get(s);
            if (!set.isHighlightEnabled()) {
                continue;
            }
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                // Only the horizontal pixel distance counts, and on a tie the earlier set wins;
                // MPAndroidChart also uses the tap's y to choose between sets at the nearest x.
                float distance = Math.abs(px(e.getX()) - tapX);
                if (distance < bestDistance) {
                    bestDistance = distance;
                    bestEntry = e;
                    best = new Highlight(e.getX(), e.getY(), s);
                }
            }
        }
        if (bestEntry != null && bestEntry == mHighlightEntry) {
            best = null;
            bestEntry = null;
        }
        mHighlight = best;
        mHighlightEntry = bestEntry;
        invalidate();
    }

    private float labelWidth(YAxis axis) {
        if (!axis.isEnabled()) {
            return 0f;
        }
        float step = niceStep(axis.getAxisMaximum() - axis.getAxisMinimum());
        float width = Math.max(mTextPaint.measureText(format(axis.getAxisMinimum(), step)),
                mTextPaint.measureText(format(axis.getAxisMaximum(), step)));
        return width + 5f * mDensity;
    }

    private float visibleXMin() {
        return mXAxis.getAxisMinimum() + mViewStart * range(mXAxis);
    }

    private float visibleXMax() {
        return visibleXMin() + range(mXAxis) / mScaleX;
    }

    private float px(float x) {
        return mContent.left + (x - visibleXMin()) / (visibleXMax() - visibleXMin()) * mContent.width();
    }

    private float py(float y) {
        return mContent.bottom - (y - mAxisLeft.getAxisMinimum()) / range(mAxisLeft) * mContent.height();
    }

    private void clampView() {
        mViewStart = Math.max(0f, Math.min(mViewStart, 1f - 1f / mScaleX));
    }

    private static float range(AxisBase axis) {
        return axis.getAxisMaximum() - axis.getAxisMinimum();
    }

    /** A label interval of 1, 2 or 5 times a power of ten, giving about LABEL_COUNT labels. */
    private static float niceStep(float range) {
        double raw = Math.abs(range) / LABEL_COUNT;
        if (raw == 0 || Double.isNaN(raw) || Double.isInfinite(raw)) {
            return 1f;
        }
        double magnitude = Math.pow(10, Math.floor(Math.log10(raw)));
        double norm = raw / magnitude;
        double step = norm <= 1 ? 1 : norm <= 2 ? 2 : norm <= 5 ? 5 : 10;
        return (float) (step * magnitude);
    }

    private static String format(float value, float step) {
        int decimals = step >= 1f ? 0 : (int) Math.ceil(-Math.log10(step));
        return String.format(Locale.US, "%." + decimals + "f", value);
    }
}
