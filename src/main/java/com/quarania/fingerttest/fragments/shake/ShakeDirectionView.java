/*
 * Draws a direction indicator: a dashed cross and dashed circle sized to the smaller side of the
 * view, plus a solid line across the view with an arrowhead at each end, all rotated about the
 * centre by angel. setProgress takes degrees, stores radians and redraws. onDraw recomputes every
 * point from angel and the measured size, so no geometry is kept between frames. The paints are
 * built in the two-argument constructor, which is the one layout inflation calls.
 */
package com.quarania.fingerttest.fragments.shake;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.quarania.fingerttest.utils.DipUtil;

public class ShakeDirectionView extends View{
    Paint paint;
    Paint paintBlackLight;
    /**
     * Spread of each arrowhead in pixels, after the constructor converts it from 12 dp; each wing
     * sits half of this off the line.
     */
    float distanceOfHands=10;
    /**
     * Extra inset, 4 dp once converted, that pulls the arrowhead wings back along the line so each
     * head has some length.
     */
    float distance4=4;
    float distance4Pre=4;

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning true consumes every touch, so parent views never handle touches that land on
        // the indicator; the event itself is not used.
        return true;
    }
float downX=0,downY=0;
    float preX=-1,preY=-1;
    /**
     * Rotation in radians, set through setProgress; the starting value of 1 is about 57 degrees.
     */
    double angel=1;
    int width=2;
    public ShakeDirectionView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        distanceOfHands=12;
        distanceOfHands=DipUtil.dip2px(getContext(),distanceOfHands);
        distance4=DipUtil.dip2px(getContext(),distance4Pre);
        paint=new Paint();
        paint.setColor((0xff333333));
        width=DipUtil.dip2px(getContext(),1+1);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(width);

        paintBlackLight=new Paint();
        paintBlackLight.setStrokeWidth(DipUtil.dip2px(getContext(),1));
        paintBlackLight.setStyle(Paint.Style.STROKE);
        // Dash and gap are each twice the solid stroke width, so a 2 dp stroke gives 4 dp dashes
        // separated by 4 dp gaps.
        DashPathEffect dashPathEffect=new DashPathEffect(new float[]{width*2,width*2},0);
        paintBlackLight.setPathEffect(dashPathEffect);
        paintBlackLight.setColor((0xff666666));

    }

    public ShakeDirectionView(Context context) {
        super(context);
    }

    public ShakeDirectionView(Context context, AttributeSet attributeSet, int i) {
        super(context, attributeSet, i);
    }
    @Override
    protected void onDraw(Canvas canvas) {
        float centerX=getMeasuredWidth()/2;
        float centerY=getMeasuredHeight()/2;
        // End points of the unrotated line as offsets from the centre: it spans the full view
        // width along the x axis.
        float dx1=-(getMeasuredWidth()/2);
        float dy1=0;
        float dx2=(getMeasuredWidth()/2);
        float dy2=0;

       // Standard 2D rotation, x' = x cos a - y sin a and y' = x sin a + y cos a. Canvas y grows
       // downward, so a positive angle turns the line clockwise; at 90 degrees dx3 becomes 0 and
       // dy3 becomes -width/2, which makes the line vertical.
       float dx3=(float)(dx1*Math.cos(angel)-dy1*Math.sin(angel));
        float dy3=(float)(dx1*Math.sin(angel)+dy1*Math.cos(angel));
        float dx4=(float)(dx2*Math.cos(angel)-dy2*Math.sin(angel));
        float dy4=(float)(dy2*Math.cos(angel)+dx2*Math.sin(angel));
        Path path=new Path();
        float x1=centerX+dx3;
        float y1=centerY+dy3;
        float x2=centerX+dx4;
        float y2=centerY+dy4;
        path.moveTo(x1,y1);
        path.lineTo(x2,y2);


        // arrowhead points at both ends of the rotated line


        float r=Math.min(getMeasuredHeight(),getMeasuredWidth());
        // r is the smaller side and the diameter of the dashed circle. The wings are placed
        // relative to its radius, while the tips stay at the line ends.
        float Adx1=-r/2;
        float Bdx1=-r/2;


        // Right-hand wing offsets before rotation: inset from the radius by half the spread plus
        // distance4, one above the axis and one below. For r=200, a 24 px spread and an 8 px
        // inset, the wings sit at x=80, y=-12 and y=12.
        float ACX1=r/2-distanceOfHands/2-distance4;
        float ACY1=-distanceOfHands/2;

        float BDX2=Bdx1+distanceOfHands/2+distance4;
        float ADCDY2=distanceOfHands/2;

        // ADX3 and BDX2 hold the same value, the mirrored left-hand x; the y offsets of plus and
        // minus half the spread make the head symmetric about the line.
        float ADX3=distanceOfHands/2+Adx1+distance4;
        float ADCDY3=-distanceOfHands/2;


        float ADCDX5=r/2-distanceOfHands/2-distance4;


        float ADCDY6=distanceOfHands/2;





        // The wings are rotated by the same angle as the line, so the heads stay aligned with it
        // at any progress.
        float adx=(float)(ADX3*Math.cos(angel)-ADCDY2*Math.sin(angel));
        float ady=(float)(ADCDY2*Math.cos(angel)+ADX3*Math.sin(angel));
        float bdx=(float)(BDX2*Math.cos(angel)-ADCDY3*Math.sin(angel));
        float bdy=(float)(ADCDY3*Math.cos(angel)+BDX2*Math.sin(angel));


        float acx=(float)(ACX1*Math.cos(angel)-ACY1*Math.sin(angel));
        float acy=(float)(ACY1*Math.cos(angel)+ACX1*Math.sin(angel));
        float bcx=(float)(ADCDX5*Math.cos(angel)-ADCDY6*Math.sin(angel));
        float bcy=(float)(ADCDY6*Math.cos(angel)+ADCDX5*Math.sin(angel));



        // Each head is drawn as wing, tip, wing after a moveTo, so it is an open V that is not
        // joined to the main segment.
        path.moveTo(adx+centerX,ady+centerY);

        path.lineTo(x1,y1);
        path.lineTo(bdx+centerX,bdy+centerY);



        path.moveTo(acx+centerX,acy+centerY);
        path.lineTo(x2,y2);
        path.lineTo(bcx+centerX,centerY+bcy);


        Path pathLine=new Path();

        pathLine.moveTo(centerX-r/2,centerY);
        pathLine.lineTo(centerX+r/2,centerY);

        pathLine.moveTo(centerX,centerY-r/2);
        pathLine.lineTo(centerX,centerY+r/2);

        // The dashed guides are drawn first so the solid arrow paints over them where they cross.
        canvas.drawPath(pathLine,paintBlackLight);
        canvas.drawPath(path,paint);
        canvas.drawCircle(centerX,centerY,r/2,paintBlackLight);

    }
    public void setProgress(int pro) {
        // Converts degrees to radians, since one radian is about 57.2958 degrees. invalidate then
        // schedules onDraw with the new angle; for example, 180 gives pi, which swaps the two
        // arrow ends.
        angel = pro / 57.295779513082320876;
        invalidate();
    }

}
