/*
 * Shows one saved real-time test record. The fields of clickItem fill the header labels, and its
 * chartData series is drawn as a line chart, with index i plotted at x = i × 0.1 s to match the
 * live 100 ms sampling. clickItem must be assigned before the view is first created; if it is
 * null, the labels and chart are left unset. A toggle hides the header and rotates the chart 90
 * degrees inside its container to imitate landscape without changing the activity orientation. A
 * second press restores the portrait layout.
 */
package com.quarania.fingerttest.fragments.finger.realtime;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class RealTimeModelHistoryDetailFragment extends BaseFragment {

    /**
     * Read only once, in doMainLogic. Because the view is cached, assigning it later has no effect
     * on an already built screen.
     */
    public RealTimeModelHistoryFragment.RealTimeHistoryBean clickItem;

    private LinearLayout ll_top_info;
    private FrameLayout fl_chart_container;
    private TextView tv_toggle_fullscreen;
    private TextView tv_detail_time;
    private TextView tv_detail_mode;
    private TextView tv_detail_max;
    private TextView tv_detail_avg;
    private LineChart chart_detail;

    private View view;
    private boolean isFakeLandscape = false;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_realtime_history_detail, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        ll_top_info = view.findViewById(R.id.ll_top_info);
        fl_chart_container = view.findViewById(R.id.fl_chart_container);
        tv_toggle_fullscreen = view.findViewById(R.id.tv_toggle_fullscreen);
        tv_detail_time = view.findViewById(R.id.tv_detail_time);
        tv_detail_mode = view.findViewById(R.id.tv_detail_mode);
        tv_detail_max = view.findViewById(R.id.tv_detail_max);
        tv_detail_avg = view.findViewById(R.id.tv_detail_avg);
        chart_detail = view.findViewById(R.id.chart_detail);

        // The resize is posted so that it runs after the header's visibility change has been laid
        // out, which means the container size it reads already reflects the hidden or shown
        // header.
        tv_toggle_fullscreen.setOnClickListener(v -> {
            isFakeLandscape = !isFakeLandscape;
            if (isFakeLandscape) {

                tv_toggle_fullscreen.setText("[ 恢复竖向 ]");

                ll_top_info.setVisibility(View.GONE);
                fl_chart_container.post(this::rotateChartToLandscape);
            } else {
                tv_toggle_fullscreen.setText("[ 横向视图 ]");
                ll_top_info.setVisibility(View.VISIBLE);
                fl_chart_container.post(this::resetChartToPortrait);
            }
        });

        if (clickItem != null) {
            tv_detail_time.setText(clickItem.time);
            tv_detail_mode.setText(clickItem.mode);
            tv_detail_max.setText(String.valueOf(clickItem.maxCps));
            tv_detail_avg.setText(clickItem.avgCps);

            setupChart();
            drawChartData();
        }
    }


    /**
     * Swaps the chart's width and height, then rotates it about its own centre. The translation
     * moves that centre onto the container's centre. For example, in a 1080x1600 container the
     * chart becomes 1600x1080 with its centre at (800,540). Shifting it by tx=-260 and ty=260
     * brings it to (540,800).
     */
    private void rotateChartToLandscape() {
        int containerWidth = fl_chart_container.getWidth();
        int containerHeight = fl_chart_container.getHeight();

        ViewGroup.LayoutParams lp = chart_detail.getLayoutParams();
        lp.width = containerHeight;
        lp.height = containerWidth;
        chart_detail.setLayoutParams(lp);

        chart_detail.setRotation(90f);

        float tx = (containerWidth - containerHeight) / 2f;
        float ty = (containerHeight - containerWidth) / 2f;
        chart_detail.setTranslationX(tx);
        chart_detail.setTranslationY(ty);

        chart_detail.invalidate();
    }

    private void resetChartToPortrait() {
        ViewGroup.LayoutParams lp = chart_detail.getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        chart_detail.setLayoutParams(lp);

        chart_detail.setRotation(0f);
        chart_detail.setTranslationX(0f);
        chart_detail.setTranslationY(0f);

        // fitScreen clears any zoom or pan left over from the rotated view before it is redrawn
        // upright.
        chart_detail.fitScreen();
        chart_detail.invalidate();
    }

    private void setupChart() {
        chart_detail.getDescription().setEnabled(false);
        chart_detail.getLegend().setEnabled(false);
        // Unlike the live chart, touch is enabled here so the user can drag, pinch-zoom and tap a
        // point to show the marker.
        chart_detail.setTouchEnabled(true);
        chart_detail.setDragEnabled(true);
        chart_detail.setScaleEnabled(true);
        chart_detail.setPinchZoom(true);
        chart_detail.setDrawBorders(false);

        CustomMarkerView mv = new CustomMarkerView(getActivity(), R.layout.custom_marker_view);
        // Tells the marker which chart it belongs to, so it can be placed within that chart's
        // bounds.
        mv.setChartView(chart_detail);
        chart_detail.setMarker(mv);

        XAxis xAxis = chart_detail.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#888888"));

        YAxis axisLeft = chart_detail.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(Color.parseColor("#333333"));
        axisLeft.setTextColor(Color.parseColor("#888888"));
        // Only the minimum is fixed, so the y maximum follows the data.
        axisLeft.setAxisMinimum(0f);

        chart_detail.getAxisRight().setEnabled(false);
    }

    private void drawChartData() {
        // A null or empty series sets no data, so no line is drawn.
        if (clickItem.chartData != null && !clickItem.chartData.isEmpty()) {

            List<Entry> entries = new ArrayList<>();
            for (int i = 0; i < clickItem.chartData.size(); i++) {
                float yValue = clickItem.chartData.get(i);
                // For example, index 25 maps to 2.5 s. This assumes one saved value per 100 ms
                // tick.
                float xValue = i * 0.1f;
                entries.add(new Entry(xValue, yValue));
            }

            LineDataSet dataSet = new LineDataSet(entries, "复盘曲线");

            dataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
            dataSet.setColor(Color.parseColor("#00E5FF"));
            dataSet.setLineWidth(1.5f);
            dataSet.setDrawCircles(false);
            dataSet.setDrawValues(false);

            dataSet.setHighlightEnabled(true);
            dataSet.setHighLightColor(Color.parseColor("#FF5252"));
            dataSet.setHighlightLineWidth(1.0f);

            dataSet.setDrawFilled(true);
            dataSet.setFillColor(Color.parseColor("#00E5FF"));
            dataSet.setFillAlpha(40);

            LineData lineData = new LineData(dataSet);
            chart_detail.setData(lineData);
            // The line is revealed from left to right over 800 ms when the screen is built.
            chart_detail.animateX(800);
        }
    }
}
