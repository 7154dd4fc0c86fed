/*
 * Runs the timing test screen. Taps on the click area go to SwingMeisterView, whose game listener
 * updates the labels, collects hit scores in scoreList and counts hits for a progress percentage.
 * When a round ends, the scores become a TTBean that is shown and saved through SpUtilForWork, and
 * then the counters reset. countAll holds the chosen mode, is set through the mode dialog, and is
 * read by getPercent and getModelDesc.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.HapticFeedbackConstants;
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

public class KaDianTestFragment extends BaseFragment {
    private String TAG = "FingerTestFragment";
    private View view;
    private ImageView iv_light;
    private TextView tv_model;
    private TextView tv_share;
    private Button btn_click;
    private TextView tv_change_model;
    /**
     * Mode code: 1 means 40 hits, 2 means 20 and 3 means 60. It selects the divider in getPercent
     * and the text in getModelDesc.
     */
    private long countAll = 1;
    private long params;
    private TextView tvRoundCount;
    View clickArea;
    SwingMeisterView swingView;
    TextView tv_status_label_small;
    private TextView tvStatusBig;
    int hitCounts = 0;
    public int currentCircle = 0;
    /**
     * Scores of the current round in hit order, filled by onHitScore and cleared after onResult
     * has saved them.
     */
    public List<Integer> scoreList = new ArrayList<>();
    private boolean isdestroyed = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates and wires the view only once. Later calls detach the cached view from its old
        // parent, because a view that still has a parent cannot be added to another container.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.layout_kadian, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null)
                ((ViewGroup) view.getParent()).removeView(view);
        }
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    public void showAdd(View view) {
        AddPopUpWindow.doShowAddPopTT(getActivity(), view, new AddOnClickListener() {
            @Override
            public void clickZXG() {
                JumpUtil.toTTDesc(getActivity());
            }

            @Override
            public void clickSpsLevelTable() {
                JumpUtil.toTTLevelTable(getActivity());
            }

            @Override
            public void clickQSZB() {
                JumpUtil.toTTHistory(getActivity());
            }
        });
    }

    private void doMainLogic() {
        ad_container_new = view.findViewById(R.id.fl_ad_container);
        // doClickArea registers listeners that use tvStatusBig, tv_change_model and tvRoundCount,
        // which are only looked up below, so those callbacks must not fire before this method
        // returns.
        doClickArea();
        params = countAll * 1000;
        iv_light = view.findViewById(R.id.iv_light);
        tvStatusBig = view.findViewById(R.id.tv_status_label_big);
        tv_model = view.findViewById(R.id.tv_model);
        tv_model.setText("40次");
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
        tv_change_model.setOnClickListener(v -> handleModeAction());
    }

    private void doClickArea() {
        tv_status_label_small = view.findViewById(R.id.tv_status_label_small);
        clickArea = view.findViewById(R.id.layout_click_area);
        swingView = view.findViewById(R.id.swingView);
        swingView.setDifficultyConfig(new DifficultyConfig());
        // All tap handling is delegated to the view; the fragment only reacts through the listener
        // below.
        clickArea.setOnClickListener(v -> {
            swingView.performAction();
        });
        swingView.setOnGameListener(new SwingMeisterView.OnGameListener() {
            @Override
            public void onStart() {
                trackFeature("timing_start");
                // doDisableViewPager is called on start and resume, and doEnableViewPager on pause
                // and result, so each pair brackets a running stretch of a round.
                doDisableViewPager();
                // The mode button's label follows handleModeAction: 暂停 while running, 继续 while
                // paused and 切换模式 after a result.
                tv_change_model.setText("暂停");
                tv_status_label_small.setText("当前阶段");
                tvStatusBig.setTextColor(Color.parseColor("#00E5FF"));
                tvStatusBig.setText("地平线");
                tvRoundCount.setText("0.00%");
            }

            @Override
            public void onPause() {
                trackFeature("timing_pause");
                doEnableViewPager();
                tv_change_model.setText("继续");
                tv_status_label_small.setText("测试已暂停");
                tvStatusBig.setText("点击继续");
            }

            @Override
            public void onResume() {
                trackFeature("timing_resume");
                doDisableViewPager();
                tv_change_model.setText("暂停");
                tv_status_label_small.setText("当前阶段");
                tvStatusBig.setText(swingView.getCurrentLevelName());
            }

            @Override
            public void onLevelUp(int level, String name, int extraValue, boolean isSenkoTest) {
                tvStatusBig.setText(name);
                // Levels up to 20 use cyan and later levels use purple, so level 20 stays cyan and
                // level 21 turns purple.
                if (level <= 20) {
                    tvStatusBig.setTextColor(Color.parseColor("#00E5FF"));
                } else {
                    tvStatusBig.setTextColor(Color.parseColor("#BB86FC"));
                }
                view.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);
            }

            @Override
            public void onResult(int totalScore, int effectiveCount, String comboText, String rankText, String genName, boolean isFullComplete) {
                // Analytics and the delayed review prompt happen only for a full round; the saving
                // and reset below run for every result.
                if (isFullComplete) {
                    Map<String, Object> params = new HashMap<>();
                    params.put("totalScore", totalScore);
                    params.put("averageScore", effectiveCount);
                    params.put("rank", comboText);
                    params.put("percent", rankText);
                    params.put("title", genName);
                    trackFeature("timing_complete", params);
                    // The prompt is posted 800 ms later, and only when the fragment still has a
                    // view and an activity at the time of posting.
                    if (getView() != null && getActivity() != null) {
                        getView().postDelayed(
                                () -> ReviewPromptManager.maybePrompt(getActivity()),
                                800
                        );
                    }
                }
                doEnableViewPager();
                tv_change_model.setText("切换模式");
                // Computed even for a partial round. An empty scoreList gives a NaN average, which
                // fails every threshold in TTBean and yields rank E.
                TTBean ttBean = TTBean.getTTBean(scoreList);
                // Performance save
                SpUtilForWork.saveOnePerformanceOfTTNormal(scoreList, ttBean.average, ttBean.minScore, ttBean.rankName, ttBean.rankNameSimple, getModelDesc(), getActivity());
                hitCounts++;
                // The progress label is refreshed from hitCounts before both counters are reset,
                // so it keeps the round's final value on screen until the next hit or start.
                tvRoundCount.setText(getPercent());
                scoreList.clear();
                hitCounts = 0;
                LogUtil.i("onResult");
                tv_status_label_small.setText("平均得分:" + String.format("%.2f", ttBean.average));
                tvStatusBig.setText(ttBean.rankName);
                tvStatusBig.setTextColor(ttBean.rankColor);
                // Lock for a while
                clickArea.setEnabled(false);
                clickArea.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        clickArea.setEnabled(true);
                    }
                }, 1000);
            }

            @Override
            public void onHitScore(int score, int currentCount) {
                LogUtil.i("onHitScore");
                // Each hit adds its score and one count. In 20-hit mode, 5 hits give 5 / 20 =
                // 0.25, shown as 25.00%.
                scoreList.add(score);
                tv_status_label_small.setText("当前阶段");
                hitCounts++;
                tvRoundCount.setText(getPercent());
            }
        });
    }

    private void trackFeature(String action) {
        trackFeature(action, null);
    }

    private void trackFeature(String action, Map<String, Object> extras) {
        // Analytics needs a context, so events are dropped while the fragment is detached.
        if (getContext() == null) {
            return;
        }
        AnalyticsClient.track(getContext(), action, "feature", extras);
    }

    private String getPercent() {
        double percentNowNumber;
        // The divider matches the mode's hit count: countAll 1, 2 and 3 give 40, 20 and 60. For
        // example, 30 hits in mode 3 give 30 / 60, shown as 50.00%.
        if (countAll == 1) {
            double divider = 40;
            percentNowNumber = hitCounts / divider;
        } else if (countAll == 2) {
            double divider = 20;
            percentNowNumber = hitCounts / divider;
        } else if (countAll == 3) {
            double divider = 60;
            percentNowNumber = hitCounts / divider;
        } else {
            percentNowNumber = hitCounts / 40;
        }
        return String.format("%.2f", percentNowNumber * 100) + "%";
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        // A running test is paused when the fragment leaves the foreground, so a round does not
        // stay running while the screen is not shown.
        if (swingView != null && swingView.isTesting()) {
            swingView.pauseTest();
        }
        super.onPause();
    }

    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    private void doChangeModel() {
        // The mode cannot change mid-round; the user gets a toast instead of the dialog.
        if (swingView != null && swingView.isTesting()) {
            Toast.makeText(getActivity(), "正在测试，不能修改模式", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.doShowEditKadian(countAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void close() {
            }

            @Override
            public void input(String s) {

            }

            @Override
            public void inputModel(int countAll) {
                if (swingView != null) {
                    // The new code is stored first. Values 1, 2 and 3 also update the label and
                    // the view's mode, while any other value changes neither, and getPercent and
                    // getModelDesc then use their fallback branches.
                    KaDianTestFragment.this.countAll = countAll;
                    if (countAll == 1) {
                        tv_model.setText("40次");
                        swingView.setNormalMode();
                    } else if (countAll == 2) {
                        tv_model.setText("20次");
                        swingView.setEasyMode();
                    } else if (countAll == 3) {
                        tv_model.setText("60次");
                        swingView.setZenMode(true);
                    }
                }
            }

            @Override
            public void inputModel(int modelTime, int times) {
            }
        });
    }

    /**
     * The single mode button is a three-way switch checked in this order: a running test pauses, a
     * paused test resumes, and otherwise the mode dialog opens.
     */
    private void handleModeAction() {
        if (swingView == null)
            return;
        if (swingView.isTesting()) {
            swingView.pauseTest();
            return;
        }
        if (swingView.isPaused()) {
            swingView.resumeTest();
            return;
        }
        doChangeModel();
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public String generateDesc() {
        // Only countAll values 5, 20, 30 and 60 have their own wording; every other value,
        // including the mode codes 1 to 3, falls back to 十秒钟.
        String desc = countAll == 5 ? "五秒" : countAll == 20 ? "二十秒" : countAll == 30 ? "三十秒" : countAll == 60 ? "六十秒" : "十秒钟";
        // Expects the small status label, once the times string is removed, to be a plain integer;
        // Integer.parseInt throws NumberFormatException for other text such as 当前阶段. replaceAll
        // treats the removed string as a regular expression.
        String total = tv_status_label_small.getText().toString().trim().replaceAll(getString(R.string.times), "");
        return desc + "我点击了" + Integer.parseInt(total) + "次,你也来试试吧";
    }

    /**
     * This label is saved with each performance record, and codes other than 2 and 3 are described
     * as 40次模式.
     */
    private String getModelDesc() {
        if (countAll == 1)
            return "40次模式";
        else if (countAll == 2)
            return "20次模式";
        else if (countAll == 3)
            return "60次模式";
        else
            return "40次模式";
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        isdestroyed = true;
    }

    private void doShowDialog(String desc) {
        btn_click.postDelayed(new Runnable() {
            @Override
            public void run() {
                doShowShareWithAd(desc);
            }
        }, 100);
    }

    @Override
    public String generateTitle() {
        // Uses the same countAll wording and the same integer parsing of the status label as
        // generateDesc, but starts from string resources for the known values.
        String str = getString(R.string.tenseconds);
        if (countAll == 5) {
            str = getString(R.string.fiveseconds);
        } else if (countAll == 20) {
            str = getString(R.string.twentyseconds);
        } else if (countAll == 30) {
            str = "三十秒";
        } else if (countAll == 60) {
            str = "六十秒";
        }
        return str + "我点击了" + Integer.parseInt(tv_status_label_small.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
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
