/*
 * Runs a release-reaction test: a tap arms it, the user then presses and holds a button while a
 * red light shows for a random delay, and lets go as soon as it turns green. The score is the time
 * from the first drawn green frame to the lift. A single gameState field moves through the states
 * below, driven by the button's touch listener, a CountDownTimer and a one-shot pre-draw listener.
 * Each timed release is appended to scoreList, and after countAll rounds the fastest and average
 * are shown and handed to SpUtilForRelease. The mode dialog resets everything to the initial
 * state.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.release;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.finger.reactiontab.reaction.RankdBean;
import com.quarania.fingerttest.fragments.finger.yule.add.AddOnClickListenerForCps;
import com.quarania.fingerttest.fragments.finger.yule.add.AddPopUpWindow;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.wild.RandomValueUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReactionReleaseTestFragment extends BaseFragment {
    /**
     * The touch listener dispatches on these states, and gameState holds one of them. INIT waits
     * for a tap, WAIT_HOLD and ROUND_WAIT wait for a press, HOLD_RED and HOLD_GREEN are the held
     * phases, and FINISHED shows the summary.
     */
    private static final int STATE_INIT = 0;
    private static final int STATE_WAIT_HOLD = 1;
    private static final int STATE_HOLD_RED = 2;
    private static final int STATE_HOLD_GREEN = 3;
    private static final int STATE_ROUND_WAIT = 4;
    private static final int STATE_FINISHED = 5;

    private View view;
    private Button btn_click;
    private ImageView iv_light;
    private TextView tv_status_label_big;
    private TextView tv_status_small;
    private TextView tv_round_count;
    private TextView tv_model;

    private int gameState = STATE_INIT;
    /**
     * Rounds per run, set through the mode dialog; this long is compared against the int
     * currentCircle.
     */
    private long countAll = 1;
    /**
     * One-based index of the round in progress; a run ends when a release is timed while this
     * equals countAll.
     */
    private int currentCircle = 1;

    /**
     * Release times in milliseconds for the current run, cleared whenever a new run or mode
     * starts.
     */
    public List<Double> scoreList = new ArrayList<>();
    private CountDownTimer redLightTimer;
    /**
     * Uptime at which the green light was first drawn; 0 means not drawn yet, and
     * handleSuccessRelease ignores a release while it is 0.
     */
    private long gameStartTime = 0;

    @Override
    public RecyclerView getNativeAdRecyclerView() {
        return null;
    }

    @Override
    public void showPrivateDialog() {
    }

    @Override
    public String generateTitle() {
        return "";
    }

    @Override
    public String generateDesc() {
        return "";
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated view is cached, so doMainLogic and its listeners run once per fragment
        // instance and the game state survives view re-creation. A reused view is detached from
        // its old parent by clearing that parent's children.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_reaction_release_test, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        iv_light = view.findViewById(R.id.iv_light);
        tv_status_label_big = view.findViewById(R.id.tv_status_label_big);
        tv_status_small = view.findViewById(R.id.tv_status_label_small);
        tv_round_count = view.findViewById(R.id.tv_round_count);
        tv_model = view.findViewById(R.id.tv_model);
        btn_click = view.findViewById(R.id.btn_click);

        tv_model.setText("当前模式:" + countAll + "次");
        tv_round_count.setText("轮次 1 / " + countAll);

        view.findViewById(R.id.tv_change_model).setOnClickListener(v -> doChangeModel());

        view.findViewById(R.id.tv_share).setOnClickListener(v -> AddPopUpWindow.doShowAddPopRT(getActivity(), v, new AddOnClickListenerForCps() {
            @Override
            public void clickZXG() {
                JumpUtil.toRTDescRelease(getActivity());
            }

            @Override
            public void clickSpsLevelTable() {
                JumpUtil.toRTLevelTable(getActivity());
            }

            @Override
            public void clickQSZB() {
                JumpUtil.toRTHistoryTaishou(getActivity());
            }

            @Override
            public void clickPhb() {
                JumpUtil.toRtphbTaiShou(getActivity());
            }
        }));

        initTouchLogic();
    }

    private void initTouchLogic() {
        // 点击进入准备状态，之后通过按住/松手进行测试
        btn_click.setOnClickListener(v -> {
            if (gameState == STATE_INIT) {
                gameState = STATE_WAIT_HOLD;
                updateUIToWaitHold();
            }
        });

        btn_click.setOnTouchListener((v, event) -> {
            int action = event.getAction();

            if (action == MotionEvent.ACTION_DOWN) {
                if (gameState == STATE_INIT) return false;

                // A press after a finished run starts a fresh run at once: the round counter is
                // reset, the scores are cleared and the red phase begins.
                if (gameState == STATE_FINISHED) {
                    currentCircle = 1;
                    scoreList.clear();
                    tv_round_count.setText("轮次 " + currentCircle + " / " + countAll);
                    startRedLightHold();
                    return true;
                }

                if (gameState == STATE_WAIT_HOLD || gameState == STATE_ROUND_WAIT) {
                    startRedLightHold();
                    return true;
                }

            } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                // Letting go while red is a false start, and the round is not counted.
                if (gameState == STATE_HOLD_RED) {
                    handleFalseStart();
                    return true;
                }

                if (gameState == STATE_HOLD_GREEN) {
                    // A cancelled gesture while green is treated like an early release, so only a
                    // real lift is timed. The event's own timestamp is used rather than the moment
                    // the listener runs.
                    if (action == MotionEvent.ACTION_CANCEL) {
                        handleFalseStart();
                    } else {
                        handleSuccessRelease(event.getEventTime());
                    }
                    return true;
                }

                // A lift between rounds only shows a reminder, and the state is left unchanged.
                if (gameState == STATE_WAIT_HOLD || gameState == STATE_ROUND_WAIT) {
                    Toast.makeText(getActivity(), "请保持按住不松手！", Toast.LENGTH_SHORT).show();
                    return true;
                }
            }
            return false;
        });
    }

    private void updateUIToWaitHold() {
        iv_light.setImageResource(R.drawable.reaction_off);
        tv_status_small.setText("准备就绪");
        tv_status_small.setTextColor(Color.parseColor("#FF9800"));
        tv_status_label_big.setText("请按住下方按钮保持");
        tv_status_label_big.setTextColor(Color.WHITE);
        btn_click.setText("按住开始");
    }

    private void startRedLightHold() {
        gameState = STATE_HOLD_RED;
        // Clearing the start time means a release before this round's green frame is drawn can't
        // be measured against an earlier round's start.
        gameStartTime = 0;

        iv_light.setImageResource(R.drawable.reaction_red);
        tv_status_small.setText("保持按住");
        tv_status_small.setTextColor(Color.parseColor("#AAAAAA"));
        tv_status_label_big.setText("等待绿灯...");
        tv_status_label_big.setTextColor(Color.WHITE);
        btn_click.setText("蓄力中...");

        // The drawn value is used as the countdown length in milliseconds. onTick is empty, so
        // only onFinish matters.
        int randomTime = RandomValueUtil.getOneValue(1000, 5000);

        // Cancelling any earlier countdown keeps a stale timer from turning the light green during
        // this hold.
        if (redLightTimer != null) redLightTimer.cancel();
        redLightTimer = new CountDownTimer(randomTime, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // The state flips to green before the image changes, so from here on a lift is
                // handled as a release on green.
                gameState = STATE_HOLD_GREEN;
                Drawable greenDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.reaction_green);
                iv_light.setImageDrawable(greenDrawable);

                tv_status_small.setText("信号触发!");
                tv_status_small.setTextColor(Color.parseColor("#00E5FF"));
                tv_status_label_big.setText("立刻松手!");
                btn_click.setText("松手!");

                // Timing starts at the next pre-draw of the light, when the green image is about
                // to reach the screen, not when the timer fires. The listener removes itself so
                // only that first frame sets gameStartTime. SystemClock.uptimeMillis shares its
                // time base with MotionEvent.getEventTime, so the two values can be subtracted.
                iv_light.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        iv_light.getViewTreeObserver().removeOnPreDrawListener(this);
                        gameStartTime = SystemClock.uptimeMillis();
                        return true;
                    }
                });
            }
        }.start();
    }

    private void handleFalseStart() {
        // Going back to WAIT_HOLD with the timer cancelled makes the next press start a new random
        // red phase for the same round. currentCircle and scoreList are left untouched.
        gameState = STATE_WAIT_HOLD;
        if (redLightTimer != null) redLightTimer.cancel();

        iv_light.setImageResource(R.drawable.reaction_off);
        tv_status_small.setText("抢跑啦！");
        tv_status_small.setTextColor(Color.parseColor("#FF5252"));
        tv_status_label_big.setText("提前松手，请重新按住！");
        tv_status_label_big.setTextColor(Color.WHITE);
        btn_click.setText("重新按住");
    }

    private void handleSuccessRelease(long eventTime) {
        if (gameStartTime == 0) return;

        // Example: the green frame is drawn at uptime 120000 and the lift event is stamped 120245,
        // so 245 ms is recorded.
        long result = eventTime - gameStartTime;
        scoreList.add((double) result);

        RankdBean currentRank = RankdBean.getRank((double) result);

        // Example with countAll 3: releases in rounds 1 and 2 advance currentCircle to 2 and then
        // 3. The release in round 3 fails this test and ends the run, so exactly countAll scores
        // are kept.
        if (currentCircle < countAll) {
            gameState = STATE_ROUND_WAIT;
            currentCircle++;
            tv_round_count.setText("轮次 " + currentCircle + " / " + countAll);

            iv_light.setImageResource(R.drawable.reaction_off);
            tv_status_small.setText(currentRank.rankTitle + " " + result + " ms");
            tv_status_small.setTextColor(currentRank.rankColor);
            tv_status_label_big.setText("长按进入下一轮");
            tv_status_label_big.setTextColor(Color.WHITE);
            btn_click.setText("按住继续");

        } else {
            doShowFinalResult();
        }
    }

    private void doShowFinalResult() {
        gameState = STATE_FINISHED;

        iv_light.setImageResource(R.drawable.reaction_off);

        double total = 0;
        double min = Double.MAX_VALUE;
        // This method is reached only right after a score is added, so the list is never empty
        // here and min ends up as a real score.
        for (Double score : scoreList) {
            total += score;
            if (score < min) min = score;
        }

        // With a single score the total is shown as is; otherwise it is divided by the count. For
        // example, 240, 260 and 310 give 270.
        double average = total;
        if (scoreList.size() != 1) {
            average = total / scoreList.size();
        }

        RankdBean finalRank = RankdBean.getRank(average);

        tv_round_count.setText("本轮最快: " + min + " ms");
        tv_round_count.setTextColor(Color.parseColor("#FF9800"));
        tv_status_small.setText(finalRank.rankTitle);
        tv_status_small.setTextColor(finalRank.rankColor);

        String resultText = scoreList.size() == 1 ? "抬手时: " : "平均抬手时: ";
        tv_status_label_big.setText(resultText + String.format("%.2f", average) + " ms");
        tv_status_label_big.setTextColor(Color.WHITE);
        btn_click.setText("按住再测一次");

        // Every finished run appends one record, and its mode text is built from countAll; for
        // example, 5 gives "5次模式".
        SpUtilForRelease.saveOnePerformanceOfReleaseNormal(scoreList, average, min, Guanqia.getRTRankName(average), Guanqia.getRTRankNameSimple(average), countAll + "次模式", getActivity());
    }

    private void doChangeModel() {
        // Mode changes are refused only during the two held phases. Between rounds a change is
        // accepted and throws away the scores gathered so far.
        if (gameState == STATE_HOLD_RED || gameState == STATE_HOLD_GREEN) {
            Toast.makeText(getActivity(), "正在测试中，不能修改模式", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.doShowEditReactionTimeModel(countAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void inputModel(int models) {
                // Everything returns to INIT, so the next run must be armed with a tap again.
                countAll = models;
                currentCircle = 1;
                scoreList.clear();
                gameState = STATE_INIT;
                tv_model.setText("当前模式:" + countAll + "次");
                tv_round_count.setText("轮次 1 / " + countAll);

                iv_light.setImageResource(R.drawable.reaction_off);
                tv_status_small.setText("[ 抬手释放模式 ]");
                tv_status_small.setTextColor(Color.parseColor("#FFB74D"));
                tv_status_label_big.setText("极致释放，挑战极限");
                tv_status_label_big.setTextColor(Color.WHITE);
                btn_click.setText("点击准备");
            }

            @Override
            public void close() {
            }

            @Override
            public void input(String currentSuccessRate) {
            }

            @Override
            public void inputModel(int currentModel, int targetModel) {
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling the timer keeps a pending onFinish from updating views after the fragment is
        // destroyed.
        if (redLightTimer != null) redLightTimer.cancel();
    }
}
