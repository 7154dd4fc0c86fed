/*
 * Runs a tap test on a TouchPointDrawView, either timed or open-ended, shows live counts while it
 * runs and shows a score when the round ends. The draw view calls onStartRequested to begin a
 * round and onFreePoint for each counted tap. startTest then drives either a CountDownTimer or a
 * main-thread runnable that reposts itself, and finishTest or resetToIdle stop both. isInAction
 * locks the selectors and lets a round finish only once. startTimeReal, set at start, is the
 * uptime base for live CPS, the elapsed clock and the saved offsets.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class TouchPointFragment extends BaseFragment implements TouchPointDrawView.Listener {
    private View view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private CountDownTimer countDownTimer;
    private TouchPointDrawView drawView;
    private TextView tvDashMode, tvDashTime, tvStat1, tvStat1Label, tvStat2, tvStat2Label;
    private TextView tvStartPrompt, tvResultTitle, tvResultDetail;
    private View controlPanel, resultPanel;
    private TextView btnStop, btnHistory, btnAgain;
    private TextView sec15, sec30, secInf;
    private TextView fingerSingle, fingerMulti;
    /**
     * secondsAll is 15, 30 or -1 for no limit; freePoints counts onFreePoint callbacks for the
     * live dashboard, separately from the point list that the results read.
     */
    private int secondsAll = 30, freePoints;
    private long startTimeReal;
    private boolean multiTouch = false, isInAction = false;
    private static final int COLOR_AMBER = 0xFFFFB300;
    private static final int COLOR_SEG_BG = 0xFF22303A;
    private static final int COLOR_SEG_TEXT = 0xFF90A4AE;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is kept across view recreation, so on reuse its old parent's children
        // are cleared first, because a view that still has a parent cannot be returned again.
        if (view != null) {
            if (view.getParent() != null) ((ViewGroup) view.getParent()).removeAllViews();
        } else {
            view = inflater.inflate(R.layout.fragment_touch_point_test, container, false);
            initUI();
        }
        return view;
    }

    private void initUI() {
        drawView = view.findViewById(R.id.tp_draw_view);
        tvDashMode = view.findViewById(R.id.tp_dash_mode);
        tvDashTime = view.findViewById(R.id.tp_dash_time);
        tvStat1 = view.findViewById(R.id.tp_dash_stat1);
        tvStat1Label = view.findViewById(R.id.tp_dash_stat1_label);
        tvStat2 = view.findViewById(R.id.tp_dash_stat2);
        tvStat2Label = view.findViewById(R.id.tp_dash_stat2_label);
        tvStartPrompt = view.findViewById(R.id.tp_start_prompt);
        controlPanel = view.findViewById(R.id.tp_control_panel);
        resultPanel = view.findViewById(R.id.tp_result_panel);
        tvResultTitle = view.findViewById(R.id.tp_result_title);
        tvResultDetail = view.findViewById(R.id.tp_result_detail);
        btnStop = view.findViewById(R.id.tp_btn_stop);
        btnHistory = view.findViewById(R.id.tp_btn_history);
        btnAgain = view.findViewById(R.id.tp_btn_again);
        sec15 = view.findViewById(R.id.tp_sec_15);
        sec30 = view.findViewById(R.id.tp_sec_30);
        secInf = view.findViewById(R.id.tp_sec_inf);
        fingerSingle = view.findViewById(R.id.tp_finger_single);
        fingerMulti = view.findViewById(R.id.tp_finger_multi);

        drawView.setListener(this);
        sec15.setOnClickListener(v -> selectSeconds(15));
        sec30.setOnClickListener(v -> selectSeconds(30));
        // -1 means no time limit
        secInf.setOnClickListener(v -> selectSeconds(-1));
        fingerSingle.setOnClickListener(v -> selectMultiTouch(false));
        fingerMulti.setOnClickListener(v -> selectMultiTouch(true));
        btnStop.setOnClickListener(v -> { if (isInAction) finishTest(); });
        btnAgain.setOnClickListener(v -> resetToIdle());
        btnHistory.setOnClickListener(v -> { if (getActivity() != null) TouchPointHistoryNavigator.open(getActivity()); });

        tvStat1Label.setText("落点");
        tvStat2Label.setText("CPS");
        refreshSelectors();
        refreshDashboardIdle();
    }

    /**
     * Both selectors ignore clicks while a round runs, so mode and duration stay fixed for the
     * whole test.
     */
    private void selectSeconds(int sec) { if (!isInAction) { secondsAll = sec; refreshSelectors(); refreshDashboardIdle(); } }
    private void selectMultiTouch(boolean m) { if (!isInAction) { multiTouch = m; drawView.setSupportMultiTouch(m); refreshSelectors(); refreshDashboardIdle(); } }

    private void refreshSelectors() {
        styleSeg(sec15, secondsAll == 15);
        styleSeg(sec30, secondsAll == 30);
        styleSeg(secInf, secondsAll == -1);
        styleSeg(fingerSingle, !multiTouch);
        styleSeg(fingerMulti, multiTouch);
    }

    private void styleSeg(TextView v, boolean sel) {
        // Each call builds a fresh rounded background with an 8dp radius converted to pixels, e.g.
        // 24px at density 3.
        float d = getResources().getDisplayMetrics().density;
        GradientDrawable bg = new GradientDrawable();
        bg.setCornerRadius(8 * d);
        if (sel) { bg.setColor(COLOR_AMBER); v.setTextColor(0xFF0D1317); v.setTypeface(null, Typeface.BOLD); }
        else { bg.setColor(COLOR_SEG_BG); v.setTextColor(COLOR_SEG_TEXT); v.setTypeface(null, Typeface.NORMAL); }
        v.setBackground(bg);
    }

    @Override public void onStartRequested() { if (!isInAction) startTest(); }

    private void startTest() {
        isInAction = true; freePoints = 0; startTimeReal = SystemClock.uptimeMillis();
        drawView.startRound(); doDisableViewPager();
        tvStartPrompt.setVisibility(View.GONE); controlPanel.setVisibility(View.GONE); resultPanel.setVisibility(View.GONE);
        // Only unlimited rounds need a stop button; timed rounds end through the timer's onFinish.
        btnStop.setVisibility(secondsAll == -1 ? View.VISIBLE : View.GONE);
        refreshDashboardRunning();
        if (secondsAll > 0) {
            // Ticks every 50 ms and shows the remaining seconds to two decimals; onFinish writes
            // 0.00s itself because the last tick can stop short of zero.
            countDownTimer = new CountDownTimer((long)secondsAll*1000, 50) {
                @Override public void onTick(long ms) { tvDashTime.setText(String.format(Locale.getDefault(),"%.2fs", ms/1000f)); }
                @Override public void onFinish() { tvDashTime.setText("0.00s"); finishTest(); }
            }.start();
        } else handler.post(infiniteTicker);
    }

    private final Runnable infiniteTicker = new Runnable() {
        // Reposts itself every 50 ms while an unlimited round is active; the isInAction check ends
        // the loop even if one post was already queued when the round stopped.
        @Override public void run() { if (isInAction && secondsAll == -1) { float sec = (SystemClock.uptimeMillis()-startTimeReal)/1000f; tvDashTime.setText(String.format(Locale.getDefault(), "%.2fs", sec)); handler.postDelayed(this, 50); } }
    };

    private void finishTest() {
        // The early return makes finishing happen once, even if the timer's onFinish and the stop
        // button both call it.
        if (!isInAction) return; isInAction = false;
        if (countDownTimer != null) countDownTimer.cancel(); handler.removeCallbacks(infiniteTicker);
        btnStop.setVisibility(View.GONE); doEnableViewPager(); drawView.finishRound();
        // Timed rounds divide by their nominal length; unlimited rounds use real elapsed seconds,
        // clamped to 1 ms so the CPS division never hits zero.
        double dur = secondsAll > 0 ? secondsAll : Math.max((SystemClock.uptimeMillis()-startTimeReal)/1000.0, 0.001);
        showFreeResult(dur); resultPanel.setVisibility(View.VISIBLE);
    }

    private void resetToIdle() {
        // Unlike finishTest, this abandons the round without computing or saving any result.
        isInAction = false;
        if (countDownTimer != null) countDownTimer.cancel(); handler.removeCallbacks(infiniteTicker);
        doEnableViewPager(); drawView.resetToIdle();
        resultPanel.setVisibility(View.GONE); btnStop.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE); tvStartPrompt.setVisibility(View.VISIBLE);
        refreshDashboardIdle();
    }

    private void showFreeResult(double dur) {
        List<TrajectoryPoint> pts = drawView.getPoints();
        // CPS counts every point the view holds, e.g. 90 points in a 30 s round gives 3.0.
        double cps = pts.size()/dur;
        // Coverage
        boolean[] cover = new boolean[60];
        // The coverage grid is 6 columns by 10 rows over the view; sizes are clamped to at least 1
        // so a view that is not laid out does not divide by zero.
        float w = Math.max(1, drawView.getWidth()), h = Math.max(1, drawView.getHeight());
        int filled = 0;
        for (TrajectoryPoint p : pts) {
            // For example, x=500 in a 1080px width gives 500/1080*6 = 2.78, which is column 2; the
            // clamps map x equal to the width, which gives 6, to column 5.
            int col = Math.min(5,Math.max(0,(int)(p.x/w*6)));
            int row = Math.min(9,Math.max(0,(int)(p.y/h*10)));
            if (!cover[row*6+col]) { cover[row*6+col]=true; filled++; }
        }
        // For example, 18 distinct cells out of 60 gives 30%.
        double coveragePct = filled*100.0/60;
        // Spread radius
        double spreadMm = 0;
        // Spread is the mean distance from the centroid, converted from pixels to millimetres
        // through xdpi, e.g. a 200px mean at 400 dpi is 0.5 in, or 12.7 mm; with one point or none
        // it stays 0.
        if (pts.size()>1) {
            double cx=0,cy=0; for(TrajectoryPoint p:pts){cx+=p.x;cy+=p.y;} cx/=pts.size();cy/=pts.size();
            double sum=0; for(TrajectoryPoint p:pts) sum+=Math.sqrt((p.x-cx)*(p.x-cx)+(p.y-cy)*(p.y-cy));
            float dpi = getResources().getDisplayMetrics().xdpi; if(dpi<=0) dpi=getResources().getDisplayMetrics().density*160;
            spreadMm = sum/pts.size()/dpi*25.4;
        }
        // Coverage of 60% or more gets the top label, 30% or more the middle one, and anything
        // lower the last one.
        String level = coveragePct>=60?"满屏开花":coveragePct>=30?"四处游走":"定点狂魔";
        tvResultTitle.setText("✨ "+level);
        tvResultDetail.setText(String.format(Locale.getDefault(),
                "落点 %d · CPS %.1f · 覆盖率 %.0f%% · 散布半径 %.0fmm", pts.size(), cps, coveragePct, spreadMm));
        // The count and CPS are passed in, but saveRecord reads the point list from the view
        // again.
        saveRecord(pts.size(), cps, level+String.format(Locale.getDefault()," · 覆盖%.0f%% · 散布%.0fmm", coveragePct, spreadMm));
    }

    private void saveRecord(int clicks, double cps, String levelDesc) {
        List<TrajectoryPoint> pts = drawView.getPoints();
        // Nothing is saved when the round has no points or the fragment is detached.
        if (pts.isEmpty() || getActivity()==null) return;
        // Timestamps become offsets from round start, in place; values below startTimeReal are
        // left unchanged. The starting tap lands at startTimeReal itself and becomes 0.
        for (TrajectoryPoint p : pts) if (p.timestamp>=startTimeReal) p.timestamp-=startTimeReal;
        TrajectoryRecordBean bean = new TrajectoryRecordBean();
        // The id and test time use wall-clock time, while the point offsets come from uptime.
        bean.recordId = "touch_point_"+System.currentTimeMillis();
        bean.testTime = System.currentTimeMillis();
        bean.clicks = clicks; bean.cps = cps;
        bean.testSeconds = secondsAll; bean.isMultiTouch = multiTouch;
        bean.modeDesc = "触点 - "+(secondsAll==-1?"无限":secondsAll+"秒")+" - "+(multiTouch?"多指":"单指");
        bean.levelDesc = levelDesc;
        // The ArrayList copy is shallow: the list is separate from the view's list, but the point
        // objects, whose timestamps were just shifted, are shared.
        TrajectoryStorageUtil.saveRecordAsync(getActivity(), bean, new ArrayList<>(pts));
    }

    private void refreshDashboardIdle() {
        tvDashMode.setText((secondsAll==-1?"无限":secondsAll+"秒")+" · "+(multiTouch?"多指":"单指"));
        // When idle, timed modes show their full duration and unlimited mode shows 0.00s.
        tvDashTime.setText(secondsAll>0 ? String.format(Locale.getDefault(), "%.2fs", (float)secondsAll) : "0.00s");
        refreshDashboardRunning();
    }

    private void refreshDashboardRunning() {
        tvStat1.setText(String.valueOf(freePoints));
        // Live CPS is the tap count divided by elapsed seconds, with a 1 ms floor, e.g. 12 taps
        // after 4 s shows 3.0; it shows "--" when idle or before the first tap.
        tvStat2.setText(isInAction && freePoints>0 ? String.format(Locale.getDefault(),"%.1f", freePoints/Math.max((SystemClock.uptimeMillis()-startTimeReal)/1000f, 0.001f)) : "--");
    }

    @Override public void onFreePoint() { freePoints++; refreshDashboardRunning(); }

    /**
     * Leaving the screen mid-round discards the round, and nothing is saved.
     */
    @Override public void onPause() { super.onPause(); if(isInAction) resetToIdle(); }
    /**
     * removeCallbacksAndMessages(null) drops every pending post on this handler, including the
     * ticker.
     */
    @Override public void onDestroy() { isInAction=false; if(countDownTimer!=null) countDownTimer.cancel(); handler.removeCallbacksAndMessages(null); super.onDestroy(); }
}
