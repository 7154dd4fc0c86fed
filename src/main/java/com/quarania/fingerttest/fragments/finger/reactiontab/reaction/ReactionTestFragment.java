/*
 * Runs a multi-round reaction-time test. The first press on the button starts round one, and the
 * red light stays on for a random delay. When the light turns green, the next press is timed from
 * the first frame that draws green. A press before green restarts the red phase with one second
 * added. Each valid time goes into scoreList, and a 3-second pause comes before the next round
 * until countAll rounds are done, when doShowResult ranks, shows and saves the fastest and average
 * times. The touch listeners and timers share currentCircle, isInAction, isPausing, gameStartTime
 * and passedTime, and the mode can only change while no test runs.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

import android.content.Intent;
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

import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.finger.yule.add.AddOnClickListenerForCps;
import com.quarania.fingerttest.fragments.finger.yule.add.AddPopUpWindow;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.wild.RandomValueUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class ReactionTestFragment extends BaseFragment {

    private String TAG = "FingerTestFragment";
    private View view;
    private ImageView iv_light;

    private TextView tv_status_label_big;

    private TextView tv_model;
    private Button btn_reset;
    private Button btn_click;
    private TextView tv_status_small;
    private TextView tv_share;
    private TextView tv_round_count;
    /**
     * Number of rounds per test, starting at 1; the mode dialog sets it, and the round label,
     * result text and share titles read it.
     */
    private long countAll = 1;

    /**
     * True from the first press of a test until doShowResult runs; while set, doChangeModel
     * refuses to open the mode dialog.
     */
    private boolean isInAction = false;

    RecyclerView rv_ad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so views and listeners are set up
        // only once; a reused view is detached by clearing its old parent's children before it is
        // returned.
        if (view == null) {
            view = getLayoutInflater().inflate(
                    R.layout.fragment_reaction_test, container,
                    false);
            doMainLogic();
        } else {
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    /**
     * Only button states, the small label and clickTimes are reset; currentCircle, scoreList and
     * any running timer are left as they are.
     */
    public void doreset(View view) {
        btn_click.setEnabled(true);
        btn_click.setText("点我");
        btn_reset.setEnabled(false);
        tv_status_small.setText("0" + getResources().getString(R.string.times));
        clickTimes = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }


    public void showAdd(View view) {
        // The popup is anchored at the given view, and each of its four callbacks opens a screen
        // through the matching JumpUtil method.
        AddPopUpWindow.doShowAddPopRT(getActivity(), view, new AddOnClickListenerForCps() {
            @Override
            public void clickZXG() {
                JumpUtil.toRTDesc(getActivity());
            }

            @Override
            public void clickSpsLevelTable() {
                JumpUtil.toRTLevelTable(getActivity());
            }

            @Override
            public void clickQSZB() {
                JumpUtil.toRTHistory(getActivity());
            }

            @Override
            public void clickPhb() {
                JumpUtil.toRtPhb(getActivity());
            }
        });
    }

    @Override
    public void showPrivateDialog() {
        // The confirm callback is empty, so closing the dialog has no further effect here.
        DialogUtil.showPrivateDialog(getActivity(), new CallBackForHint() {
            @Override
            public void confirm() {

            }
        });
    }

    /**
     * Holds countAll * 1000, for example 5000 for five rounds; it is recomputed whenever the mode
     * changes.
     */
    private long params = 0;
    /**
     * Zeroed by doreset and by a mode change; getCps and getCpsDouble divide it by countAll.
     */
    private int clickTimes = 0;
    private void doMainLogic() {
        params = countAll * 1000;
        clickTimes = 0;

        iv_light = (ImageView) view.findViewById(R.id.iv_light);
        tv_status_label_big = (TextView) view.findViewById(R.id.tv_status_label_big);
        tv_model = (TextView) view.findViewById(R.id.tv_model);
        btn_reset = (Button) view.findViewById(R.id.btn_reset);
        btn_click = (AppCompatButton) view.findViewById(R.id.btn_click);
        tv_status_small = (TextView) view.findViewById(R.id.tv_status_label_small);
        tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_round_count = (TextView) view.findViewById(R.id.tv_round_count);
        // Before any test runs, the label shows round 1 of the current round count.
        tv_round_count.setText("轮次 1 / " + countAll);

        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                showAdd(tv_share);
            }
        });


        tv_status_small.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        view.findViewById(R.id.tv_change_model).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doChangeModel();
            }

        });

        btn_reset.setOnClickListener(new View.OnClickListener() {


            @Override
            public void onClick(View v) {
                doreset(v);
            }

        });
        // the first press on the button starts a new test
        btn_click.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only ACTION_DOWN starts a test, and only when currentCircle is 0, meaning idle.
                // doRedLightOn replaces this listener, so it serves only the first test after
                // setup. Returning false lets the button go on handling the touch.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (currentCircle == 0) {
                        scoreList.clear();
                        isInAction = true;
                        currentCircle = 1;
                        // Random red-light delay in ms before green.
                        int rtime = RandomValueUtil.getOneValue(1000, 5000);
                        doRedLightOn(rtime,"保持专注","等待绿灯...");
                    }
                }
                return false;
            }

        });
    }

    @Override
    public String getGoolePositionId(){
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    /**
     * Changing the mode mid-test would alter countAll while rounds are counted against it, so the
     * change is refused while isInAction is set.
     */
    private void doChangeModel() {
        if (isInAction) {
            Toast.makeText(getActivity(), "正在测试，不能修改模式",
                    Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.doShowEditReactionTimeModel(countAll,getActivity(), getLayoutInflater(),
                new CallBackForDialogUtil() {

                    @Override
                    public void input(String str) {

                    }

                    @Override
                    public void inputModel(int countAll) {
                        // The callback parameter shadows the field, hence the qualified
                        // assignment; the round label uses the parameter, which holds the same
                        // value.
                        ReactionTestFragment.this.countAll = countAll;
                        params = ReactionTestFragment.this.countAll * 1000;
                        clickTimes = 0;
                        tv_model.setText("当前模式:" + ReactionTestFragment.this.countAll + "次");
                        tv_round_count.setText("轮次 1 / " + countAll);
                    }

                    @Override
                    public void close() {
                    }

                    @Override
                    public void inputModel(int countAll,int newstatus) {

                    }
                });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * gameStartTime is the uptime in ms when green was first about to draw; 0 means green has not
     * been drawn yet in this round.
     */
    long gameStartTime,gameEndTime;
    /**
     * Estimates how long red has shown by adding 20 per timer tick; used to work out the remaining
     * delay after an early press.
     */
    public int passedTime = 0;

    long timeDiff;

    /**
     * 1-based number of the round in progress, or 0 when no test is running.
     */
    public int currentCircle = 0;

    /**
     * True while the pause between rounds runs; presses are ignored then.
     */
    private boolean isPausing = false;

    /**
     * Reaction times in ms of the current test's valid presses, cleared when a new test starts.
     */
    public List<Double> scoreList = new ArrayList<>();

    /**
     * Each call resets colours, labels and timing state, shows red, and starts a timer of time ms
     * with 20 ms ticks that switches to green when it finishes. It also installs a new touch
     * listener that captures this call's timer and delay.
     */
    private void doRedLightOn(long time, String smallStatusText,String bigStatusText) {
        tv_round_count.setTextColor(Color.parseColor("#546E7A"));
        tv_status_small.setTextColor(Color.parseColor("#808080"));
        tv_status_label_big.setTextColor(Color.WHITE);

        tv_round_count.setText("轮次 "+currentCircle+" / " + countAll);
        gameStartTime = 0;
        passedTime = 0;
        btn_click.setText("绿灯亮就点");
        btn_click.setEnabled(true);
        tv_status_small.setText(smallStatusText);
        tv_status_label_big.setText(bigStatusText);
        iv_light.setImageResource(R.drawable.reaction_red);
        // Fetched up front so that onFinish only has to set it.
        final Drawable greenDrawable = ContextCompat.getDrawable(getActivity(), R.drawable.reaction_green);
        final CountDownTimer timer = new CountDownTimer(time, 20) {
            @Override
            public void onTick(long millisUntilFinished) {
                passedTime+=20;
            }

            @Override
            public void onFinish() {
                //绿灯
                iv_light.setImageDrawable(greenDrawable);
                tv_status_small.setText("信号触发!");
                tv_status_label_big.setText("立刻按下!");
                btn_click.setText("点击");
                /* 使用OnPreDrawListener监听视图树绘制回调 */
                iv_light.getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                    @Override
                    public boolean onPreDraw() {
                        /* 移除ViewTree绘制监听 */
                        iv_light.getViewTreeObserver().removeOnPreDrawListener(this);
                        // MotionEvent.getEventTime uses the same uptimeMillis base, so the two
                        // values can be subtracted directly.
                        gameStartTime =  SystemClock.uptimeMillis();
                        return true;
                    }
                });
            }
        };
        timer.start();
        btn_click.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if(event.getAction()==MotionEvent.ACTION_DOWN){
                    // After doShowResult sets currentCircle to 0, the next press starts a fresh
                    // test through this branch.
                    if (currentCircle == 0) {
                        scoreList.clear();
                        isInAction = true;
                        currentCircle = 1;
                        int rtime = RandomValueUtil.getOneValue(1000, 5000);
                        btn_click.setText("绿灯亮就点");
                        doRedLightOn(rtime,"保持专注","等待绿灯...");
                        return false;
                    }
                    if (isPausing) {
                        return false;
                    }
                    long eventTime = event.getEventTime();
                    //点击事件在设置的监听之前说明提前了
                    if(gameStartTime == 0 || eventTime < gameStartTime){
                        timer.cancel();
                        tv_status_small.setText("抢跑啦！");
                        tv_status_label_big.setText("抢跑！红灯加时1秒！");
                        doRedLightOn(time-passedTime+1000,"抢跑啦！","抢跑！红灯加时1秒！");
                        return false;
                    }
                    // Example: gameStartTime 100000 and eventTime 100245 give a reaction time of
                    // 245 ms.
                    long diff = eventTime - gameStartTime;
                    scoreList.add((double) diff);
                    // With countAll 3, rounds 1 and 2 take the pause branch and round 3 goes to
                    // the result.
                    if (currentCircle < countAll) {
                        //就绪，等待
                        RankdBean rankdBean = RankdBean.getRank((double) diff);
                        tv_status_small.setText(rankdBean.rankTitle + diff + " ms");
                        tv_status_small.setTextColor(rankdBean.rankColor);
                        tv_status_label_big.setText("等待红灯...不用点");
                        btn_click.setText("红灯亮别点");
                        iv_light.setImageResource(R.drawable.reaction_off);
                        // Cleared so that no green start time carries over into the pause.
                        gameStartTime = 0;
                        isPausing = true;
                        // The 3-second pause runs while isPausing makes presses be ignored; after
                        // it, the next round begins with a fresh random delay.
                        new CountDownTimer(3000, 20) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                            }
                            @Override
                            public void onFinish() {
                                // Cleared before the destroyed check so the flag never stays set.
                                isPausing = false;
                                // Skips all view updates once the fragment has been destroyed.
                                if (isdestroyed) {
                                    return;
                                }
                                btn_click.setEnabled(true);
                                int rtime = RandomValueUtil.getOneValue(1000, 5000);
                                // Incremented before doRedLightOn so that the round label shows
                                // the new round number.
                                currentCircle++;
                                btn_click.setText("绿灯亮就点");
                                doRedLightOn(rtime,"保持专注","等待绿灯...");
                            }
                        }.start();
                    } else {
                        doShowResult();
                    }
                    return false;
                }
                return false;
            }
        });
        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
    }

    /**
     * 显示反馈的结果
     */
    private void doShowResult() {
        iv_light.setImageResource(R.drawable.reaction_off);
        // Resetting currentCircle and isInAction lets the next press start a new test and allows
        // mode changes again.
        currentCircle = 0;

        btn_click.setText("再测一次");
        isInAction = false;
        double sum = 0;

        // scoreList holds at least the time just added, so fast always ends up at a real value.
        double fast = Double.MAX_VALUE;
        for (Double item : scoreList) {
            sum += item;
            if (item < fast) {
                fast = item;
            }
        }
        // Example: [200, 300, 250] gives a sum of 750, an average of 250 and a fastest time of
        // 200; with one round, the sum is the average.
        double avg = sum;
        if (scoreList.size() != 1) {
            avg = sum / scoreList.size();
        }

        RankdBean rankdBean = RankdBean.getRank(avg);
        // fast is a double, so the text reads like "200.0 ms".
        tv_round_count.setText("本轮最快: " + fast + " ms");
        tv_round_count.setTextColor(Color.parseColor("#00E5FF"));
        tv_status_small.setText(rankdBean.rankTitle);
        tv_status_small.setTextColor(rankdBean.rankColor);
        if (scoreList.size() == 1) {
            tv_status_label_big.setText("反应时" + String.format("%.2f", avg) + " ms");
        } else {
            tv_status_label_big.setText("平均反应时" + String.format("%.2f", avg) + " ms");
        }
        tv_status_label_big.setTextColor(Color.WHITE);
        btn_click.setText("再测一次");
        btn_click.setEnabled(true);
        // The scores, average, fastest time, both Guanqia rank names for the average and the mode
        // text are passed on to be saved.
        SpUtilForWork.saveOnePerformanceOfRTNormal(scoreList,avg,fast, Guanqia.getRTRankName(avg),Guanqia.getRTRankNameSimple(avg), getModelDesc(),getActivity());
    }

    private String getModelDesc() {
        return ""+countAll+"次模式";
    }

    private String getCps() {
        try {
            // Division happens in double, so clickTimes 50 with countAll 10 gives "5.0".
            return ""+(clickTimes*1.0/countAll);
        } catch (Exception e) {
            return "0";
        }
    }

    private double getCpsDouble() {
        try {
            return clickTimes*1.0/countAll;
        } catch (Exception e) {
            return 0;
        }
    }


    /**
     * Set in onDestroy and read by the between-rounds timer, which may still fire after the
     * fragment is gone.
     */
    private boolean isdestroyed = false;
    @Override
    public void onDestroy() {
        super.onDestroy();
        isdestroyed = true;
    }
    private void doShowDialog(final String details) {
        // The share dialog opens 100 ms later on the button's message queue.
        btn_click.postDelayed(new Runnable() {
            @Override
            public void run() {
                doShowShareWithAd(details);
            }
        }, 100);
    }


    @Override
    public String generateTitle() {
        // The round count picks the time wording, defaulting to the ten-second string. The number
        // is parsed from the small label after every match of the times string is removed
        // (replaceAll treats it as a regex), so a label like "0" plus times gives 0.
        String time = getString(R.string.tenseconds);
        if (countAll == 5) {
            time = getString(R.string.fiveseconds);
        } else if (countAll == 20) {
            time = getString(R.string.twentyseconds);
        }else if (countAll == 30) {
            time = "三十秒";
        } else if (countAll == 60) {
            time = "六十秒";
        }
        return time + "我点击了"
                + Integer.parseInt(tv_status_small.getText().toString().trim().replaceAll(getString(R.string.times), ""))
                + "次,你也来试试吧";
    }

    @Override
    public String generateDesc() {
        // Same parsing as generateTitle, with fixed wording that defaults to ten seconds.
        String time = "十秒钟";
        if (countAll == 5) {
            time = "五秒";
        } else if (countAll == 20) {
            time = "二十秒";
        }else if (countAll == 30) {
            time = "三十秒";
        } else if (countAll == 60) {
            time = "六十秒";
        }
        return time + "我点击了"+Integer.parseInt(tv_status_small.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
    }

    @Override
    public RecyclerView getNativeAdRecyclerView() {
        // This screen supplies no native-ad list.
        return null;
    }
}
