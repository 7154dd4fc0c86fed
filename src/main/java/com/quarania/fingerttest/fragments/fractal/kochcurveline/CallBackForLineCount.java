/*
 * Callback through which a fractal view reports segment count, scale ratio, step and completion.
 */
package com.quarania.fingerttest.fragments.fractal.kochcurveline;

public interface CallBackForLineCount {
    public void getCount(int count);
    public void getScaleRatio(float ration);
    public void getStep(int step);
    public void end();
}
