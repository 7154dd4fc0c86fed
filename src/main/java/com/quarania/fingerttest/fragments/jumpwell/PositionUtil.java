/*
 * Computes the board's slot rectangles and picks the slot a piece may move to. initPosition fills
 * the shared static list with five slots, four corners then the center, and both lookups scan that
 * list in that order, so it must be called with the board size before getNearestPosition or
 * getNextPosition. A slot counts as occupied when any soldier in the given list has the same
 * position, through PositionBean.equals. Each lookup looks only at the first free slot and returns
 * null if the move to it is blocked, rather than trying the next one.
 */
package com.quarania.fingerttest.fragments.jumpwell;

import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public class PositionUtil {
    /**
     * Shared by all callers; the order set in initPosition decides which free slot a lookup
     * returns.
     */
    public static List<DistanceCompareBean> distanceCompareBeans=new ArrayList<>();//存储所有位置信息


    //初始化所有位置信息
    public static void initPosition(float rectWidth,float width,float height){
        // Each call appends five new entries without clearing the list. The rectangles match
        // getRectF for the same positions; with rectWidth 80 and width and height 400, topRight is
        // (320,0,400,80) and center is (160,160,240,240).
        DistanceCompareBean bean0 =new DistanceCompareBean();
        bean0.soldierPosition=SoldierPosition.topLeft;
        RectF rectF0=new RectF();
        rectF0.set(0,0,rectWidth,rectWidth);
        bean0.rectF=rectF0;
        DistanceCompareBean bean1 =new DistanceCompareBean();
        bean1.soldierPosition=SoldierPosition.topRight;
        RectF rectF1=new RectF();
        rectF1.set(width-rectWidth,0,width,rectWidth);
        bean1.rectF=rectF1;
        DistanceCompareBean bean2 =new DistanceCompareBean();
        bean2.soldierPosition=SoldierPosition.bottomLeft;
        RectF rectF2=new RectF();
        rectF2.set(0,height-rectWidth,rectWidth,height);
        bean2.rectF=rectF2;
        DistanceCompareBean bean3 =new DistanceCompareBean();
        bean3.soldierPosition=SoldierPosition.bottomRight;
        RectF rectF3=new RectF();
        rectF3.set(width-rectWidth,height-rectWidth,width,height);
        bean3.rectF=rectF3;
        DistanceCompareBean bean4 =new DistanceCompareBean();
        bean4.soldierPosition=SoldierPosition.center;
        RectF rectF4=new RectF();
        rectF4.set(width/2f-rectWidth/2f,height/2f-rectWidth/2f,width/2f+rectWidth/2f,height/2f+rectWidth/2f);
        bean4.rectF=rectF4;
        distanceCompareBeans.add(bean0);//左上角
        distanceCompareBeans.add(bean1);//右上角
        distanceCompareBeans.add(bean2);//左下角
        distanceCompareBeans.add(bean3);//右下角
        distanceCompareBeans.add(bean4);//中间部分
    }

    /*
    获得所在区域，参数为所在位置，棋子大小以及宽高
     */
    public static RectF getRectF(SoldierPosition soldierPosition, float rectWidth, float width, float height){
        // Gives a square of side rectWidth for each position: corners touch the edges, center sits
        // in the middle, and the four emptyCicle spots are centred on the quarter points of the
        // middle lines. With width and height 400 and rectWidth 80, emptyCicleLeft is centred at
        // (100,200), giving (60,160,140,240).
        RectF rectF=new RectF();
        switch (soldierPosition){
            case topLeft:
                rectF.set(0,0,rectWidth,rectWidth);
                break;
            case topRight:
                rectF.set(width-rectWidth,0,width,rectWidth);
                break;
            case bottomLeft:
                rectF.set(0,height-rectWidth,rectWidth,height);
                break;
            case bottomRight:
                rectF.set(width-rectWidth,height-rectWidth,width,height);
                break;
            case center:
                rectF.set(width/2f-rectWidth/2f,height/2f-rectWidth/2f,width/2f+rectWidth/2f,height/2f+rectWidth/2f);
                break;
            case emptyCicleLeft:
                rectF.set(width/4f-rectWidth/2f,height/2f-rectWidth/2f,width/4f+rectWidth/2f,height/2f+rectWidth/2f);
                break;
            case emptyCicleRight:
                rectF.set(3*width/4f-rectWidth/2f,height/2f-rectWidth/2f,3*width/4f+rectWidth/2f,height/2f+rectWidth/2f);
                break;
            case emptyCicleTop:
                rectF.set(width*2/4f-rectWidth/2f,height/4f-rectWidth/2f,width*2/4f+rectWidth/2f,height/4f+rectWidth/2f);
                break;
            case emptyCicleBottom:
                rectF.set(width*2/4f-rectWidth/2f,3*height/4f-rectWidth/2f,width*2/4f+rectWidth/2f,3*height/4f+rectWidth/2f);
                break;
        }
        return rectF;
    }

    /*
    取第一个未被占用的位置，若该位置不可走则返回null；
    按手指位置计算与该位置的接近程度
     */
    public static DistanceCompareBean getNearestPosition(float xLocal, float yLocal, SoldierBean soldierBean, RectF rectF, List<SoldierBean> soldierBeans, WellPlace wellPlace){
        // Only the first free slot in list order is examined; the loop body returns on it either
        // way.
        for (int i=0;i<distanceCompareBeans.size();i++){
            DistanceCompareBean distanceCompareBean = distanceCompareBeans.get(i);
            // contains calls distanceCompareBean.equals against each soldier, so a slot is skipped
            // when any soldier shares its position.
            if (soldierBeans.contains(distanceCompareBean)){
                continue;
            }
            // Blocked moves from a corner: always the opposite corner, plus the neighbouring
            // corner along the side where the well lies; with the well on the left, topLeft cannot
            // reach bottomLeft. A soldier at center or an emptyCicle spot has no case here, so
            // nothing is blocked for it.
            switch (soldierBean.soldierPosition){
                case topLeft:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.bottomRight){
                        return null;
                    }
                    if (wellPlace==WellPlace.left&&distanceCompareBean.soldierPosition==SoldierPosition.bottomLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.top&&distanceCompareBean.soldierPosition==SoldierPosition.topRight){
                        return null;
                    }
                    break;
                case bottomLeft:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.topRight){
                        return null;
                    }
                    if (wellPlace==WellPlace.left&&distanceCompareBean.soldierPosition==SoldierPosition.topLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.bottom&&distanceCompareBean.soldierPosition==SoldierPosition.bottomRight){
                        return null;
                    }
                    break;
                case topRight:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.bottomLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.top&&distanceCompareBean.soldierPosition==SoldierPosition.topLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.right&&distanceCompareBean.soldierPosition==SoldierPosition.bottomRight){
                        return null;
                    }
                    break;
                case bottomRight:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.topLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.bottom&&distanceCompareBean.soldierPosition==SoldierPosition.bottomLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.right&&distanceCompareBean.soldierPosition==SoldierPosition.topRight){
                        return null;
                    }
                    break;
            }
            // distance1 is the squared distance from the finger to the slot's centre; distance2 is
            // the squared distance from the piece's rectangle centre to the slot's centre.
            float xCompareCenter=(distanceCompareBean.rectF.left+distanceCompareBean.rectF.right)/2f;
            float yCompareCenter=(distanceCompareBean.rectF.top+distanceCompareBean.rectF.bottom)/2f;
            float distance1=((xCompareCenter-xLocal)*(xCompareCenter-xLocal)+(yCompareCenter-yLocal)*(yCompareCenter-yLocal));
            float xMyCenter=(rectF.left+rectF.right)/2f;
            float yMyCenter=(rectF.top+rectF.bottom)/2f;
            float distance2=((xMyCenter-xCompareCenter)*(xMyCenter-xCompareCenter)+(yCompareCenter-yMyCenter)*(yCompareCenter-yMyCenter));
            // The ratio is capped at 1, so distanceFactor is 0 once the finger is at least as far
            // from the slot as the piece's centre is, and reaches 1 at the slot centre, while
            // soldierBean.factor gets the capped ratio. Example: piece centre (0,100), slot centre
            // (100,100), finger (50,100) give 2500/10000 = 0.25, so distanceFactor is 0.75 and
            // factor is 0.25.
            float temp=distance1/distance2;
            temp=temp<1?temp:1;
            temp=1-temp;
            soldierBean.factor=1-temp;
            // The shared slot object is changed and returned, so a later lookup overwrites these
            // values on the same instance.
            distanceCompareBean.soldierType=soldierBean.soldierType;
            distanceCompareBean.distanceFactor=temp;
            return distanceCompareBean;
        }
        return null;
    }

    //取第一个未被占用的位置作为下一个可下位置，不可走则返回null
    public static DistanceCompareBean getNextPosition(SoldierBean ss, List<SoldierBean> systemBeans, WellPlace wellPlace){
        // Applies the same free-slot and blocked-move rules as getNearestPosition, without any
        // finger distance.
        for (int s=0;s<distanceCompareBeans.size();s++){
            DistanceCompareBean distanceCompareBean = distanceCompareBeans.get(s);
            if (systemBeans.contains(distanceCompareBean)){
                continue;
            }
            switch (ss.soldierPosition){
                case topLeft:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.bottomRight){
                        return null;
                    }
                    if (wellPlace==WellPlace.left&&distanceCompareBean.soldierPosition==SoldierPosition.bottomLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.top&&distanceCompareBean.soldierPosition==SoldierPosition.topRight){
                        return null;
                    }
                    break;
                case bottomLeft:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.topRight){
                        return null;
                    }
                    if (wellPlace==WellPlace.left&&distanceCompareBean.soldierPosition==SoldierPosition.topLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.bottom&&distanceCompareBean.soldierPosition==SoldierPosition.bottomRight){
                        return null;
                    }
                    break;
                case topRight:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.bottomLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.top&&distanceCompareBean.soldierPosition==SoldierPosition.topLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.right&&distanceCompareBean.soldierPosition==SoldierPosition.bottomRight){
                        return null;
                    }
                    break;
                case bottomRight:
                    if (distanceCompareBean.soldierPosition==SoldierPosition.topLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.bottom&&distanceCompareBean.soldierPosition==SoldierPosition.bottomLeft){
                        return null;
                    }
                    if (wellPlace==WellPlace.right&&distanceCompareBean.soldierPosition==SoldierPosition.topRight){
                        return null;
                    }
                    break;
            }
            // Only the colour is set; distanceFactor keeps whatever an earlier getNearestPosition
            // left on this shared slot.
            distanceCompareBean.soldierType=ss.soldierType;
            return distanceCompareBean;
        }
        return null;
}

}
