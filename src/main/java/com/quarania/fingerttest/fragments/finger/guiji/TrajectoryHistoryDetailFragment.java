/*
 * Shows one saved trajectory record and lets the user replay it. The view is inflated once, then
 * the views are bound and the listeners set, and the record's metadata is found by the "recordId"
 * argument before its points are loaded asynchronously. Loaded points go to the draw view, the
 * seek bar range and a TrajectoryReplayEngine. The engine then drives the UI through its callback:
 * progress moves the seek bar, the label and the live dashboard, state changes swap the play
 * button glyph, and finishing restores the whole-record summary. recordPoints and
 * recordTestSeconds are shared by loading, the live callback and the summary.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;

import java.util.ArrayList;
import java.util.List;

public class TrajectoryHistoryDetailFragment extends BaseFragment {
    private View view;
    private TrajectoryDrawView drawView;
    private TextView tv_replay_time;
    private SeekBar sb_replay;
    private Button btn_speed;
    private Button btn_prev;
    private Button btn_play_pause;
    private Button btn_next;
    private CheckBox cb_show_line;
    private CheckBox cb_multi_touch;
    private LinearLayout ll_control_panel;
    private LinearLayout ll_dashboard;
    private TextView tv_dash_mode, tv_dash_time, tv_dash_clicks, tv_dash_cps;

    private TrajectoryReplayEngine replayEngine;
    private List<TrajectoryPoint> recordPoints = new ArrayList<>();
    /**
     * Keeps 10 seconds unless a matching history bean overrides it in loadData; -1 marks an
     * untimed test, and the value drives both the live time display and the summary rate.
     */
    private int recordTestSeconds = 10;

    // 标记Fragment是否已销毁
    private boolean destroyed = false;

    /**
     * Sets the flag first so a point load that completes later is ignored, then stops the engine's
     * frame loop and drops its references.
     */
    @Override
    public void onDestroy() {
        destroyed = true;
        super.onDestroy();
        // 销毁回放引擎，停止回放循环
        if (replayEngine != null) {
            replayEngine.destroy();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        destroyed = false; // 重置销毁标记
        // Inflation, listener setup and loading run only on the first call; later calls return the
        // cached view with its replay state intact.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_trajectory_history_detail, container, false);
            initView();
            initListeners();
            if (getArguments() != null && getArguments().containsKey("recordId")) {
                String recordId = getArguments().getString("recordId");
                loadData(recordId);
            }
        }

        return view;
    }
    /**
     * Rounds to the nearest pixel, e.g. 12dp at density 2.75 gives 33 + 0.5 = 33.5, truncated to
     * 33.
     */
    private int dp2px(float dp) {
        return (int) (dp * this.getResources().getDisplayMetrics().density + 0.5f);
    }

    private void initView() {
        drawView = (TrajectoryDrawView) view.findViewById(R.id.draw_view);
        // The engine is bound to the draw view here, so initListeners, which sets the engine's
        // callback, must run after initView.
        replayEngine = new TrajectoryReplayEngine(drawView);

        tv_replay_time = (TextView) view.findViewById(R.id.tv_replay_time);
        sb_replay = (SeekBar) view.findViewById(R.id.sb_replay);
        btn_speed = (Button) view.findViewById(R.id.btn_speed);
        btn_prev = (Button) view.findViewById(R.id.btn_prev);
        btn_play_pause = (Button) view.findViewById(R.id.btn_play_pause);
        btn_next = (Button) view.findViewById(R.id.btn_next);
        cb_show_line = (CheckBox) view.findViewById(R.id.cb_show_line);
        cb_multi_touch = (CheckBox) view.findViewById(R.id.cb_multi_touch);
        ll_control_panel = (LinearLayout) view.findViewById(R.id.ll_control_panel);

        ll_dashboard = (LinearLayout) view.findViewById(R.id.ll_dashboard);
        tv_dash_mode = (TextView) view.findViewById(R.id.tv_dash_mode);
        tv_dash_time = (TextView) view.findViewById(R.id.tv_dash_time);
        tv_dash_clicks = (TextView) view.findViewById(R.id.tv_dash_clicks);
        tv_dash_cps = (TextView) view.findViewById(R.id.tv_dash_cps);

        // The dashboard gets a translucent rounded fill with a thin border, built in code rather
        // than from a drawable resource.
        GradientDrawable dashboardBackground = new GradientDrawable();
        dashboardBackground.setColor(Color.argb(0x15, 0x00, 0xb0, 0xff));
        dashboardBackground.setCornerRadius(dp2px(12));
        dashboardBackground.setStroke(dp2px(1), Color.argb(0x22, 0x00, 0xb0, 0xff));
        ll_dashboard.setBackground(dashboardBackground);

        GradientDrawable controlPanelBackground = new GradientDrawable();
        controlPanelBackground.setColor(Color.argb(0xE6, 0x21, 0x21, 0x21));
        controlPanelBackground.setCornerRadius(dp2px(20));
        ll_control_panel.setBackground(controlPanelBackground);
    }

    private void initListeners() {
        cb_show_line.setOnCheckedChangeListener((buttonView, isChecked) -> {
            drawView.setShowLine(isChecked);
        });

        // Every engine notification arrives through this callback on the main thread, because the
        // engine posts its frames to the main looper.
        replayEngine.setCallback(new TrajectoryReplayEngine.ReplayCallback() {
            @Override
            public void onProgress(int currentIndex, long currentTrackTime, long maxTrackTime) {
                sb_replay.setProgress(currentIndex);
                float timeSec = currentTrackTime / 1000f;
                float maxSec = maxTrackTime / 1000f;
                tv_replay_time.setText(String.format("第 %d 次 | 耗时: %.2fs / %.2fs", currentIndex + 1, timeSec, maxSec));

                // The index is zero-based, so the tap count is one more.
                int clicks = currentIndex + 1;
                // 仅在回放中（状态3）刷新仪表盘
                if (drawView.getState()==TrajectoryDrawView.STATE_REPLAY) {
                    tv_dash_clicks.setText(String.valueOf(clicks));
                    // Untimed records show elapsed time; timed records count down and clamp at
                    // zero once the track time passes the test length.
                    if(recordTestSeconds == -1) {
                        tv_dash_time.setText(String.format("%.2fs", timeSec));
                    }else{
                        long leftTrackTime = recordTestSeconds * 1000L - currentTrackTime;
                        if (leftTrackTime < 0) {
                            leftTrackTime = 0;
                        }
                        float leftTrackTimeSec = leftTrackTime / 1000f;
                        tv_dash_time.setText(String.format("%.2fs", leftTrackTimeSec));
                    }
                    // Below 100 ms the rate shows 0.00, which avoids dividing by a zero or tiny
                    // elapsed time.
                    if(currentTrackTime>100){
                        tv_dash_cps.setText(DecimalFormatTool.format2dot(clicks / timeSec));
                    }else{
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
                setDashboardToFinalSummary();
            }
        });

        sb_replay.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // setProgress inside onProgress also fires this listener, with fromUser false, so
                // only real drags seek; without the check every frame would pause the replay.
                if (fromUser) replayEngine.seekTo(progress);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        btn_play_pause.setOnClickListener(v -> replayEngine.togglePlayPause());
        btn_prev.setOnClickListener(v -> replayEngine.prevStep());
        btn_next.setOnClickListener(v -> replayEngine.nextStep());

        // Speed cycles 1x, 2x, 0.5x and back to 1x, and any other value falls back to 1x. The
        // current speed is parsed from the button text, so the text must stay as a float followed
        // by "x", as written below.
        btn_speed.setOnClickListener(v -> {
            String speedStr = btn_speed.getText().toString().replace("x", "");
            float curSpeed = Float.parseFloat(speedStr);
            float newSpeed = 1.0f;
            if (curSpeed == 1.0f) newSpeed = 2.0f;
            else if (curSpeed == 2.0f) newSpeed = 0.5f;
            replayEngine.setSpeed(newSpeed);
            btn_speed.setText(newSpeed + "x");
        });
    }

    private void loadData(String recordId) {
        // Ids with the "touch_point_" prefix select the separate touch-point history list.
        boolean isTouchPointRecord = recordId != null && recordId.startsWith("touch_point_");
        List<TrajectoryRecordBean> historyList = TrajectoryStorageUtil.getHistoryList(getActivity(), isTouchPointRecord);
        // Only the first bean with a matching id is used; if none matches, the 10-second default
        // and the layout's mode text remain.
        for (TrajectoryRecordBean bean : historyList) {
            if (bean.recordId.equals(recordId)) {
                recordTestSeconds = bean.testSeconds;
                tv_dash_mode.setText(bean.modeDesc);
                cb_multi_touch.setChecked(bean.isMultiTouch);
                cb_multi_touch.setEnabled(false);
                // For touch-point records the line toggle is hidden and lines are forced off in
                // the draw view.
                if (isTouchPointRecord(bean)) {
                    cb_show_line.setChecked(false);
                    cb_show_line.setVisibility(View.GONE);
                    drawView.setShowLine(false);
                }
                break;
            }
        }

        // The listener can fire after the fragment is gone, so the existing guard must stay as its
        // first step.
        TrajectoryStorageUtil.loadPointsFileAsync(getActivity(), recordId, new TrajectoryStorageUtil.OnLoadCompleteListener() {
            @Override
            public void onLoadComplete(List<TrajectoryPoint> records) {
                // 前置校验，Fragment已销毁或未附加时不刷新界面
                if (destroyed || !isAdded()) return;

                if (records != null && !records.isEmpty()) {
                    recordPoints = records;
                    // With the maximum set to the last index, seek bar progress equals the point
                    // index passed to seekTo.
                    sb_replay.setMax(recordPoints.size() - 1);
                    drawView.setPoints(recordPoints);
                    // The engine resets to index 0 and reports progress and state right away; the
                    // dashboard ignores that report unless the draw view is in replay state.
                    replayEngine.loadData(recordPoints, recordTestSeconds);
                    drawView.setState(2);

                    // Written after the engine's initial report, so the totals are what the
                    // dashboard shows before playback starts.
                    setDashboardToFinalSummary();
                } else {
                    Toast.makeText(getActivity(), "读取轨迹数据失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * A record counts as touch-point data if its mode text starts with the touch-point label or
     * its id has the "touch_point_" prefix.
     */
    private boolean isTouchPointRecord(TrajectoryRecordBean bean) {
        return (bean.modeDesc != null && bean.modeDesc.startsWith("触点")) ||
                (bean.recordId != null && bean.recordId.startsWith("touch_point_"));
    }

    /**
     * Total time is the last point's timestamp in seconds, replaced by the test length when the
     * test is timed and floored to 1 when not positive. Example: 85 points in a 10 s test give
     * 8.50; untimed with last timestamp 4200 ms gives 85 / 4.2, about 20.24. An empty list leaves
     * the dashboard untouched.
     */
    private void setDashboardToFinalSummary() {
        if (recordPoints.isEmpty()) return;
        // The remaining time shows zero because the summary describes a completed test.
        tv_dash_time.setText("0.00s");
        tv_dash_clicks.setText(String.valueOf(recordPoints.size()));
        double totalTimeSec = recordPoints.get(recordPoints.size() - 1).timestamp / 1000f;
        if (recordTestSeconds > 0) totalTimeSec = recordTestSeconds;
        if (totalTimeSec <= 0) totalTimeSec = 1;
        double avgCps = recordPoints.size() / totalTimeSec;
        tv_dash_cps.setText(DecimalFormatTool.format2dot(avgCps));
    }
}
