// Stand-in for MPAndroidChart's LineData: the data sets of a LineChart and their value bounds
// (recalculated by notifyDataChanged, as in MPAndroidChart).
package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

public class LineData {

    private final List<LineDataSet> dataSets = new ArrayList<>();
    private int entryCount;
    private float xMin;
    private float xMax;
    private float yMin;
    private float yMax;

    public LineData() {
    }

    public LineData(LineDataSet... sets) {
        for (LineDataSet set : sets) {
            dataSets.add(set);
        }
        notifyDataChanged();
    }

    public void addDataSet(LineDataSet set) {
        dataSets.add(set);
        notifyDataChanged();
    }

    public void notifyDataChanged() {
        entryCount = 0;
        for (LineDataSet set : dataSets) {
            for (int i = 0; i < set.getEntryCount(); i++) {
                Entry e = set.getEntryForIndex(i);
                if (entryCount == 0) {
                    xMin = xMax = e.getX();
                    yMin = yMax = e.getY();
                } else {
                    xMin = Math.min(xMin, e.getX());
                    xMax = Math.max(xMax, e.getX());
                    yMin = Math.min(yMin, e.getY());
                    yMax = Math.max(yMax, e.getY());
                }
                entryCount++;
            }
        }
        // With no entries all four bounds are 0 here, whereas MPAndroidChart leaves each min at
        // Float.MAX_VALUE and each max at -Float.MAX_VALUE.
        if (entryCount == 0) {
            xMin = xMax = yMin = yMax = 0f;
        }
    }

    public List<LineDataSet> getDataSets() {
        return dataSets;
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    public float getYMax() {
        return yMax;
    }
}
