/*
 * Draws three value curves (body, emotion, intellectual) against a day axis, with a row of legend
 * squares showing the values and diary note for the centred day, and lets the user drag sideways
 * to shift days or tap the note area to ask for an edit screen. A caller must call addInitCount
 * and then init; the first onDraw after the view is measured also runs init while centerx is still
 * 0, turning dp constants into pixel layout and loading the point and diary data. onTouchEvent
 * turns horizontal drags into a whole-day offset, reloads the points for that offset, tags the
 * days that have diaries and redraws. The day offset, the point list and the static diary list are
 * shared by drawing, touch handling and refreshOneche.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.fragments.db.DbUtil;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;

public class SineCurveViewOld extends View {


    public SineCurveViewOld(Context context) {
        super(context);
    }

    IcallBackForSineCurveView icallBackForSineCurveView;

    /**
     * Number of day steps across the plot width, so pointDistance is the plot width divided by 60
     * and about 30 days fit on each side of the centre.
     */
    public static final int distanceCount=60;

    /**
     * Only this constructor creates the paints; every curve, legend and text draw in onDraw uses
     * them.
     */
    public SineCurveViewOld(Context context, AttributeSet attrs) {
        super(context, attrs);
        bodyPointPaint = new Paint();
        bodyPointPaint.setStrokeWidth(DipUtil.dip2px(context, 2f));
        bodyPointPaint.setColor(0xfff7b236);
        bodyPointPaint.setStyle(Paint.Style.STROKE);

        emotionPointPaint = new Paint();

        emotionPointPaint.setStrokeWidth(DipUtil.dip2px(context, 2f));
        emotionPointPaint.setColor(0xffe85639);
        emotionPointPaint.setStyle(Paint.Style.STROKE);

        intelliPointPaint = new Paint();

        intelliPointPaint.setStrokeWidth(DipUtil.dip2px(context, 2f));
        intelliPointPaint.setColor(0xff5f7aff);
        intelliPointPaint.setStyle(Paint.Style.STROKE);

        markPointPaint = new Paint();

        markPointPaint.setStrokeWidth(DipUtil.dip2px(context, 2f));
        markPointPaint.setColor(0xff666666);
        markPointPaint.setStyle(Paint.Style.STROKE);

        pointPaint = new Paint();

        pointPaint.setStrokeWidth(10);
        pointPaint.setColor(0xff666666);

        pointPaint.setStrokeCap(Paint.Cap.ROUND);


        colorPaint = new Paint();
        colorPaint.setColor(Color.RED);

        axisPaint = new Paint();
        axisPaint.setColor(0xffeaeaea);
        axisPaint.setStrokeWidth(DipUtil.dip2px(context, 1f));

        arrowPaint = new Paint();
        arrowPaint.setColor(0xffdadada);
        arrowPaint.setStrokeWidth(DipUtil.dip2px(context, 1f));

        textPaint = new Paint();
        textPaint.setColor(0xff666666);
        textPaint.setStrokeWidth(DipUtil.dip2px(context, 1f));

        textPaint.setTextSize(DipUtil.dip2px(context, textSize));

    }

    /**
     * Starting values only; init overwrites each of these with its own dp values (arrowPaddingTop
     * becomes 60, for example) and converts them to pixels.
     */
    private float leftDistance = 40f;
    private float topDistance = 40f;
    private float bottomDistance = 40f;
    private float arrowWidth = 6f;
    private float arrowHeight = 10f;
    private float rightDistance = 20f;
    private float textSize = 16f;
    private float arrowPaddingTop = 100f;
    private float arrowPaddingbottom = 100f;
    private float pointDistance = 20f;
    private float heightUnit = 1f;
    private float topPadding = 5f;
    private float valueGridWidth = 10f;
    private float valueEditWidth = 10f;
    private float gridDistance = 10f;
    private float diaryPointDistance = 10f;
    private float editDiatance = 100f;

    /**
     * Pixel position of day 0 at value 0, set by init; onDraw treats 0 in centerx as "not laid out
     * yet".
     */
    float centerx = 0f;
    float centery = 0f;

    Paint bodyPointPaint;
    Paint emotionPointPaint;
    Paint intelliPointPaint;
    Paint markPointPaint;

    Paint pointPaint;

    Paint colorPaint;
    Paint axisPaint;
    Paint arrowPaint;
    Paint textPaint;
    RectF rectFBody = new RectF();
    RectF rectFEmotion = new RectF();
    RectF rectFInteli = new RectF();
    RectF rectFMark = new RectF();
    RectF rectFEdit = new RectF();

    private Bitmap icon_edit;

    private static final String TAG = "SineCurveView";
    private float downX;
    private float downY;
    /**
     * Points for the visible window; index (size-1)/2 is the centred day whose values fill the
     * legend row.
     */
    List<PointBean> pointBeanList = new ArrayList<>();
    private TextView topHintView;
    /**
     * init only lays out while this is above 0 and uses up one count per run, so each addInitCount
     * allows one more layout pass.
     */
    private int initCount = 0;
    /**
     * Day offsets: preOffset is the total from finished drags, realTimeOffset belongs to the drag
     * in progress, and allOffSet is their sum, the window being shown.
     */
    int preOffset = 0;
    int realTimeOffset = 0;
    int allOffSet = 0;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Lays out on the first draw after measuring, because the layout values come from
        // getMeasuredWidth and getMeasuredHeight.
        if (centerx == 0f) {
            init(icallBackForSineCurveView, topHintView);
        }
        // Vertical and horizontal axes, then two short strokes forming each arrow head: the y axis
        // arrow at the top and the x axis arrow at the right end.
        canvas.drawLine(leftDistance, 0 + topDistance, leftDistance, getMeasuredHeight() - bottomDistance, axisPaint);
        canvas.drawLine(leftDistance, getMeasuredHeight() - bottomDistance, getMeasuredWidth() - rightDistance, getMeasuredHeight() - bottomDistance, axisPaint);
        canvas.drawLine(leftDistance, 0 + topDistance, leftDistance - arrowWidth / 2f, 0 + topDistance + arrowHeight, arrowPaint);
        canvas.drawLine(leftDistance, 0 + topDistance, leftDistance + arrowWidth / 2f, 0 + topDistance + arrowHeight, arrowPaint);

        canvas.drawLine(getMeasuredWidth() - rightDistance, getMeasuredHeight() - bottomDistance, getMeasuredWidth() - rightDistance - arrowHeight, getMeasuredHeight() - bottomDistance - arrowWidth / 2f, arrowPaint);
        canvas.drawLine(getMeasuredWidth() - rightDistance, getMeasuredHeight() - bottomDistance, getMeasuredWidth() - rightDistance - arrowHeight, getMeasuredHeight() - bottomDistance + arrowWidth / 2f, arrowPaint);

        //画刻度值
        canvas.drawText("1", leftDistance - textSize, topDistance + textSize * 0.5f + arrowPaddingTop, textPaint);
        // Tick labels: "1" sits on the upper tick, "-1" on the lower tick, and "0" midway between
        // them, which is where init puts centery.
        canvas.drawText("-1", leftDistance - textSize * 1.25f, getMeasuredHeight() - bottomDistance + textSize * 0.5f - arrowPaddingbottom, textPaint);
        float val1 = getMeasuredHeight() - bottomDistance;
        float val2 = val1 - topDistance - arrowPaddingTop - arrowPaddingbottom;
        float val3 = topDistance + arrowPaddingTop + val2 / 2f;

        canvas.drawText("0", leftDistance - textSize, val3 + textSize / 3f, textPaint);

        // Offset 0 shows the fixed today label under the centre tick; any other offset shows
        // DateStrUtil's description, moved further left because it is wider.
        if (allOffSet == 0) {
            canvas.drawText("今天", leftDistance + (getMeasuredWidth() - leftDistance - rightDistance) / 2f - textSize * 1f, getMeasuredHeight() - bottomDistance + textSize * 1.20f, textPaint);
        } else {
            String desc = DateStrUtil.getDateDesc(allOffSet);
            canvas.drawText(desc, leftDistance + (getMeasuredWidth() - leftDistance - rightDistance) / 2f - textSize * 2.6f, getMeasuredHeight() - bottomDistance + textSize * 1.20f, textPaint);

        }
        //绘制中心线
        canvas.drawLine(leftDistance + (getMeasuredWidth() - leftDistance - rightDistance) / 2f, getMeasuredHeight() - bottomDistance, leftDistance + (getMeasuredWidth() - leftDistance - rightDistance) / 2f, getMeasuredHeight() - bottomDistance - DipUtil.dip2px(getContext(), 10f), axisPaint);
        //刻度横线
        canvas.drawLine(leftDistance, topDistance + arrowPaddingTop + (getMeasuredHeight() - bottomDistance - topDistance - arrowPaddingTop - arrowPaddingbottom) / 2f, leftDistance + DipUtil.dip2px(getContext(), 10f), topDistance + arrowPaddingTop + (getMeasuredHeight() - bottomDistance - topDistance - arrowPaddingbottom - arrowPaddingTop) / 2f, axisPaint);
        canvas.drawLine(leftDistance, topDistance + arrowPaddingTop, leftDistance + DipUtil.dip2px(getContext(), 10f), topDistance + arrowPaddingTop, axisPaint);
        canvas.drawLine(leftDistance, getMeasuredHeight() - bottomDistance - arrowPaddingbottom, leftDistance + DipUtil.dip2px(getContext(), 10f), getMeasuredHeight() - bottomDistance - arrowPaddingbottom, axisPaint);

        // Builds one polyline per value series: the first point starts each path with moveTo and
        // every later point extends it with lineTo.
        Path path1 = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        PointBean beanOld;
        for (int i = 0; i < pointBeanList.size(); i++) {
            beanOld = pointBeanList.get(i);
            PointBean bean = doCalcutatePoint(beanOld);
            if (i == 0) {
                path1.moveTo(bean.x, bean.y1);
                path2.moveTo(bean.x, bean.y2);
                path3.moveTo(bean.x, bean.y3);
            } else {
                path1.lineTo(bean.x, bean.y1);
                path2.lineTo(bean.x, bean.y2);
                path3.lineTo(bean.x, bean.y3);

            }
            // Days with a diary get a dot at a fixed height, diaryPointDistance above the upper
            // tick, whatever their curve values are.
            if (beanOld.haveDiary) {
                canvas.drawPoint(bean.x, topDistance + arrowPaddingTop - diaryPointDistance, pointPaint);
            }
        }
        canvas.drawPath(path1, bodyPointPaint);
        canvas.drawPath(path2, emotionPointPaint);
        canvas.drawPath(path3, intelliPointPaint);

        // The legend squares are filled with the same paints as the curves, so the style is
        // switched to FILL only for them and put back to STROKE at once; otherwise the next frame
        // would fill the curve paths instead of stroking them.
        bodyPointPaint.setStyle(Paint.Style.FILL);
        emotionPointPaint.setStyle(Paint.Style.FILL);
        intelliPointPaint.setStyle(Paint.Style.FILL);
        markPointPaint.setStyle(Paint.Style.FILL);

        canvas.drawRect(rectFBody, bodyPointPaint);
        canvas.drawRect(rectFEmotion, emotionPointPaint);
        canvas.drawRect(rectFInteli, intelliPointPaint);
        canvas.drawRect(rectFMark, markPointPaint);

        bodyPointPaint.setStyle(Paint.Style.STROKE);
        emotionPointPaint.setStyle(Paint.Style.STROKE);
        intelliPointPaint.setStyle(Paint.Style.STROKE);
        markPointPaint.setStyle(Paint.Style.STROKE);

        // An empty list is refilled from EmotionDataUtil here, after the curve loop, so those
        // points first show on the next frame.
        if (pointBeanList.size() <= 0) {
            EmotionDataUtil.doInit(SpForEmotionCircle.getCurrenCheckedRole(getContext()));
            pointBeanList = EmotionDataUtil.pointBeans;
        }

        // (size-1)/2 picks the middle element, for example index 30 of 61 points, which is the day
        // at centerx.
        PointBean beanOn = pointBeanList.get((pointBeanList.size() - 1) / 2);

        // Negative values get a 2dp gap instead of 6.5dp, so the extra width of the minus sign
        // keeps the number's digits roughly lined up with the positive case.
        float paddingSub1 = (beanOn.emotionValueBean.bodyValue1 < 0) ? DipUtil.dip2px(getContext(), 2f) : DipUtil.dip2px(getContext(), 6.5f);

        canvas.drawText("" + NumberFormatUtil.formatNubmer(beanOn.emotionValueBean.bodyValue1), rectFBody.right + DipUtil.dip2px(getContext(), 2f) + paddingSub1, rectFBody.bottom - DipUtil.dip2px(getContext(), 4f), textPaint);


        float paddingSub2 = (beanOn.emotionValueBean.emotionValue2 < 0) ? DipUtil.dip2px(getContext(), 2f) : DipUtil.dip2px(getContext(), 6.5f);
        canvas.drawText("" + NumberFormatUtil.formatNubmer(beanOn.emotionValueBean.emotionValue2), rectFEmotion.right + DipUtil.dip2px(getContext(), 2f) + paddingSub2, rectFEmotion.bottom - DipUtil.dip2px(getContext(), 4f), textPaint);


        float paddingSub3 = (beanOn.emotionValueBean.intellectualValue3 < 0) ? DipUtil.dip2px(getContext(), 2f) : DipUtil.dip2px(getContext(), 6.5f);

        canvas.drawText("" + NumberFormatUtil.formatNubmer(beanOn.emotionValueBean.intellectualValue3), rectFInteli.right + DipUtil.dip2px(getContext(), 2f) + paddingSub3, rectFInteli.bottom - DipUtil.dip2px(getContext(), 4f), textPaint);

        float paddingSub4 = DipUtil.dip2px(getContext(), 6f);

        // The note text uses rectFInteli.bottom as its baseline; every legend box has the same top
        // and height, so this equals rectFMark.bottom.
        PointBean operateBean = pointBeanList.get((pointBeanList.size() - 1) / 2);
        if (operateBean.haveDiary) {
            String marks = operateBean.content;
            // Notes longer than three characters are cut to their first three and end with "..."
            // so they fit before the edit icon.
            if (marks.length() <= 3) {
                canvas.drawText("" + marks, rectFMark.right + DipUtil.dip2px(getContext(), 2f) + paddingSub4, rectFInteli.bottom - DipUtil.dip2px(getContext(), 4f), textPaint);
            } else {
                marks = marks.substring(0, 3);
                marks += "...";
                canvas.drawText(marks, rectFMark.right + DipUtil.dip2px(getContext(), 2f) + paddingSub4, rectFInteli.bottom - DipUtil.dip2px(getContext(), 4f), textPaint);
            }
            // The hint view above the chart shows the full diary text for the centred day, or
            // EmotionCircle.currentHintText when there is none.
            if (topHintView != null) {
                topHintView.setText(operateBean.content);
            }
        } else {
            if (topHintView != null) {
                topHintView.setText(EmotionCircle.currentHintText);
            }
            canvas.drawText("无", rectFMark.right + DipUtil.dip2px(getContext(), 2f) + paddingSub4, rectFInteli.bottom - DipUtil.dip2px(getContext(), 4f), textPaint);

        }
        // The icon is decoded again if it is missing or has been recycled, so the drawBitmap call
        // below always gets a usable bitmap.
        if (icon_edit == null || icon_edit.isRecycled()) {
            icon_edit = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_edit);
        }

        // A null source rect draws the whole bitmap scaled into rectFEdit.
        canvas.drawBitmap(icon_edit, null, rectFEdit, textPaint);
    }

    /**
     * Maps a day's data to pixels in a new bean, leaving the stored bean unchanged. Example: plot
     * width 960px gives pointDistance 16px; with centerx 560px, timeDay -5 lands at x 480px.
     */
    private PointBean doCalcutatePoint(PointBean beanOld) {
        PointBean bean = new PointBean();
        bean.x = (centerx + beanOld.timeDay * pointDistance);
        // Screen y grows downward, so values are subtracted: with centery 540px and heightUnit
        // 340px, a value of 0.5 lands at 370px and 1 lands at 200px, the upper tick.
        bean.y1 = centery - beanOld.emotionValueBean.bodyValue1 * heightUnit;
        bean.y2 = centery - beanOld.emotionValueBean.emotionValue2 * heightUnit;
        bean.y3 = centery - beanOld.emotionValueBean.intellectualValue3 * heightUnit;
        return bean;
    }

    public SineCurveViewOld(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Always stores the hint view and callback, even when no layout count is left.
     */
    public void init(IcallBackForSineCurveView icallBackForSineCurveView, TextView topHintView) {
        this.topHintView = topHintView;
        this.icallBackForSineCurveView = icallBackForSineCurveView;
        if (initCount <= 0) {
            return;
        }
        icon_edit = BitmapFactory.decodeResource(getResources(), R.mipmap.icon_edit);
        initCount--;

        // Constants are reset to raw dp before each conversion so repeated runs do not convert
        // values that are already in pixels.
        leftDistance = 40f;
        bottomDistance = 40f;
        arrowHeight = 10f;
        arrowWidth = 6f;
        rightDistance = 20f;
        textSize = 16f;
        arrowPaddingTop = 60f;
        arrowPaddingbottom = 20f;
        pointDistance = 20f;
        topDistance = 40f;

        topPadding = 5f;
        valueGridWidth = 20f;
        valueEditWidth = 20f;

        gridDistance = 50f;
        diaryPointDistance = 30f;

        editDiatance = 95f;


        leftDistance = DipUtil.dip2px(getContext(), leftDistance);
        diaryPointDistance = DipUtil.dip2px(getContext(),diaryPointDistance);

        bottomDistance = DipUtil.dip2px(getContext(), bottomDistance);
        arrowHeight = DipUtil.dip2px(getContext(), arrowHeight);
        arrowWidth = DipUtil.dip2px(getContext(), arrowWidth);
        rightDistance = DipUtil.dip2px(getContext(), rightDistance);
        arrowPaddingTop = DipUtil.dip2px(getContext(), arrowPaddingTop);
        arrowPaddingbottom = DipUtil.dip2px(getContext(), arrowPaddingbottom);
        textSize = DipUtil.dip2px(getContext(), textSize);
        topDistance = DipUtil.dip2px(getContext(), topDistance);

        topPadding = DipUtil.dip2px(getContext(), topPadding);
        valueGridWidth = DipUtil.dip2px(getContext(), valueGridWidth);
        valueEditWidth = DipUtil.dip2px(getContext(), valueEditWidth);

        gridDistance = DipUtil.dip2px(getContext(), gridDistance);
        editDiatance = DipUtil.dip2px(getContext(), editDiatance);

        // Layout from the measured size; heightUnit is half the span between the upper and lower
        // ticks, so values 1 and -1 reach those ticks. Example: height 1000px with 80px top, 120px
        // top padding, 80px bottom and 40px bottom padding gives a 680px span, heightUnit 340px
        // and centery 540px.
        pointDistance = (getMeasuredWidth() - leftDistance - rightDistance) / ((float) distanceCount);
        centerx = leftDistance + (getMeasuredWidth() - leftDistance - rightDistance) / 2f;
        centery = topDistance + arrowPaddingTop + (getMeasuredHeight() - bottomDistance - topDistance - arrowPaddingTop - arrowPaddingbottom) / 2f;
        heightUnit = (getMeasuredHeight() - bottomDistance - topDistance - arrowPaddingbottom - arrowPaddingTop) / 2f;
        // Loads the diary list and the points for the selected role, then tags the points that
        // have a diary; the tagging needs both lists loaded first.
        diaryBeans = DbUtil.getDiaryBeans(SpForEmotionCircle.getCurrenCheckedRole(getContext()));
        EmotionDataUtil.doInit(SpForEmotionCircle.getCurrenCheckedRole(getContext()));
        pointBeanList = EmotionDataUtil.pointBeans;
        doPointBeansAddPoint();

        // Legend squares sit in one row, each valueGridWidth wide, with gridDistance between them.
        // In dp the body box spans 40 to 60, emotion 110 to 130, intellectual 180 to 200, the note
        // 250 to 270, and the edit icon starts editDiatance after the note box's left edge, at 345
        // to 365.
        rectFBody = new RectF(leftDistance, topPadding, leftDistance + valueGridWidth, topPadding + valueGridWidth);
        rectFEmotion = new RectF(leftDistance + gridDistance + valueGridWidth, topPadding, leftDistance + gridDistance + valueGridWidth + valueGridWidth, topPadding + valueGridWidth);
        rectFInteli = new RectF(leftDistance + gridDistance * 2f + valueGridWidth * 2f, topPadding, leftDistance + gridDistance * 2f + valueGridWidth * 2f + valueGridWidth, topPadding + valueGridWidth);
        rectFMark = new RectF(leftDistance + gridDistance * 3f + valueGridWidth * 3f, topPadding, leftDistance + gridDistance * 3f + valueGridWidth * 3f + valueGridWidth, topPadding + valueGridWidth);
        rectFEdit = new RectF(leftDistance + gridDistance * 3f + valueGridWidth * 3f + editDiatance, topPadding, leftDistance + gridDistance * 3f + valueGridWidth * 3f + editDiatance + valueEditWidth, topPadding + valueEditWidth);
    }


    /**
     * Each call lets one more init run do its layout.
     */
    public void addInitCount() {
        initCount++;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getX();
        float y = event.getY();
        // A press in the row from the note box to 40dp past the edit icon is a tap, not the start
        // of a drag.
        if (event.getAction() == MotionEvent.ACTION_DOWN && x >= rectFMark.left && x <= rectFEdit.right + DipUtil.dip2px(getContext(), 40f) && y >= rectFMark.top && y <= rectFMark.bottom) {
            if (icallBackForSineCurveView != null) {//可编辑
                // The Intent carries the role, the current time, the centred day's chartTime and a
                // fixed position value; the callback decides what to do with it.
                Intent intent = new Intent(getContext(), ActivityForOther.class);
                intent.putExtra("role", SpForEmotionCircle.getCurrenCheckedRole(getContext()));
                intent.putExtra("editTime", System.currentTimeMillis());
                intent.putExtra("chartTime", pointBeanList.get((pointBeanList.size() - 1) / 2).chartTime);
                intent.putExtra("position", 219);

                icallBackForSineCurveView.doEdit(intent);
            }
            // Returning false on ACTION_DOWN means this view gets no further events from that
            // gesture, so a tap here never turns into a drag.
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // downX is 0 when no press has been recorded, so moves with no tracked press are
                // ignored.
                if (downX == 0) {
                    return true;
                }
                // Converts the drag distance to whole days; intValue truncates toward zero.
                // Example: a 50px drag right with pointDistance 16px gives 3.125, so
                // realTimeOffset is 3 and allOffSet becomes preOffset + 3.
                float addition = event.getX() - downX;
                addition = addition / pointDistance;
                realTimeOffset = new Float(addition).intValue();
                allOffSet = preOffset + realTimeOffset;
                // The point list is replaced on each move, so the diary flags must be tagged again
                // before the redraw.
                pointBeanList = EmotionDataUtil.getPointBeans(allOffSet);
                doPointBeansAddPoint();
                invalidate();
                break;
            // On release the drag's days are added to preOffset so the next drag continues from
            // the current window.
            case MotionEvent.ACTION_UP:
                downX = 0;
                downY = 0;
                preOffset += realTimeOffset;
                realTimeOffset = 0;
                break;
        }
        return true;
    }

    /**
     * Static, so every instance shares the same diary list; refreshOneche and init reload it from
     * DbUtil for the current role.
     */
    public static List<MultiItemEntity> diaryBeans = new ArrayList<MultiItemEntity>();

    /**
     * Tags each point with its first matching diary: flags are cleared first so points from an
     * earlier window keep no stale mark, and a match copies the diary digest into content.
     * Matching uses DiaryBean.equals on a PointBean and checks every point against every diary.
     */
    private void doPointBeansAddPoint() {
        for (int j = 0; j < pointBeanList.size(); j++) {
            PointBean bean = pointBeanList.get(j);
            bean.haveDiary = false;
            for (int i = 0; i < diaryBeans.size(); i++) {
                DiaryBean diaryBean = (DiaryBean) diaryBeans.get(i);
                if (diaryBean.equals(bean)) {
                    bean.haveDiary = true;
                    bean.content = diaryBean.digest;
                    Log.i(TAG, "抓到一个");
                    break;
                }
            }
        }
        Log.i(TAG, "ok");
    }

    /**
     * Reloads only the diary list and tags the current points again, without fetching new curve
     * data, then redraws.
     */
    public void refreshOneche() {
        diaryBeans = DbUtil.getDiaryBeans(SpForEmotionCircle.getCurrenCheckedRole(getContext()));
        doPointBeansAddPoint();
        invalidate();
    }
}
