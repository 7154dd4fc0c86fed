/*
 * Holds a point list and a level, with the same shape as KochCurveBean, logging under the same
 * tag.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

import android.graphics.PointF;
import android.util.Log;

import java.util.List;

public class KochCurveBeanForPeano {
    public List<PointF> pointFList;

    private final String TAG = "KochCurveBean";
    public int level = 0;

    public KochCurveBeanForPeano() {
        Log.i(TAG, "构造KochCurveBean");
    }
}
