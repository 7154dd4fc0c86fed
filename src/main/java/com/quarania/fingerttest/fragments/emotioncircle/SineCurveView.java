/*
 * Draws a chart of three value curves (body, emotion, intellectual) over a window of days centred
 * on one day, with a legend row at the top showing the centre day's values and diary note. An init
 * call fetches diary entries from DbUtil and points from EmotionDataUtil, and doPointBeansAddPoint
 * marks the points that have a diary entry. onDraw then draws the axes, the curves and the legend
 * row. A horizontal drag changes allOffSet and fetches a new window of points. A tap on the
 * legend's marker or edit area passes an Intent to the callback. init does its loading only after
 * addInitCount has been called at least once since the last init.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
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

public class SineCurveView extends View{
    private static final String TAG = "SineCurveView";
    Paint pointPaint;
    Paint bodyPointPaint;
    Paint emotionPointPaint;
    Paint intelliPointPaint;
    Paint markPointPaint;
    Paint colorPaint;
    Paint textPaint;
    Paint axisPaint;
    Paint arrowPaint;

    private TextView topHintView;

    private float textSize;

    private float leftDistance;
    private float bottomDistance;
    private float topDistance;
    private float rightDistance;

    private float arrowHeight;
    private float arrowWidth;
    private float arrowPaddingTop;
    private float arrowPaddingbottom;
    private float topPadding;
    private float valueGridWidth;
    private float valueEditWidth;

    private float gridDistance;
    private float diaryPointDistance;

    private float editDiatance;

    public static final int distanceCount=60;
    /**
     * Fallback spacing, in pixels per day, used until calculateDimensions sees a measured width.
     */
    private float pointDistance=20;//像素
    /**
     * Pixel height of one value unit; values of 1 and -1 land on the upper and lower ticks.
     */
    private float heightUnit=1;

    private float downX,downY;

    float centerx = 0,centery = 0;
    
    private  Bitmap icon_edit;
    
    RectF rectFBody = new RectF();
    RectF rectFEmotion = new RectF();
    RectF rectFInteli = new RectF();
    RectF rectFMark = new RectF();
    RectF rectFEdit = new RectF();

    List<PointBean> pointBeanList = new ArrayList<>();
    /**
     * Static, so every instance reads and replaces the same diary list.
     */
    public static List<MultiItemEntity> diaryBeans = new ArrayList<>();

    IcallBackForSineCurveView icallBackForSineCurveView;

    public SineCurveView(Context context){
        this(context,null);
    }

    public SineCurveView(Context context, AttributeSet attributeSet){
        this(context, attributeSet,0);
    }

    public SineCurveView(Context context, AttributeSet attributeSet, int defStyleAttr) {
        super(context, attributeSet, defStyleAttr);
        initPaints(context);
        icon_edit= BitmapFactory.decodeResource(getResources(),R.mipmap.icon_edit);
    }

    /**
     * The three curve paints and the marker paint also fill the legend squares; drawTopInfo
     * switches them to FILL and back.
     */
    private void initPaints(Context context){
        bodyPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bodyPointPaint.setStrokeWidth(DipUtil.dip2px(context,2));
        bodyPointPaint.setColor(0xfff7b236);
        bodyPointPaint.setStyle(Paint.Style.STROKE);

        emotionPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        emotionPointPaint.setStrokeWidth(DipUtil.dip2px(context,2));
        emotionPointPaint.setColor(0xffE85639);
        emotionPointPaint.setStyle(Paint.Style.STROKE);

        intelliPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        intelliPointPaint.setStrokeWidth(DipUtil.dip2px(context,2));
        intelliPointPaint.setColor(0xff5F7AFF);
        intelliPointPaint.setStyle(Paint.Style.STROKE);

        markPointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        markPointPaint.setStrokeWidth(DipUtil.dip2px(context,2));
        markPointPaint.setColor(0xff666666);
        markPointPaint.setStyle(Paint.Style.STROKE);

        pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        pointPaint.setStrokeWidth(10);
        pointPaint.setColor(0xff666666);
        pointPaint.setStrokeCap(Paint.Cap.ROUND);

        colorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colorPaint.setColor(0xffff0000);

        axisPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        axisPaint.setColor(0xffEAEAEA);
        axisPaint.setStrokeWidth(DipUtil.dip2px(context,1));

        arrowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        arrowPaint.setColor(0xffDADADA);
        arrowPaint.setStrokeWidth(DipUtil.dip2px(context,1));

        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(0xff666666);
        textPaint.setStrokeWidth(DipUtil.dip2px(context,1));
        textSize = DipUtil.dip2px(context,16);
        textPaint.setTextSize(textSize);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        calculateDimensions();
    }
    
    /**
     * Derives the plot geometry from the measured size. For example, with width 1080, height 900,
     * side margins 120 and 60, top and bottom margins 120, tick paddings 180 and 60: pointDistance
     * = 900/60 = 15, centerx = 450+120 = 570, heightUnit = (900-480)/2 = 210, and centery =
     * 210+120+180 = 510.
     */
    private void calculateDimensions(){
        final Context context = getContext();
        leftDistance = DipUtil.dip2px(context,40);
        topDistance = DipUtil.dip2px(context,40);
        bottomDistance = DipUtil.dip2px(context,40);
        rightDistance = DipUtil.dip2px(context,20);

        arrowHeight = DipUtil.dip2px(context,10);
        arrowWidth = DipUtil.dip2px(context,6);
        arrowPaddingTop = DipUtil.dip2px(context,60);
        arrowPaddingbottom = DipUtil.dip2px(context,20);
        topPadding = DipUtil.dip2px(context,5);
        valueGridWidth = DipUtil.dip2px(context,20);
        valueEditWidth = DipUtil.dip2px(context,20);

        gridDistance = DipUtil.dip2px(context,50);
        diaryPointDistance = DipUtil.dip2px(context,30);

        editDiatance = DipUtil.dip2px(context,95);

        // Before measurement the previous pointDistance, centerx and centery are kept, so a size
        // of zero never divides into the spacing.
        if (getMeasuredWidth()>0&&getMeasuredHeight()>0){
            pointDistance = (getMeasuredWidth()-leftDistance-rightDistance)/(float)distanceCount;
            centerx = (getMeasuredWidth()-leftDistance-rightDistance)/2f+leftDistance;
            heightUnit=((getMeasuredHeight()-bottomDistance-topDistance-arrowPaddingTop-arrowPaddingbottom)/2f);
            centery = heightUnit+topDistance+arrowPaddingTop;
        }

        // The legend squares sit side by side, each valueGridWidth wide, with gridDistance between
        // them; square i starts at leftDistance + i*(valueGridWidth+gridDistance). The edit icon
        // sits editDiatance to the right of the fourth square.
        rectFBody.set(leftDistance,topPadding,leftDistance+valueGridWidth,topPadding+valueGridWidth);
        rectFEmotion.set(leftDistance+gridDistance+valueGridWidth,topPadding, leftDistance+valueGridWidth+gridDistance+valueGridWidth, topPadding+valueGridWidth);
        rectFInteli.set(leftDistance+valueGridWidth*2+gridDistance*2,topPadding,  leftDistance+valueGridWidth*2+gridDistance*2+valueGridWidth, topPadding+valueGridWidth);
        rectFMark.set(leftDistance+valueGridWidth*3+gridDistance*3,topPadding,  leftDistance+valueGridWidth*3+gridDistance*3+valueGridWidth, topPadding+valueGridWidth);
        rectFEdit.set(leftDistance+valueGridWidth*3+gridDistance*3+editDiatance,topPadding,  leftDistance+valueGridWidth*3+gridDistance*3+valueEditWidth+editDiatance, topPadding+valueEditWidth);

    }

    /**
     * Pending init requests; each addInitCount lets exactly one later init do its loading.
     */
    private int initCount = 0;

    public void addInitCount(){
        initCount++;
    }

    /**
     * The listener and hint view are stored even when no count is pending and the call returns
     * early.
     */
    public void init(IcallBackForSineCurveView iInitCompleteListener, TextView topHintView){
        this.topHintView = topHintView;
        this.icallBackForSineCurveView = iInitCompleteListener;
        if (initCount>0){
            initCount = initCount-1;
        }else {
            return;
        }

        // A centerx of 0 means geometry was never computed from a real size, so it is done here if
        // measurement already happened.
        if (getMeasuredWidth()>0&&centerx==0){
            calculateDimensions();
        }

        reloadData();

        invalidate();

    }

    /**
     * Replaces the shared diary list and takes EmotionDataUtil's point list for the current role,
     * then tags points with diaries.
     */
    private void reloadData(){
        diaryBeans = DbUtil.getDiaryBeans(SpForEmotionCircle.getCurrenCheckedRole(getContext()));
        EmotionDataUtil.doInit(SpForEmotionCircle.getCurrenCheckedRole(getContext()));
        pointBeanList = EmotionDataUtil.pointBeans;
        doPointBeansAddPoint();
    }


    /**
     * reloadData leaves the window where EmotionDataUtil.doInit puts it.
     */
    public void refreshOneche(){
        reloadData();
        // The points are rebuilt for the day shown, as a drag does.
        pointBeanList = EmotionDataUtil.getPointBeans(allOffSet);
        doPointBeansAddPoint();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // With no points, one reload is tried; if the list is still empty, nothing at all is
        // drawn.
        if (pointBeanList == null || pointBeanList.isEmpty()){
            reloadData();
            if (pointBeanList == null || pointBeanList.isEmpty()){
                return;
            }
        }

        canvas.drawLine(leftDistance,topDistance,leftDistance,getMeasuredHeight()-bottomDistance,axisPaint);
        canvas.drawLine(leftDistance,getMeasuredHeight()-bottomDistance,getMeasuredWidth()-rightDistance,getMeasuredHeight()-bottomDistance,axisPaint);

        canvas.drawLine(leftDistance,topDistance,leftDistance-arrowWidth/2,topDistance+arrowHeight,arrowPaint);
        canvas.drawLine(leftDistance,topDistance,leftDistance+arrowWidth/2,topDistance+arrowHeight,arrowPaint);

        canvas.drawLine(getMeasuredWidth()-rightDistance,getMeasuredHeight()-bottomDistance,getMeasuredWidth()-rightDistance-arrowHeight,getMeasuredHeight()-bottomDistance-arrowWidth/2,arrowPaint);
        canvas.drawLine(getMeasuredWidth()-rightDistance,getMeasuredHeight()-bottomDistance,getMeasuredWidth()-rightDistance-arrowHeight,getMeasuredHeight()-bottomDistance+arrowWidth/2,arrowPaint);

        // Axis labels line up with the ticks drawn below: 1 at topDistance+arrowPaddingTop, -1 at
        // arrowPaddingbottom above the x axis, and 0 at centery.
        canvas.drawText("1",leftDistance-textSize,topDistance+arrowPaddingTop+textSize*0.5f,textPaint);
        canvas.drawText("-1",leftDistance-textSize*1.25f,getMeasuredHeight()-bottomDistance-arrowPaddingbottom+textSize*0.5f,textPaint);
        canvas.drawText("0",leftDistance-textSize,centery+textSize/3f,textPaint);

        // An offset of 0 gets the fixed label; any other offset gets its date text from
        // DateStrUtil, shifted further left for the longer string.
        if (allOffSet==0){
            canvas.drawText("今天",centerx-textSize,getMeasuredHeight()-bottomDistance+textSize*1.2f,textPaint);
        }else {
            canvas.drawText(DateStrUtil.getDateDesc(allOffSet),centerx-textSize*2.6f,getMeasuredHeight()-bottomDistance+textSize*1.2f,textPaint);
        }

        canvas.drawLine(centerx,getMeasuredHeight()-bottomDistance,centerx,getMeasuredHeight()-bottomDistance-DipUtil.dip2px(getContext(),10),axisPaint);

        canvas.drawLine(leftDistance,centery,leftDistance+DipUtil.dip2px(getContext(),10),centery,axisPaint);
        canvas.drawLine(leftDistance,topDistance+arrowPaddingTop,leftDistance+DipUtil.dip2px(getContext(),10),topDistance+arrowPaddingTop,axisPaint);
        canvas.drawLine(leftDistance,getMeasuredHeight()-bottomDistance-arrowPaddingbottom,leftDistance+DipUtil.dip2px(getContext(),10),getMeasuredHeight()-bottomDistance-arrowPaddingbottom,axisPaint);

        drawCurves(canvas);
        drawTopInfo(canvas);
    }


    /**
     * Builds one path per value series; the first point starts each path and later points extend
     * it in list order.
     */
    private void drawCurves(Canvas canvas){
        Path path = new Path();
        Path path2 = new Path();
        Path path3 = new Path();
        PointBean pointBeanTemp;
        for (int i = 0;i<pointBeanList.size();i++){
            pointBeanTemp = pointBeanList.get(i);
            PointBean pointBean = doCalcutatePoint(pointBeanTemp);
            if (i==0){
                path.moveTo(pointBean.x,pointBean.y1);
                path2.moveTo(pointBean.x,pointBean.y2);
                path3.moveTo(pointBean.x,pointBean.y3);
            }else {
                path.lineTo(pointBean.x,pointBean.y1);
                path2.lineTo(pointBean.x,pointBean.y2);
                path3.lineTo(pointBean.x,pointBean.y3);
            }
            // Diary days get a dot at a fixed height, diaryPointDistance above the upper tick.
            if (pointBeanTemp.haveDiary){
                canvas.drawPoint(pointBean.x,topDistance+arrowPaddingTop-diaryPointDistance,pointPaint);
            }
        }
        canvas.drawPath(path,bodyPointPaint);
        canvas.drawPath(path2,emotionPointPaint);
        canvas.drawPath(path3,intelliPointPaint);
    }

    /**
     * The curve paints are set to FILL only for the squares and then back to STROKE; otherwise the
     * next frame's curves would be drawn as filled shapes.
     */
    private void drawTopInfo(Canvas canvas){
        bodyPointPaint.setStyle(Paint.Style.FILL);
        emotionPointPaint.setStyle(Paint.Style.FILL);
        intelliPointPaint.setStyle(Paint.Style.FILL);
        markPointPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(rectFBody,bodyPointPaint);
        canvas.drawRect(rectFEmotion,emotionPointPaint);
        canvas.drawRect(rectFInteli,intelliPointPaint);
        canvas.drawRect(rectFMark,markPointPaint);
        bodyPointPaint.setStyle(Paint.Style.STROKE);
        emotionPointPaint.setStyle(Paint.Style.STROKE);
        intelliPointPaint.setStyle(Paint.Style.STROKE);
        markPointPaint.setStyle(Paint.Style.STROKE);

        // Picks the middle point, e.g. 61 points give index 30. An empty list gives (0-1)/2 = 0
        // under Java truncation, which fails the size check, so nothing is drawn.
        int index = (pointBeanList.size()-1)/2;
        if (index>=0&&index<pointBeanList.size()){
            PointBean  pointBeanShow = pointBeanList.get(index);
            drawValueText(canvas,pointBeanShow.emotionValueBean.bodyValue1,rectFBody);
            drawValueText(canvas,pointBeanShow.emotionValueBean.emotionValue2,rectFEmotion);
            drawValueText(canvas,pointBeanShow.emotionValueBean.intellectualValue3,rectFInteli);

            float temp6 = DipUtil.dip2px(getContext(),6);
            // Only the first three characters of the diary text fit in the legend; the full text
            // goes to topHintView instead.
            if (pointBeanShow.haveDiary&&pointBeanShow.content!=null){
                String content = pointBeanShow.content;
                if (content.length()>3){
                    content = content.substring(0,3)+"...";
                }
                canvas.drawText(content,rectFMark.right+DipUtil.dip2px(getContext(),2)+temp6,rectFInteli.bottom-DipUtil.dip2px(getContext(),4),textPaint);
                if (topHintView!=null){
                    topHintView.setText(pointBeanShow.content);
                }
            }else {
                if (topHintView!=null){
                    topHintView.setText(EmotionCircle.currentHintText);
                }
                canvas.drawText("无",rectFMark.right+DipUtil.dip2px(getContext(),2)+temp6,rectFInteli.bottom-DipUtil.dip2px(getContext(),4),textPaint);
            }

            if (icon_edit!=null&&!icon_edit.isRecycled()){
                canvas.drawBitmap(icon_edit,null,rectFEdit,textPaint);
            }
        }
    }

    /**
     * Negative numbers get a smaller gap (2 dp instead of 6.5 dp) so the minus sign still fits
     * beside the square.
     */
    private void drawValueText(Canvas canvas, float value, RectF rectF){
        float temp = value<0?DipUtil.dip2px(getContext(),2):DipUtil.dip2px(getContext(),6.5f);
        canvas.drawText(""+ NumberFormatUtil.formatNubmer(value),rectF.right+DipUtil.dip2px(getContext(),2)+temp,rectF.bottom-DipUtil.dip2px(getContext(),4),textPaint);
    }

    /**
     * Returns a new bean in screen coordinates and leaves the input alone. Screen y grows
     * downward, so values are subtracted from centery. For example, timeDay -2 gives x = 570-30 =
     * 540, and a value of 1 gives y = 510-210 = 300.
     */
    private PointBean doCalcutatePoint(PointBean pointBeanTemp){
        PointBean pointBean = new PointBean();
        pointBean.x = centerx+pointBeanTemp.timeDay*pointDistance;
        pointBean.y1 = centery-pointBeanTemp.emotionValueBean.bodyValue1*heightUnit;
        pointBean.y2 = centery-pointBeanTemp.emotionValueBean.emotionValue2*heightUnit;
        pointBean.y3 = centery-pointBeanTemp.emotionValueBean.intellectualValue3*heightUnit;
        return pointBean;
    }

    /**
     * Tags each point with the first DiaryBean that DiaryBean.equals accepts for it; entries of
     * other types are skipped. The cost is points times diaries per call.
     */
    private void doPointBeansAddPoint() {
        if (pointBeanList == null || diaryBeans == null) {
            return;
        }
        for (int i = 0; i < pointBeanList.size(); i++) {
            PointBean pointBean = pointBeanList.get(i);
            for (int j = 0; j < diaryBeans.size(); j++) {
                MultiItemEntity multiItemEntity = diaryBeans.get(j);
                if (multiItemEntity instanceof DiaryBean) {
                    DiaryBean diaryBean = ((DiaryBean) diaryBeans.get(j));
                    if (diaryBean.equals(pointBean)) {
                        pointBean.haveDiary = true;
                        pointBean.content = diaryBean.digest;
                        Log.i(TAG,"抓到一个");
                        break;
                    }
                }
            }
        }
        Log.i(TAG,"ok");
    }


    /**
     * preOffset holds the days committed by finished drags, realTimeOffset the days of the drag in
     * progress, and allOffSet their sum, which is the day shown at the centre.
     */
    int preOffset = 0;
    int realTimeOffset = 0;
    int allOffSet = 0;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float touchX = event.getX();
        float touchY = event.getY();
        // A release inside the legend row, from the marker square to 40 dp past the edit icon, is
        // treated as a tap. It consumes the event before the drag bookkeeping below runs.
        if (event.getAction()==MotionEvent.ACTION_UP){
           if(touchX>=rectFMark.left&&touchX<=rectFEdit.right+DipUtil.dip2px(getContext(),40)&&touchY>=rectFMark.top&&touchY<=rectFMark.bottom){
               if (icallBackForSineCurveView!=null&&!pointBeanList.isEmpty()){

                   Intent intent = new Intent(getContext(), ActivityForOther.class);
                   intent.putExtra("role", SpForEmotionCircle.getCurrenCheckedRole(getContext()));
                   intent.putExtra("editTime",System.currentTimeMillis());
                   // chartTime comes from the same middle point the legend shows.
                   intent.putExtra("chartTime",pointBeanList.get((pointBeanList.size()-1)/2).chartTime);
                   intent.putExtra("position", 219);
                   icallBackForSineCurveView.doEdit(intent);
               }
               return true;
           }
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_MOVE:
                // A downX of 0 is taken to mean no press was recorded, so the move is ignored.
                if (downX==0){
                    return true;
                }
                // Whole days dragged, truncated toward zero; for example, 40 px at 15 px per day
                // gives 2, and -40 px gives -2.
                realTimeOffset = (int)((event.getX()-downX)/pointDistance);
                allOffSet = realTimeOffset+preOffset;
                // A new window is fetched for the summed offset on every move, and its diary tags
                // are applied again.
                pointBeanList = EmotionDataUtil.getPointBeans(allOffSet);
                doPointBeansAddPoint();

                invalidate();
                break;
            case  MotionEvent.ACTION_UP:
                downX = 0;
                downY = 0;
                // The drag's days are folded into the committed offset so the next drag continues
                // from here.
                preOffset = realTimeOffset+preOffset;
                realTimeOffset = 0;
                break;
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                break;
        }
        return true;
    }



}
