/*
 * Runs a nine-round choice reaction test in which the bottom button shows a color word, a random
 * wait passes, then the top circle is colored, and the user should press only when the circle
 * matches the word. One repeating 500 ms CountDownTimer drives both the wait and the dot
 * animation. Button clicks and a 2-second delayed runnable end rounds, and shared fields
 * (timerStop, isInAction, leftTime, startTime, the two colors) carry state between these
 * callbacks. Clicks and the no-click timeout append ReactionTimeDetailBean entries. After round
 * nine these entries are summarized and scored into a ReactionTimeBean, which is appended to the
 * list passed in and handed to the parent ReactionTimeContainerFragment.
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

/**
 * 区分反应时
 *
 */
public class DistinguishReactionTimeRealTestFragment extends BaseFragment {
	private String TAG = "RectionTimeRealTestFragment";
	private View view;
	private LinearLayout ll_top_desc,ll_real_test;
	private TextView tv_result; // 最上方
	private Button tv_know;
	private Button btn_top_show, btn_bottom;
	private TextView tv_top_progress;
	private TextView tv_desc;
	private TextView tv_dot;
	/**
	 * 是否正在答题
	 */
	private boolean isInAction = false;
	/**
	 * Pauses the tick logic: it is set once the top circle is colored or a response is handled,
	 * and cleared only when the next round starts, so leftTime and the dots freeze in between.
	 */
	private boolean timerStop = false;

	/**
	 * One repeating timer serves the whole fragment and keeps ticking for the entire test;
	 * onDestroy cancels it.
	 */
	CountDownTimer countDownTimer;
	/**
	 * Posted only when the top color differs from the word; if the user holds back for 2 seconds,
	 * the round is recorded as a correct no-action entry and the next-round button appears.
	 */
	private Runnable delayRunnable = new Runnable() {
		@Override
		public void run() {
			// A click both removes this callback and sets haveClicked, so this flag is a second
			// guard against recording a round that was already answered.
			if (!haveClicked) {
				timerStop = true;
				tv_dot.setEnabled(true);
				btn_top_show.setText("反应正确");
				btn_bottom.setEnabled(false);
				ReactionTimeDetailBean reactionTimeDetailBean = new ReactionTimeDetailBean();
				reactionTimeDetailBean.isNoAction = true;
				reactionTimeDetailBean.happenTime = System.currentTimeMillis();
				detailBeans.add(reactionTimeDetailBean);
				doNextButtonShow();
			}
		}
	};


	/**
	 * Number of rounds: currentProgress runs from 1 to 9, and reaching 10 triggers the summary.
	 */
	private int allProgress = 9;
	/**
	 * Drives the dot animation: dotCount % 7 selects 0 to 6 dots, so the pattern repeats every 3.5
	 * seconds.
	 */
	int dotCount = 0;
	ColorType currentBottomButtonType = ColorType.RED;
	ColorType currentTopRoundType = ColorType.RED;

	/**
	 * Stimulus onset and click times in ms; their difference is the reaction time used by
	 * doHandlerClick.
	 */
	private long startTime = 0, endTime = 0;

	/**
	 * Remaining wait in ms before the top circle is colored; each tick subtracts 500.
	 */
	private int leftTime = 2000;

	int currentProgress = 0;

	/**
	 * valueProcess counts rounds whose top color matched the word, and wrongProcess counts
	 * mismatched rounds; once wrongProcess reaches 5, every later round is forced to match.
	 */
	int valueProcess = 0;
	int wrongProcess = 0;

	/**
	 * Reset each round; tells delayRunnable whether the user already responded.
	 */
	private boolean haveClicked = false;
	/**
	 * Per-round outcome records, summarized in doNextType and stored in the result bean.
	 */
	private List<ReactionTimeDetailBean> detailBeans = new ArrayList<>();

	/**
	 * Results list shared with the parent; this fragment appends its bean here before navigating.
	 */
	List<ReactionTimeBean> reactionTimeBeans;

	/**
	 * Starts with an empty result list, so the forwarded list then holds only this test's bean.
	 */
	public DistinguishReactionTimeRealTestFragment() {
		this(new ArrayList<ReactionTimeBean>());
	}

	public DistinguishReactionTimeRealTestFragment(List<ReactionTimeBean> reactionTimeBeans) {
		this.reactionTimeBeans = reactionTimeBeans;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached and setup runs only once; a recreated view reuses it, which
		// keeps the test state.
		if (view == null) {
			view = inflater.inflate(R.layout.layout_choose_distinguish_reactiontime_real_test, container,
					false);
			doMainLogic();
		} else {
			// A cached view still attached to its old parent must be detached before it can be
			// returned again.
			if (view.getParent() != null) {
				ViewGroup viewGroup = (ViewGroup) view.getParent();
				viewGroup.removeAllViews();
			}
		}

		return view;
	}

	private void doMainLogic() {
		// The timer starts here and keeps ticking through the intro screen; leftTime only triggers
		// a stimulus once the first round sets isInAction.
		doStartCountDownTimer();

		TextView tv_title_mine = (TextView) view.findViewById(R.id.tv_title_mine);
		tv_title_mine.setText("反应时测试");
		view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				getActivity().finish();
			}
		});

		ll_top_desc = (LinearLayout) view.findViewById(R.id.ll_top_desc);
		btn_top_show = (Button) view.findViewById(R.id.btn_top_show);
		btn_bottom = (Button) view.findViewById(R.id.btn_bottom_red);
		tv_result = (TextView) view.findViewById(R.id.tv_result);
		tv_know = (Button) view.findViewById(R.id.tv_know);
		tv_dot = (TextView) view.findViewById(R.id.tv_dot);
		tv_top_progress=(TextView)view.findViewById(R.id.tv_top_progress);
		tv_desc = (TextView) view.findViewById(R.id.tv_desc);
		ll_real_test=(LinearLayout)view.findViewById(R.id.ll_real_test);

		doStartFullProgress();
	}


	private void doStartCountDownTimer() {
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}

		// A total of 10,000,000 ms (about 2.8 hours) makes the timer effectively endless, and
		// onFinish does nothing.
		countDownTimer = new CountDownTimer(10000000, 500) {
			@Override
			public void onTick(long millisUntilFinished) {
				if (!timerStop) {
					leftTime -= 500;
					dotCount++;
					int remainder = dotCount % 7;
					if (remainder == 0) {
						tv_dot.setText("");
					} else if (remainder == 1) {
						tv_dot.setText(".");
					} else if (remainder == 2) {
						tv_dot.setText("..");
					} else if (remainder == 3) {
						tv_dot.setText("...");
					} else if (remainder == 4) {
						tv_dot.setText("....");
					} else if (remainder == 5) {
						tv_dot.setText(".....");
					} else if (remainder == 6) {
						tv_dot.setText("......");
					}

					// The stimulus fires on the first tick where leftTime is at or below zero, so
					// the wait rounds up to a 500 ms step: 2300 ms goes 1800, 1300, 800, 300, -200
					// and fires on the fifth tick, at 2500 ms.
					if (leftTime <= 0 && isInAction) {
						timerStop = true;
						isInAction = false;
						dotCount = 0;

						// After five mismatches the top circle just copies the bottom color; this
						// branch leaves tv_dot visible and posts no timeout.
						if (wrongProcess >= 5) {
							if (currentBottomButtonType == ColorType.RED) {
								currentTopRoundType = ColorType.RED;
								btn_top_show.setBackgroundResource(R.drawable.roundbutton_red);
								valueProcess++;
							} else if (currentBottomButtonType == ColorType.GREEN) {
								currentTopRoundType = ColorType.GREEN;
								btn_top_show.setBackgroundResource(R.drawable.roundbutton_green);
								valueProcess++;
							} else if (currentBottomButtonType == ColorType.BLUE) {
								currentTopRoundType = ColorType.BLUE;
								btn_top_show.setBackgroundResource(R.drawable.roundbutton_blue);
								valueProcess++;
							}
						} else {
							// Otherwise a fair coin decides: 0 makes the colors match and 1 picks
							// a different color.
							tv_dot.setVisibility(View.INVISIBLE);
							Random random = new Random();
							if (random.nextInt(2) == 0) {//正确
								currentTopRoundType = currentBottomButtonType;
								if (currentTopRoundType == ColorType.RED) {
									btn_top_show.setBackgroundResource(R.drawable.roundbutton_red);
								} else if (currentTopRoundType == ColorType.GREEN) {
									btn_top_show.setBackgroundResource(R.drawable.roundbutton_green);
								} else if (currentTopRoundType == ColorType.BLUE) {
									btn_top_show.setBackgroundResource(R.drawable.roundbutton_blue);
								}
							} else {
								// A random color is drawn, and if it equals the word it moves to
								// the next color in red, green, blue order, so this branch always
								// yields a mismatch; for example, word GREEN and draw 1 give BLUE.
								int buttonType = random.nextInt(3);
								if(buttonType==0){ // 红色按扭顶部
									currentTopRoundType=ColorType.RED;
									if(currentTopRoundType==currentBottomButtonType){
										currentTopRoundType=ColorType.GREEN;
										btn_top_show.setBackgroundResource(R.drawable.roundbutton_green);
									}else{
										btn_top_show.setBackgroundResource(R.drawable.roundbutton_red);
									}

								}else if(buttonType==1){ // 绿色按扭顶部
									currentTopRoundType=ColorType.GREEN;
									if(currentTopRoundType==currentBottomButtonType){
										currentTopRoundType=ColorType.BLUE;
										btn_top_show.setBackgroundResource(R.drawable.roundbutton_blue);
									}else{
										btn_top_show.setBackgroundResource(R.drawable.roundbutton_green);
									}

								}else if(buttonType==2){ // 蓝色按扭顶部
									currentTopRoundType=ColorType.BLUE;
									if(currentTopRoundType==currentBottomButtonType){
										currentTopRoundType=ColorType.RED;
										btn_top_show.setBackgroundResource(R.drawable.roundbutton_red);
									}else{
										btn_top_show.setBackgroundResource(R.drawable.roundbutton_blue);
									}

								}
							}

							// A mismatch arms the 2-second no-click timeout, while a match has no
							// timeout and waits for a click.
							if (currentTopRoundType != currentBottomButtonType) {
								// 顶部和底部颜色不一样
								view.postDelayed(delayRunnable, 2000);
								wrongProcess++;
							} else {
								// 顶部和底部颜色一样
								valueProcess++;
							}
						}

						// Enabling the button and stamping startTime mark stimulus onset for the
						// reaction time.
						btn_bottom.setEnabled(true);
						startTime = System.currentTimeMillis();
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
		// Stops the ticks so they no longer touch the views once the fragment is destroyed.
		if (countDownTimer != null) {
			countDownTimer.cancel();
			countDownTimer = null;
		}
		super.onDestroy();
	}

	/**
	 * Shows the intro text; the test begins only when the user taps the acknowledge button.
	 */
	private void doStartFullProgress() {

		// 开始测试之前提示点击的方法
		tv_top_progress.setText("辨别反应时");
		tv_desc.setText("        在上方圆形颜色与下方按钮文字指示相同时,点击下方按钮,不相同时请勿下方按钮");
		tv_know.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				tv_result.setText("(" + currentProgress + "/" + allProgress + ")");
				ll_top_desc.setVisibility(View.GONE);
				ll_real_test.setVisibility(View.VISIBLE);

				// 按钮置灰
				btn_bottom.setEnabled(false);

				// The bottom button disables itself on click, so each stimulus accepts one click.
				btn_bottom.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						endTime = System.currentTimeMillis();
						// Cancelling the pending timeout prevents a no-action entry for a round
						// that was already answered.
						view.removeCallbacks(delayRunnable);
						haveClicked = true;
						v.setEnabled(false);
						doHandlerClick();
					}
				});

				// Starts round 1 by incrementing currentProgress from 0.
				doNextSImpleReactionTime();
			}
		});
	}

	/**
	 * 处理点击事件
	 */
	private void doHandlerClick() {
		// Enabling tv_dot lets it act as the next-round button that is set up below.
		tv_dot.setEnabled(true);

		timerStop = true;
		// 开始计算点击时间
		double apm = (endTime - startTime) / 1000.0;
		// apm is the reaction time in seconds; for example, startTime 1000 and endTime 1450 give
		// 0.45.
		String timeFormat = NumberFormatUtil.formatNubmer3(apm);


		// A click counts as correct only when the colors match; a click on a mismatch records an
		// isWrong entry with the same time.
		if (currentTopRoundType == currentBottomButtonType) {
			// 正确
			ReactionTimeDetailBean reactionTimeDetailBean = new ReactionTimeDetailBean();
			reactionTimeDetailBean.reactionTime = apm;
			reactionTimeDetailBean.happenTime = System.currentTimeMillis();
			detailBeans.add(reactionTimeDetailBean);
			btn_top_show.setText(timeFormat + "秒");
			tv_dot.setVisibility(View.VISIBLE);
			// currentProgress equals 9 on the last round, so the button reads as view results, and
			// the next call pushes it past allProgress.
			if (currentProgress >= allProgress) {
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
		} else {
			// 错误啦
			btn_top_show.setText("点击错误");
			ReactionTimeDetailBean reactionTimeDetailBean = new ReactionTimeDetailBean();
			reactionTimeDetailBean.reactionTime = apm;
			reactionTimeDetailBean.isWrong = true;
			reactionTimeDetailBean.happenTime = System.currentTimeMillis();
			detailBeans.add(reactionTimeDetailBean);
			doNextButtonShow();
		}

	}

	/**
	 * 点击错误或者没有点击的情况下显示下一轮按钮
	 */
	private void doNextButtonShow() {
		// Shared ending for a wrong click and for a withheld response; it leaves tv_dot ready to
		// start the next round or the summary.
		tv_dot.setVisibility(View.VISIBLE);
		tv_dot.setEnabled(true);
		if (currentProgress >= allProgress) {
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


	/**
	 * 下次辨别反应时
	 */
	private void doNextSImpleReactionTime() {
		// tv_dot is disabled so the next-round button cannot be tapped again while the dots
		// animate.
		tv_dot.setEnabled(false);
		currentProgress++;
		// Ten calls are needed to finish: the first nine start rounds 1 to 9 and the tenth
		// summarizes.
		if (currentProgress > allProgress) {
			// 全部流程都走完
			doNextType();
		} else {
			Random random = new Random();
			int integer = random.nextInt(3);
			if (integer == 0) {
				btn_bottom.setText("红");
				currentBottomButtonType = ColorType.RED;
			} else if (integer == 1) {
				btn_bottom.setText("绿");
				currentBottomButtonType = ColorType.GREEN;
			} else if (integer == 2) {
				btn_bottom.setText("蓝");
				currentBottomButtonType = ColorType.BLUE;
			}
			// Per-round state is reset before timerStop is cleared, so the next tick starts the
			// new wait from clean values.
			haveClicked = false;
			btn_bottom.setEnabled(false);
			tv_result.setText("(" + currentProgress + "/" + allProgress + ")");
			btn_top_show.setBackgroundResource(R.drawable.drawable_selector_apm);
			tv_dot.setBackgroundColor(Color.TRANSPARENT);
			timerStop = false;
			// The wait before the stimulus is a random 2000 to 4999 ms.
			int leftTimeRandom = random.nextInt(3000) + 2000;
			startTime = 0;
			endTime = 0;

			leftTime = leftTimeRandom;

			tv_dot.setVisibility(View.VISIBLE);
			dotCount = 0;
			isInAction = true;
			btn_top_show.setText("");
		}
	}


	/**
	 * 进入下一个流程
	 */
	private void doNextType() {
		// Counts follow the flag order isWrong, isMulti, isNoAction, so each entry is counted
		// exactly once even if several flags are set.
		int rightCount = 0; //有效测试次数
		int multiCount = 0; //多次点击次数
		int wrongCount = 0; //点错次数
		int noActionCount = 0; //抗干扰/未反应次数
		double totalActionTime = 0;
		double minActionTime = 0;
		double maxActionTime = 0;

		for (int i = 0; i < detailBeans.size(); i++) {
			ReactionTimeDetailBean reactionTimeDetailBean = detailBeans.get(i);
			if (!reactionTimeDetailBean.isWrong && !reactionTimeDetailBean.isMulti && !reactionTimeDetailBean.isNoAction) {
				double reactionTime = detailBeans.get(i).reactionTime;
				totalActionTime += reactionTime;

				// Zero min and max mean no correct time has been seen yet, so the first correct
				// time seeds both.
				if (minActionTime == 0 && maxActionTime == 0) {
					maxActionTime = reactionTime;
					minActionTime = maxActionTime;

				} else {
					if (reactionTime < minActionTime) {
						minActionTime = reactionTime;
					}

					if (reactionTime > maxActionTime) {
						maxActionTime = reactionTime;
					}
				}
			}

			if (reactionTimeDetailBean.isWrong) {
				wrongCount++;
			} else if (reactionTimeDetailBean.isMulti) {
				multiCount++;
			} else if (reactionTimeDetailBean.isNoAction) {
				noActionCount++;
			} else {
				rightCount++;
			}
		}

		// With no correct click the average would divide by zero, so instead the test shows a
		// message and closes the activity.
		if (rightCount <= 0) {
			DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "您一个也没有选对", new CallBackForHint() {
				@Override
				public void confirm() {
					getActivity().finish();
				}
			}, false);
		} else {
			ReactionTimeBean reactionTimeBean = new ReactionTimeBean();
			reactionTimeBean.reactionTimeDetailBeanList = detailBeans;
			reactionTimeBean.reactionTimeType = ReactionTimeType.DistinguishReactionTimeType;

			// testCount is the planned round count, not the number of recorded entries.
			reactionTimeBean.testCount = allProgress;
			reactionTimeBean.averageTime = totalActionTime / rightCount;
			reactionTimeBean.multiCount = multiCount;
			reactionTimeBean.wrongCount = wrongCount;
			reactionTimeBean.longestTestTime = maxActionTime;
			reactionTimeBean.shortestTestTime = minActionTime;
			reactionTimeBean.rightCount = rightCount;
			reactionTimeBean.antiGanRaoCount = noActionCount;
			reactionTimeBean.reactionTimeDetailBeanList = detailBeans;

			// The score is 100 divided by the average time plus 0.02 s per multi or wrong click;
			// for example, an average of 0.5 s with one wrong click gives 100 / 0.52 ≈ 192.3.
			reactionTimeBean.score = 1.0 / (reactionTimeBean.averageTime + reactionTimeBean.multiCount * 0.02 + reactionTimeBean.wrongCount * 0.02) * 100;

			// The list with this bean is passed to the parent, which must be a
			// ReactionTimeContainerFragment for the cast to succeed.
			reactionTimeBeans.add(reactionTimeBean);

			((ReactionTimeContainerFragment) getParentFragment()).goToSimpleResultFragment(reactionTimeBeans);
		}

	}


	/**
	 * Colors shared by the bottom word and the top circle; rounds compare them with ==.
	 */
	enum ColorType {
		RED, GREEN, BLUE
	}

}
