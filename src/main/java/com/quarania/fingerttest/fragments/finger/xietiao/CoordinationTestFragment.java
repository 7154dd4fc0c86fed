/*
 * Drives the screen for a timed two-sided rhythm coordination test. It inflates the layout once,
 * wires the top labels and buttons, and registers a listener on CoordinationTestView that rewrites
 * those labels as the view reports start, pause, resume, live progress and the final result. A
 * single top button pauses, resumes or opens the mode picker depending on the view's state. The
 * mode dialog pushes the chosen length into the view and into selectedDurationSeconds. Analytics
 * events go out through trackFeature, a qualifying result may schedule a review prompt, and the
 * view pager is disabled while a test runs. Pausing the fragment pauses a running test, and
 * destroying it detaches the listener and cancels the test.
 */
package com.quarania.fingerttest.fragments.finger.xietiao;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.analytics.ReviewPromptManager;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

public class CoordinationTestFragment extends BaseFragment{

    private CoordinationTestView coView;
    private View view;
    private String TAG = "CoordinationTestFragment";
    // 顶部控件
    private TextView tv_model;
    private TextView tvRoundCount;
    private TextView tvStatusBig;
    private TextView tv_status_label_small;
    private TextView tv_share;
    private TextView tvModeAction;
    /**
     * Length of the chosen mode in seconds, which onStart uses to reset the countdown label. Only
     * the mode dialog changes it, so the default 60 must stay in step with the "60秒 · 标准" and
     * "60s" texts set in doMainLogic.
     */
    private int selectedDurationSeconds = 60;

    /**
     * Returns null, so this screen hands no RecyclerView to the base class.
     */
    @Override
    public RecyclerView getNativeAdRecyclerView() {
        return null;
    }

    @Override
    public void showPrivateDialog() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired only once per fragment instance, and later calls reuse
        // it, so doMainLogic and its listener setup never run twice.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.layout_coordination, container, false);
            doMainLogic();
        } else {
            // A View may have only one parent, so the cached view is removed from its previous
            // container before it is returned for re-attachment.
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    private void doMainLogic() {

        // ad_container_new is not declared in this class; it is filled here from the inflated
        // layout.
        ad_container_new = view.findViewById(R.id.fl_ad_container);
        // 初始化顶部控件
        tvStatusBig = view.findViewById(R.id.tv_status_label_big);
        tv_status_label_small = view.findViewById(R.id.tv_status_label_small);
        tvRoundCount = view.findViewById(R.id.tv_round_count);
        tv_model = view.findViewById(R.id.tv_model);
        tv_model.setText("60秒 · 标准");
        tvRoundCount.setText("60s");

        tvModeAction = view.findViewById(R.id.tv_change_model);
        // The same button pauses, resumes or opens the mode picker; handleModeAction decides which
        // from coView's state.
        tvModeAction.setOnClickListener(v -> handleModeAction());

        tv_share = view.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(v -> showHowToPlay());

        // 初始化游戏区域
        doClickArea();
    }

    private void doClickArea(){
        coView = view.findViewById(R.id.coordinationView);
        // The callbacks set the button text to 暂停 while running, 继续 while paused and 切换模式 after a
        // result, so the text always names what handleModeAction will do next.
        coView.setOnCoordinationListener(new CoordinationTestView.OnCoordinationListener() {
            @Override
            public void onStart() {
                trackFeature("coordination_start");
                // Disabling the pager keeps swipes from changing pages during a test; onPause and
                // onResult re-enable it.
                doDisableViewPager();
                tvModeAction.setText("暂停");
                // 游戏开始
                tv_status_label_small.setText("OPS: 0.0");
                tvStatusBig.setTextColor(Color.parseColor("#00E5FF")); // 青色
                tvStatusBig.setText("热身阶段");
                tvRoundCount.setText(selectedDurationSeconds + "s");

            }

            @Override
            public void onPause() {
                trackFeature("coordination_pause");
                doEnableViewPager();
                tvModeAction.setText("继续");
                tv_status_label_small.setText("测试已暂停");
                tvStatusBig.setText("点击继续");
            }

            @Override
            public void onResume() {
                trackFeature("coordination_resume");
                doDisableViewPager();
                tvModeAction.setText("暂停");
                tv_status_label_small.setText("继续测试");
            }

            @Override
            public void onRealtimeUpdate(int timeLeft, int score, float ops, String state, int combo, float accuracy) {
                // 实时更新UI
                tvRoundCount.setText(timeLeft + "s");
                tvStatusBig.setText(state);
                // Example: ops 3.24, combo 12 and accuracy 87.6 give "OPS 3.2 · 12连 · 命中88%".
                tv_status_label_small.setText(String.format("OPS %.1f · %d连 · 命中%.0f%%", ops, combo, accuracy));

                // 时间快结束变红
                if (timeLeft <= 10) {
                    tvRoundCount.setTextColor(Color.RED);
                } else {
                    tvRoundCount.setTextColor(Color.WHITE);
                }
            }

            @Override
            public void onHitFeedback(boolean perfect) {
            }

            @Override
            public void onResult(int score, int maxCombo, float ops, float leftRatio, float accuracy, String rank, int rankColor, int syncIndex, boolean reachedRealtimeScore) {
                // Analytics and the review prompt run only when the view reports
                // reachedRealtimeScore; the label and button updates below happen for every
                // result.
                if (reachedRealtimeScore) {
                    Map<String, Object> properties = new HashMap<>();
                    properties.put("score", score);
                    properties.put("maxCombo", maxCombo);
                    properties.put("ops", ops);
                    properties.put("rightRatio", leftRatio);
                    properties.put("accuracy", accuracy);
                    properties.put("rank", rank);
                    properties.put("syncIndex", syncIndex);
                    trackFeature("coordination_complete", properties);
                    if (getView() != null && getActivity() != null) {
                        // The prompt is deferred by 800 ms through the fragment's view, and it is
                        // not scheduled when the view or activity is already gone.
                        getView().postDelayed(() -> ReviewPromptManager.maybePrompt(getActivity()), 800);
                    }
                }
                // 结算
                doEnableViewPager();
                tvModeAction.setText("切换模式");
                LogUtil.i("onResult: Score=" + score + " Rank=" + rank);

                // Example: rank "A" with syncIndex 82 shows "A (82)", which generateTitle later
                // copies into the share title.
                tvStatusBig.setText(rank + " (" + syncIndex + ")");

                // 设置状态文字颜色
                tvStatusBig.setTextColor(rankColor);
                // The value passed as leftRatio is shown as the right-hand share and 100 minus it
                // as the left. For example, accuracy 91.2, maxCombo 15 and leftRatio 40 give "准确
                // 91% · 最大连击 15 · 左 60% · 右 40%".
                tv_status_label_small.setText(String.format("准确 %.0f%% · 最大连击 %d · %s",
                        accuracy, maxCombo, String.format("左 %.0f%% · 右 %.0f%%", 100 - leftRatio, leftRatio)));
                tvRoundCount.setText("完成"); // 简单状态
                tvRoundCount.setTextColor(Color.WHITE);

                // 给一个Toast提示
                Toast.makeText(getActivity(), "测试完成！协同指数: " + syncIndex, Toast.LENGTH_SHORT).show();
            }
        });
    }

    private void trackFeature(String eventName) {
        trackFeature(eventName, null);
    }

    /**
     * Events are sent with the category "feature", and they are dropped silently while the
     * fragment has no context. properties may be null, which is what the one-argument overload
     * passes.
     */
    private void trackFeature(String eventName, Map<String, Object> properties) {
        if (getContext() != null) {
            AnalyticsClient.track(
                    getContext(),
                    eventName,
                    "feature",
                    properties
            );
        }
    }

    /**
     * The order of checks matters: a running test is paused, a paused one is resumed, and only an
     * idle view opens the mode dialog.
     */
    private void handleModeAction() {
        if (coView == null) {
            return;
        }
        if (coView.isTesting()) {
            coView.pauseTest();
            return;
        }
        if (coView.isPaused()) {
            coView.resumeTest();
            return;
        }
        showModeDialog();
    }

    /**
     * 模式选择弹窗
     */
    private void showModeDialog() {
        // Repeats the state check so the dialog never changes the duration of a running or paused
        // test.
        if (coView != null && (coView.isTesting() || coView.isPaused())) {
            Toast.makeText(getActivity(), "测试进行中，暂时不能切换模式", Toast.LENGTH_SHORT).show();
            return;
        }
        final String[] items = {"30秒 · 练习", "60秒 · 标准", "90秒 · 耐力"};

        new AlertDialog.Builder(requireContext())
                .setTitle("选择协调模式")
                .setItems(items, (dialog, which) -> {
                    // Maps the picked row to seconds: 0 gives 30, 1 gives 60 and any other row
                    // gives 90, matching the order of items.
                    int durationSeconds = which == 0 ? 30 : (which == 1 ? 60 : 90);
                    selectedDurationSeconds = durationSeconds;
                    // The duration is pushed into the view while it is idle. The labels are then
                    // reset to the idle look, undoing any red countdown or rank colour left from a
                    // previous result.
                    coView.setGameDurationSeconds(durationSeconds);
                    tv_model.setText(items[which]);
                    tvRoundCount.setText(durationSeconds + "s");
                    tvRoundCount.setTextColor(Color.WHITE);
                    tv_status_label_small.setText("左右分区 · 跟随节奏");
                    tvStatusBig.setText("点击开始测试");
                    tvStatusBig.setTextColor(Color.WHITE);
                })
                .show();
    }

    private void showHowToPlay() {
        new AlertDialog.Builder(requireContext())
                .setTitle("协调玩法")
                .setMessage("音符落到下方判定线时，点击对应的左侧或右侧区域。\n\n"
                        + "双束音符需要双指同时按下；越接近判定线得分越高。空击和漏击会中断连击并降低准确率。\n\n"
                        + "测试中可使用左上角按钮暂停或继续。\n\n"
                        + "协同指数综合准确度、点击时机、左右平衡和最大连击，满分100分。")
                .setPositiveButton("知道了", null)
                .show();
    }

    @Override
    public String generateTitle(){
        // Builds the share title from whatever the big status label shows. After a result that is
        // "rank (index)"; before one it is the idle or live text.
        return "测协调：我的协同指数达到了" + tvStatusBig.getText().toString();
    }

    @Override
    public String generateDesc(){
        return "双轨节奏协调测试，看看你的左右手配合、节奏和准确度！";
    }

    @Override
    public void onPause() {
        // Only a running test is paused when the fragment leaves the foreground; idle or already
        // paused states are left alone.
        if (coView != null && coView.isTesting()) {
            coView.pauseTest();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        if (coView != null) {
            // The listener is cleared before cancelling, so nothing the view reports from then on
            // reaches this fragment's labels.
            coView.setOnCoordinationListener(null);
            coView.cancelTest();
        }
        super.onDestroy();
    }
}
