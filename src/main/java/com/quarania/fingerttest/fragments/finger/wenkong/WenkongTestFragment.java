/*
 * Runs the micro-control steadiness test: taps on the click area drive a SteadyControlView, whose
 * game callbacks update the status texts, the progress percentage and the pause/continue button.
 * Each hit score is appended to scoreList. When the view reports a result, the list is summarised
 * by StBean, saved through SpUtilForWork with the mode description, and then cleared. countAll
 * holds the chosen mode and is read by the percentage, stage and mode-description helpers. The
 * view pager is locked while a run is active.
 */
package com.quarania.fingerttest.fragments.finger.wenkong;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.analytics.ReviewPromptManager;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.yule.add.AddOnClickListener;
import com.quarania.fingerttest.fragments.finger.yule.add.AddPopUpWindow;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 微控模式测试
 */
public class WenkongTestFragment extends BaseFragment {
    private String TAG = "FingerTestFragment";
    private TextView tvStatusBig, tvRoundCount, tv_status_label_small; // 顶部提示
    private View view;
    private Button btn_click;
    private TextView tv_share;
    private ImageView iv_light;
    /**
     * Set to countAll * 1000 during setup. Inside onResult a local map named params shadows this
     * field.
     */
    private long params;
    /**
     * Mode selector, where 1, 2 and 3 mean the 20, 40 and 60 zone modes chosen in doChangeModel.
     * It starts at 1 to match the initial setMaxZones(20) and the "20次" label.
     */
    private long countAll = 1;
    /**
     * Hits in the current run. It is reset when a run starts and after a result, and getPercent
     * and getStageName both read it.
     */
    int hitCounts = 0;
    public int currentCircle = 0;

    /**
     * Filled by onHitScore. onResult summarises and saves it before clearing it, so each saved
     * record holds only one run's scores.
     */
    public List<Integer> scoreList = new ArrayList<>();
    SteadyControlView swingView; // 稳定性测试画布
    private TextView tv_change_model;
    RecyclerView rv_ad;
    private TextView tv_model;
    private boolean isdestroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and wired only on the first call, so listeners are registered on
        // the cached view just once.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.layout_wenkong, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeView(view);
            }
        }
        return view;
    }

    @Override
    public void onViewCreated(View view_, Bundle savedInstanceState) {
        super.onViewCreated(view_, savedInstanceState);
    }

    public void showAdd(View view) {
        AddPopUpWindow.doShowAddPopSH(getActivity(), view, new AddOnClickListener() {

            @Override
            public void clickZXG() {
                JumpUtil.toSHDesc(getActivity());
            }

            @Override
            public void clickSpsLevelTable() {
                JumpUtil.toSHLevelTable(getActivity());
            }

            @Override
            public void clickQSZB() {
                JumpUtil.toSHHistory(getActivity());
            }
        });
    }

    private void doMainLogic() {

        ad_container_new = view.findViewById(R.id.fl_ad_container);
        // The callbacks registered here use tvStatusBig, tv_model's neighbours and
        // tv_change_model, which are only assigned further down. They therefore rely on no game
        // event arriving before doMainLogic returns.
        doClickArea();
        params = countAll * 1000l;

        iv_light = view.findViewById(R.id.iv_light);
        tvStatusBig = view.findViewById(R.id.tv_status_label_big);
        tv_model = view.findViewById(R.id.tv_model);
        tv_model.setText("20次");
        btn_click = view.findViewById(R.id.btn_click);
        tv_share = view.findViewById(R.id.tv_share);

        tvRoundCount = view.findViewById(R.id.tv_round_count);
        tvRoundCount.setText("0.00%");
        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAdd(tv_share);
            }
        });
        tv_change_model = view.findViewById(R.id.tv_change_model);
        // One button serves as pause, continue or mode switch; handleModeAction picks the action
        // from the canvas's current state.
        tv_change_model.setOnClickListener(v -> {
            handleModeAction();
        });


    }

    /**
     * 点击区域
     */
    private void doClickArea() {
        tv_status_label_small = view.findViewById(R.id.tv_status_label_small);
        View layout_click_area = view.findViewById(R.id.layout_click_area);
        swingView = view.findViewById(R.id.swingView);
        // Starts in the 20-zone mode to match countAll = 1; doChangeModel switches it to 40 or 60.
        swingView.setMaxZones(20);
        // Taps anywhere in the click area, not only on the canvas, are forwarded to performAction.
        layout_click_area.setOnClickListener(v -> {

            swingView.performAction();
        });
        swingView.setOnGameListener(new SteadyControlView.OnGameListener() {

            @Override
            public void onStart() {
                // ✅ 开始测试，发送一个“微控开始”的事件
                trackFeature("micro_control_start");
                // Locks the view pager for the run. onPause and onResult unlock it, and onResume
                // locks it again.
                doDisableViewPager();
                tv_change_model.setText("暂停"); // 测试中显示 "暂停"
                // Resetting the counter makes getPercent and getStageName start from zero for the
                // new run.
                hitCounts = 0;
                tv_status_label_small.setText("当前阶段"); // 提示文字
                tvStatusBig.setTextColor(Color.parseColor("#00E5FF")); // 赛博青
                tvStatusBig.setText("地球");
                tvRoundCount.setText("0.00%");
            }

            @Override
            public void onHitScore(int score, int currentRoundCount) {
                LogUtil.i("onHitScore");
                scoreList.add(score);
                tv_status_label_small.setText("当前阶段"); // 提示文字
                hitCounts++;
                // 同步更新数字
                tvRoundCount.setText(getPercent());
                // This overwrites the "当前阶段" text set above, so the label ends up showing the
                // latest score.
                tv_status_label_small.setText("score:" + score);
            }

            @Override
            public void onStageChange(int stageIndex, String stageName) {

                tvStatusBig.setText(stageName);
            }

            @Override
            public void onPause() {
                // ✅ 暂停测试，发送一个“微控暂停”的事件
                trackFeature("micro_control_pause");
                doEnableViewPager();
                tv_change_model.setText("继续"); // 暂停中显示 "继续"
                tv_status_label_small.setText("测试已暂停"); // 提示
                tvStatusBig.setText("点击继续");
            }

            @Override
            public void onResume() {
                // ✅ 继续测试，发送一个“微控继续”的事件
                trackFeature("micro_control_resume");
                doDisableViewPager();
                tv_change_model.setText("暂停"); // 恢复中显示 "暂停"
                tv_status_label_small.setText("当前阶段"); // 提示文字
                // The stage name is recomputed from hitCounts because the label showed "点击继续"
                // during the pause.
                tvStatusBig.setText(getStageName()); // 恢复为当前阶段名
            }

            @Override
            public void onResult(int totalScore, int averageScore, String rankName, int rankColor, String stability, String content, boolean showDialog) {
                // ✅ 完成测试，发送一个“微控完成”的事件
                if (showDialog) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("totalScore", totalScore);
                    params.put("averageScore", averageScore);
                    params.put("rank", rankName);
                    params.put("percent", stability);
                    params.put("title", content);
                    trackFeature("micro_control_complete", params);
                    // The prompt is posted 800 ms later, and only if the fragment still has a view
                    // and an activity at this moment.
                    if (getView() != null && getActivity() != null) {
                        getView().postDelayed(() -> ReviewPromptManager.maybePrompt(getActivity()), 800);
                    }
                }

                doEnableViewPager();
                tv_change_model.setText("切换模式"); // 结束后重置为“切换模式”
                // Order matters: the summary and the save must read scoreList before it is
                // cleared. Clearing first would store an empty list with an E rank.
                StBean st = StBean.getSTBean(scoreList);
                SpUtilForWork.saveOnePerformanceOfSHNormal(scoreList, st.average, st.minScore, st.rankName, st.rankNameSimple, getModelDesc(), getActivity());
                scoreList.clear();
                hitCounts = 0;
                LogUtil.i("onResult");
                // Formats with two decimals in the default locale; for example, an average of
                // 1123.456 shows as "平均得分:1123.46".
                tv_status_label_small.setText("平均得分:" + String.format("%.2f", st.average));
                tvStatusBig.setText(st.rankName);
                tvStatusBig.setTextColor(st.rankColor);
            }

            @Override
            public void onLevelUp(int stageIndex, String stageName, int currentStageScore, boolean isInputState) {
            }

            /**
             * ✅ 主动停止测试
             */
            @Override
            public void onStop() {
            }
        });
    }

    /**
     * 上报功能事件的辅助方法
     */
    private void trackFeature(String action) {
        trackFeature(action, null);
    }

    /**
     * The event is dropped when the fragment has no context, such as when it is not attached.
     */
    private void trackFeature(String action, Map<String, Object> params) {
        if (getContext() != null) {
            AnalyticsClient.track(getContext(), action, "feature", params);
        }
    }

    /**
     * Gives run progress as hits over the mode's zone total, formatted to two decimals. With
     * countAll 2, 10 hits give 10 / 40 = 0.25, shown as "25.00%".
     */
    private String getPercent() {
        double percent = 0d;
        if (countAll == 1l) {
            percent = 1.0d * hitCounts / 20.0;
        } else if (countAll == 2l) {
            percent = 1.0d * hitCounts / 40.0;
        } else if (countAll == 3l) {
            percent = 1.0d * hitCounts / 60.0;
        } else {
            percent = hitCounts / 20;
        }
        return String.format("%.2f", percent * 100) + "%";
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // A running test is paused when the fragment pauses; an idle or already paused canvas is
        // left alone.
        if (swingView != null) {
            if (swingView.isTesting() == true) {
                swingView.pauseTest();
            }
        }

        super.onPause();
    }


    /**
     * 获取当前所属阶段
     */
    private String getStageName() {
        // Computes one third of the zone total, truncated. Mode 1 gives 20 / 3 = 6, so 0–5 hits
        // are 地球, 6–11 are 太阳系 and 12 or more are 银河系. Mode 2 gives 13 and mode 3 gives 20.
        int countForOne = (int) ((countAll * 20) / 3);
        if (hitCounts >= countForOne * 2) {
            return "银河系";
        } else if (hitCounts >= countForOne) {
            return "太阳系";
        } else {
            return "地球";
        }
    }

    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }


    private void doChangeModel() {

        // The mode cannot change while a run is active. From handleModeAction a paused run never
        // reaches this point, because it is resumed instead.
        if (swingView != null && (swingView.isTesting())) {
            Toast.makeText(getActivity(), "正在测试，不能修改模式", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.doShowEditWenKong(countAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {

            @Override
            public void close() {

            }

            @Override
            public void input(String modelCount) {
            }

            @Override
            public void inputModel(int model) {

                if (swingView != null) {
                    // countAll takes whatever the dialog returns. Only 1, 2 and 3 also update the
                    // label and the zone count.
                    countAll = model;
                    if (model == 1) {
                        tv_model.setText("20次");
                        swingView.setMaxZones(20);
                    } else if (model == 2) {
                        tv_model.setText("40次");
                        swingView.setMaxZones(40);
                    } else if (model == 3) {
                        tv_model.setText("60次");
                        swingView.setMaxZones(60);
                    }
                }
            }

            @Override
            public void inputModel(int modelStAll, int modelJZ) {

            }
        });
    }


    private void handleModeAction() {
        // Without the canvas there is no state to inspect, so the click does nothing.
        if (swingView == null) {
            return;
        }

        // 情况1：如果正在测试 -> 点击变“暂停”
        if (swingView.isTesting()) {
            swingView.pauseTest(); // 执行暂停
            // 文字变化由 onPause 回调统一负责
        }
        // 情况2：如果已经暂停了 -> 点击变“继续”
        else if (swingView.isPaused()) {
            swingView.resumeTest(); // 执行继续
            // 文字变化由 onResume 回调统一负责
        }
        // 情况3：如果既没在测试也没暂停（即空闲或已结束）-> 点击变“切换模式”
        else {
            doChangeModel(); // 打开模式切换弹窗
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }

    /**
     * Produces the label stored with each saved run; any countAll outside 1 to 3 falls back to the
     * 20-run label.
     */
    private String getModelDesc() {
        if (countAll == 1l) {
            return "20次模式";
        } else if (countAll == 2l) {
            return "40次模式";
        } else if (countAll == 3l) {
            return "60次模式";
        }
        return "20次模式";
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
        isdestroyed = true;

    }

    /**
     * 获得需要分享的Dialog
     */
    private void doShowDialog(final String content) {
        // Shows the share dialog 100 ms later, posted on btn_click's message queue.
        btn_click.postDelayed(new Runnable() {
            @Override
            public void run() {
                doShowShareWithAd(content);
            }
        }, 100);
    }

    @Override
    public String generateDesc() {
        String desc = "";
        if (countAll == 5l) {
            desc = "五秒";
        } else if (countAll == 20l) {
            desc = "二十秒";
        } else if (countAll == 30l) {
            desc = "三十秒";
        } else if (countAll == 60l) {
            desc = "六十秒";
        } else {
            desc = "十秒钟";
        }

        // The click count is read back from tv_status_label_small after removing the
        // R.string.times text. Integer.parseInt throws NumberFormatException when what remains is
        // not a plain integer.
        return desc + "我点击了" + Integer.parseInt(tv_status_label_small.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
    }

    @Override
    public String generateTitle() {
        // The title starts as R.string.tenseconds and keeps it when countAll matches none of 5,
        // 20, 30 or 60.
        String desc = getString(R.string.tenseconds);
        if (countAll == 5l) {
            desc = getString(R.string.fiveseconds);
        } else if (countAll == 20l) {
            desc = getString(R.string.twentyseconds);
        } else if (countAll == 30l) {
            desc = "三十秒";
        } else if (countAll == 60l) {
            desc = "六十秒";
        }
        return desc + "我点击了" + Integer.parseInt(tv_status_label_small.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
    }

    @Override
    public RecyclerView getNativeAdRecyclerView() {
        return null;
    }

    @Override
    public void showPrivateDialog() {
        DialogUtil.showPrivateDialog(getActivity(), new CallBackForHint() {
            @Override
            public void confirm() {
            }
        });
    }

}
