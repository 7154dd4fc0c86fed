/*
 * Holds a point together with a position and an allPosition counter, both plain public ints.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.graphics.PointF;

public class PointwrapBean {
    PointF pointF = new PointF();
    public int position;
    public void setPosition(int position){
        this.position = position;
    }
    public int allPosition=0;
}
