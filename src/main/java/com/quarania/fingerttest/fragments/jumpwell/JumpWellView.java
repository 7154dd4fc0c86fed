/*
 * Draws a touch board game on a square with both diagonals, five dots and four piece bitmaps; one
 * side of the square is blanked out and marked with a hollow circle. The player drags one of the
 * two bottom pieces, and the opponent's two top pieces answer automatically. init must run after
 * the view has been measured, because every position comes from getMeasuredWidth and
 * getMeasuredHeight through PositionUtil. onTouchEvent moves pieces by changing their
 * soldierPosition and drag offsets; onDraw renders that list plus the translucent target preview
 * held in futureSoldierBean. Wins, losses and draws disable the view, are recorded through
 * SharedPreferenceUtil, and offer a restart through IcallBackForWin.again().
 */
package com.quarania.fingerttest.fragments.jumpwell;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

/**
 * The view holds the whole game state: piece list, drag state, touch samples, step counters and
 * the paints, all shared between onDraw, onTouchEvent and the private move and end-of-game
 * helpers.
 */
public class JumpWellView extends View {

    /**
     * Creates none of the paints; the two-argument constructor, used when the view is inflated
     * from layout XML, is the only one that builds them.
     */
    public JumpWellView(Context context) {
        super(context);
    }

    public boolean isNotInited = true;
    private String TAG = "JumpWellView";
    /**
     * Builds every paint that onDraw uses; getResources() is already usable here because super has
     * attached the context.
     */
    public JumpWellView(Context context, AttributeSet attrs) {
        // The border and hollow-circle paints are 5 px strokes, while blankPaint is 6 px and
        // white, so drawing it over a border side covers that black line completely.
        super(context, attrs);
        //边框
        paint = new Paint();
        // 设置画笔的宽度
        paint.setStrokeWidth(5);
        // 设置画笔的颜色
        paint.setColor(Color.BLACK);
        // 设置画笔是否用抗锯齿
        paint.setAntiAlias(true);
        // 设置该画笔的风格
        paint.setStyle(Paint.Style.STROKE);

        //空缺圆圈的笔刷
        circlePaint = new Paint();
        // 设置画笔的宽度
        circlePaint.setStrokeWidth(5);
        // 设置画笔的颜色
        circlePaint.setColor(getResources().getColor(R.color.black_main));
        // 设置画笔是否用抗锯齿
        circlePaint.setAntiAlias(true);
        // 设置该画笔的风格
        circlePaint.setStyle(Paint.Style.STROKE);

        //空缺线的笔刷
        blankPaint = new Paint();
        // 设置画笔的宽度
        blankPaint.setStrokeWidth(6);
        // 设置画笔的颜色
        blankPaint.setColor(Color.WHITE);
        // 设置画笔是否用抗锯齿
        blankPaint.setAntiAlias(true);
        // 设置该画笔的风格
        blankPaint.setStyle(Paint.Style.FILL);

        //白子棋子的连线
        whiteSoldierPaint = new Paint();
        // 设置画笔的宽度
        whiteSoldierPaint.setStrokeWidth(5);
        // 设置画笔的颜色
        whiteSoldierPaint.setColor(getResources().getColor(R.color.light_red2));
        // 设置画笔是否用抗锯齿
        whiteSoldierPaint.setAntiAlias(true);
        // 设置该画笔的风格
        whiteSoldierPaint.setStyle(Paint.Style.FILL);

        // Starts with the same colour as the white-piece paint; onDraw replaces its colour each
        // time a target preview is drawn.
        futureSoldierPaint = new Paint();
        // 设置画笔的宽度
        futureSoldierPaint.setStrokeWidth(5);
        // 设置画笔的颜色
        futureSoldierPaint.setColor(getResources().getColor(R.color.light_red2));
        // 设置画笔是否用抗锯齿
        futureSoldierPaint.setAntiAlias(true);
        // 设置该画笔的风格
        futureSoldierPaint.setStyle(Paint.Style.FILL);

        //黑点的笔刷
        blackSoldierPaint = new Paint();
        // 设置画笔的宽度
        blackSoldierPaint.setStrokeWidth(5);
        // 设置画笔的颜色
        blackSoldierPaint.setColor(getResources().getColor(R.color.black_main));
        // 设置画笔是否用抗锯齿
        blackSoldierPaint.setAntiAlias(true);
        // 设置该画笔的风格
        blackSoldierPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Like the one-argument constructor, this one leaves every paint unset.
     */
    public JumpWellView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

    }

    /**
     * Side length in pixels of one piece; the board lines are inset by half of it so that each
     * corner point is the centre of a piece.
     */
    private float soldierWidth;
    /**
     * Number of committed player moves after which the game ends in a draw; the remaining count
     * shown is allStep - currentStep.
     */
    public static final int allStep=100;
    private TextView tv_left_step;
    private TextView tv_hit_hint;
    private IcallBackForWin icallBackForWin;
    /**
     * Side of the board that is open: onDraw whitens that side and circles its empty spot, and the
     * value is passed to every PositionUtil move query.
     */
    WellPlace wellPlace = WellPlace.left;
    /**
     * Colour the player plays; the player's pieces are the two bottom ones either way, only their
     * bitmaps and the wrong-piece hint change.
     */
    ChessColor chessColor = ChessColor.black;
    /**
     * Board rectangle inset by half a piece on each side, set in init; onDraw recomputes the same
     * values itself.
     */
    private double startX;
    private double startY;
    private double gridWidth;
    private double gridheight;
    private double endX;
    private double endY;
    /**
     * Decoded in init and then replaced by copies scaled to a soldierWidth square.
     */
    private Bitmap mWhitePiece;
    private Bitmap mBlackPirece;
    /**
     * init fills this with exactly four pieces in the order topLeft, topRight, bottomLeft,
     * bottomRight; currentTouchIndex indexes into it, and that order decides which piece wins a
     * touch when hit boxes overlap.
     */
    private List<SoldierBean> soldierBeans = new ArrayList<>();
    /**
     * Five dot ovals (four corners and the centre), built in init and drawn filled by onDraw.
     */
    List<RectF> blackPoints = new ArrayList<>();
    /**
     * Finger position at ACTION_DOWN; drag offsets during ACTION_MOVE are measured from this
     * point.
     */
    private float preTouchx = 0;
    private float preTouchy = 0;
    /**
     * Where the dragged piece would land, with a distanceFactor that sets the preview's
     * transparency; null when there is no valid target or no drag.
     */
    DistanceCompareBean futureSoldierBean = null;

    private Paint paint;
    private Paint circlePaint;
    private Paint blankPaint;//空白地方画的线
    private Paint whiteSoldierPaint;
    private Paint blackSoldierPaint;
    private Paint futureSoldierPaint;

    /**
     * Sliding window of the last ten touch samples of the current gesture, oldest in point0 and
     * newest in point9; ACTION_DOWN resets it with only point0 set.
     */
    private VpointF point0 = null;
    private VpointF point1 = null;
    private VpointF point2 = null;
    private VpointF point3 = null;
    private VpointF point4 = null;
    private VpointF point5 = null;
    private VpointF point6 = null;
    private VpointF point7 = null;
    private VpointF point8 = null;
    private VpointF point9 = null;
    /**
     * Pending opponent replies: incremented once per committed player move and consumed by
     * doSystemOneStep.
     */
    private int sytemStepGo = 0;
    /**
     * Fling speed and unit direction from doGenerateSpeed, used on release to push the piece
     * further along its path. The speed is reset to 0 at every ACTION_DOWN, while the direction
     * carries over until it is recomputed.
     */
    float currentLeftSpeed = 0;
    float currentSin = 1;
    float currentcos = 1;

    /**
     * Adds nothing to the default measuring; the game reads the resulting measured size later in
     * init.
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Starts a new game and must be called after measurement, since zero measured sizes would
     * collapse every rectangle. It re-enables touch, resets the step counter and hint text, and
     * rebuilds pieces, bitmaps, dots and PositionUtil's geometry.
     */
    public void init(float soldierWidth,
                     TextView tv_hit_hint,
                     TextView tv_left_step,
                     WellPlace wellPlace,
                     ChessColor chessColor,
                     IcallBackForWin icallBackForWin
    ) {
        setEnabled(true);
        currentStep = 0;
        this.icallBackForWin = icallBackForWin;
        this.tv_left_step = tv_left_step;
        // Shows the moves left; right after the reset this is 100 - 0 = 100.
        this.tv_left_step.setText(allStep - currentStep+"");
        this.tv_hit_hint = tv_hit_hint;
        tv_hit_hint.setTextColor(getResources().getColor(R.color.light_blue_2));
        tv_hit_hint.setText("走别人的路,让别人无路可走 (ಡωಡ)hiahiahia");
        this.wellPlace = wellPlace;
        this.chessColor = chessColor;

        mWhitePiece= BitmapFactory.decodeResource(getResources(),R.mipmap.white);
        mBlackPirece= BitmapFactory.decodeResource(getResources(),R.mipmap.black);

        this.soldierWidth = soldierWidth;
        // Example: a 600 x 600 view with soldierWidth 80 gives gridWidth 520, startX 40 and endX
        // 560, so the lines run between piece centres.
        this.gridWidth = getMeasuredWidth()- soldierWidth;
        this.gridheight = getMeasuredHeight()- soldierWidth;

        this.startX = 0+soldierWidth/2;
        this.startY = 0+soldierWidth/2;
        this.endX = startX + gridWidth;
        this.endY = startY + gridheight;

        // The opponent always takes the top corners and the player the bottom ones; only the
        // colours swap with chessColor.
        if (chessColor == ChessColor.black) {
            SoldierBean topLeft = new SoldierBean(SoldierPosition.topLeft, SoldierType.white, SoldierCamp.system);
            SoldierBean topRight = new SoldierBean(SoldierPosition.topRight, SoldierType.white, SoldierCamp.system);
            SoldierBean bottomLeft = new SoldierBean(SoldierPosition.bottomLeft, SoldierType.black, SoldierCamp.self);
            SoldierBean bottomRight = new SoldierBean(SoldierPosition.bottomRight, SoldierType.black, SoldierCamp.self);
            soldierBeans.clear();
            soldierBeans.add(topLeft);
            soldierBeans.add(topRight);
            soldierBeans.add(bottomLeft);
            soldierBeans.add(bottomRight);
        } else {
            SoldierBean topLeft = new SoldierBean(SoldierPosition.topLeft, SoldierType.black, SoldierCamp.system);
            SoldierBean topRight = new SoldierBean(SoldierPosition.topRight, SoldierType.black, SoldierCamp.system);
            SoldierBean bottomLeft = new SoldierBean(SoldierPosition.bottomLeft, SoldierType.white, SoldierCamp.self);
            SoldierBean bottomRight = new SoldierBean(SoldierPosition.bottomRight, SoldierType.white, SoldierCamp.self);
            soldierBeans.clear();
            soldierBeans.add(topLeft);
            soldierBeans.add(topRight);
            soldierBeans.add(bottomLeft);
            soldierBeans.add(bottomRight);
        }
        // The width is truncated for the bitmap size, so 80.7 becomes 80 px.
        int intSoldierWidth = new Double(soldierWidth).intValue();
        mWhitePiece= Bitmap.createScaledBitmap(mWhitePiece,intSoldierWidth,intSoldierWidth,false);
        mBlackPirece= Bitmap.createScaledBitmap(mBlackPirece,intSoldierWidth,intSoldierWidth,false);

        blackPoints.clear();
        float soldierWidth2 = new Double(soldierWidth).floatValue();
        // Dots have radius soldierWidth/8 and sit on the piece centres. Example: width 80 gives
        // halfPieceWidth 40 and dotRadius 10, so the top-left dot is RectF(30,30,50,50).
        float halfPieceWidth = soldierWidth2 / 2;
        float dotRadius = soldierWidth2 / 8;

        float left_top_left = halfPieceWidth - dotRadius;
        float left_top_top = halfPieceWidth - dotRadius;
        float left_top_right = halfPieceWidth + dotRadius;
        float left_top_bottom = halfPieceWidth + dotRadius;
        RectF left_top_oval = new RectF(left_top_left, left_top_top, left_top_right, left_top_bottom);

        // Right-hand dots are centred half a piece in from the right edge; with width 600 and
        // soldierWidth 80 that is x = 560, giving left 550 and right 570.
        float right_top_left = getMeasuredWidth() - halfPieceWidth - dotRadius;
        float right_top_top = halfPieceWidth - dotRadius;
        float right_top_right = getMeasuredWidth() - halfPieceWidth + dotRadius;
        float right_top_bottom = halfPieceWidth + dotRadius;
        RectF right_top_oval = new RectF(right_top_left, right_top_top, right_top_right, right_top_bottom);

        float left_bottom_left = halfPieceWidth - dotRadius;
        float left_bottom_top = getMeasuredHeight() - halfPieceWidth - dotRadius;
        float left_bottom_right = halfPieceWidth + dotRadius;
        float left_bottom_bottom = getMeasuredHeight() - halfPieceWidth + dotRadius;
        RectF left_bottom_oval = new RectF(left_bottom_left, left_bottom_top, left_bottom_right, left_bottom_bottom);

        float right_bottom_left = getMeasuredWidth() - halfPieceWidth - dotRadius;
        float right_bottom_top = getMeasuredHeight() - halfPieceWidth - dotRadius;
        float right_bottom_right = getMeasuredWidth() - halfPieceWidth + dotRadius;
        float right_bottom_bottom = getMeasuredHeight() - halfPieceWidth + dotRadius;
        RectF right_bottom_oval = new RectF(right_bottom_left, right_bottom_top, right_bottom_right, right_bottom_bottom);

        // getMeasuredWidth() / 2 is integer division, so for a width of 601 the centre is taken as
        // 300 before dotRadius is subtracted.
        float mid_left = getMeasuredWidth() / 2 - dotRadius;
        float mid_top = getMeasuredHeight() / 2 - dotRadius;
        float mid_right = getMeasuredWidth() / 2 + dotRadius;
        float mid_bottom = getMeasuredHeight() / 2 + dotRadius;
        RectF mid_oval = new RectF(mid_left, mid_top, mid_right, mid_bottom);

        blackPoints.add(left_top_oval);
        blackPoints.add(right_top_oval);
        blackPoints.add(left_bottom_oval);
        blackPoints.add(right_bottom_oval);
        blackPoints.add(mid_oval);

        // Gives PositionUtil the same piece size and view size that every later getRectF,
        // getNearestPosition and getNextPosition call passes in again.
        PositionUtil.initPosition(new Double(soldierWidth).floatValue(),
                getMeasuredWidth(),getMeasuredHeight());



    }

    /**
     * Draws in layers: the border, then the open side whitened over it, then the diagonals, dots,
     * pieces and finally the target preview on top, so later items cover earlier ones.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Same inset as init: the board runs between the centres of the corner pieces.
        float startx =new Double(0 + soldierWidth / 2).floatValue();
        float starty =new Double(0 + soldierWidth / 2).floatValue();
        float endx =new Double(getMeasuredWidth() - soldierWidth / 2).floatValue();
        float endy = new Double(getMeasuredHeight() - soldierWidth / 2).floatValue();
        canvas.drawRect(new RectF(startx, starty, endx, endy),paint);
        // The white line must come after drawRect, or the border would paint over it; the hollow
        // circle marks the free spot on that side.
        switch (wellPlace){
            case left:
                canvas.drawLine(startx,starty,startx,endy,blankPaint);
                canvas.drawOval(PositionUtil.getRectF(SoldierPosition.emptyCicleLeft,new Double(soldierWidth).floatValue(),
                        getMeasuredWidth(),getMeasuredHeight()
                ),circlePaint);
                break;
            case right:
                canvas.drawLine(getMeasuredWidth()-soldierWidth/2,0+soldierWidth/2,
                        getMeasuredWidth()-soldierWidth/2,getMeasuredHeight()-soldierWidth/2,blankPaint);
                canvas.drawOval(PositionUtil.getRectF(SoldierPosition.emptyCicleRight,
                        new Double(soldierWidth).floatValue(),
                        getMeasuredWidth(),getMeasuredHeight()
                ),circlePaint);
                break;
            case top:
                canvas.drawLine(soldierWidth/2, soldierWidth/2,
                        getMeasuredWidth()-soldierWidth/2,soldierWidth/2,blankPaint);
                canvas.drawOval(PositionUtil.getRectF(SoldierPosition.emptyCicleTop,
                        new Double(soldierWidth).floatValue(),
                        getMeasuredWidth(),getMeasuredHeight()
                        ),circlePaint);
                break;
            case bottom:
                canvas.drawLine(soldierWidth/2, getMeasuredHeight()-soldierWidth/2,
                        getMeasuredWidth()-soldierWidth/2, getMeasuredHeight()-soldierWidth/2,blankPaint);
                canvas.drawOval(PositionUtil.getRectF(SoldierPosition.emptyCicleBottom,
                        new Double(soldierWidth).floatValue(),
                        getMeasuredWidth(),getMeasuredHeight()
                ),circlePaint);
                break;
        }



        // The two diagonals cross at the view centre, where the fifth dot sits.
        canvas.drawLine(
                startx,
                starty,
                endx,
                endy,paint
        );
        canvas.drawLine(
                startx,
                endy,
                endx,
                starty,
                paint
        );

        // Dots are drawn before the pieces so an occupied point is hidden under its piece.
        for(int t = 0; t< blackPoints.size(); t++){
            canvas.drawOval(blackPoints.get(t),blackSoldierPaint);
        }


        // Each piece is drawn in its position's rectangle shifted by its drag offset; offsets are
        // written only during ACTION_MOVE and set back to 0 on release or cancel.
        for(int i=0;i<soldierBeans.size();i++){
            SoldierBean soldierBean = soldierBeans.get(i);
            Bitmap mBmp = soldierBean.soldierType == SoldierType.white ? mWhitePiece : mBlackPirece;
            RectF rectF = PositionUtil.getRectF(soldierBean.soldierPosition,new Double(soldierWidth).floatValue(),
                    getMeasuredWidth(),getMeasuredHeight()
            );
            RectF rect =new RectF();
            rect.left = rectF.left+soldierBean.offSetx;
            rect.right = rectF.right+soldierBean.offSetx;
            rect.bottom = rectF.bottom+soldierBean.offSety;
            rect.top = rectF.top+soldierBean.offSety;
            canvas.drawBitmap(
                    mBmp,
                    null,
                    rect,
                    paint
            );

        }
        // The preview uses the piece's own bitmap at the target position, faded by distanceFactor.
        if(futureSoldierBean != null){
            Bitmap mBmp;
            if(futureSoldierBean.soldierType == SoldierType.white){
                mBmp = mWhitePiece;
                // Alpha is distanceFactor * 256 / 1.6, truncated at each step; for a
                // distanceFactor of 0.5, a is 128 and alpha is 80.
                int a = new Float(futureSoldierBean.distanceFactor * 256).intValue();
                int alpha = new Float(a / 1.6).intValue();
                // Multiplying by 0x1000000 moves the alpha into the top byte of an ARGB value;
                // alpha 80 gives 0x50 on top of the RGB part.
                int color = new Float(0x1000000 * alpha + 0xe91f1f).intValue();
                futureSoldierPaint.setColor(color);
                paint.setAlpha(alpha);
            }else{
                mBmp = mBlackPirece;
                int a = new Float(futureSoldierBean.distanceFactor * 256).intValue();
                int alpha = new Float(a / 1.6).intValue();
                int color = new Float(0x1000000 * alpha + 0x333333).intValue();
                futureSoldierPaint.setColor(color);
                paint.setAlpha(alpha);
            }
            canvas.drawBitmap(
                    mBmp,
                    null,
                    PositionUtil.getRectF(futureSoldierBean.soldierPosition,new Double(soldierWidth).floatValue(),
                            getMeasuredWidth(),getMeasuredHeight()
                    ),
                    paint
            );
            // The shared border paint is reset to opaque because the next frame draws the border
            // and pieces with it.
            paint.setAlpha(255);
        }
    }



    /**
     * Index into soldierBeans of the piece under the finger, or -1 when no piece is held.
     */
    private int currentTouchIndex = -1;

    /**
     * Handles one drag per gesture. ACTION_DOWN picks and validates a piece, ACTION_MOVE follows
     * the finger and updates the preview, and ACTION_UP decides whether the move is committed and
     * then lets the opponent answer. Returning false from ACTION_DOWN tells Android not to deliver
     * the rest of that gesture.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {

        // The view is disabled once a game has ended; each touch then only offers a new game, and
        // confirming calls again().
        if(!isEnabled()){
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

            //构建对话框的标题
            builder.setTitle("再来一局？");

            //构建第1个按钮的点击事件
            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    icallBackForWin.again();
                }
            });

            //构建第2个按钮的点击事件
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                }
            });

            //不可直接点击返回键取消对话框
            builder.setCancelable(false);
            builder.create().show();
            return false;
        }

        int action = event.getAction();
        switch(action){
            case MotionEvent.ACTION_DOWN:
                float x = event.getX();
                float y = event.getY();
                preTouchx = x;
                preTouchy = y;
                // Starting the sample window at the down point lets the speed calculation use the
                // full path of the gesture.
                point0 = new VpointF(preTouchx,preTouchy);
                point1 = point2 = point3 = point4 = point5 = point6 = point7 = point8 = point9 = null;
                currentLeftSpeed = 0;

                // inView leaves currentTouchIndex on the first piece whose rectangle contains the
                // finger, or -1.
                inView(event);
                //选中的是敌方
                if (currentTouchIndex >= 0&& soldierBeans.get(currentTouchIndex).soldierCamp == SoldierCamp.system) {
                    // The opponent's pieces cannot be dragged; the hint names the player's colour,
                    // and returning false drops the gesture.
                    tv_hit_hint.setTextColor(Color.RED);
                    if(chessColor==ChessColor.black){
                        tv_hit_hint.setText("这不是你的棋子,你的棋子是黑色的");
                    }else{
                        tv_hit_hint.setText("这不是你的棋子,你的棋子是白色的");
                    }
                    return false;
                }

                if (currentTouchIndex >= 0) {
                    // Asks PositionUtil for the move target from the touch point; null means the
                    // piece has no legal move.
                    futureSoldierBean = PositionUtil.getNearestPosition(preTouchx, preTouchy,
                            soldierBeans.get(currentTouchIndex),
                            PositionUtil.getRectF(soldierBeans.get(currentTouchIndex).soldierPosition,new Double(soldierWidth).floatValue(),
                                    getMeasuredWidth(),getMeasuredHeight()),soldierBeans,wellPlace);
                    if(futureSoldierBean == null){
                        tv_hit_hint.setTextColor(Color.RED);
                        tv_hit_hint.setText("该棋子不能移动");
                        return false;
                    }
                }

                if(currentTouchIndex<=-1){
                    return false;
                }

                //第一步
                if(currentStep==0&&
                        (( wellPlace == WellPlace.left && soldierBeans.get(currentTouchIndex).soldierPosition == SoldierPosition.bottomLeft)
                        ||
                        (wellPlace == WellPlace.right && soldierBeans.get(currentTouchIndex).soldierPosition == SoldierPosition.bottomRight))
                ){
                    // Opening rule: on the first move, the bottom piece on the open side may not
                    // move, with the hint saying it would trap the opponent at once; a top or
                    // bottom opening has no such restriction. The preview is cleared before the
                    // gesture is dropped.
                    tv_hit_hint.setTextColor(Color.RED);
                    tv_hit_hint.setText("不能第一步就把对方逼死哦，走另外一个棋子吧");

                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());

                    //构建对话框的标题
                    builder.setTitle("不能第一步就把对方逼死哦，走另外一个棋子吧");

                    //构建第1个按钮的点击事件
                    builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface di, int which) {
                            di.dismiss();
                        }
                    });

                    //不可直接点击返回键取消对话框
                    builder.setCancelable(false);
                    builder.create().show();
                    futureSoldierBean = null;
                    return false;
                }
                // Falling through to return true keeps ACTION_MOVE and ACTION_UP events coming for
                // this gesture.
                break;
            case MotionEvent.ACTION_MOVE:

                if(currentTouchIndex<0){
                    return false;
                }
                x = event.getX();
                y = event.getY();

                // Fills the empty slots first; once all ten are taken, each sample shifts one slot
                // older and the new one goes into point9.
                VpointF nowPoint = new VpointF(x,y);
                if(point0==null){
                    point0 = nowPoint;
                }else if(point1==null){
                    point1 = nowPoint;
                }else if(point2==null){
                    point2 = nowPoint;
                }else if(point3==null){
                    point3 = nowPoint;
                }else if(point4==null){
                    point4 = nowPoint;
                }else if(point5==null){
                    point5 = nowPoint;
                }else if(point6==null){
                    point6 = nowPoint;
                }else if(point7==null){
                    point7 = nowPoint;
                }else if(point8==null){
                    point8 = nowPoint;
                }else if(point9==null){
                    point9 = nowPoint;
                }else{
                    // Window full: point0 is dropped so the ten newest samples remain in time
                    // order.
                    point0 = point1;
                    point1 = point2;
                    point2 = point3;
                    point3 = point4;
                    point4 = point5;
                    point5 = point6;
                    point6 = point7;
                    point7 = point8;
                    point8 = point9;
                    Log.i(TAG,"point0===>x:"+point0.pointF.x+"y:"+point0.pointF.y);
                    Log.i(TAG,"point1===>x:"+point1.pointF.x+"y:"+point1.pointF.y);
                    Log.i(TAG,"point2===>x:"+point2.pointF.x+"y:"+point2.pointF.y);
                    Log.i(TAG,"point3===>x:"+point3.pointF.x+"y:"+point3.pointF.y);
                    Log.i(TAG,"point4===>x:"+point4.pointF.x+"y:"+point4.pointF.y);
                    Log.i(TAG,"point5===>x:"+point5.pointF.x+"y:"+point5.pointF.y);
                    Log.i(TAG,"point6===>x:"+point6.pointF.x+"y:"+point6.pointF.y);
                    Log.i(TAG,"point7===>x:"+point7.pointF.x+"y:"+point7.pointF.y);
                    Log.i(TAG,"point8===>x:"+point8.pointF.x+"y:"+point8.pointF.y);
                    Log.i(TAG,"point9===>x:"+point9.pointF.x+"y:"+point9.pointF.y);
                    point9 = nowPoint;
                }

                //等移动停止时,根据手指离开屏幕的速度计算距离
                doGenerateSpeed();

                // The drag offset is relative to the down point, so the piece keeps the same grip
                // position under the finger; the preview is then re-queried from the current
                // finger position.
                float offSetX = x - preTouchx;
                float offSetY = y - preTouchy;
                if(currentTouchIndex>=0){
                    soldierBeans.get(currentTouchIndex).offSetx = offSetX;
                    soldierBeans.get(currentTouchIndex).offSety = offSetY;
                    futureSoldierBean = PositionUtil.getNearestPosition(x,y,
                            soldierBeans.get(currentTouchIndex),
                            PositionUtil.getRectF(soldierBeans.get(currentTouchIndex).soldierPosition,new Double(soldierWidth).floatValue(),
                                    getMeasuredWidth(),getMeasuredHeight()),soldierBeans,wellPlace
                    );
                }
                invalidate();
                break;
            case MotionEvent.ACTION_UP:

                if(currentTouchIndex<0){
                    return false;
                }

                //回到原位处理

                if(futureSoldierBean == null && currentTouchIndex >= 0){
                    // Without a target the piece snaps back, and the turn passes to no one,
                    // because this return skips the opponent step.
                    SoldierBean bt = soldierBeans.get(currentTouchIndex);
                    bt.offSetx = 0;
                    bt.offSety = 0;
                    invalidate();
                    return true;
                }


                if(currentTouchIndex >= 0){
                    float v0 = 0;//v0 为 0
                    // Release fling as constant deceleration from v0 = speed to 0: time = speed /
                    // 2 * 1000 and distance = (0 + speed) * time / 2, that is speed² * 250. A
                    // speed of 0.4 gives time 200 and distance 40, split along x and y by the
                    // stored cos and sin.
                    float time = currentLeftSpeed/2*1000;
                    float Vt = v0 + currentLeftSpeed;
                    float extradistance = (v0 + Vt) * time/2;

                    float extraDisx = extradistance * currentcos;
                    float extraDisy = extradistance * currentSin;

                    Log.i(TAG,"extradistancex==>"+extraDisx);
                    Log.i(TAG,"extradistancey==>"+extraDisy);
                    SoldierBean bt = soldierBeans.get(currentTouchIndex);
                    bt.offSetx += extraDisx;
                    bt.offSety += extraDisy;

                    {
                        // futureSoldierBean is non-null here because the null case returned above.
                        RectF rectF = PositionUtil.getRectF(bt.soldierPosition,new Double(soldierWidth).floatValue(),
                                getMeasuredWidth(),getMeasuredHeight()
                        );
                        float middGridX1 = (rectF.left + rectF.right) / 2;
                        float middGridY1 = (rectF.top + rectF.bottom) / 2;
                        //中心点移动到新的位置
                        float middGridX2 = middGridX1 + bt.offSetx;
                        float middGridY2 = middGridY1 + bt.offSety;

                        float middGridX3 = (futureSoldierBean.rectF.left + futureSoldierBean.rectF.right) / 2;
                        float middGridY3 = (futureSoldierBean.rectF.top + futureSoldierBean.rectF.bottom) / 2;

                        //计算在位置3的距离
                        float res = (middGridX2 - middGridX3) * (middGridX2 - middGridX3) + (middGridY2 - middGridY3) * (middGridY2 - middGridY3);
                        //要移动的距离
                        float res1 = bt.offSetx * bt.offSetx + bt.offSety * bt.offSety;
                        // res is the squared gap between the pushed piece centre and the target
                        // centre, and res1 is the squared distance travelled. The move commits
                        // when the piece has travelled further than it still is from the target.
                        // With the target 100 px to the right, an offset of 60 gives 1600 < 3600
                        // and commits, while an offset of 40 gives 3600 > 1600 and snaps back.
                        if(res < res1){//产生了移动
                            bt.soldierPosition = futureSoldierBean.soldierPosition;
                            // A committed move queues one opponent reply, uses up one step and
                            // shows one of the first six praise lines, chosen at random by
                            // nextInt(6).
                            sytemStepGo ++;
                            currentStep ++;
                            tv_left_step.setText(allStep - currentStep+"");
                            Random random = new Random();
                            int i2 = random.nextInt(6);
                            tv_hit_hint.setTextColor(getResources().getColor(R.color.light_blue_2));
                            tv_hit_hint.setText(JumpWellWords.jumpWellWord01.get(i2));
                        }
                    }
                    // Whether the move committed or not, the piece is now drawn from its position
                    // alone, with no offset and no preview.
                    bt.offSetx = 0;
                    bt.offSety = 0;
                    futureSoldierBean = null;
                    invalidate();
                }
                currentTouchIndex = -1;

                // Runs after every release that reaches this point, but the opponent moves only
                // when a committed move has queued a reply.
                doSystemOneStep();

                // The step limit is checked only if the opponent step did not already end the
                // game, so one release cannot open two end dialogs.
                if(isEnabled()){
                    doCheckIsStepDrained();
                }
                break;
            case MotionEvent.ACTION_CANCEL:
                // A cancelled gesture restores the dragged piece and clears selection and preview
                // without any move.
                if(currentTouchIndex >= 0){
                    SoldierBean bc = soldierBeans.get(currentTouchIndex);
                    bc.offSetx = 0;
                    bc.offSety = 0;
                }
                futureSoldierBean = null;
                currentTouchIndex = -1;
                invalidate();
                break;
        }
        return true;
    }

    /**
     * Committed player moves in the current game, reset to 0 by init.
     */
    public int currentStep = 0;
    //结束游戏，平局处理

    private void doCheckIsStepDrained() {
        // Once the player has used all allStep moves without a result, the game ends as a draw:
        // input is disabled, the draw is recorded and a restart dialog is shown.
        if(currentStep >= allStep){
            setEnabled(false);
            SharedPreferenceUtil.addDogFallForJumpWell(getContext());
            hintRight("平局");
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.TransparentDialog);
            //构建对话框的标题
            builder.setTitle("平局,再来一局？");
            //构建第2个按钮的点击事件
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                }
            });
            //构建第1个按钮的点击事件
            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    icallBackForWin.again();
                }
            });
            //不可直接点击返回键取消对话框
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Makes one opponent move if one is pending. It takes the first two opponent pieces in list
     * order and asks PositionUtil for a move for each; if neither can move, the player wins. If
     * only one can move, that piece moves; if both can, one is picked at random. After any move,
     * doIsUserLose checks whether the player is now blocked.
     */
    private void doSystemOneStep() {
        if(sytemStepGo <= 0){
            return;
        }
        sytemStepGo --;
        //系统走一步
        SoldierBean systemSoldierBean1 = null;
        SoldierBean systemSoldierBean2 = null;
        for(int i=0;i<soldierBeans.size();i++){
            SoldierBean rcBean = soldierBeans.get(i);
            if(rcBean.soldierCamp == SoldierCamp.system) {
                if(systemSoldierBean1 == null){
                    systemSoldierBean1 = rcBean;
                }else if(systemSoldierBean2 == null){
                    systemSoldierBean2 = rcBean;
                }
            }
        }
        DistanceCompareBean nextPosition1 = PositionUtil.getNextPosition(systemSoldierBean1, soldierBeans,wellPlace);
        DistanceCompareBean nextPosition2 = PositionUtil.getNextPosition(systemSoldierBean2, soldierBeans,wellPlace);

        // Both opponent pieces are blocked: the player wins, the success is recorded and input
        // stays disabled until the restart dialog is confirmed.
        if(nextPosition1 == null && nextPosition2 == null){
            hintRight("您赢了,恭喜恭喜!");
            //增加成功率
            SharedPreferenceUtil.addSuccessForJumpWell(getContext());
            setEnabled(false);
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.TransparentDialog);
            //构建对话框的标题
            builder.setTitle("您赢了,恭喜恭喜!,再来一局？");
            //构建第2个按钮的点击事件
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                }
            });
            //构建第1个按钮的点击事件
            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    icallBackForWin.again();
                }
            });
            //不可直接点击返回键取消对话框
            builder.setCancelable(false);
            builder.create().show();
            return;
        }else if(nextPosition1 != null && nextPosition2 == null){
            systemSoldierBean1.soldierPosition = nextPosition1.soldierPosition;
            invalidate();
            doIsUserLose();
            return;
        }else if(nextPosition1 == null && nextPosition2 != null){
            systemSoldierBean2.soldierPosition = nextPosition2.soldierPosition;
            invalidate();
            doIsUserLose();
            return;
        }else if(nextPosition1 != null && nextPosition2 != null){
            //随机走一步
            Random random = new Random();
            // nextInt(2) yields only 0 or 1, so exactly one of the two branches runs.
            int i1 = random.nextInt(2);
            if(i1==0){
                systemSoldierBean1.soldierPosition = nextPosition1.soldierPosition;
                invalidate();
            }else if(i1==1){
                systemSoldierBean2.soldierPosition = nextPosition2.soldierPosition;
                invalidate();
            }
            doIsUserLose();
            return;
        }
    }

    //检测用户是否被逼死了
    private void doIsUserLose() {
        // Mirrors the opponent check for the player: it collects the first two player pieces and
        // declares a loss when getNextPosition finds a move for neither.
        SoldierBean systemSoldierBean3 = null;
        SoldierBean systemSoldierBean4 = null;
        for(int i=0;i<soldierBeans.size();i++){
            SoldierBean rcBean = soldierBeans.get(i);
            if(rcBean.soldierCamp == SoldierCamp.self) {
                if(systemSoldierBean3 == null){
                    systemSoldierBean3 = rcBean;
                }else if(systemSoldierBean4 == null){
                    systemSoldierBean4 = rcBean;
                }
            }
        }
        DistanceCompareBean nextPosition3 = PositionUtil.getNextPosition(systemSoldierBean3, soldierBeans,wellPlace);
        DistanceCompareBean nextPosition4 = PositionUtil.getNextPosition(systemSoldierBean4, soldierBeans,wellPlace);
        // Neither player piece can move: the loss is recorded and input is disabled before the
        // restart dialog appears.
        if(nextPosition3 == null && nextPosition4 == null){
            hintRight("你输了,哈哈");
            setEnabled(false);
            //增加失败率
            SharedPreferenceUtil.addFailForJumpWell(getContext());
            AlertDialog.Builder builder = new AlertDialog.Builder(getContext(),R.style.TransparentDialog);
            //构建对话框的标题
            builder.setTitle("哈哈,你输了,再来一局？");
            //构建第2个按钮的点击事件
            builder.setNegativeButton("取消",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    di.dismiss();
                }
            });
            //构建第1个按钮的点击事件
            builder.setPositiveButton("确定",new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface di, int which) {
                    icallBackForWin.again();
                }
            });
            //不可直接点击返回键取消对话框
            builder.setCancelable(false);
            builder.create().show();
        }
    }

    /**
     * Shows a neutral or positive message in the standard blue, unlike the red used for rejected
     * moves.
     */
    private void hintRight(String hitMessage){
        tv_hit_hint.setTextColor(getResources().getColor(R.color.light_blue_2));
        tv_hit_hint.setText(hitMessage);
    }

    //根据最近的触摸点计算速度和方向
    private void doGenerateSpeed() {
        // Each sN is the speed from an earlier sample to point9. A sample that is still null makes
        // doCalcuteSpeed return 0, and only s7 to s9 feed the average. Example: point6, point7 and
        // point8 lie 30, 20 and 10 px from point9, reached over 30, 20 and 10 time units, so each
        // speed is 1 and so is the mean.
        float s1 = doCalcuteSpeed(point0, point9, 0);
        float s2 = doCalcuteSpeed(point1, point9, 1);
        float s3 = doCalcuteSpeed(point2, point9, 2);
        float s4 = doCalcuteSpeed(point3, point9, 3);
        float s5 = doCalcuteSpeed(point4, point9, 4);
        float s6 = doCalcuteSpeed(point5, point9, 5);
        float s7 = doCalcuteSpeed(point6, point9, 6);
        float s8 = doCalcuteSpeed(point7, point9, 7);
        float s9 = doCalcuteSpeed(point8, point9, 8);

        // Speed is the mean of the three newest samples measured against point9. Until ten samples
        // of this gesture exist, point9 is null and currentLeftSpeed stays 0.
        float spd = (s7+s8+s9)/3;
        if(point9 != null){
            currentLeftSpeed = spd;
            // The direction is taken from point6 to point9, three samples back, which smooths
            // jitter in the last few samples.
            float point6Tox = point6.pointF.x;
            float point6Toy = point6.pointF.y;


            float x = point9.pointF.x - point6Tox;
            float y = point9.pointF.y - point6Toy;
            // When point6 and point9 are the same point, z is 0 and the previous direction is
            // kept.
            float z = new Double(Math.sqrt(x * x + y * y)).floatValue();
            if(z > 0){
                currentSin = y / z;
                currentcos = x / z;
            }
            Log.i(TAG,"point===>currentSin:"+currentSin);
            Log.i(TAG,"point===>currentcos:"+currentcos);
        }


    }

    /**
     * Returns the straight-line distance between two samples divided by their absolute time
     * difference, or 0 if either sample is missing. Example: (0,0) and (30,40) recorded 100 time
     * units apart give 50 / 100 = 0.5.
     */
    private float doCalcuteSpeed(VpointF p1, VpointF p2,int n){
        if(p1 == null || p2 == null){
            return 0L;
        }
        // 距离/时间差=速度
        float l = new Double(Math.sqrt(((p1.pointF.x - p2.pointF.x) * (p1.pointF.x - p2.pointF.x)) + ((p1.pointF.y - p2.pointF.y) * (p1.pointF.y - p2.pointF.y)))).floatValue();
        return l/Math.abs(p2.pointTime - p1.pointTime);
    }

    //查找被点击的棋子,没点到时currentTouchIndex为-1
    private boolean inView(MotionEvent event) {
        // Tests the pieces in list order with strict bounds, so a touch exactly on a rectangle
        // edge does not count, and the first containing piece wins.
        boolean inView = false;
        float x = event.getX();
        float y = event.getY();
        for(int u=0;u<soldierBeans.size();u++){
            //在那个子的矩形区域内
            RectF rectxF = PositionUtil.getRectF(soldierBeans.get(u).soldierPosition,new Double(soldierWidth).floatValue(),
                    getMeasuredWidth(),getMeasuredHeight()
            );
            if((x > rectxF.left && x < rectxF.right && y > rectxF.top && y < rectxF.bottom)){
                currentTouchIndex = u;
                inView = true;
                break;
            }
        }
        if(!inView){
            currentTouchIndex = -1;
        }
        return inView;
    }

    private void doChange(){
    }
}
