/*
 * Holds a generated point list and a level, logging each construction.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class KochCurveBean {
    /**
     * FractalDragonView replaces this list on each regeneration and moves its points in place
     * while drawing.
     */
    public List<PointF> pointFList;

    private final String TAG = "KochCurveBean";
    public int level = 0;

    public KochCurveBean() {
        Log.i(TAG, "构造KochCurveBean");
    }
}
