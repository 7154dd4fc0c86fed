/*
 * Runs a timed tapping round and shows its results. The draw view reports start requests, hits
 * (with their deviation in mm) and misses through the Listener callbacks. This fragment adds these
 * to its counters and refreshes the dashboard after each one. A CountDownTimer ends the round in
 * finishTest, which computes APM, hit rate and mean deviation, shows the result panel with the
 * TargetApmRank level and a title, and saves a record through TargetShootHistoryUtil. The
 * isInAction flag keeps the duration fixed during a round, ignores extra starts and lets only the
 * first finish take effect. Pausing mid-round resets without saving.
 */
package com.quarania.fingerttest.fragments.finger.targetshoot;

import android.content.Intent;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;

import java.util.Locale;

/**
 * 靶击测试：点击靶点，统计 APM(每分钟出击数)、命中率与平均命中偏差。
 * 测试结束后显示结算面板(APM、命中率、平均偏差、段位与称号)。可切换 15/30/60 秒。
 */
public class TargetShootFragment extends BaseFragment implements TargetShootDrawView.Listener {

    /**
     * Background of the selected duration segment; the rank dialog title uses the same value as a
     * literal.
     */
    private static final int COLOR_ACCENT = 0xFF76FF03;
    private static final int COLOR_SEG_BG = 0xFF1E2E22;
    private static final int COLOR_SEG_TEXT = 0xFF8AA890;

    private View view;
    private TargetShootDrawView drawView;
    private TextView tvDashMode;
    private TextView tvDashTime;
    private TextView tvDashHits;
    private TextView tvDashHitRate;
    private TextView tvDashApm;
    private TextView tvStartPrompt;
    private View controlPanel;
    private View resultPanel;
    private TextView tvResultTitle;
    private TextView tvResultApm;
    private TextView tvResultDetail;
    private TextView btnAgain;
    private TextView sec15;
    private TextView sec30;
    private TextView sec60;
    private TextView btnRank;
    private TextView btnResultRankEntry;
    private TextView btnHistory;

    /**
     * Selected round length in seconds: 15, 30 or 60 through the selectors. It is also the divisor
     * for the final APM, so it must not change while a round runs.
     */
    private int secondsAll = 30;
    /**
     * True from startTest until finishTest, resetToIdle or onDestroy. It gates selector changes,
     * start requests and finishTest.
     */
    private boolean isInAction = false;
    /**
     * Uptime at round start, read only by the live APM on the dashboard.
     */
    private long startTimeReal;
    private int hits;
    private int attempts;
    /**
     * Sum of deviations over hits only; it is divided by hits, not attempts, for the average.
     */
    private double deviationSumMm;
    private CountDownTimer countDownTimer;
    /**
     * Level of the most recent finished round, or -1 before any. Passed to showRankTable, where -1
     * highlights no row.
     */
    private int lastApmLevel = -1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Reuses the already inflated view and detaches it from its previous parent by clearing
        // that parent's children, since a view can have only one parent.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        } else {
            view = inflater.inflate(R.layout.fragment_target_shoot, container, false);
            // Runs only on first inflation, so listeners and the top inset are set once per view.
            initUI();
        }
        return view;
    }

    private void initUI() {
        drawView = view.findViewById(R.id.ts_draw_view);
        tvDashMode = view.findViewById(R.id.ts_dash_mode);
        tvDashTime = view.findViewById(R.id.ts_dash_time);
        tvDashHits = view.findViewById(R.id.ts_dash_hits);
        tvDashHitRate = view.findViewById(R.id.ts_dash_hitrate);
        tvDashApm = view.findViewById(R.id.ts_dash_apm);
        tvStartPrompt = view.findViewById(R.id.ts_start_prompt);
        controlPanel = view.findViewById(R.id.ts_control_panel);
        resultPanel = view.findViewById(R.id.ts_result_panel);
        tvResultTitle = view.findViewById(R.id.ts_result_title);
        tvResultApm = view.findViewById(R.id.ts_result_apm);
        tvResultDetail = view.findViewById(R.id.ts_result_detail);
        btnAgain = view.findViewById(R.id.ts_btn_again);
        sec15 = view.findViewById(R.id.ts_sec_15);
        sec30 = view.findViewById(R.id.ts_sec_30);
        sec60 = view.findViewById(R.id.ts_sec_60);
        btnRank = view.findViewById(R.id.ts_btn_rank);
        btnResultRankEntry = view.findViewById(R.id.ts_result_rank_entry);
        btnHistory = view.findViewById(R.id.ts_btn_history);

        drawView.setListener(this);

        // 靶区需要绕开顶部仪表盘显示：待布局完成后把仪表盘总占用高度告诉绘制 View
        final View dashboard = view.findViewById(R.id.ts_dashboard);
        // Posting defers the read until after layout; read directly here, getHeight would still be
        // 0.
        dashboard.post(() -> drawView.setTopInset(dashboard.getHeight()));

        sec15.setOnClickListener(v -> selectSeconds(15));
        sec30.setOnClickListener(v -> selectSeconds(30));
        sec60.setOnClickListener(v -> selectSeconds(60));
        btnAgain.setOnClickListener(v -> resetToIdle());
        btnRank.setOnClickListener(v -> showRankTable(-1));
        // Highlights the level of the most recent round in the table.
        btnResultRankEntry.setOnClickListener(v -> showRankTable(lastApmLevel));
        btnHistory.setOnClickListener(v -> {
            if (getActivity() == null) return;
            Intent it = new Intent(getActivity(), ActivityForOther.class);
            it.putExtra("position", 291);
            startActivity(it);
        });

        // Styles the default 30-second segment as selected and fills the dashboard with idle
        // values.
        refreshSelectors();
        refreshDashboardIdle();
    }

    private void selectSeconds(int seconds) {
        // Ignored mid-round so the running timer and the final APM divisor stay in step.
        if (isInAction) return;
        secondsAll = seconds;
        refreshSelectors();
        refreshDashboardIdle();
    }

    private void refreshSelectors() {
        styleSeg(sec15, secondsAll == 15);
        styleSeg(sec30, secondsAll == 30);
        styleSeg(sec60, secondsAll == 60);
    }

    /**
     * Builds a fresh drawable per call so each segment owns its background. The radius is 8 dp in
     * pixels, e.g. 8 × 2.75 = 22 px at density 2.75.
     */
    private void styleSeg(TextView tv, boolean selected) {
        float density = getResources().getDisplayMetrics().density;
        GradientDrawable gd = new GradientDrawable();
        gd.setCornerRadius(8 * density);
        if (selected) {
            gd.setColor(COLOR_ACCENT);
            tv.setTextColor(0xFF0A1409);
            tv.setTypeface(null, Typeface.BOLD);
        } else {
            gd.setColor(COLOR_SEG_BG);
            tv.setTextColor(COLOR_SEG_TEXT);
            tv.setTypeface(null, Typeface.NORMAL);
        }
        tv.setBackground(gd);
    }

    @Override
    public void onStartRequested() {
        // Repeated start requests from the draw view during a round are dropped.
        if (isInAction) return;
        startTest();
    }

    /**
     * Counters are cleared before drawView.startRound, so every hit or miss reported for the new
     * round adds to fresh totals.
     */
    private void startTest() {
        isInAction = true;
        hits = 0;
        attempts = 0;
        deviationSumMm = 0;
        startTimeReal = SystemClock.uptimeMillis();
        drawView.startRound();
        // Paired with doEnableViewPager in finishTest and resetToIdle.
        doDisableViewPager();

        tvStartPrompt.setVisibility(View.GONE);
        controlPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
        // With counters at zero this shows hits "0" and "--" for hit rate and APM.
        refreshDashboardRunning();

        // The total is in milliseconds, e.g. 30 s → 30000, ticking every 50 ms. A tick with 12340
        // ms left shows "12.34s".
        countDownTimer = new CountDownTimer(secondsAll * 1000L, 50) {
            @Override
            public void onTick(long millisUntilFinished) {
                tvDashTime.setText(String.format(Locale.getDefault(), "%.2fs", millisUntilFinished / 1000f));
            }

            @Override
            public void onFinish() {
                // The last tick can leave a value above zero on screen, so the finish writes 0.00
                // explicitly.
                tvDashTime.setText("0.00s");
                finishTest();
            }
        };
        countDownTimer.start();
    }

    private void finishTest() {
        // Returns early if resetToIdle or onDestroy already ended the round, so results are never
        // shown or saved twice.
        if (!isInAction) return;
        isInAction = false;
        if (countDownTimer != null) countDownTimer.cancel();
        doEnableViewPager();
        drawView.finishRound();

        // APM uses the full selected length rather than measured time, e.g. 45 attempts in a 30 s
        // round → 45 × 60 / 30 = 90.
        double elapsedSec = secondsAll;
        double apm = attempts * 60.0 / elapsedSec;
        // Zero attempts gives 0 instead of dividing by zero; e.g. 18 hits of 24 attempts → 75.
        double hitRate = attempts > 0 ? hits * 100.0 / attempts : 0;
        // Averages over hits only, e.g. 54 mm summed over 18 hits → 3.0 mm.
        double avgDev = hits > 0 ? deviationSumMm / hits : 0;
        lastApmLevel = TargetApmRank.levelOf(apm);

        tvResultTitle.setText(TargetApmRank.labelOf(lastApmLevel));
        tvResultTitle.setTextColor(TargetApmRank.colorOf(lastApmLevel));
        tvResultApm.setText(String.format(Locale.getDefault(), "APM %.0f", apm));
        tvResultDetail.setText(String.format(Locale.getDefault(),
                "命中 %d/%d · 命中率 %.0f%% · 平均偏差 %.1fmm · %s",
                hits, attempts, hitRate, avgDev, targetTitle(hitRate, avgDev)));
        resultPanel.setVisibility(View.VISIBLE);

        // 有出击才记录
        if (attempts > 0 && getActivity() != null) {
            TargetShootRecord record = new TargetShootRecord();
            record.testTime = System.currentTimeMillis();
            record.seconds = secondsAll;
            record.apm = apm;
            record.hits = hits;
            record.attempts = attempts;
            record.avgDevMm = avgDev;
            // The application context is handed over, so the save does not keep the activity.
            TargetShootHistoryUtil.save(getActivity().getApplicationContext(), record);
        }
    }

    /**
     * Returns to idle without computing or saving results; used by the again button and by
     * onPause. Cancelling the timer keeps onFinish from running later.
     */
    private void resetToIdle() {
        isInAction = false;
        if (countDownTimer != null) countDownTimer.cancel();
        doEnableViewPager();
        drawView.resetToIdle();
        resultPanel.setVisibility(View.GONE);
        controlPanel.setVisibility(View.VISIBLE);
        tvStartPrompt.setVisibility(View.VISIBLE);
        refreshDashboardIdle();
    }

    /**
     * 查看 APM 全段位表(从最高段到最低段)。highlightLevel 为结算时的当前段位(-1=不高亮)。
     */
    private void showRankTable(int highlightLevel) {
        // Returns when detached, because every view below is built with the activity as context.
        if (getActivity() == null) return;
        float density = getResources().getDisplayMetrics().density;
        int pad = (int) (16 * density);
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        root.setBackgroundColor(0xFF0A1409);
        root.setPadding(pad, pad, pad, pad);

        TextView title = new TextView(getActivity());
        title.setText("APM 段位表");
        title.setTextColor(0xFF76FF03);
        title.setTextSize(18);
        title.getPaint().setFakeBoldText(true);
        title.setPadding(0, 0, 0, (int) (12 * density));
        root.addView(title);

        // Counts down from TargetApmRank.maxLevel to 0, so the highest rank is listed first.
        for (int level = TargetApmRank.maxLevel(); level >= 0; level--) {
            LinearLayout row = new LinearLayout(getActivity());
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(Gravity.CENTER_VERTICAL);
            int rowPad = (int) (8 * density);
            int rowPadH = (int) (10 * density);
            row.setPadding(rowPadH, rowPad, rowPadH, rowPad);
            // With highlightLevel -1 no row matches, because levels run from 0 upward.
            boolean isCurrent = level == highlightLevel;
            if (isCurrent) {
                GradientDrawable bg = new GradientDrawable();
                // The accent color at alpha 0x33, a translucent tint behind the current row.
                bg.setColor(0x3376FF03);
                bg.setCornerRadius(8 * density);
                row.setBackground(bg);
            }
            TextView grade = new TextView(getActivity());
            grade.setText(TargetApmRank.gradeOf(level));
            grade.setTextColor(TargetApmRank.colorOf(level));
            grade.setTextSize(16);
            grade.getPaint().setFakeBoldText(true);
            grade.setWidth((int) (56 * density));
            row.addView(grade);

            TextView name = new TextView(getActivity());
            name.setText(TargetApmRank.nameOf(level) + (isCurrent ? "  ← 当前" : ""));
            name.setTextColor(isCurrent ? 0xFFECEFF1 : 0xFFBAC8BE);
            name.setTextSize(14);
            // Zero width with weight 1 lets the name fill the space between the fixed 56 dp grade
            // and the range text.
            name.setLayoutParams(new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            row.addView(name);

            TextView range = new TextView(getActivity());
            range.setText("APM " + TargetApmRank.rangeOf(level));
            range.setTextColor(0xFF8AA890);
            range.setTextSize(12);
            row.addView(range);
            root.addView(row);
        }

        // Wrapping the table in a ScrollView lets it scroll inside the dialog when it is taller
        // than the screen.
        ScrollView scroll = new ScrollView(getActivity());
        scroll.addView(root);
        new AlertDialog.Builder(getActivity())
                .setView(scroll)
                .setPositiveButton("知道了", null)
                .show();
    }

    /**
     * Checks run in order: fewer than 5 attempts, then hit rate below 50, then deviation
     * thresholds from tightest upward, each inclusive. For example, 20 attempts at 80% with 3.0 mm
     * reaches the 3.5 mm branch.
     */
    private String targetTitle(double hitRate, double avgDevMm) {
        if (attempts < 5) return "试水员";
        if (hitRate < 50) return "扫射选手";
        if (avgDevMm <= 2.0) return "枪神";
        if (avgDevMm <= 3.5) return "神枪手";
        if (avgDevMm <= 5.0) return "狙击手";
        if (avgDevMm <= 7.0) return "精准射手";
        return "老练枪手";
    }

    /**
     * Shows the full duration as the remaining time, e.g. 60 → "60.00s", with zero hits and "--"
     * elsewhere.
     */
    private void refreshDashboardIdle() {
        tvDashMode.setText(secondsAll + "秒");
        tvDashTime.setText(String.format(Locale.getDefault(), "%.2fs", (float) secondsAll));
        tvDashHits.setText("0");
        tvDashHitRate.setText("--");
        tvDashApm.setText("--");
    }

    /**
     * Live APM divides by real elapsed time and shows "--" for the first 0.5 s or with no
     * attempts, keeping tiny denominators from giving huge values. E.g. 3 attempts at 0.6 s → 300.
     */
    private void refreshDashboardRunning() {
        tvDashHits.setText(String.valueOf(hits));
        tvDashHitRate.setText(attempts > 0
                ? String.format(Locale.getDefault(), "%.0f%%", hits * 100.0 / attempts) : "--");
        double sec = (SystemClock.uptimeMillis() - startTimeReal) / 1000.0;
        tvDashApm.setText(sec > 0.5 && attempts > 0
                ? String.format(Locale.getDefault(), "%.0f", attempts * 60.0 / sec) : "--");
    }

    @Override
    public void onHit(float deviationMm) {
        // A hit also counts as an attempt, so hits never exceed attempts.
        hits++;
        attempts++;
        deviationSumMm += deviationMm;
        refreshDashboardRunning();
    }

    @Override
    public void onMiss() {
        attempts++;
        refreshDashboardRunning();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Leaving mid-round abandons it; no record is saved.
        if (isInAction) resetToIdle();
    }

    @Override
    public void onDestroy() {
        // Clearing the flag turns any later finishTest into a no-op, and cancelling stops onFinish
        // from touching views after destroy.
        isInAction = false;
        if (countDownTimer != null) countDownTimer.cancel();
        super.onDestroy();
    }
}
