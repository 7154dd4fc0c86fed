package com.quarania.fingerttest.fragments.finger.realtime;

import android.content.Context;
import android.widget.TextView;

import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.utils.MPPointF;
import com.quarania.fingerttest.R;

import java.text.DecimalFormat;

public class CustomMarkerView extends MarkerView {
    private TextView tvContent;

    private DecimalFormat df = new DecimalFormat("0.0");


    /**
     * Constructor. Sets up the MarkerView with a custom layout resource.
     *
     * @param context
     * @param layoutResource the layout resource to use for the MarkerView
     */
    public CustomMarkerView(Context context, int layoutResource) {
        super(context, layoutResource);
        tvContent = findViewById(R.id.tv_marker_content);
    }

    // callbacks every time the MarkerView is redrawn,可以根据参数修改内容
    @Override
    public void refreshContent(Entry e, Highlight highlight) {
        // x is shown with one decimal, e.g. 12.345 becomes "12.3s". y is truncated, e.g. 7.9 shows
        // as 7.
        String xString = df.format(e.getX()) + "s";
        int yINt = (int) e.getY();
        tvContent.setText("时间: " + xString + "\n" + "CPS: " + yINt);

        // Called after setting the text so the marker is measured with its new content.
        super.refreshContent(e, highlight);
    }

    @Override
    public MPPointF getOffset() {
        // Moves the marker left by half its width and up by its full height, so it sits centred
        // above the highlighted point.
        return new MPPointF(-(getWidth() / 2.0f), -getHeight());
    }
}
