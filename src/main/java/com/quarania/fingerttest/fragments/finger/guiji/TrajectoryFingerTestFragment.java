/*
 * Runs a timed or unlimited tap test on a drawing view and then replays it. The first tap on the
 * idle view starts a run, and each tap during it is counted and stored as a point stamped with its
 * offset from the start. A CountDownTimer drives timed runs and a self-reposting main-thread
 * Runnable drives unlimited ones; both feed refreshRealTimeData, which updates the time and
 * taps-per-second dashboard. When a run ends with taps, finishTest saves a record in the
 * background and loads the same point list into the replay engine, whose callbacks drive the seek
 * bar and dashboard. isInAction gates taps, mode changes and the stop button, and resetToIdleState
 * returns the screen to its waiting layout.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryFingerTestFragment extends BaseFragment {

    private View view;
    private TrajectoryDrawView drawView;
    private TrajectoryReplayEngine replayEngine;
    private Button btn_stop_infinite, btn_change_model_bottom, btn_history_bottom;
    private TextView tv_start_prompt;
    
    // 仪表盘数据
    private LinearLayout ll_dashboard;
    private TextView tv_dash_mode, tv_dash_time, tv_dash_clicks, tv_dash_cps;

    private LinearLayout ll_control_panel; 
    // 回放控制
    private LinearLayout ll_replay_controls; 
    private SeekBar sb_replay;
    private TextView tv_replay_time;
    private Button btn_speed, btn_prev, btn_play_pause, btn_next;
    
    private CheckBox cb_show_line, cb_multi_touch;
    private Button btn_reset;

    /**
     * A positive value is the countdown length in seconds. Some code tests for -1 and other code
     * tests for a value greater than 0, so any new value must keep to one of these two cases.
     */
    private int secondsAll = 10;//-1 mean infinite

    //-----------Runtime data----------------
    private boolean isInAction = false;
    /**
     * Incremented before each point is built, so it also serves as the 1-based index of the newest
     * point.
     */
    private int clickTimes = 0; // 实时点击数
    private CountDownTimer countDownTimer;
    /**
     * Base in SystemClock.uptimeMillis for every elapsed time and point timestamp in a run. It is
     * set once in startTest, before either timer starts.
     */
    private long testStartTimeReal = 0;
    /**
     * The list object is reused and cleared, never reassigned. The same reference is handed to
     * drawView.setPoints and replayEngine.loadData.
     */
    private List<TrajectoryPoint> recordPoints = new ArrayList<>();

    //------------Infinite Timer (used when seconds is -1)--------------------------
    private Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Reposts itself every 50 ms while an unlimited run is active. It exits without reposting once
     * isInAction is false or the mode is no longer -1, and abortTest and finishTest also remove
     * any pending post.
     */
    private Runnable infiniteTimerRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isInAction || secondsAll != -1) return;
            long now = SystemClock.uptimeMillis();
            refreshRealTimeData(now - testStartTimeReal, false); // 使用统一刷新方法
            handler.postDelayed(this, 50);
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so setup and the idle reset run only on first creation. On
        // later calls, a view still attached to an old parent has that parent emptied so it can be
        // returned again.
        if(view == null) {
            view = inflater.inflate(R.layout.fragment_trajectory_test, container, false);
            initView();
            initListeners();
            resetToIdleState();
        } else if((view.getParent() != null)) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }

        return view;
    }

    /**
     * Rounds to the nearest pixel. For example, at density 2.75, 12 dp gives 33.0 + 0.5 = 33.5,
     * which truncates to 33.
     */
    private int dp2px(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Returns false here. Because it is protected, a subclass can return true, which switches the
     * prompt, hides the line checkbox, changes the history target and adds the touch-point prefix
     * to the mode label and record id.
     */
    protected boolean isTouchPointMode() {
        return false;
    }

    private void initView() {
        drawView = view.findViewById(R.id.draw_view);
        // The engine drives drawView during replay and reports progress back through the callback
        // set in initListeners.
        replayEngine = new TrajectoryReplayEngine(drawView);

        btn_stop_infinite = view.findViewById(R.id.btn_stop_infinite);
        tv_start_prompt = view.findViewById(R.id.tv_start_prompt);

        ll_dashboard = view.findViewById(R.id.ll_dashboard);

        ll_control_panel = view.findViewById(R.id.ll_control_panel);
        ll_replay_controls = view.findViewById(R.id.ll_replay_controls);
        // --- 绑定仪表盘控件
        tv_dash_mode = view.findViewById(R.id.tv_dash_mode);
        tv_dash_time = view.findViewById(R.id.tv_dash_time);
        tv_dash_clicks = view.findViewById(R.id.tv_dash_clicks);
        tv_dash_cps = view.findViewById(R.id.tv_dash_cps);

        tv_replay_time = view.findViewById(R.id.tv_replay_time);
        sb_replay = view.findViewById(R.id.sb_replay);
        btn_speed = view.findViewById(R.id.btn_speed);
        btn_prev = view.findViewById(R.id.btn_prev);
        btn_play_pause = view.findViewById(R.id.btn_play_pause);
        btn_next = view.findViewById(R.id.btn_next);

        cb_show_line = view.findViewById(R.id.cb_show_line);
        cb_multi_touch = view.findViewById(R.id.cb_multi_touch);
        btn_reset = view.findViewById(R.id.btn_reset);
        btn_change_model_bottom = view.findViewById(R.id.btn_change_model_bottom);
        btn_history_bottom = view.findViewById(R.id.btn_history_bottom);

        // 圆角材质
        GradientDrawable promptBg = new GradientDrawable();
        promptBg.setColor(Color.parseColor("#F5F5F5")); 
        promptBg.setCornerRadius(dp2px(30));
        tv_start_prompt.setBackground(promptBg);

        // 仪表盘圆角
        GradientDrawable dashBg = new GradientDrawable();
        // Colours are ARGB ints, so the leading byte is the alpha. This gives a faint fill and a
        // slightly stronger border.
        dashBg.setColor(0x1500B0FF);
        dashBg.setCornerRadius(dp2px(12));
        dashBg.setStroke(dp2px(1), 0x2200B0FF);
        ll_dashboard.setBackground(dashBg);

        // 控制面板圆角材质
        GradientDrawable panelBg = new GradientDrawable();
        panelBg.setColor(0xE6212121); 
        panelBg.setCornerRadius(dp2px(20)); 
        ll_control_panel.setBackground(panelBg);

        drawView.setState(0); // idle
        ll_dashboard.setVisibility(View.VISIBLE);
        if (isTouchPointMode()) {
            ((TextView)view.findViewById(R.id.tv_start_prompt)).setText("点击空白区域开始触点测试");
            btn_change_model_bottom.setText("切换时间");
            cb_show_line.setChecked(false);
            cb_show_line.setVisibility(View.GONE);
            drawView.setShowLine(false);
        }
    }

    private void initListeners() {

        // 更改模式按钮
        btn_change_model_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangeModel();
            }
        });

        // 历史按钮
        btn_history_bottom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (isTouchPointMode()) {
                    TouchPointHistoryNavigator.open(getActivity());
                } else {
                    JumpUtil.toGuijiHistory(getActivity());
                }
            }
        });

        // In unlimited mode, stopping ends the run normally and saves it. In timed mode it
        // discards the run and returns to idle without saving.
        btn_stop_infinite.setOnClickListener(v -> {
            if(!isInAction)return;
            if (secondsAll == -1) {
                finishTest();
            } else {
                abortTest();
            }
        });

        btn_reset.setOnClickListener(v -> resetToIdleState());

        cb_show_line.setOnCheckedChangeListener((buttonView, isChecked) -> drawView.setShowLine(isChecked));

        cb_multi_touch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            drawView.setSupportMultiTouch(isChecked);
            if (!isInAction) updateModeTextUI();
        });

        // On the very first tap, startTest sets isInAction to true before the second check, so the
        // tap that starts a run is also counted and recorded as point 1.
        drawView.setClickListener((x, y) -> {
            if (!isInAction && drawView.getState() == TrajectoryDrawView.STATE_IDLE) {
                startTest();
            }

            if (isInAction) {
                clickTimes++;
                tv_dash_clicks.setText(String.valueOf(clickTimes)); // 实时更新点击数
                // 每次点击立即刷新CPS
                long now = SystemClock.uptimeMillis();
                // clickTimes is already incremented here, so the rate includes this tap. For
                // example, a 5th tap at 2000 ms shows 2.50.
                refreshRealTimeData(now - testStartTimeReal, false);
                TrajectoryPoint p = new TrajectoryPoint();
                p.x = x; p.y = y; p.index = clickTimes;
                // A second uptimeMillis read is taken here, so the stored timestamp can be
                // slightly later than the time used for the rate above.
                p.timestamp = SystemClock.uptimeMillis() - testStartTimeReal;
                recordPoints.add(p);
            }
        });

        // --- 回放引擎回调 ---
        replayEngine.setCallback(new TrajectoryReplayEngine.ReplayCallback() {
            @Override
            public void onProgress(int currentIndex, long elapsedRealMs, long totalRealMs) {
                sb_replay.setProgress(currentIndex);
                tv_replay_time.setText(String.format("第 %d 次 | 耗时: %.2fs / %.2fs", currentIndex+1, elapsedRealMs/1000f, totalRealMs/1000f));
                float timeSeconds = elapsedRealMs / 1000.0f;
                // 跟随回放动态刷新仪表盘 (state 3 = replay)
                if (drawView.getState() == TrajectoryDrawView.STATE_REPLAY) {
                    tv_dash_clicks.setText(String.valueOf(currentIndex + 1));
                    if (secondsAll == -1) {
                        tv_dash_time.setText(String.format("%.2fs", timeSeconds));
                    } else {
                        // Timed runs show the time left against the configured length, clamped at
                        // 0. For example, 10 s with 3200 ms elapsed shows 6.80s.
                        long leftMs = (secondsAll * 1000L) - elapsedRealMs;
                        if (leftMs < 0) leftMs = 0;
                        tv_dash_time.setText(String.format("%.2fs", leftMs / 1000f));
                    }
                    // Below 100 ms the rate stays at 0.00, which avoids huge values from dividing
                    // by a tiny time.
                    if (elapsedRealMs > 100) {
                        tv_dash_cps.setText(DecimalFormatTool.format2dot((currentIndex+1) / timeSeconds));
                    } else {
                        tv_dash_cps.setText("0.00");
                    }
                }
            }
            @Override
            public void onStateChanged(boolean isPlaying) {
                btn_play_pause.setText(isPlaying ? "⏸" : "▶️");
            }
            @Override
            public void onReplayFinished() {
                setDashboardToFinalSummary(); // 回放结束时显示最终汇总
            }
        });

        sb_replay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags seek the engine. The setProgress call in onProgress reports
                // fromUser as false, so replay progress does not seek back into the engine.
                if (fromUser) replayEngine.seekTo(progress);
            }
            @Override public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override public void onStopTrackingTouch(SeekBar seekBar) { }
        });

        // 回放控制按钮
        btn_play_pause.setOnClickListener(v -> replayEngine.togglePlayPause());
        btn_prev.setOnClickListener(v -> replayEngine.prevStep());
        btn_next.setOnClickListener(v -> replayEngine.nextStep());

        // 倍速循环：1x -> 2x -> 0.5x -> 1x
        btn_speed.setOnClickListener(v -> {
            // The current speed is read back from the button label, so the label must stay a
            // number followed by "x". For example, "2.0x" parses to 2.0 and moves to 0.5, and any
            // speed other than 1 or 2 returns to 1.0.
            String currentText = btn_speed.getText().toString().replace("x", "");
            float currentSpeed = Float.parseFloat(currentText);
            float nextSpeed = 1.0f;
            if (currentSpeed == 1.0f) nextSpeed = 2.0f;
            else if (currentSpeed == 2.0f) nextSpeed = 0.5f;
            replayEngine.setSpeed(nextSpeed);
            btn_speed.setText(nextSpeed + "x");
        });
    }

    //---------------Update mode to textView--------------------------
    private String getModeString(int seconds, boolean isMulti) {
        // For example, 10 seconds in single-finger mode gives "10秒 - 单指", and -1 gives "无限" in
        // place of the seconds. Touch-point mode prepends "触点 - ".
        String result;
        String s = seconds == -1 ? "无限" : seconds + "秒";
        String m = isMulti ? "多指" : "单指";
        result = s +" - "+ m;
        if (isTouchPointMode()) {
            result = "触点 - " + result;
        }
        return result;
    }
    private void updateModeTextUI() {
        tv_dash_mode.setText(getModeString(secondsAll, cb_multi_touch.isChecked()));
    }

    //-----------实时刷新测试数据仪表盘 ----------
    private void refreshRealTimeData(long elapsedMs, boolean isFinal) {

        // The final figure divides by the full configured length in timed mode, even if the timer
        // fired slightly late, and by the elapsed time in unlimited mode. The divisor is raised to
        // 1 if it is not positive.
        if(isFinal){
            tv_dash_time.setText("0.00s");

            double seconds = 0;
            if(secondsAll>0){//normal mode
                seconds = secondsAll;
            }else{//infinite MODE
                seconds = elapsedMs/(float)1000;
            }

            if(seconds<=0){seconds=1;}
            double cps = (double) clickTimes / seconds;
            tv_dash_cps.setText( DecimalFormatTool.format2dot(cps));
        }else {
            if (secondsAll == -1) {
                tv_dash_time.setText(String.format("%.2fs", elapsedMs / 1000f));
            } else {
                // For example, with 10 s configured and 4000 ms elapsed, this shows 6.00s. With 12
                // taps the rate is 12 / 4 = 3.00.
                long leftMs = (secondsAll * 1000L) - elapsedMs;
                if (leftMs < 0) leftMs = 0;
                tv_dash_time.setText(String.format("%.2fs", leftMs / 1000f));
            }
            if (elapsedMs > 100) {
                double cps = (double) clickTimes / (elapsedMs / 1000f);
                tv_dash_cps.setText(DecimalFormatTool.format2dot(cps));
            } else {
                tv_dash_cps.setText("0.00");
            }
        }
    }
    /**
     * Shown after a run and when replay finishes. In unlimited mode it divides by the last tap's
     * timestamp, while finishTest divides by the stop time. For example, 40 taps with the last at
     * 8000 ms shows 5.00.
     */
    private void setDashboardToFinalSummary() {
        tv_dash_time.setText("0.00s");
        tv_dash_clicks.setText(String.valueOf(clickTimes));

        double seconds = 0;
        if(secondsAll>0){//normal mode
            seconds = secondsAll;
        }else{//infinite MODE
            // With no taps, the divisor is 1, so the rate comes out as clickTimes / 1.
            if(recordPoints.isEmpty()){
                seconds = 1;
            }else{
                seconds = recordPoints.get(recordPoints.size()-1).timestamp/(float)1000;
            }
        }

        if(seconds<=0){seconds=1;}
        double cps = (double) clickTimes / seconds;
        tv_dash_cps.setText(DecimalFormatTool.format2dot(cps));
    }

    // ---------------重置为空闲状态
    private void resetToIdleState() {
        doEnableViewPager();
        replayEngine.pause();
        recordPoints.clear();
        drawView.setState(0);

        clickTimes = 0;
        tv_dash_time.setText("0.00s");
        tv_dash_clicks.setText("0");
        tv_dash_cps.setText("0.00");
        updateModeTextUI();

        tv_start_prompt.setVisibility(View.VISIBLE);
        ll_control_panel.setVisibility(View.VISIBLE);
        ll_replay_controls.setVisibility(View.GONE);
        btn_reset.setVisibility(View.GONE);
        btn_stop_infinite.setVisibility(View.GONE);
        cb_multi_touch.setVisibility(View.VISIBLE);

        if (isTouchPointMode()) {
            cb_show_line.setChecked(false);
            cb_show_line.setVisibility(View.GONE);
            drawView.setShowLine(false);
        }else
            cb_show_line.setVisibility(View.VISIBLE);
    }

    private void doChangeModel() {
        // Ignored while a run is active. Only the single-argument inputModel callback changes the
        // mode; the other callbacks do nothing.
        if(isInAction)return;
        DialogUtil.doShowEditSecondsWithEndless(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void input(String numberStr) {

            }

            @Override
            public void inputModel(int seconds) {
                secondsAll = seconds;
                updateModeTextUI();
            }

            @Override
            public void inputModel(int mode, int seconds) {

            }

            @Override
            public void close() {

            }
        });
    }

    /**
     * Must run before any tap is counted. Clearing the list before setPoints and setting the start
     * time before either timer starts keeps all timestamps relative to this moment.
     */
    private void startTest() {
        isInAction = true;
        clickTimes = 0;
        recordPoints.clear();


        drawView.setPoints(recordPoints);
        drawView.setState(1); // recording

        testStartTimeReal = SystemClock.uptimeMillis();
        doDisableViewPager();

        tv_start_prompt.setVisibility(View.GONE);
        ll_control_panel.setVisibility(View.GONE);
        btn_stop_infinite.setVisibility(View.VISIBLE);

        // 初始化仪表盘显示
        refreshRealTimeData(0, false);

        if (secondsAll > 0) {
            // Ticks every 50 ms, matching the unlimited loop's rate. onFinish writes the final
            // figures first, then finishTest saves the run and loads replay.
            countDownTimer = new CountDownTimer(secondsAll * 1000L, 50) {
                @Override public void onTick(long millisUntilFinished) {
                    long now = SystemClock.uptimeMillis();
                    refreshRealTimeData(now - testStartTimeReal, false); 
                }
                @Override 
                public void onFinish() { 
                    long now = SystemClock.uptimeMillis();
                    refreshRealTimeData(now - testStartTimeReal, true);
                    finishTest(); 
                }
            }.start();
        } else {
            handler.post(infiniteTimerRunnable);
        }
    }

    /**
     * Stops both timers and discards the recorded points without saving.
     */
    private void abortTest() {
        isInAction = false;
        btn_stop_infinite.setVisibility(View.GONE);
        if (countDownTimer != null) countDownTimer.cancel();
        handler.removeCallbacks(infiniteTimerRunnable);
        resetToIdleState();
    }

    /**
     * Both timers are stopped before the record is built, so no tick can change the dashboard
     * after the final figures are set.
     */
    private void finishTest() {
        isInAction = false;
        btn_stop_infinite.setVisibility(View.GONE);
        if (countDownTimer != null) countDownTimer.cancel();
        handler.removeCallbacks(infiniteTimerRunnable);
        doEnableViewPager();

        if (recordPoints.size() > 0) {
            double seconds = 0;
            if(secondsAll>0){//normal mode
                seconds = secondsAll;
            }else{//infinite MODE
                long now = SystemClock.uptimeMillis();
                // Unlimited runs measure up to the stop moment, not up to the last tap.
                seconds = (now-testStartTimeReal)/(float)1000;
            }

            if(seconds<=0){seconds=1;}
            double cps = (double) clickTimes / seconds;

            TrajectoryRecordBean bean = new TrajectoryRecordBean();
            String typePrefix = isTouchPointMode() ? "touch_point_" : "track_";
            // The id is the prefix plus the wall-clock milliseconds. testSeconds keeps -1 for
            // unlimited runs.
            bean.recordId = typePrefix + System.currentTimeMillis();
            bean.testTime = System.currentTimeMillis();
            bean.clicks = clickTimes;
            bean.cps = cps;
            bean.testSeconds = secondsAll;
            bean.isMultiTouch = cb_multi_touch.isChecked();
            bean.modeDesc = getModeString(secondsAll, bean.isMultiTouch);
            bean.levelDesc = Guanqia.getLevelDesc(cps);

            // The background save gets a new ArrayList copy, so later clearing of recordPoints
            // does not empty the list being saved.
            TrajectoryStorageUtil.saveRecordAsync(getActivity(), bean, new ArrayList<>(recordPoints));

            ll_control_panel.setVisibility(View.VISIBLE);
            ll_replay_controls.setVisibility(View.VISIBLE);
            btn_reset.setVisibility(View.VISIBLE);
            
            // The maximum is size - 1, matching the zero-based index reported by onProgress. For
            // example, 25 points give a range of 0 to 24.
            sb_replay.setMax(recordPoints.size() - 1);
            replayEngine.loadData(recordPoints, secondsAll);

            // 测试结束后立即显示最终汇总
            setDashboardToFinalSummary();
        } else {
            // A run with no taps saves nothing and goes straight back to idle.
            resetToIdleState();
        }
    }

    @Override
    public void onDestroy() {
        // Clearing isInAction first makes any infinite-loop run that is still queued exit without
        // reposting. Afterwards all handler posts are removed, the tap listener is detached and
        // the replay engine is released.
        isInAction = false;
        super.onDestroy();
        if (countDownTimer != null) countDownTimer.cancel();
        handler.removeCallbacksAndMessages(null);
        if (drawView != null) {
            drawView.setClickListener(null);
        }
        if (replayEngine != null) replayEngine.destroy();
    }
}
