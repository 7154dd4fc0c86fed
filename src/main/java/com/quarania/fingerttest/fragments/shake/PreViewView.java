/*
 * Shows a still picture in which one or more rectangular regions wobble, and exports that wobble
 * as a looping GIF. The picture comes from a resource or an EXIF-rotated file and is fitted into
 * the area below a top strip of the view. Each edit item's region is cut out and redrawn as a
 * four-triangle fan whose shared center slides along the item's line as stage changes.
 * doStartPreview builds screen-scale crops, and doStartTimer moves stage back and forth between 3
 * and 12 for onDraw. doSave instead builds crops at image scale, renders each stage off-screen at
 * the image's own size and encodes the frames into a GIF file, while mDescRect and currentFactor,
 * rewritten on every draw, tie screen coordinates to image coordinates.
 */
package com.quarania.fingerttest.fragments.shake;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.media.ExifInterface;
import android.os.CountDownTimer;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.shake.giftool.AnimatedGifEncoder;
import com.quarania.fingerttest.fragments.textemotion.utils.SputilEmotion;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.filepath.FilePathUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 预览控件
 */
public class PreViewView extends View {
    /**
     * Decoded source picture. doMainBitmapChange may replace it with a smaller copy, and
     * doClearPreviewData recycles it, so every reader checks isRecycled and regenerates it first.
     */
    private Bitmap mainBitmap;//原始图片
    /**
     * mainBitmap scaled by one factor on both axes to the width of mDescRect, so its size matches
     * the on-screen picture; the screen-scale crops in shakeBitmaps are cut from it.
     */
    private Bitmap mainSrcBitmap;//原始图片
    /**
     * One crop per edit item, in screen scale; entry i is drawn with editItems.get(i), so the two
     * lists must stay index-aligned.
     */
    private List<Bitmap> shakeBitmaps = new ArrayList<>();//抖动图片列表
    /**
     * The same crops taken from mainBitmap at image scale (screen coordinates divided by
     * currentFactor), used only by the drawing path that doSave renders.
     */
    private List<Bitmap> shakeBitmaps2 = new ArrayList<>();//抖动图片列表
    private String TAG="PreViewView";
    /**
     * Items from the last preview or save call; both shake lists are read by index against this
     * list.
     */
    List<SelectView.EditItem> editItems=new ArrayList<>();
    /**
     * Default picture, also the last fallback when a file cannot be decoded.
     */
    private int bitmapRes = R.mipmap.miao2;

    /**
     * Direction of the animation: true while stage is counting up, false while it counts down.
     */
    private boolean isCount=true;
    /**
     * Current step of the wobble. The timer keeps it within 3 to 12, and doSave sets it once per
     * frame; the drawing code multiplies step sizes by it.
     */
    int stage=3;//第几帧
    /**
     * Frames per second. doStartTimer turns it into a tick interval, so a change through setSpeed
     * only applies after the timer is restarted.
     */
    private long speed=10;//每秒播放的帧数
    /**
     * Tick length in milliseconds. doSave also uses it as the GIF frame delay, so a save before
     * any doStartTimer call uses this initial 10.
     */
    private long countDownInterval=10l;//计时器间隔
    CountDownTimer mCountDownTimer=null;//计时器


    /**
     * Six (x, y) pairs in triangle-fan order: index 0 is a center point and indices 1 to 5 are the
     * four corners with the first corner repeated to close the fan; onTouchEvent moves the center.
     */
    private final float[] mVerts = new float[12];//原始居中坐标
    /**
     * Texture coordinates in the same fan order as mVerts, with the center fixed at the middle of
     * the bitmap.
     */
    private final float[] mTexs = new float[12];//纹理坐标

    /** 对当前图片总阶段数*/
    int stageCount=15;
    /** 图片顶部很多按钮 （确定 新建 取消之类）的占位*/
    int topOperationHeight=80;

    /** 原始图片占据画布的位置（主要是用来存原始图片和编辑后图片保存位置的不同）*/
    RectF mDescRect=new RectF();

    /** 当前图片缩放比例*/
    float currentFactor=1f;
    /**
     * Chooses where doGeneratMainBitmap reads the picture from; setResouce switches it to File.
     */
    SelectViewType selectViewType=SelectViewType.Resource;//图片来源
    String resourceFile;
    /**
     * When true, doSave also inserts the saved GIF into the media store.
     */
    boolean toAlbum=false;
    /**
     * Selects the image-scale drawing path in onDraw, the same path doSave renders into its
     * frames.
     */
    public boolean test=false;

    /**
     * Draws the main picture and, with its shader replaced for each item, the wobbling crops.
     */
    Paint paint1;
    Paint paint2;
    /**
     * Marks the center of each item's rectangle with a point on every frame.
     */
    Paint paintRed;

    /**
     * Only the (Context, AttributeSet) constructor creates the paints, loads the picture and
     * converts topOperationHeight to pixels; this one and the three-argument one leave the paints
     * null.
     */
    public PreViewView(Context context) {
        super(context);
    }

    public PreViewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Runs before the view is measured, so measured sizes are still zero here, and
        // topOperationHeight is still the raw 80 because it is converted only below.
        doGeneratMainBitmap();

        // Converts the top strip height from 80 dp to pixels; every layout calculation subtracts
        // it from the view height.
        topOperationHeight= DipUtil.dip2px(getContext(),80);
        paint1=new Paint();
        paint1.setStyle(Paint.Style.FILL);
        paint1.setTextSize(DipUtil.dip2px(getContext(),16));
        paint2=new Paint();
        paint2.setStyle(Paint.Style.FILL);
        paint2.setTextSize(DipUtil.dip2px(getContext(),16));
        paint2.setColor(Color.BLACK);
        paint2.setStrokeWidth(5);

        paintRed=new Paint();
        paintRed.setStyle(Paint.Style.FILL);
        paintRed.setTextSize(DipUtil.dip2px(getContext(),16));
        paintRed.setColor(Color.RED);
        paintRed.setStrokeWidth(5);
    }

    public PreViewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * 预览动图
     *
     * @param editItems
     */
    public void doStartPreview(List<SelectView.EditItem> editItems) {
        // The items are stored before the clearing step and again at the end, so the drawing code
        // sees this list throughout.
        this.editItems=editItems;
        doClearPreviewData();
        // doClearPreviewData has just recycled or nulled both bitmaps, so this branch runs on
        // every call and reloads the picture.
        if(mainBitmap==null || mainBitmap.isRecycled() || mainSrcBitmap==null || mainSrcBitmap.isRecycled()) {
            doGeneratMainBitmap();
            //计算基本出图位置
            int mainBitmapWidth=mainBitmap.getWidth();
            int mainBitmapHeight=mainBitmap.getHeight();
            int measureHeight=getMeasuredHeight()-topOperationHeight;
            float left=0;
            // A landscape or square picture fills the full view width and is centered vertically
            // below the strip. Example: 1000x500 picture, 1080x1920 view, 240 px strip: height
            // left 1680, factor 1.08, scaled height 540, top 840-270+240=810, giving
            // (0,810,1080,1350).
            if(mainBitmapWidth>=mainBitmapHeight){//宽

                float drawBitmapWidth=getMeasuredWidth();
                float factorHeight=mainBitmapHeight*(drawBitmapWidth/(mainBitmapWidth/(1.0f)));
                float top=measureHeight/2-factorHeight/2;
                float bottom=measureHeight/2+factorHeight/2;

                mDescRect=new RectF(left,top+topOperationHeight,drawBitmapWidth,bottom+topOperationHeight);

            }else{//高
                // A portrait picture fills the height below the strip and is centered
                // horizontally. Example: 500x1000 picture, 1080x1920 view, 240 px strip: factor
                // 1.68, width 840, giving (120,240,960,1920).
                float factorHeight1=measureHeight;
                float factorWidth=mainBitmapWidth*(factorHeight1/(mainBitmapHeight/(1.0f)));
                float left1=((getMeasuredWidth())/2)-(factorWidth/2);
                float right=(getMeasuredWidth()/2)+(factorWidth/2);
                float top1=topOperationHeight;
                float bottom1=getMeasuredHeight();
                mDescRect=new RectF(left1,top1,right,bottom1);
            }

            Matrix matrix=new Matrix();
            float widthFactor=mDescRect.width()/mainBitmap.getWidth();
            matrix.postScale(widthFactor,widthFactor);
            // Scaling by width alone is enough because mDescRect keeps the picture's aspect ratio,
            // so the result has the size of mDescRect apart from rounding.
            mainSrcBitmap=Bitmap.createBitmap(mainBitmap,0,0,mainBitmap.getWidth(),mainBitmap.getHeight(),matrix,true);

            float width=mainSrcBitmap.getWidth();
            float height=mainSrcBitmap.getHeight();

            /**
             * 第一个点是中心点 后面用来旋转
             */
            setXY(mVerts, 0,width/2,height/2);
            setXY(mVerts, 1, 0, 0);
            setXY(mVerts, 2, width, 0);
            setXY(mVerts, 3, width, height);
            setXY(mVerts, 4, 0, height);
            setXY(mVerts, 5, 0, 0);

            setXY(mTexs, 0, width/2,height/2);
            setXY(mTexs, 1, 0, 0);
            setXY(mTexs, 2, width, 0);
            setXY(mTexs, 3, width, height);
            setXY(mTexs, 4, 0, height);
            setXY(mTexs, 5, 0, 0);
        }

        for (int i = 0; i < editItems.size(); i++) {
            SelectView.EditItem item=editItems.get(i);
            RectF rectF=item.bitmapRectF;
            // bitmapRectF is in mainSrcBitmap pixels and must lie inside it, because createBitmap
            // throws when the region goes past the bitmap's edge; sizes are raised to at least 1
            // because createBitmap also rejects zero width or height.
            Bitmap bitmap=Bitmap.createBitmap(mainSrcBitmap,(int)rectF.left,(int)rectF.top, (int) rectF.width()<=1?1:(int) rectF.width(), (int) rectF.height()<=1?1:(int) rectF.height());
            shakeBitmaps.add(bitmap);
        }
        // Restarts at the lower end of the range the timer moves through.
        stage=3;
        this.editItems=editItems;
        invalidate();
    }
    /**
     * 准备无偏移的动图数据（用于保存）
     *
     * @param editItems
     */
    public void doStartPreviewWithOutOffSet(List<SelectView.EditItem> editItems) {
        // Same setup as doStartPreview, but also records currentFactor so the crops can be taken
        // from mainBitmap at image scale; nothing is invalidated because doSave draws the result
        // off-screen.
        this.editItems=editItems;
        doClearPreviewData();
        if(mainBitmap==null || mainBitmap.isRecycled() || mainSrcBitmap==null || mainSrcBitmap.isRecycled()) {
            doGeneratMainBitmap();
            //计算基本出图位置
            int mainBitmapWidth=mainBitmap.getWidth();
            int mainBitmapHeight=mainBitmap.getHeight();
            int measureHeight=getMeasuredHeight()-topOperationHeight;
            float left=0;
            if(mainBitmapWidth>=mainBitmapHeight){//宽

                float drawBitmapWidth=getMeasuredWidth();
                // Fill-width factor; for example a 1000 px wide picture in a 1080 px view gives
                // 1.08.
                currentFactor=drawBitmapWidth/(mainBitmapWidth/(1.0f));
                float factorHeight=mainBitmapHeight*currentFactor;
                float top=measureHeight/2-factorHeight/2;
                float bottom=measureHeight/2+factorHeight/2;

                mDescRect=new RectF(left,top+topOperationHeight,drawBitmapWidth,bottom+topOperationHeight);

            }else{//高
                float factorHeight1=measureHeight;
                currentFactor=factorHeight1/(mainBitmapHeight/(1.0f));
                float factorWidth=mainBitmapWidth*currentFactor;
                float left1=((getMeasuredWidth())/2)-(factorWidth/2);
                float right=(getMeasuredWidth()/2)+(factorWidth/2);
                float top1=topOperationHeight;
                float bottom1=getMeasuredHeight();
                mDescRect=new RectF(left1,top1,right,bottom1);
            }

            Matrix matrix=new Matrix();
            float widthFactor=mDescRect.width()/mainBitmap.getWidth();
            matrix.postScale(widthFactor,widthFactor);
            mainSrcBitmap=Bitmap.createBitmap(mainBitmap,0,0,mainBitmap.getWidth(),mainBitmap.getHeight(),matrix,true);

            float width=mainSrcBitmap.getWidth();
            float height=mainSrcBitmap.getHeight();

            /**
             * 第一个点是中心点 后面用来旋转
             */
            setXY(mVerts, 0,width/2,height/2);
            setXY(mVerts, 1, 0, 0);
            setXY(mVerts, 2, width, 0);
            setXY(mVerts, 3, width, height);
            setXY(mVerts, 4, 0, height);
            setXY(mVerts, 5, 0, 0);

            setXY(mTexs, 0, width/2,height/2);
            setXY(mTexs, 1, 0, 0);
            setXY(mTexs, 2, width, 0);
            setXY(mTexs, 3, width, height);
            setXY(mTexs, 4, 0, height);
            setXY(mTexs, 5, 0, 0);
        }

        for (int i = 0; i < editItems.size(); i++) {
            SelectView.EditItem item=editItems.get(i);
            RectF rectF=item.bitmapRectF;
            // Maps the screen-scale crop rectangle back to image pixels. Example: with factor
            // 1.08, a left of 108 and a width of 216 become 100 and 200; truncation can reach 0,
            // so sizes are raised to at least 1.
            int width=(int) (rectF.width()/currentFactor);
            int height=(int) (rectF.height()/currentFactor);
            width=width<=0?1:width;
            height=height<=0?1:height;
            Bitmap bitmap=Bitmap.createBitmap(mainBitmap,(int)(rectF.left/currentFactor),(int)(rectF.top/currentFactor), width, height);
            shakeBitmaps2.add(bitmap);
        }
        stage=3;
        this.editItems=editItems;
    }

    /**
     * Recycles the two main bitmaps so the next call rebuilds them. Crops in the two lists are
     * only removed from the lists here, not recycled.
     */
    private void doClearPreviewData() {
        if(mainBitmap!=null && !mainBitmap.isRecycled()) {
            mainBitmap.recycle();
            mainBitmap = null;
        }
        if(mainSrcBitmap!=null && !mainSrcBitmap.isRecycled()) {
            mainSrcBitmap.recycle();
            mainSrcBitmap = null;
        }
        shakeBitmaps.clear();
        shakeBitmaps2.clear();
    }

    /**
     * Cancels any running timer first, so a restart never leaves two timers changing stage.
     */
    public void doStartTimer() {
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer=null;
        }
        if(speed>0){
            // Interval is 1000 divided by speed, truncated to milliseconds: speed 10 gives 100 ms
            // and speed 3 gives 333 ms; a speed of zero or less gives Long.MAX_VALUE.
            countDownInterval=new Double((1/((double)speed))*1000).longValue();
        }else{
            countDownInterval=Long.MAX_VALUE;
        }
        // The total duration of 1,000,000,000 ms keeps the timer ticking for about 11.5 days, so
        // onFinish has nothing to do.
        mCountDownTimer=new CountDownTimer(1000000000,countDownInterval) {
            @Override
            public void onTick(long millisUntilFinished) {
                Log.i(TAG,"countDownInterval:"+countDownInterval);
                // Moves stage back and forth between 3 and 12. On the tick that reaches a limit
                // only the direction flips, so each end holds for two ticks:
                // 3,4,...,12,12,11,...,3,3,4.
                if(isCount){
                    if(stage<12){
                        stage++;
                    }else{
                        isCount=false;
                    }
                }else{
                    if(stage>3){
                        stage--;
                    }else{
                        isCount=true;
                    }
                }
                Log.i(TAG,"stage===>"+stage);
                // postInvalidate can be called from any thread, so the redraw does not depend on
                // where the timer callback runs.
                postInvalidate();
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // test selects the image-scale path that doSave uses, so the saved frames can be checked
        // on screen.
        if(test){
            doDrawMainPicWithOutOfSet(canvas);//绘制原始底图
            doDrawShakeWithouOffset(canvas);//绘制交互图片
        }else{
            doDrawMainPic(canvas);//绘制原始底图
            doDrawShake(canvas);//绘制交互图片
        }
    }
    /**
     * 指定顶点坐标数组
     * @param verts，顶点坐标
     * @param index，索引
     * @param x，x
     * @param y，y
     */
    private static void setXY(float[] verts, int index,float x, float y) {
        // Each point takes two slots: point 2 fills indices 4 and 5.
        verts[index * 2 + 0] = x;
        verts[index * 2 + 1] = y;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Moves the fan center in mVerts to the touch point and redraws; returning true consumes
        // every event, so the view receives the whole gesture.
        float[] pos = { event.getX(), event.getY() }; // 所有滑动点触摸坐标
        setXY(mVerts, 0, pos[0],pos[1]);
        invalidate();
        return true;
    }

    private void doDrawShake(Canvas canvas) {
        // Reads editItems by the same index, so editItems must have at least as many entries as
        // shakeBitmaps.
        for (int i = 0; i < shakeBitmaps.size(); i++) {
            BitmapShader bitmapShader=new BitmapShader(shakeBitmaps.get(i), Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
            SelectView.EditItem editItem=editItems.get(i);
            RectF bitmapRectF=editItem.bitmapRectF;
            RectF rectF=editItem.rectF;
            paint1.setShader(bitmapShader);
            // Marks the fixed middle of the item's rectangle, which the moving fan center can be
            // compared against.
            canvas.drawPoint((rectF.left+rectF.right)/2,(rectF.top+rectF.bottom)/2,paintRed);
            float sctop=0,scleft=0;
            float h=editItem.y2-editItem.y1;
            float w=editItem.x2-editItem.x1;
            // The crop's width and height are split into stageCount steps, and the center advances
            // stage steps per frame.
            float stepwidth=(bitmapRectF.right-bitmapRectF.left)/stageCount;
            float stepHeight=(bitmapRectF.bottom-bitmapRectF.top)/stageCount;
            // For a horizontal line, the center stays at the vertical middle and moves right from
            // the left edge. Example: crop width 150 and stage 5 give a step of 10 and x = left +
            // 50.
            if(h==0){//线平行于横坐标轴
                sctop=(rectF.top+rectF.bottom)/2;
                scleft=rectF.left+(stepwidth*stage);
            }else{
                // For a vertical line, the center stays at the horizontal middle and moves up from
                // the bottom edge as stage grows.
                if(w==0){//线平行于纵坐标轴
                    scleft=(rectF.left+rectF.right)/2;
                    sctop=rectF.bottom-(stepHeight*stage);
                }else{
                    // For a sloped line y = kx + b, the code looks for where the line crosses the
                    // rectangle's four edges and keeps up to two crossing x values in c1 and c2,
                    // using -1 to mean no crossing yet.
                    float k=h/w;
                    float b=editItem.y1-k*editItem.x1;
                    float y1=rectF.left*k+b;
                    float c1=rectF.left;
                    float y2=rectF.right*k+b;
                    float c2=rectF.right;
                    float x1=(rectF.top-b)/k;
                    float c3=rectF.top;
                    float x2=(rectF.bottom-b)/k;
                    float c4=rectF.bottom;

                    // The left-edge crossing counts only when its y lies between top and bottom;
                    // otherwise c1 is marked empty.
                    if(y1>=rectF.top && y1<=rectF.bottom){

                    }else{
                        c1=-1;
                    }
                    // When only the right edge is crossed, its x moves into c1 so that c1 is
                    // filled before c2.
                    if(y2>=rectF.top && y2<=rectF.bottom){
                        if(c1==-1){
                            c1=c2;
                            c2=-1;
                        }
                    }else{
                        c2=-1;
                    }
                    // Top and bottom crossings go into c1 if it is still empty, otherwise into c2,
                    // so a later crossing can overwrite an earlier c2.
                    if(x1>=rectF.left && x1<=rectF.right){
                        if(c1==-1)
                            c1=x1;
                        else
                            c2=x1;
                    }
                    if(x2>=rectF.left && x2<=rectF.right){
                        if(c1==-1)
                            c1=x2;
                        else
                            c2=x2;
                    }

                    // The center slides between the two crossings. Example: rect (0,0,100,100) and
                    // line through (0,20) and (100,60): k=0.4, b=20, left and right crossings give
                    // c1=0 and c2=100; at stage 5, x=100/15*5≈33.3 and y=0.4*33.3+20≈33.3.
                    float xw=Math.abs(c2-c1);
                    float sc=Math.min(c1,c2)+xw/stageCount*stage;
                    float sh=k*sc+b;
                    scleft=sc;
                    sctop=sh;
                }
            }
            // Center first, then the four corners and top-left again to close the fan, which gives
            // four triangles that share the moving center.
            float[] verts1 = {
                    scleft, sctop,//中心点
                    rectF.left, rectF.top,//左上角
                    rectF.right, rectF.top,//右上角
                    rectF.right, rectF.bottom,//右下角
                    rectF.left, rectF.bottom,//左下角
                    rectF.left, rectF.top,//左上角
            };
            // The texture center stays at the middle of the crop while the drawn center moves, so
            // the picture is stretched toward the moving point. The fan mixes rectF and
            // bitmapRectF sizes, so the two rectangles are expected to match in size.
            float[] texs1 = {
                    rectF.width()/2, rectF.height()/2,
                    0, 0,
                    bitmapRectF.width(), 0,
                    bitmapRectF.width(), bitmapRectF.height(),
                    0, rectF.height(),
                    0, 0
            };
            // The count of 12 is the number of floats in each array (six points of x and y); CLAMP
            // repeats the crop's edge pixels wherever texture coordinates fall outside it.
            canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 12, verts1, 0, texs1,0,null,0,null,0,0,paint1);
        }
    }
    /**
     * 绘制抖动部分
     * @param canvas
     */
    private void doDrawShakeWithouOffset(Canvas canvas) {
        // Same fan drawing as doDrawShake, but each item is first mapped into image coordinates
        // and paired with its image-scale crop from shakeBitmaps2.
        for (int i = 0; i < shakeBitmaps2.size(); i++) {
            BitmapShader bitmapShader=new BitmapShader(shakeBitmaps2.get(i), Shader.TileMode.CLAMP,Shader.TileMode.CLAMP);
            SelectView.EditItem editItem00=editItems.get(i);
            // Returns a new item, so the caller's item keeps its screen coordinates.
            SelectView.EditItem editItem=doEditItemScale(editItem00);
            RectF bitmapRectF=editItem.bitmapRectF;
            RectF rectF=editItem.rectF;
            paint1.setShader(bitmapShader);
            canvas.drawPoint((rectF.left+rectF.right)/2,(rectF.top+rectF.bottom)/2,paintRed);
            float sctop=0,scleft=0;
            float h=editItem.y2-editItem.y1;
            float w=editItem.x2-editItem.x1;
            float stepwidth=(bitmapRectF.right-bitmapRectF.left)/stageCount;
            float stepHeight=(bitmapRectF.bottom-bitmapRectF.top)/stageCount;
            if(h==0){//线平行于横坐标轴
                sctop=(rectF.top+rectF.bottom)/2;
                scleft=rectF.left+(stepwidth*stage);
            }else{
                if(w==0){//线平行于纵坐标轴
                    scleft=(rectF.left+rectF.right)/2;
                    sctop=rectF.bottom-(stepHeight*stage);
                }else{
                    float k=h/w;
                    float b=editItem.y1-k*editItem.x1;
                    float y1=rectF.left*k+b;
                    float c1=rectF.left;
                    float y2=rectF.right*k+b;
                    float c2=rectF.right;
                    float x1=(rectF.top-b)/k;
                    float c3=rectF.top;
                    float x2=(rectF.bottom-b)/k;
                    float c4=rectF.bottom;

                    if(y1>=rectF.top && y1<=rectF.bottom){

                    }else{
                        c1=-1;
                    }
                    if(y2>=rectF.top && y2<=rectF.bottom){
                        if(c1==-1){
                            c1=c2;
                            c2=-1;
                        }
                    }else{
                        c2=-1;
                    }
                    if(x1>=rectF.left && x1<=rectF.right){
                        if(c1==-1)
                            c1=x1;
                        else
                            c2=x1;
                    }
                    if(x2>=rectF.left && x2<=rectF.right){
                        if(c1==-1)
                            c1=x2;
                        else
                            c2=x2;
                    }

                    float xw=Math.abs(c2-c1);
                    float sc=Math.min(c1,c2)+xw/stageCount*stage;
                    float sh=k*sc+b;
                    scleft=sc;
                    sctop=sh;
                }
            }
            float[] verts1 = {
                    scleft, sctop,//中心点
                    rectF.left, rectF.top,//左上角
                    rectF.right, rectF.top,//右上角
                    rectF.right, rectF.bottom,//右下角
                    rectF.left, rectF.bottom,//左下角
                    rectF.left, rectF.top,//左上角
            };
            float[] texs1 = {
                    rectF.width()/2, rectF.height()/2,
                    0, 0,
                    bitmapRectF.width(), 0,
                    bitmapRectF.width(), bitmapRectF.height(),
                    0, rectF.height(),
                    0, 0
            };
            canvas.drawVertices(Canvas.VertexMode.TRIANGLE_FAN, 12, verts1, 0, texs1,0,null,0,null,0,0,paint1);
        }
    }

    /**
     * Converts an item from view coordinates to mainBitmap pixels using the mDescRect and
     * currentFactor set by the last layout calculation. View-space values lose the side margin and
     * the top offset (strip plus vertical centering) before division, while bitmap-space values
     * are only divided.
     */
    private SelectView.EditItem doEditItemScale(SelectView.EditItem editItem) {
        int measureHeight=getMeasuredHeight()-topOperationHeight;
        int measureWidth=getMeasuredWidth();
        // Centering offsets inside the area below the strip. Example: with mDescRect
        // (0,810,1080,1350) in a 1080x1920 view and a 240 px strip, top is (1680-540)/2=570, so a
        // screen y of 1350 maps to (1350-240-570)/1.08=500, the bottom of a 500 px tall picture.
        float top=(measureHeight-mDescRect.height())/2;
        float left=(measureWidth-mDescRect.width())/2;
        SelectView.EditItem nitem=new SelectView.EditItem();
        nitem.x1=(editItem.x1-left)/currentFactor;
        nitem.y1=(editItem.y1-topOperationHeight-top)/currentFactor;
        nitem.x2=(editItem.x2-left)/currentFactor;
        nitem.y2=(editItem.y2-topOperationHeight-top)/currentFactor;

        nitem.bitmapx1=editItem.bitmapx1/currentFactor;
        nitem.bitmapx2=editItem.bitmapx2/currentFactor;
        nitem.bitmapy1=editItem.bitmapy1/currentFactor;
        nitem.bitmapy2=editItem.bitmapy2/currentFactor;

        nitem.bitmapleft=editItem.bitmapleft/currentFactor;
        nitem.bitmaptop=editItem.bitmaptop/currentFactor;

        nitem.bitmapRectF=new RectF();
        nitem.bitmapRectF.left=editItem.bitmapRectF.left/currentFactor;
        nitem.bitmapRectF.right=editItem.bitmapRectF.right/currentFactor;
        nitem.bitmapRectF.top=editItem.bitmapRectF.top/currentFactor;
        nitem.bitmapRectF.bottom=editItem.bitmapRectF.bottom/currentFactor;

        nitem.rectF=new RectF();
        nitem.rectF.left=(editItem.rectF.left-left)/currentFactor;
        nitem.rectF.right=(editItem.rectF.right-left)/currentFactor;
        nitem.rectF.top=(editItem.rectF.top-topOperationHeight-top)/currentFactor;
        nitem.rectF.bottom=(editItem.rectF.bottom-topOperationHeight-top)/currentFactor;
        return nitem;
    }

    /**
     * 绘制原始底图
     *
     * @param canvas
     */
    private void doDrawMainPic(Canvas canvas) {
        // Reloads the picture when destroy or doClearPreviewData has recycled it, so drawing after
        // either call still works.
        if(mainBitmap==null || mainBitmap.isRecycled()){
            doGeneratMainBitmap();
        }
        Rect rectMain=new Rect(0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
        //计算基本出图位置
        int mainBitmapWidth=mainBitmap.getWidth();
        int mainBitmapHeight=mainBitmap.getHeight();
        int measureHeight=getMeasuredHeight()-topOperationHeight;
        float left=0;
        // Recomputes currentFactor and mDescRect on every draw, which keeps them current for
        // doEditItemScale and for the crop coordinates after a size change.
        if(mainBitmapWidth>=mainBitmapHeight){//宽

            float drawBitmapWidth=getMeasuredWidth();
            currentFactor=drawBitmapWidth/(mainBitmapWidth/(1.0f));
            float factorHeight=mainBitmapHeight*currentFactor;
            float top=measureHeight/2-factorHeight/2;
            float bottom=measureHeight/2+factorHeight/2;

            mDescRect=new RectF(left,top+topOperationHeight,drawBitmapWidth,bottom+topOperationHeight);

        }else{//高
            float factorHeight1=measureHeight;
            currentFactor=factorHeight1/(mainBitmapHeight/(1.0f));
            float factorWidth=mainBitmapWidth*currentFactor;
            float left1=((getMeasuredWidth())/2)-(factorWidth/2);
            float right=(getMeasuredWidth()/2)+(factorWidth/2);
            float top1=topOperationHeight;
            float bottom1=getMeasuredHeight();
            mDescRect=new RectF(left1,top1,right,bottom1);
        }

        Path path = new Path();
        path.moveTo(mDescRect.left, mDescRect.top);
        path.lineTo(mDescRect.right, mDescRect.top);
        path.lineTo(mDescRect.right, mDescRect.bottom);
        path.lineTo(mDescRect.left, mDescRect.bottom);
        path.lineTo(mDescRect.left, mDescRect.top);
        // Draws the whole picture scaled into the fitted rectangle on screen.
        canvas.drawBitmap(mainBitmap,rectMain,mDescRect,paint1);
    }
    /**
     * 绘制原始底图
     *
     * @param canvas
     */
    private void doDrawMainPicWithOutOfSet(Canvas canvas) {
        // Runs the same layout calculation as doDrawMainPic so currentFactor and mDescRect stay
        // current, but draws the picture differently.
        if(mainBitmap==null || mainBitmap.isRecycled()){
            doGeneratMainBitmap();
        }
        Rect rectMain=new Rect(0,0,mainBitmap.getWidth(),mainBitmap.getHeight());
        //计算基本出图位置
        int mainBitmapWidth=mainBitmap.getWidth();
        int mainBitmapHeight=mainBitmap.getHeight();
        int measureHeight=getMeasuredHeight()-topOperationHeight;
        float left=0;
        if(mainBitmapWidth>=mainBitmapHeight){//宽

            float drawBitmapWidth=getMeasuredWidth();
            currentFactor=drawBitmapWidth/(mainBitmapWidth/(1.0f));
            float factorHeight=mainBitmapHeight*currentFactor;
            float top=measureHeight/2-factorHeight/2;
            float bottom=measureHeight/2+factorHeight/2;

            mDescRect=new RectF(left,top+topOperationHeight,drawBitmapWidth,bottom+topOperationHeight);

        }else{//高
            float factorHeight1=measureHeight;
            currentFactor=factorHeight1/(mainBitmapHeight/(1.0f));
            float factorWidth=mainBitmapWidth*currentFactor;
            float left1=((getMeasuredWidth())/2)-(factorWidth/2);
            float right=(getMeasuredWidth()/2)+(factorWidth/2);
            float top1=topOperationHeight;
            float bottom1=getMeasuredHeight();
            mDescRect=new RectF(left1,top1,right,bottom1);
        }

        Path path = new Path();
        path.moveTo(mDescRect.left, mDescRect.top);
        path.lineTo(mDescRect.right, mDescRect.top);
        path.lineTo(mDescRect.right, mDescRect.bottom);
        path.lineTo(mDescRect.left, mDescRect.bottom);
        path.lineTo(mDescRect.left, mDescRect.top);
        // Source and destination are the same rectangle, so the picture is drawn unscaled at the
        // canvas origin, the frame layout that doSave encodes.
        canvas.drawBitmap(mainBitmap,rectMain,rectMain,paint1);
    }

    /**
     * Cancels ticking but keeps the timer object; doStartTimer later replaces it.
     */
    public void stopPreview() {
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
        }
    }

    /**
     * Synchronized on the view, so two saves cannot interleave the shared stage and crop lists.
     * When it returns, shakeBitmaps is empty and the timer is gone, so doStartPreview and
     * doStartTimer must be called again to resume the on-screen animation.
     */
    public synchronized void doSave(List<SelectView.EditItem> editItems,String path) {
        doStartPreviewWithOutOffSet(editItems);
        String tempPath="";
        if(TextUtils.isEmpty(tempPath)){
            // tempPath is always empty at this point, so the file is named after the current time
            // in milliseconds.
            tempPath=(System.currentTimeMillis()+"");
        }
        //暂停计时器
        if(mCountDownTimer!=null){
            // Stops the timer so onTick cannot change stage while the frames are being rendered.
            mCountDownTimer.cancel();
            mCountDownTimer=null;
        }

        // The whole GIF is built in memory and written to disk only after encoding finishes.
        ByteArrayOutputStream byteArrayOutputStream=new ByteArrayOutputStream();
        AnimatedGifEncoder encoder = new AnimatedGifEncoder();
        encoder.setRepeat(100000);//重复次数
        encoder.setDelay(new Long(countDownInterval).intValue());//播放速度
        encoder.start(byteArrayOutputStream);

        int width=mainBitmap.getWidth();
        int height=mainBitmap.getHeight();

        int mWidth=mainBitmap.getWidth();
        int mHeight=mainBitmap.getHeight();
        int bfactor=1;
        // Halves both sides until each is at most 500, doubling bfactor each time. Example:
        // 1600x900 becomes 400x225 with bfactor 4; 400x1200 is halved twice by the height loop to
        // 100x300.
        while (mWidth>500){
            mWidth=mWidth/2;
            mHeight=mHeight/2;
            bfactor=bfactor*2;
        }
        while (mHeight>500){
            mWidth=mWidth/2;
            mHeight=mHeight/2;
            bfactor=bfactor*2;
        }
        float ax=1.0f/bfactor;
        Matrix matrix=new Matrix();
        matrix.postScale(ax,ax);

        // Renders stages 3 to 12 going up, then 12 to 3 going down: 20 frames in which each end
        // appears twice in a row, the same pattern the timer produces.
        for (int i = 3; i <= stageCount-3; i++) {//顺序
            stage=i;
            // The frame canvas takes the size of the on-screen rectangle, while the picture is
            // drawn into it unscaled at the origin.
            Bitmap bitmap=Bitmap.createBitmap((int)mDescRect.width(),(int)mDescRect.height(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            doDrawMainPicWithOutOfSet(canvas);//绘制原始底图
            doDrawShakeWithouOffset(canvas);//绘制交互图片
            // Cuts the frame to the picture's own size when the picture is smaller than the
            // on-screen rectangle, then shrinks it by 1/bfactor.
            bitmap=Bitmap.createBitmap(bitmap,0,0,width>bitmap.getWidth()?bitmap.getWidth():width,height>bitmap.getHeight()?bitmap.getHeight():height,matrix,true);
            encoder.addFrame(bitmap);//一帧获取完成
        }
        for (int i = 12; i >= 3; i--) {//逆序
            stage=i;
            Bitmap bitmap=Bitmap.createBitmap((int)mDescRect.width(),(int)mDescRect.height(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bitmap);
            doDrawMainPicWithOutOfSet(canvas);//绘制原始底图
            doDrawShakeWithouOffset(canvas);//绘制交互图片
            bitmap=Bitmap.createBitmap(bitmap,0,0,width>bitmap.getWidth()?bitmap.getWidth():width,height>bitmap.getHeight()?bitmap.getHeight():height,matrix,true);
            encoder.addFrame(bitmap);//一帧获取完成
        }
        // Completes the GIF data in the buffer before the file write below.
        encoder.finish();
        try {
            // The directory is created when it is missing, and the file is created empty if needed
            // before the buffer is written to it.
            File outPutFileDir=new File(FilePathUtil.getShakeImageDir(PreViewView.this.getContext()));
            if(!outPutFileDir.exists()){
                outPutFileDir.mkdirs();
            }
            File file=new File(outPutFileDir,tempPath+".gif");
            if(!file.exists()){
                file.createNewFile();
            }
            FileOutputStream fileOutputStream=new FileOutputStream(file);
            try {
                fileOutputStream.write(byteArrayOutputStream.toByteArray());
            } finally {
                // Closing in finally releases the file stream even when the write throws.
                fileOutputStream.close();
            }
            byteArrayOutputStream.close();
            // The album flag is stored either way, and the media store insert happens only when
            // toAlbum is set.
            if(toAlbum){
                /**
                 * 行为都使用一个标识保存（分享 间隔 相册）
                 */
                SputilEmotion.setAlbumStatus(getContext(),true);
                MediaStore.Images.Media.insertImage(PreViewView.this.getContext().getContentResolver(),
                        file.getAbsolutePath(),"表情"+System.currentTimeMillis(), "自动生成的表情");
            }else {
                SputilEmotion.setAlbumStatus(getContext(),false);
            }
        } catch (Exception e) {
            // Any exception in the file or album steps is only printed, and the method returns
            // normally without telling the caller.
            e.printStackTrace();
        }
    }

    /**
     * Applies only after the next doStartTimer call, which computes the interval.
     */
    public void setSpeed(int speed) {
        this.speed=speed;
    }

    /**
     * Takes effect the next time the picture is regenerated, which every doStartPreview call does.
     */
    public void setResouce(String resourceFile){
        selectViewType= SelectViewType.File;
        this.resourceFile=resourceFile;
    }
    /**
     * 初始化图片并按画布大小缩放
     */
    private void doGeneratMainBitmap() {
        // Tries the chosen source first. A file that decodes to null is retried at half size on
        // each side (inSampleSize 2), and if it is still null the default resource is used, so
        // mainBitmap ends up non-null whenever the resource decodes.
        if(selectViewType==SelectViewType.Resource) {
            mainBitmap= BitmapFactory.decodeResource(getResources(), bitmapRes);
        }else if(selectViewType==SelectViewType.File){
            mainBitmap=getBitmapWithRightRotation(resourceFile);
        }
        if(mainBitmap==null){
            if(selectViewType==SelectViewType.File){
                BitmapFactory.Options options=new BitmapFactory.Options();
                options.inSampleSize=2;
                mainBitmap=BitmapFactory.decodeFile(resourceFile,options);
            }

        }
        if(mainBitmap==null){
            mainBitmap= BitmapFactory.decodeResource(getResources(), bitmapRes);
        }
        // Shrinks the loaded picture toward the on-screen size so later work does not use a
        // picture larger than the display area.
        doMainBitmapChange();
    }

    /***
     *
     * @param pictrueURL 图片全名（含路径）
     * @return 按拍照方向旋转后的图片
     */
    public static Bitmap getBitmapWithRightRotation(String pictrueURL) {
        // Stays 0 when the EXIF block cannot be read or holds an orientation other than the three
        // pure rotations, so flipped or transposed orientations are returned unrotated.
        int degree = 0;

        try {
            ExifInterface exifInterface = new ExifInterface(pictrueURL);
            int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);

            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    degree = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    degree = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    degree = 270;
                    break;
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        // Decodes at full size; when no rotation is needed or decoding yields null, the decoded
        // result is returned as it is.
        Bitmap tempBitmap = BitmapFactory.decodeFile(pictrueURL);
        //源文件
        if (degree == 0 || tempBitmap == null) {
            return tempBitmap;
        }
        // 根据旋转角度，生成旋转矩阵
        Matrix matrix = new Matrix();
        // Rotating swaps the sides for 90 and 270 degrees; for example a 4000x3000 photo tagged
        // ROTATE_90 comes back as 3000x4000.
        matrix.postRotate(degree);
        Bitmap returnBm = null;

        try {
            // 将原始图片按照旋转矩阵进行旋转，并得到新的图片
            returnBm = Bitmap.createBitmap(tempBitmap, 0, 0, tempBitmap.getWidth(), tempBitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
        }
        // If rotation runs out of memory, the unrotated picture is returned instead.
        if (returnBm == null) {
            returnBm = tempBitmap;
        }
        // The source is recycled only when a different bitmap is returned, so the caller never
        // receives a recycled bitmap.
        if (tempBitmap != returnBm) {
            tempBitmap.recycle();
        }
        return returnBm;
    }
    /**
     * 计算主画布和底图画布关系后对底图进行缩放
     */
    private void doMainBitmapChange() {
        //计算基本出图位置
        int mainBitmapWidth=mainBitmap.getWidth();
        int mainBitmapHeight=mainBitmap.getHeight();
        // Same fit-to-view layout as the drawing methods, kept in a local rectangle so mDescRect
        // is left unchanged.
        int measureHeight=getMeasuredHeight()-topOperationHeight;
        float left=0;
        RectF descRect;
        if(mainBitmapWidth>=mainBitmapHeight){//宽

            float drawBitmapWidth=getMeasuredWidth();
            float factorHeight=mainBitmapHeight*(drawBitmapWidth/(mainBitmapWidth/(1.0f)));
            float top=measureHeight/2-factorHeight/2;
            float bottom=measureHeight/2+factorHeight/2;

            descRect=new RectF(left,top+topOperationHeight,drawBitmapWidth,bottom+topOperationHeight);

        }else{//高
            float factorHeight1=measureHeight;
            float factorWidth=mainBitmapWidth*(factorHeight1/(mainBitmapHeight/(1.0f)));
            float left1=((getMeasuredWidth())/2)-(factorWidth/2);
            float right=(getMeasuredWidth()/2)+(factorWidth/2);
            float top1=topOperationHeight;
            float bottom1=getMeasuredHeight();
            descRect=new RectF(left1,top1,right,bottom1);
        }

        Matrix matrix=new Matrix();
        float widthFactor=descRect.width()/mainBitmap.getWidth();
        matrix.postScale(widthFactor,widthFactor);
        Bitmap temp=Bitmap.createBitmap(mainBitmap,0,0,mainBitmap.getWidth(),mainBitmap.getHeight(),matrix,true);
        // The scaled copy is kept only when it is smaller than the original in some dimension, so
        // this step can shrink mainBitmap but never enlarges it. Example: a 4000x3000 picture
        // fitted to a 1080 px wide view becomes 1080x810.
        if(mainBitmap.getWidth()>temp.getWidth() || mainBitmap.getHeight()>temp.getHeight()){
            mainBitmap=temp;
        }
    }

    /**
     * Recycles every bitmap but keeps the references, so later draw and preview calls see
     * isRecycled and regenerate the picture.
     */
    public void destroy() {
        if(mainBitmap!=null && !mainBitmap.isRecycled()){
            mainBitmap.recycle();
        }
        if(mainSrcBitmap!=null && !mainSrcBitmap.isRecycled()){
            mainSrcBitmap.recycle();
        }

        for (int i = 0; i < shakeBitmaps.size(); i++) {
            if(shakeBitmaps.get(i)!=null && !shakeBitmaps.get(i).isRecycled()) {
                shakeBitmaps.get(i).recycle();
            }
        }
        for (int i = 0; i < shakeBitmaps2.size(); i++) {
            if(shakeBitmaps2.get(i)!=null && !shakeBitmaps2.get(i).isRecycled()) {
                shakeBitmaps2.get(i).recycle();
            }
        }
    }

    /**
     * Read by doSave after the file is written to decide whether the GIF also goes to the media
     * store.
     */
    public void setToAlbum(boolean toAlbum) {
        this.toAlbum=toAlbum;
    }
}
