/*
 * Runs a click-speed test with a live clicks-per-second chart. A press in the waiting state starts
 * a countdown of secondsAll seconds, and while playing each touch-down is timestamped into a
 * queue. A main-thread runnable fires every 100 ms. Each time, it drops timestamps older than one
 * second, takes the queue size as the current rate, updates the max and running average, and
 * appends a chart point. When the countdown finishes, polling stops and the final average is taken
 * over the full configured duration. A JSON record with the per-tick series is then prepended to a
 * SharedPreferences history kept at no more than 20 entries.
 */
package com.quarania.fingerttest.fragments.finger.realtime;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class RealTimeFragment extends BaseFragment {

    private static final String SP_NAME = "RealTimeHistorySP";
    private static final String HISTORY_KEY = "chart_history";
    /**
     * The states move from wait to playing to finished, and return to wait only through the reset
     * button or a mode change.
     */
    private static final int STATE_WAIT = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_FINISHED = 2;

    private int currentState = STATE_WAIT;

    /**
     * Test length in seconds. It sets the countdown length, the x-axis maximum, the divisor of the
     * final average and the mode label.
     */
    private long secondsAll = 10;
    private int totalClicks = 0;
    private int maxCps = 0;
    private long gameStartTime = 0;

    /**
     * Touch-down timestamps inside the sliding one-second window. They are added in time order, so
     * the oldest is always at the head, which the pruning loop relies on.
     */
    private final LinkedList<Long> clickQueue = new LinkedList<>();

    /**
     * One current-CPS value per 100 ms tick, in order. Only the y values are stored, so the detail
     * screen rebuilds x as index times 0.1 s.
     */
    private final List<Integer> savedChartData = new ArrayList<>();

    private TextView tv_change_model;
    private TextView tv_model;
    private TextView tv_history;
    private TextView tv_current_cps;
    private TextView tv_max_cps;
    private TextView tv_avg_cps;
    private AppCompatButton btn_click;
    private Button btn_reset;

    private LineChart chart_cps;
    private LineData lineData;
    private LineDataSet lineDataSet;

    private CountDownTimer gameTimer;
    private Handler chartUpdateHandler;
    private Runnable chartUpdateRunnable;

    private View view;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is cached and reused. On reuse it is detached by clearing every child
        // of its old parent before being returned again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_real_time, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        tv_change_model = view.findViewById(R.id.tv_change_model);
        tv_model = view.findViewById(R.id.tv_model);
        tv_history = view.findViewById(R.id.tv_history);
        tv_current_cps = view.findViewById(R.id.tv_current_cps);
        tv_max_cps = view.findViewById(R.id.tv_max_cps);
        tv_avg_cps = view.findViewById(R.id.tv_avg_cps);

        btn_click = view.findViewById(R.id.btn_click);
        btn_reset = view.findViewById(R.id.btn_reset);

        chart_cps = view.findViewById(R.id.chart_cps);
        initChart();

        // initInitialState clears lineDataSet, so initChart must run before it.
        initInitialState();


        tv_change_model.setOnClickListener((v -> doChangeModel()));
        tv_history.setOnClickListener((v -> toHistoryFragment()));
        btn_reset.setOnClickListener((v -> initInitialState()));


        // The click listener only starts the test, and touch-downs are counted only while playing.
        // The press that starts the test gets its ACTION_DOWN in the waiting state, so that press
        // is never counted.
        btn_click.setOnClickListener((v -> {
            if (currentState == STATE_WAIT) {
                startRealGame();
            }
        }));

        // Returning false lets the button handle the event as usual, which is what allows the
        // click listener above to fire at all.
        btn_click.setOnTouchListener((v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (currentState == STATE_PLAYING) {
                    doClickLogic();
                }
            }
            return false;
        });

        chartUpdateHandler = new Handler(Looper.getMainLooper());
        // Reposts itself every 100 ms only while playing. Once the state changes it stops
        // rescheduling, and endGame also removes any pending post.
        chartUpdateRunnable = new Runnable() {
            @Override
            public void run() {
                if (currentState == STATE_PLAYING) {
                    updateRealTimeData();
                    chartUpdateHandler.postDelayed(this, 100);
                }
            }
        };
    }

    private void initChart() {
        chart_cps.getDescription().setEnabled(false);
        chart_cps.getLegend().setEnabled(false);
        chart_cps.setTouchEnabled(false);
        chart_cps.setDrawBorders(false);

        XAxis xAxis = chart_cps.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setTextColor(Color.parseColor("#888888"));
        xAxis.setAxisMinimum(0f);

        YAxis axisLeft = chart_cps.getAxisLeft();
        axisLeft.setDrawGridLines(true);
        axisLeft.setGridColor(Color.parseColor("#333333"));
        axisLeft.setTextColor(Color.parseColor("#888888"));
        axisLeft.setAxisMinimum(0f);
        // Starts at 0 to 20 CPS. updateRealTimeData raises the maximum during a run, and
        // initInitialState puts it back to 20.
        axisLeft.setAxisMaximum(20f);

        chart_cps.getAxisRight().setEnabled(false);

        // Created with no entries, because points are appended live by updateRealTimeData.
        lineDataSet = new LineDataSet(null, "实时CPS");
        lineDataSet.setMode(LineDataSet.Mode.CUBIC_BEZIER);
        lineDataSet.setColor(Color.parseColor("#00E5FF"));
        lineDataSet.setLineWidth(1.0f);
        lineDataSet.setDrawCircles(false);
        lineDataSet.setDrawValues(false);
        lineDataSet.setDrawFilled(true);
        lineDataSet.setFillColor(Color.parseColor("#00E5FF"));
        lineDataSet.setFillAlpha(40);

        lineData = new LineData();
        lineData.addDataSet(lineDataSet);
        chart_cps.setData(lineData);
    }

    /**
     * Also serves as the reset handler. It does not touch gameTimer, and the reset button only
     * becomes visible after a test has finished.
     */
    private void initInitialState() {
        currentState = STATE_WAIT;
        totalClicks = 0;
        maxCps = 0;
        clickQueue.clear();
        savedChartData.clear();

        tv_current_cps.setText("0");
        tv_max_cps.setText("0");
        tv_avg_cps.setText("0.00");
        tv_model.setText(secondsAll + "秒模式");

        tv_change_model.setVisibility(View.VISIBLE);
        tv_history.setVisibility(View.VISIBLE);
        btn_reset.setVisibility(View.GONE);

        setButtonAppearance(btn_click, 32, "点击开始");

        lineDataSet.clear();
        // Entry x values are elapsed seconds, so the x axis spans the whole test.
        chart_cps.getXAxis().setAxisMaximum(secondsAll);
        chart_cps.getAxisLeft().setAxisMaximum(20f);
        chart_cps.notifyDataSetChanged();
        chart_cps.invalidate();
    }

    private void doChangeModel() {
        if (currentState == STATE_PLAYING) return;
        DialogUtil.doShowEditSeconds(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void inputModel(int models) {
                // A new duration always resets the state, the labels and the chart to match it.
                secondsAll = models;
                initInitialState();
            }

            @Override
            public void inputModel(int models, int models2) {

            }

            @Override
            public void input(String changed) {

            }

            @Override
            public void close() {

            }
        });

    }

    private void toHistoryFragment() {
        if (currentState == STATE_PLAYING) return;
        JumpUtil.toRealTimeClickHistory(getActivity());
    }

    private void startRealGame() {
        currentState = STATE_PLAYING;
        doDisableViewPager();
        tv_change_model.setVisibility(View.INVISIBLE);
        tv_history.setVisibility(View.INVISIBLE);
        gameStartTime = System.currentTimeMillis();
        DecimalFormat df = new DecimalFormat("0.00");
        chartUpdateHandler.post(chartUpdateRunnable);
        // Ticks every 30 ms to show the remaining time with two decimals on the button. For
        // example, 9450 ms left gives "9.45s".
        gameTimer = new CountDownTimer(secondsAll * 1000L, 30L) {
            @Override
            public void onTick(long millisUntilFinished) {
                float currentSec = millisUntilFinished / 1000f;
                String displayTime = df.format(currentSec) + "s";

                setButtonAppearance(btn_click, 26, displayTime + "");
            }

            @Override
            public void onFinish() {
                endGame();
            }
        }.start();
    }

    private void doClickLogic() {
        totalClicks++;
        long currentTime = System.currentTimeMillis();
        clickQueue.add(currentTime);
    }

    private void updateRealTimeData() {
        long currentTime = System.currentTimeMillis();

        // A click survives while its time is at least now minus 1000. For example, at now=5000
        // with clicks at 3990, 4000 and 4500, only 3990 is dropped, so the current CPS is 2.
        while (!clickQueue.isEmpty() && clickQueue.peek() < currentTime - 1000) {
            clickQueue.poll();
        }

        int currentCps = clickQueue.size();
        if (currentCps > maxCps) {
            maxCps = currentCps;
        }

        // The first tick runs right away through post, with about zero elapsed time. A 0.1 s floor
        // keeps the average finite, so 3 clicks at 0.05 s show 30 rather than 60.
        float elapsedTime = (currentTime - gameStartTime) / 1000f;
        if (elapsedTime < 0.1f) {
            elapsedTime = 0.1f;
        }

        double avgCps = totalClicks / elapsedTime;

        tv_current_cps.setText(String.valueOf(currentCps));
        tv_max_cps.setText(String.valueOf(maxCps));
        tv_avg_cps.setText(DecimalFormatTool.format2dot(avgCps));

        YAxis axisLeft = chart_cps.getAxisLeft();
        // Raises the axis once the current value passes 90% of the maximum. For example, with a
        // maximum of 20 and a CPS of 19, 19 is greater than 18, so the new maximum is
        // ceil(22.8)=23. The axis never shrinks during a run.
        if (currentCps > axisLeft.getAxisMaximum() * 0.9f) {
            axisLeft.setAxisMaximum(Math.max(20f, (float) Math.ceil(currentCps * 1.2f)));
        }

        lineDataSet.addEntry(new Entry(elapsedTime, (float) currentCps));

        // The live entry uses the measured elapsed time as x, but the saved series keeps only the
        // value.
        savedChartData.add(currentCps);

        lineData.notifyDataChanged();
        chart_cps.notifyDataSetChanged();
        chart_cps.invalidate();
    }

    private void endGame() {
        currentState = STATE_FINISHED;
        doEnableViewPager();
        // Stops the polling so no further ticks reach the chart or change maxCps after the test
        // ends.
        chartUpdateHandler.removeCallbacks(chartUpdateRunnable);

        // Divides by the configured seconds, not the measured time. For example, 75 clicks in 10
        // seconds gives 7.50.
        double finalAvgCps = (double) totalClicks / secondsAll;
        tv_avg_cps.setText(DecimalFormatTool.format2dot(finalAvgCps));

        chart_cps.notifyDataSetChanged();
        chart_cps.invalidate();

        tv_change_model.setVisibility(View.VISIBLE);
        tv_history.setVisibility(View.VISIBLE);
        btn_reset.setVisibility(View.VISIBLE);

        setButtonAppearance(btn_click, 22, "测试完成\n均值: " + DecimalFormatTool.format2dot(finalAvgCps));
        saveHistoryRecord(maxCps, finalAvgCps, savedChartData);
    }

    private void saveHistoryRecord(int maxVal, double avg, List<Integer> chartPoints) {
        // Nothing is saved if the fragment is detached, because the preferences come from the
        // activity.
        if (getActivity() == null) {
            return;
        }
        try {
            JSONObject record = new JSONObject();
            record.put("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date()));
            record.put("mode", secondsAll + "秒模式");
            record.put("maxCps", maxVal);
            record.put("avgCps", DecimalFormatTool.format2dot(avg));

            JSONArray dataArray = new JSONArray();
            for (Integer point : chartPoints) {
                dataArray.put(point);
            }
            record.put("chartData", dataArray);

            SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            // An empty history defaults to an empty JSON array.
            String historyStr = sp.getString(HISTORY_KEY, "[]");
            JSONArray historyArray = new JSONArray(historyStr);

            JSONArray newArray = new JSONArray();
            newArray.put(record);
            // The new record goes first, followed by at most 19 older ones, so the list stays
            // newest-first with no more than 20 entries.
            for (int i = 0; i < historyArray.length() && i < 19; i++) {
                newArray.put(historyArray.getJSONObject(i));
            }

            sp.edit().putString(HISTORY_KEY, newArray.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setButtonAppearance(AppCompatButton btn, int textSizeSp, String text) {
        btn.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        btn.setText(text);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (gameTimer != null) {
            gameTimer.cancel();
        }
        if (chartUpdateHandler != null) {
            chartUpdateHandler.removeCallbacks(chartUpdateRunnable);
        }
    }
}
