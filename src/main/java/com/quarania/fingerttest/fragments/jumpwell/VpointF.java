/*
 * Point paired with its creation time in milliseconds from System.currentTimeMillis.
 */
package com.quarania.fingerttest.fragments.jumpwell;

import android.graphics.PointF;

public class VpointF {
    PointF pointF;
    long pointTime=0;//记录创建时间
    public VpointF(float x,float y){
        pointF=new PointF(x,y);
        pointTime = System.currentTimeMillis();
    }
}
