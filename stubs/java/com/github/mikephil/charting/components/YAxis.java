// Stand-in for MPAndroidChart's YAxis: a y axis; a range taken from the data gets 10% space above
// and below, as in MPAndroidChart.
package com.github.mikephil.charting.components;

public class YAxis extends AxisBase {

    private static final float SPACE_PERCENT = 10f;

    @Override
    public void calculate(float dataMin, float dataMax) {
        float min = dataMin;
        float max = dataMax;
        if (max - min == 0f) {
            max += 1f;
            min -= 1f;
        }
        float range = Math.abs(max - min);
        if (!mCustomAxisMin) {
            mAxisMinimum = min - range / 100f * SPACE_PERCENT;
        }
        if (!mCustomAxisMax) {
            mAxisMaximum = max + range / 100f * SPACE_PERCENT;
        }
    }
}
