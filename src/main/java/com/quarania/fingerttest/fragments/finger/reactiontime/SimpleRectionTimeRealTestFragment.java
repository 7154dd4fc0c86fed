/*
 * Runs a three-round simple reaction-time test: after a random wait a word appears on the round
 * button, and the time until the user taps it is recorded. One CountDownTimer ticking every 500 ms
 * drives the wait. It counts leftTime down, animates the dots and, once leftTime reaches zero
 * during a round, shows the word and stamps startTime. The button's click handler checks leftTime
 * to tell an early tap from a real reaction, and the dot view then becomes the continue button.
 * After the last round the recorded times are summarised into one bean and handed to the parent
 * fragment.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class SimpleRectionTimeRealTestFragment extends BaseFragment {
    private View view;
    private String TAG = "RectionTimeRealTestFragment";
    private LinearLayout ll_top_desc;
    private Button btn_top_show;
    private TextView tv_result;
    private Button tv_know;
    private TextView tv_dot;
    private TextView tv_top_progress;
    private TextView tv_desc;
    /**
     * True only while a round is waiting for its word; the tick that shows the word clears it, so
     * startTime is stamped once per round.
     */
    private boolean isInAction = false;
    private int allProgress = 3;//一共3次
    int dotCount = 0;
    private LinearLayout ll_real_test;
    private long startTime = 0;
    private long endTime = 0;
    CountDownTimer countDownTimer;
    /**
     * Freezes the tick handler between a recorded reaction and the next round, so leftTime and the
     * dots stay put while the result is shown.
     */
    private boolean timerStop = false;
    /**
     * Counted down in 500 ms steps, so the word appears on the first tick at or below zero; e.g.
     * 2300 becomes 1800, 1300, 800, 300, -200, and the word shows about 2.5 s in.
     */
    private int leftTime = 2000;//距离出现文字的剩余等待时间（毫秒）

    int currentProgress = 1;//从第一轮开始
    /**
     * Toggled on each early tap so consecutive warnings alternate between red and blue.
     */
    int preTextColorValue = 0;//上一次提示文字的颜色--1红色，0蓝色
    int aheadReactionCount = 0;//预见性反应次数
    List<ReactionTimeDetailBean> reactionTimeDetailBeansOfSimple = new ArrayList<>();
    List<ReactionTimeBean> reactionTimeBeans = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated and wired once; when it is requested again the cached view is
        // detached from its old parent before being returned, since a view can have only one
        // parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_reactiontime_real_test, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                //从父视图中移除
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    private void doMainLogic() {
        // The timer ticks for the fragment's whole lifetime; before round one leftTime keeps
        // falling below zero, but isInAction is still false so nothing is shown.
        doStartCountDownTimer();
        TextView tv_title_mine = view.findViewById(R.id.tv_title_mine);
        tv_title_mine.setText("反应时测试");

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });
        ll_top_desc = (LinearLayout) view.findViewById(R.id.ll_top_desc);
        btn_top_show = (Button) view.findViewById(R.id.btn_top_show);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        tv_know = (Button) view.findViewById(R.id.tv_know);
        tv_dot = (TextView) view.findViewById(R.id.tv_dot);
        tv_top_progress = (TextView) view.findViewById(R.id.tv_top_progress);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        ll_real_test = (LinearLayout) view.findViewById(R.id.ll_real_test);
        doStartFullProgress();
    }

    private void doStartCountDownTimer() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // Runs for 10,000,000 ms with a tick every 500 ms; onFinish is empty, so all test logic
        // lives in onTick.
        countDownTimer = new CountDownTimer(10000000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                if (!timerStop) {
                    leftTime = leftTime - 500;
                    dotCount++;
                    // dotCount modulo 7 cycles the indicator through zero to six dots, one more
                    // per half second.
                    int qyu = dotCount % 7;
                    if (qyu == 0) {
                        tv_dot.setText("");
                    } else if (qyu == 1) {
                        tv_dot.setText(".");
                    } else if (qyu == 2) {
                        tv_dot.setText("..");
                    } else if (qyu == 3) {
                        tv_dot.setText("...");
                    } else if (qyu == 4) {
                        tv_dot.setText("....");
                    } else if (qyu == 5) {
                        tv_dot.setText(".....");
                    } else if (qyu == 6) {
                        tv_dot.setText("......");
                    }
                    if (leftTime <= 0) {
                        // Reached once per round: clearing isInAction stops later ticks from
                        // restamping startTime, and the reaction is measured from this tick to the
                        // tap.
                        if (isInAction) {
                            isInAction = false;
                            dotCount = 0;
                            tv_dot.setVisibility(View.INVISIBLE);
                            btn_top_show.setText("测手速");
                            startTime = System.currentTimeMillis();
                        }
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        countDownTimer.start();
    }

    @Override
    public void onDestroy() {
        // Cancelling here stops ticks from touching the views after the fragment is destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void doStartFullProgress() {
        tv_top_progress.setText("简单反应时");
        tv_desc.setText("        在圆形按钮上出现文字时立刻点击按钮。");
        // Tapping the confirm button hides the description and starts round one.
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doFirstSimpleReactionTime();
            }
        });
    }

    private void doFirstSimpleReactionTime() {
        ll_top_desc.setVisibility(View.GONE);
        ll_real_test.setVisibility(View.VISIBLE);
        // The first wait is 2000–2999 ms; later rounds use 2000–4999 ms.
        leftTime = new Random().nextInt(1000) + 2000;
        isInAction = true;
        tv_dot.setVisibility(View.VISIBLE);
        dotCount = 0;
        btn_top_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                endTime = System.currentTimeMillis();
                if (leftTime > 0) {//文字还未出现就点击，记为提前反应
                    tv_result.setText("出现文字再点击!请勿提前点击,否则等待时间+2秒");
                    aheadReactionCount++;
                    if (preTextColorValue == 0) {
                        preTextColorValue = 1;
                        tv_result.setTextColor(Color.RED);
                    } else {
                        preTextColorValue = 0;
                        tv_result.setTextColor(Color.BLUE);
                    }
                    // An early tap pushes the word back by another 2000–2999 ms on top of whatever
                    // wait remained, and counts toward the score penalty.
                    int a = new Random().nextInt(1000) + 2000;
                    leftTime = leftTime + a;
                } else {//文字已出现，记录反应时间
                    // Stops the tick handler until the next round; with the button disabled below,
                    // a second tap cannot record another time.
                    timerStop = true;
                    // Milliseconds to seconds, e.g. 1250 ms between the word appearing and the tap
                    // gives 1.25.
                    double returnResult = (endTime - startTime) / 1000.0;
                    btn_top_show.setEnabled(false);
                    tv_dot.setEnabled(true);
                    String actionFor3 = NumberFormatUtil.formatNubmer3(returnResult);
                    tv_result.setTextColor(getResources().getColor(R.color.light_blue));
                    tv_result.setText("简单反应时-第" + currentProgress + "/" + allProgress + "轮\n" + actionFor3 + "秒");

                    //放在数组中
                    ReactionTimeDetailBean reactionTimeDetailBean = new ReactionTimeDetailBean();
                    reactionTimeDetailBean.happenTime = System.currentTimeMillis();
                    reactionTimeDetailBean.reactionTime = returnResult;
                    reactionTimeDetailBeansOfSimple.add(reactionTimeDetailBean);

                    tv_dot.setVisibility(View.VISIBLE);
                    // On the last round the dot view reads as a results button; its handler still
                    // increments the round and, finding it past allProgress, summarises.
                    if (currentProgress >= allProgress) {
                        tv_dot.setText("查看结果");
                    } else {
                        tv_dot.setText("下一轮");
                    }
                    tv_dot.setBackgroundResource(R.drawable.drawable_selector_next_circle);
                    // The dot view, until now only the waiting indicator, becomes the continue
                    // button.
                    tv_dot.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            doNextSImpleReactionTime();
                        }
                    });
                }
            }
        });
    }

    private void doNextSImpleReactionTime() {
        btn_top_show.setEnabled(true);
        tv_dot.setBackgroundColor(Color.TRANSPARENT);
        // Disabling the dot view stops it acting as the continue button while it shows the waiting
        // dots again.
        tv_dot.setEnabled(false);
        timerStop = false;
        currentProgress = currentProgress + 1;
        if (currentProgress > allProgress) {
            doNextType();
        } else {
            //下一轮
            int lefeRandomTime = new Random().nextInt(3000) + 2000;
            startTime = 0;
            endTime = 0;
            leftTime = lefeRandomTime;
            tv_dot.setVisibility(View.VISIBLE);
            dotCount = 0;
            isInAction = true;
            // Clearing the text hides the word until the tick that takes leftTime to zero writes
            // it again.
            btn_top_show.setText("");
        }
    }

    private void doNextType() {
        //结束--汇总结果并进入结果页
        double sumbitTime = 0;
        double shortTime = 0.0;
        double longTime = 0.0;
        // A single pass collects sum, minimum and maximum; the first entry seeds both extremes.
        for (int i = 0; i < reactionTimeDetailBeansOfSimple.size(); i++) {
            double a = reactionTimeDetailBeansOfSimple.get(i).reactionTime;
            sumbitTime = sumbitTime + a;
            if (i == 0) {
                shortTime = a;
                longTime = a;
            } else {
                if (a < shortTime) {
                    shortTime = a;
                }
                if (a > longTime) {
                    longTime = a;
                }
            }
        }
        ReactionTimeBean reactionTimeBean = new ReactionTimeBean();
        reactionTimeBean.reactionTimeType = ReactionTimeType.SimpleReactionTime;
        reactionTimeBean.testCount = allProgress;
        // Averaged over the rounds actually recorded, which is one per round since only real
        // reactions are added.
        reactionTimeBean.averageTime = sumbitTime / reactionTimeDetailBeansOfSimple.size();
        reactionTimeBean.aheadReactionCount = aheadReactionCount;
        reactionTimeBean.longestTestTime = longTime;
        reactionTimeBean.shortestTestTime = shortTime;
        reactionTimeBean.reactionTimeDetailBeanList = reactionTimeDetailBeansOfSimple;
        // Each early tap adds 0.02 s to the average before inverting; e.g. times 0.30, 0.25 and
        // 0.35 s average 0.30, and with two early taps the score is 100 / 0.34 ≈ 294.1.
        double bs = 1 / (reactionTimeBean.averageTime + reactionTimeBean.aheadReactionCount * 0.02) * 100;
        reactionTimeBean.score = bs;
        reactionTimeBeans.add(reactionTimeBean);
        ((ReactionTimeContainerFragment) getParentFragment()).goToSimpleResultFragment(reactionTimeBeans);
    }
}
