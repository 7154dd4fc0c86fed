// Stand-in for MPAndroidChart's MarkerView: a layout drawn by the chart at the highlighted value,
// moved by getOffset() and kept inside the chart.
package com.github.mikephil.charting.components;

import android.content.Context;
import android.graphics.Canvas;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;

public class MarkerView extends RelativeLayout {

    private LineChart chartView;

    public MarkerView(Context context, int layoutResource) {
        super(context);
        View inflated = LayoutInflater.from(getContext()).inflate(layoutResource, this);
        inflated.setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        measureAndLayout();
    }

    public void setChartView(LineChart chart) {
        chartView = chart;
    }

    public MPPointF getOffset() {
        return new MPPointF(0f, 0f);
    }

    /**
     * Called with the highlighted entry before each draw; subclasses set their texts, then call
     * super so the marker is measured with its new content.
     */
    public void refreshContent(Entry e, Highlight highlight) {
        measureAndLayout();
    }

    public void draw(Canvas canvas, float posX, float posY) {
        MPPointF offset = getOffset();
        float ox = offset.x;
        float oy = offset.y;
        if (posX + ox < 0) {
            ox = -posX;
        } else if (chartView != null && posX + getWidth() + ox > chartView.getWidth()) {
            ox = chartView.getWidth() - posX - getWidth();
        }
        if (posY + oy < 0) {
            oy = -posY;
        } else if (chartView != null && posY + getHeight() + oy > chartView.getHeight()) {
            oy = chartView.getHeight() - posY - getHeight();
        }
        int saveId = canvas.save();
        canvas.translate(posX + ox, posY + oy);
        draw(canvas);
        canvas.restoreToCount(saveId);
    }

    private void measureAndLayout() {
        measure(MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED),
                MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
        layout(0, 0, getMeasuredWidth(), getMeasuredHeight());
    }
}
