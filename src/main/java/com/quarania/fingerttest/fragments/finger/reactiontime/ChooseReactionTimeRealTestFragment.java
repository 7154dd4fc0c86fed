/*
 * Runs a six-round choice reaction-time test. After an intro screen, each round waits a random
 * delay, lights the top button red, green or blue, and times how long the user takes to tap the
 * matching bottom button. A single 500 ms CountDownTimer runs from view creation onward; it
 * animates the waiting dots and also ends each wait. The fields isInAction, timerStop, leftTime
 * and handleClickPreTime tie the timer to the click handlers. Each round's outcome is added to
 * detailBeans, and after the last round the results are summarized into a ReactionTimeBean,
 * appended to the shared list and handed to the parent fragment.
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
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ChooseReactionTimeRealTestFragment extends BaseFragment {


    private String TAG = "RectionTimeRealTestFragment";

    enum ColorType {
        RED,
        GREEN,
        BLUE
    }

    private View view;

    private LinearLayout ll_top_desc;
    private Button btn_top_show;
    private Button btn_bottom_red;
    private Button btn_bottom_green;
    private Button btn_bottom_blue;

    private TextView tv_result;
    private Button tv_know;
    private TextView tv_dot;
    private TextView tv_top_progress;
    private TextView tv_desc;
    private LinearLayout ll_real_test;

    /**
     * True only while a round is waiting for its colour; the tick that ends the wait clears it, so
     * the colour is picked once per round.
     */
    private boolean isInAction = false;//等待时间里未点击//下一轮/查看结果不在点击范围里
    /**
     * Set by the first click of a round so ticks stop changing the dots and leftTime until the
     * next round begins.
     */
    private boolean timerStop = false;
    /**
     * Number of rounds; it is also stored as testCount in the result.
     */
    private int allProgress = 6;

    CountDownTimer countDownTimer;
    /**
     * Ticks since the current wait began; its value mod 7 gives how many dots (0 to 6) are shown.
     */
    int dotCount = 0;
    ColorType topColorType = ColorType.RED;
    List<ReactionTimeBean> reactionTimeBeans;
    private long startTime = 0;
    private long endTime = 0;
    /**
     * Milliseconds left in the current wait, reduced by 500 each tick; the colour appears on the
     * first tick that brings it to zero or below.
     */
    private int leftTime = 2000;
    /**
     * One-based round number; once it passes allProgress the test ends.
     */
    int currentProgress = 1;
    int preTextColorValue = 0;
    /**
     * Zero means no button has been pressed yet this round; the first press stores a time here, so
     * any further press in the same round is treated as a multiple press.
     */
    private long handleClickPreTime = 0;

    /**
     * One entry per finished round, in order; a multiple press replaces that round's entry rather
     * than adding another.
     */
    List<ReactionTimeDetailBean> detailBeans = new ArrayList<>();

    public ChooseReactionTimeRealTestFragment() {
        // An empty list is passed so that doNextType always has a list to append the result to.
        this(new ArrayList<ReactionTimeBean>());
    }

    public ChooseReactionTimeRealTestFragment(List<ReactionTimeBean> reactionTimeBeans) {
        // The list is kept by reference; the finished test's bean is appended to it, and the same
        // list is passed to the parent.
        this.reactionTimeBeans = reactionTimeBeans;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is inflated once and cached; on a later call it is detached from its old
        // parent, because a View can have only one parent.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_choose_reactiontime_real_test, container, false);
            doMainLogic();
        } else {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        }

        return view;
    }

    private void doMainLogic() {
        // The timer starts before any round. leftTime keeps dropping below zero during the intro,
        // but nothing happens because isInAction is still false.
        doStartCountDownTimer();
        ((TextView) view.findViewById(R.id.tv_title_mine)).setText("反应时测试");
        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().finish();
            }
        });

        ll_top_desc = (LinearLayout) view.findViewById(R.id.ll_top_desc);
        btn_top_show = (Button) view.findViewById(R.id.btn_top_show);
        btn_bottom_red = (Button) view.findViewById(R.id.btn_bottom_red);
        btn_bottom_green = (Button) view.findViewById(R.id.btn_bottom_green);
        btn_bottom_blue = (Button) view.findViewById(R.id.btn_bottom_blue);
        tv_result = (TextView) view.findViewById(R.id.tv_result);
        tv_know = (Button) view.findViewById(R.id.tv_know);
        tv_dot = (TextView) view.findViewById(R.id.tv_dot);
        tv_top_progress = (TextView) view.findViewById(R.id.tv_top_progress);
        tv_desc = (TextView) view.findViewById(R.id.tv_desc);
        ll_real_test = (LinearLayout) view.findViewById(R.id.ll_real_test);
        doStartFullProgress();
    }

    private void doStartCountDownTimer() {
        // Cancelling any earlier timer stops two timers from both decrementing leftTime.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        // The 10,000,000 ms total (about 2.8 hours) keeps the timer ticking for the whole test, so
        // onFinish is never relied on.
        countDownTimer = new CountDownTimer(10000000, 500) {
            @Override
            public void onTick(long millisUntilFinished) {
                // After a click the dots and the countdown freeze until doNextSImpleReactionTime
                // clears timerStop.
                if (timerStop) {
                    return;
                }
                leftTime -= 500;
                dotCount++;
                switch (dotCount % 7) {
                    case 0:
                        tv_dot.setText("");
                        break;
                    case 1:
                        tv_dot.setText(".");
                        break;
                    case 2:
                        tv_dot.setText("..");
                        break;
                    case 3:
                        tv_dot.setText("...");
                        break;
                    case 4:
                        tv_dot.setText("....");
                        break;
                    case 5:
                        tv_dot.setText(".....");
                        break;
                    case 6:
                        tv_dot.setText("......");
                        break;
                    default:
                        break;
                }
                // For example, leftTime 2300 becomes 1800, 1300, 800, 300 and then -200, so the
                // colour appears on the fifth tick, about 2.5 s after the wait started.
                if (leftTime <= 0 && isInAction) {
                    isInAction = false;
                    dotCount = 0;
                    tv_dot.setVisibility(View.INVISIBLE);
                    // Each of the three colours has an equal chance; topColorType keeps the colour
                    // so doHandlerClick can compare it with the press.
                    int which = new Random().nextInt(3);
                    if (which == 0) {
                        topColorType = ColorType.RED;
                        btn_top_show.setBackgroundResource(R.drawable.roundbutton_red);
                    } else if (which == 1) {
                        topColorType = ColorType.GREEN;
                        btn_top_show.setBackgroundResource(R.drawable.roundbutton_green);
                    } else if (which == 2) {
                        topColorType = ColorType.BLUE;
                        btn_top_show.setBackgroundResource(R.drawable.roundbutton_blue);
                    }
                    // The buttons are enabled only now, so they cannot be pressed before the
                    // colour appears.
                    btn_bottom_green.setEnabled(true);
                    btn_bottom_red.setEnabled(true);
                    btn_bottom_blue.setEnabled(true);
                    // The reaction time is measured from this tick, the same moment the colour is
                    // shown.
                    startTime = System.currentTimeMillis();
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
        // Cancelling the timer stops ticks from touching this fragment's views after it is
        // destroyed.
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        super.onDestroy();
    }

    private void doStartFullProgress() {
        tv_top_progress.setText("选择反应时");
        tv_desc.setText("        在上方按钮呈现红绿蓝时,点击下方与颜色对应的按钮");
        // The first round starts only after the user confirms the instructions.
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
        // The answer buttons stay disabled during the wait and are enabled by the tick that shows
        // the colour.
        btn_bottom_red.setEnabled(false);
        btn_bottom_green.setEnabled(false);
        btn_bottom_blue.setEnabled(false);
        //随机一个时间
        leftTime = 2000 + new Random().nextInt(1000);
        isInAction = true;
        tv_dot.setVisibility(View.VISIBLE);
        dotCount = 0;
        // The pressed button is disabled at once, but the other two only after 100 ms, so a second
        // colour tapped within that window still reaches doHandlerClick as a multiple press.
        btn_bottom_red.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // tv_dot is enabled again so its "next round" / "see results" label can be tapped.
                tv_dot.setEnabled(true);
                v.setEnabled(false);//避免多次点击
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_bottom_green.setEnabled(false);
                        btn_bottom_blue.setEnabled(false);
                    }
                }, 100);
                doHandlerClick(ColorType.RED);
            }
        });
        btn_bottom_green.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_dot.setEnabled(true);
                v.setEnabled(false);//避免多次点击
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_bottom_red.setEnabled(false);
                        btn_bottom_blue.setEnabled(false);
                    }
                }, 100);
                doHandlerClick(ColorType.GREEN);
            }
        });

        btn_bottom_blue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tv_dot.setEnabled(true);
                v.setEnabled(false);//避免多次点击
                v.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        btn_bottom_red.setEnabled(false);
                        btn_bottom_green.setEnabled(false);
                    }
                }, 100);
                doHandlerClick(ColorType.BLUE);
            }
        });
    }

    /**
     * Handles each press in one of three ways. The first press of a round scores a correct or
     * wrong answer. Any later press in the same round overwrites that round's entry as a multiple
     * press.
     */
    private void doHandlerClick(ColorType colorType) {
        endTime = System.currentTimeMillis();
        timerStop = true;
        if (handleClickPreTime == 0) {
            handleClickPreTime = System.currentTimeMillis();
            // For example, startTime 1000 and endTime 1450 give 0.45 s.
            double l = (endTime - startTime) / 1000.0;
            String randomString = NumberFormatUtil.formatNubmer3(l);
            //计算反应时
            if (colorType == topColorType) {
                //累计成绩
                tv_result.setText("(" + currentProgress + "/" + allProgress + ")");
                btn_top_show.setText(randomString + "秒");
                tv_dot.setVisibility(View.VISIBLE);
                tv_dot.setText("下一轮");
                // On the last round (6 of 6) the button reads "see results" instead of "next
                // round".
                if (currentProgress == allProgress) {
                    tv_dot.setText("查看结果");
                } else {
                    tv_dot.setText("下一轮");
                }
                tv_dot.setBackgroundResource(R.drawable.drawable_selector_next_circle);
                tv_dot.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        doNextSImpleReactionTime();
                    }
                });
                // Only correct answers store a reactionTime; it is later used for the average,
                // minimum and maximum.
                ReactionTimeDetailBean reactionTimeDetailBean = new ReactionTimeDetailBean();
                reactionTimeDetailBean.happenTime = System.currentTimeMillis();
                reactionTimeDetailBean.reactionTime = l;
                detailBeans.add(reactionTimeDetailBean);
            } else {
                tv_result.setText("(" + currentProgress + "/" + allProgress + ")");
                btn_top_show.setText("选择错误");
                // A wrong answer is recorded without a reaction time, and the next-round button is
                // shown straight away.
                ReactionTimeDetailBean reactionTimeDetailBean = new ReactionTimeDetailBean();
                reactionTimeDetailBean.happenTime = System.currentTimeMillis();
                reactionTimeDetailBean.isWrong = true;
                detailBeans.add(reactionTimeDetailBean);
                doNextButtonShow();
            }
        } else {
            // detailBeans is never empty here, because the round's first press has already added
            // an entry. Removing the last entry means the round counts once, as a multiple press,
            // whether the first press was right or wrong.
            tv_result.setText("(" + currentProgress + "/" + allProgress + ")");
            btn_top_show.setText("请勿多按");
            ReactionTimeDetailBean reactionTimeDetailBean = new ReactionTimeDetailBean();
            reactionTimeDetailBean.happenTime = System.currentTimeMillis();
            reactionTimeDetailBean.isMulti = true;
            detailBeans.remove(detailBeans.size() - 1);
            detailBeans.add(reactionTimeDetailBean);
            doNextButtonShow();
        }
    }

    /**
     * Shows the same next-round / see-results control as the correct-answer branch, for the wrong
     * and multiple-press outcomes.
     */
    private void doNextButtonShow() {
        tv_dot.setVisibility(View.VISIBLE);
        tv_dot.setEnabled(true);
        if (currentProgress == allProgress) {
            tv_dot.setText("查看结果");
        } else {
            tv_dot.setText("下一轮");
        }
        tv_dot.setBackgroundResource(R.drawable.drawable_selector_next_circle);
        tv_dot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doNextSImpleReactionTime();
            }
        });
    }

    private void doNextSImpleReactionTime() {
        // Disabling tv_dot stops a double tap from skipping a round; the bottom buttons stay
        // disabled until the next colour appears.
        tv_dot.setEnabled(false);
        btn_bottom_red.setEnabled(false);
        btn_bottom_green.setEnabled(false);
        btn_bottom_blue.setEnabled(false);
        // Clearing this makes the next round's first press count as a first press again.
        handleClickPreTime = 0;
        btn_top_show.setBackgroundResource(R.drawable.drawable_selector_apm);
        tv_dot.setBackgroundColor(Color.TRANSPARENT);
        timerStop = false;
        currentProgress += 1;
        // After the sixth round, currentProgress becomes 7 and the results are computed instead of
        // starting another wait.
        if (currentProgress > allProgress) {
            //查看结果
            doNextType();
            tv_dot.setEnabled(true);
            return;
        }
        //继续下一轮
        int rounds = 2000 + new Random().nextInt(3000);
        startTime = 0;
        endTime = 0;
        leftTime = rounds;
        tv_dot.setVisibility(View.VISIBLE);
        dotCount = 0;
        isInAction = true;
        btn_top_show.setText("");
    }

    /**
     * Summarizes detailBeans. For example, correct times 0.4, 0.5, 0.6 and 0.5 plus one wrong
     * press and one multiple press give sum 2.0, goodCount 4, average 0.5, minimum 0.4 and maximum
     * 0.6.
     */
    private void doNextType() {
        double maxTime = 0;
        double minTime = 0;
        double sum = 0;
        int goodCount = 0;
        int multiCount = 0;
        int wrongCount = 0;
        //计算结果
        for (int i = 0; i < detailBeans.size(); i++) {
            ReactionTimeDetailBean reactionTimeDetailBean = detailBeans.get(i);
            if (!reactionTimeDetailBean.isWrong && !reactionTimeDetailBean.isMulti) {
                sum += detailBeans.get(i).reactionTime;
                // Zero for both minimum and maximum marks that no correct time has been seen yet,
                // so the first one seeds both.
                if (minTime == 0 && maxTime == 0) {
                    maxTime = detailBeans.get(i).reactionTime;
                    minTime = maxTime;
                } else {
                    if (detailBeans.get(i).reactionTime < minTime) {
                        minTime = detailBeans.get(i).reactionTime;
                    }

                    if (detailBeans.get(i).reactionTime > maxTime) {
                        maxTime = detailBeans.get(i).reactionTime;
                    }
                }
            }
            // Each entry counts in exactly one bucket: wrong, multiple press or good. The three
            // counts together add up to the number of rounds.
            if (reactionTimeDetailBean.isWrong) {
                wrongCount++;
            } else if (reactionTimeDetailBean.isMulti) {
                multiCount++;
            } else {
                goodCount++;
            }
        }
        // With no correct answer, there is no average to compute; a hint dialog closes the
        // activity and no result is stored.
        if (goodCount <= 0) {
            DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "您一个也没有选对", new CallBackForHint() {
                @Override
                public void confirm() {
                    getActivity().finish();
                }
            }, false);
            return;
        }
        ReactionTimeBean reactionTimeBean = new ReactionTimeBean();
        reactionTimeBean.reactionTimeDetailBeanList = detailBeans;
        reactionTimeBean.reactionTimeType = ReactionTimeType.ChooseReactionType;
        reactionTimeBean.testCount = allProgress;
        reactionTimeBean.averageTime = sum / (double) goodCount;
        reactionTimeBean.multiCount = multiCount;
        reactionTimeBean.wrongCount = wrongCount;

        reactionTimeBean.longestTestTime = maxTime;
        reactionTimeBean.shortestTestTime = minTime;
        reactionTimeBean.rightCount = goodCount;
        reactionTimeBean.reactionTimeDetailBeanList = detailBeans;
        // With an average of 0.5 s and one wrong press, the score is 100 / (0.5 + 0.03) ≈ 188.7;
        // multiple presses do not affect it.
        reactionTimeBean.score = 1.0 / (reactionTimeBean.averageTime + 0.03 * reactionTimeBean.wrongCount) * 100;
        reactionTimeBeans.add(reactionTimeBean);
        ((ReactionTimeContainerFragment) getParentFragment()).goToSimpleResultFragment(reactionTimeBeans);
    }
}
