/*
 * Runs a timed click-speed test: the start button places 26 buttons at random spots in a
 * FrameLayout, and they must be pressed in index order 0 to 25. A CountDownTimer ticking every 10
 * ms keeps the elapsed time on screen. The last correct press turns that time into actions per
 * minute, shows it and saves a HistoryApmBean through SpForApm. Options come from
 * SharedPreferenceUtil: model1 picks the labels, model2 == 1 shows a sliding window of seven
 * buttons, model3 == 2 highlights the next target, and model4 == 1 silences the wrong-press toast.
 */
package com.quarania.fingerttest.fragments.apm;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.activities.ActivityForOther;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.DipUtil;
import com.quarania.fingerttest.utils.NumberFormatUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ApmFragment extends BaseFragment {
    private View view;
    private TextView tv_hint;
    private FrameLayout rl_apm;
    private Button btn_click;
    private Button btn_change_model;
    private Button btn_reset;
    private Button btn_desc;
    private Button btn_share;
    private LinearLayout ll_show_result;
    private TextView tv_result;
    private TextView tv_use_time;
    private TextView tv_current_model;
    private TextView tv_model2;
    private TextView tv_model3;
    private TextView tv_title_mine;
    private Button btn_history;
    /**
     * True from the start press until the last correct press. doChangeModel checks it to refuse
     * mode changes during a round.
     */
    private boolean isInAction = false;
    /**
     * The current round's timer. It is cancelled and cleared when a new round starts, when the
     * round ends and in onDestroy.
     */
    private CountDownTimer mCountDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflation and listener wiring happen only on the first call. Later calls return the same
        // view with the same state.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_apm, container, false);
            doMainLogic();
        } else {
            // removeAllViews clears every child of the previous parent, detaching the cached view
            // so it can be attached again.
            ViewGroup parent = (ViewGroup) view.getParent();
            if (parent != null) {
                parent.removeAllViews();
            }
        }
        return view;
    }

    private String TAG = "ApmFragment";
    /**
     * One item per button, in required press order. It is rebuilt at each start.
     */
    List<ClickItem> clickItems = new ArrayList<>();
    /**
     * Index of the button that must be pressed next. It reaches 26 after the last press.
     */
    private int currentIndex = 0;
    /**
     * Buttons in the same order as clickItems, so views.get(i) is the button for index i. The
     * press handler relies on this to reveal and highlight later buttons.
     */
    List<View> views = new ArrayList<>();
    /**
     * Elapsed milliseconds of the current round, taken from the timer's remaining time.
     */
    private double currentPassedTime = 0;

    private void doMainLogic() {
        btn_desc = view.findViewById(R.id.btn_action);
        btn_share = view.findViewById(R.id.btn_share);
        tv_model2 = view.findViewById(R.id.tv_model2);
        tv_model3 = view.findViewById(R.id.tv_model3);
        btn_history = view.findViewById(R.id.btn_history);
        btn_reset = view.findViewById(R.id.btn_reset);
        ll_show_result = view.findViewById(R.id.ll_show_result);
        tv_result = view.findViewById(R.id.tv_result);
        tv_use_time = view.findViewById(R.id.tv_use_time);
        tv_current_model = view.findViewById(R.id.tv_current_model);
        tv_hint = view.findViewById(R.id.tv_hint);
        rl_apm = view.findViewById(R.id.rl_apm);
        btn_click = view.findViewById(R.id.btn_click);

        tv_title_mine = view.findViewById(R.id.tv_title_mine);

        btn_change_model = view.findViewById(R.id.btn_change_model);
        btn_change_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangeModel();
            }
        });

        view.findViewById(R.id.iv_back_all).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                getActivity().finish();
            }
        });

        // The stored mode sets the header labels before any round has run.
        int apmModel = SharedPreferenceUtil.getApmModel(getActivity());
        tv_title_mine.setText("APM手速测试");
        doSetTitle(apmModel);

        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Set before doAddChild so a mode change is refused from the first moment of the
                // round.
                isInAction = true;
                doAddChild();
            }
        });

        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doReset();
            }
        });

        btn_history.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent2 = new Intent(getActivity(), ActivityForOther.class);
                intent2.putExtra("position", 231);
                startActivity(intent2);
            }
        });

        btn_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShowShareMenu();
            }
        });

        btn_desc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doShowApmDialog();
            }
        });

        // The explanation opens by itself until it has been confirmed once.
        if (!SharedPreferenceUtil.ishaveShowApmDialog(getActivity())) {
            doShowApmDialog();
        }

    }

    private void doShowApmDialog() {
        DialogUtil.doShowHint(getActivity(), getLayoutInflater(),
                "        所谓'APM'即'Actions Per Minute',指的是每分钟操作指令数。通常，APM是反映操作水平的一个标准。\n" +
                        "        本测试通过四种方式：数字-正、数字-反、字母正、字母反，可以对APM做一个较为全面的测试。\n" +
                        "        点击切换模式可以配置不同的测试选项。\n" +
                        "        和朋友们一起测测,比比看吧。", new CallBackForHint() {
                    @Override
                    public void confirm() {
                        // Confirming records the flag, so later the dialog opens only from
                        // btn_desc.
                        SharedPreferenceUtil.sethaveShowApmDialog(getActivity());
                    }
                }, true);
    }

    /**
     * Restores the start state but leaves the last round's buttons in place. doAddChild removes
     * them at the next start.
     */
    private void doReset() {
        ll_show_result.setVisibility(View.GONE);
        btn_click.setVisibility(View.VISIBLE);
        tv_use_time.setText("0.00/s");
    }

    private void doAddChild() {
        // Zeroing the time and cancelling any earlier timer means a restart never has two timers
        // writing tv_use_time.
        currentPassedTime = 0;
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
        // The total of 100000000 ms is about 27.8 hours, and onFinish does nothing if it is
        // reached. The 10 ms interval gives the display hundredths of a second.
        mCountDownTimer = new CountDownTimer(100000000, 10) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Elapsed time is the total minus the remaining time, e.g. 15000 ms gives 15.00s.
                currentPassedTime = 100000000 - millisUntilFinished;
                tv_use_time.setText(NumberFormatUtil.formatNubmer(currentPassedTime / 1000) + "s");
            }

            @Override
            public void onFinish() {

            }
        };
        mCountDownTimer.start();
        currentIndex = 0;
        btn_click.setVisibility(View.GONE);
        // The previous round's items and buttons go before new ones are built, so indices again
        // run from 0.
        clickItems.clear();
        for (View old : views) {
            rl_apm.removeView(old);
        }
        views.clear();
        int apmModel = SharedPreferenceUtil.getApmModel(getActivity());
        final int model2 = SharedPreferenceUtil.getApmModel2(getActivity());
        final int model3 = SharedPreferenceUtil.getApmModel3(getActivity());
        // In every mode the index is i from 0 to 25; only the label differs. Mode 2 labels index 0
        // as "26", so pressing in index order means pressing the labels downward. Any other mode
        // value builds no items, and no buttons are added.
        if (apmModel == 1) {
            for (int i = 0; i < 26; i++) {
                ClickItem clickItem = new ClickItem();
                clickItem.content = "" + (i + 1);
                clickItem.index = i;
                clickItems.add(clickItem);
            }
        } else if (apmModel == 2) {
            for (int i = 0; i < 26; i++) {
                ClickItem clickItem = new ClickItem();
                clickItem.content = "" + (26 - i);
                clickItem.index = i;
                clickItems.add(clickItem);
            }
        } else if (apmModel == 3) {
            for (int i = 0; i < 26; i++) {
                ClickItem clickItem = new ClickItem();
                clickItem.content = getContextOfLetter(i);
                clickItem.index = i;
                clickItems.add(clickItem);
            }
        } else if (apmModel == 4) {
            for (int i = 0; i < 26; i++) {
                ClickItem clickItem = new ClickItem();
                clickItem.content = getContextOfRLetter(i);
                clickItem.index = i;
                clickItems.add(clickItem);
            }
        }

        // The button size is subtracted so a random margin keeps the whole button inside the
        // container. random.nextInt needs a positive bound, so the container must be wider and
        // taller than 60dp or IllegalArgumentException is thrown.
        int width = rl_apm.getWidth();
        int height = rl_apm.getHeight();
        Random random = new Random();
        int wid_hei = DipUtil.dip2px(getActivity(), 60);
        width = (width - wid_hei);
        height = (height - wid_hei);

        Log.i(TAG, "width:" + width + "height:" + height);

        for (int ii = 0; ii < clickItems.size(); ii++) {
            final ClickItem clickItem = clickItems.get(ii);
            Button button = new Button(getActivity());
            button.setHeight(wid_hei);
            button.setWidth(wid_hei);
            button.setText(clickItem.content);
            button.setBackgroundResource(R.drawable.drawable_selector_apm);
            button.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 25);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Only the button whose index equals currentIndex counts. For example, with
                    // currentIndex 3, pressing index 5 falls to the wrong-press branch and
                    // currentIndex stays 3.
                    if (currentIndex == clickItem.index) {
                        currentIndex++;
                        // In the seven-button window, pressing index i reveals index i + 7.
                        // Pressing 0 reveals 7, and pressing 18 reveals 25, the last one.
                        if (model2 == 1 && (clickItem.index + 7) <= 25) {
                            views.get(clickItem.index + 7).setVisibility(View.VISIBLE);
                        }
                        // Highlights the new target. The <= 25 check avoids views.get(26) after
                        // the final press.
                        if (currentIndex <= 25 && model3 == 2) {
                            views.get(currentIndex).setBackgroundResource(R.drawable.drawable_selector_apm_high);
                        }

                        button.setVisibility(View.GONE);
                        // Index 25 is the final button, so this press ends the round.
                        if (clickItem.index >= 25) {
                            //结束，根据用时算出每分钟的apm
                            mCountDownTimer.cancel();
                            mCountDownTimer = null;
                            // For example, 30000 ms gives 0.5 minutes, and 26 / 0.5 = 52 APM;
                            // 45000 ms gives 34.67, which intValue truncates to 34. If no tick has
                            // run, the time is 0, the double division gives infinity and intValue
                            // yields Integer.MAX_VALUE.
                            double ds = (currentPassedTime / 60000);//分
                            Double d = ((26) / ds);
                            int res = d.intValue();
                            ll_show_result.setVisibility(View.VISIBLE);
                            isInAction = false;
                            tv_result.setText("当前模式您的APM为:" + res + "/分钟");
                            HistoryApmBean ad = new HistoryApmBean();
                            ad.time = System.currentTimeMillis();
                            ad.apm = res;
                            // The modes are read again from preferences. Because doChangeModel
                            // refuses changes while isInAction is true, they match the settings
                            // this round used.
                            ad.model1 = SharedPreferenceUtil.getApmModel(getActivity());
                            ad.model2 = SharedPreferenceUtil.getApmModel2(getActivity());
                            ad.model3 = SharedPreferenceUtil.getApmModel3(getActivity());
                            SpForApm.addHistory(getActivity(), ad);
                        }
                    } else {
                        // A wrong press never changes currentIndex. With model4 == 1 it is ignored
                        // silently; any other value shows a toast.
                        int model4 = SharedPreferenceUtil.getApmModel4(getActivity());
                        if (model4 == 1) {
                        } else {
                            Toast.makeText(getActivity(), "点击错误，按照提示顺序点击", Toast.LENGTH_LONG).show();
                        }
                    }
                }
            });

            // Only indices 0 to 6 start visible. INVISIBLE keeps each hidden button's size and
            // spot, so revealing it later does not shift the others.
            if (model2 == 1) {
                if (clickItem.index < 7) {
                    button.setVisibility(View.VISIBLE);
                } else {
                    button.setVisibility(View.INVISIBLE);
                }
            }


            // Margins fall in [0, width) and [0, height), so each top-left corner lands where the
            // whole button stays inside the container.
            FrameLayout.LayoutParams fl = new FrameLayout.LayoutParams(wid_hei, wid_hei);
            fl.leftMargin = random.nextInt(width);
            fl.topMargin = random.nextInt(height);
            button.setLayoutParams(fl);

            // The first target has no earlier press to highlight it, so it is highlighted here.
            if (ii == 0 && model3 == 2) {
                button.setBackgroundResource(R.drawable.drawable_selector_apm_high);
            }

            views.add(button);
            // Inserting at child index 0 draws each new button beneath the earlier ones. Where
            // buttons overlap, the lower-index button stays on top.
            rl_apm.addView(button, 0);
        }
    }

    /**
     * Counts up from code 65: i = 0 gives "A" and i = 25 gives "Z".
     */
    private String getContextOfLetter(int i) {
        char c = 65;
        c += i;
        return "" + c;
    }

    /**
     * Counts down from code 90: i = 0 gives "Z" and i = 25 gives "A".
     */
    private String getContextOfRLetter(int i) {
        char c = 90;
        c -= i;
        return "" + c;
    }

    /**
     * Mirrors the hint text last written by doSetTitle.
     */
    private String currentHint = "从1-26依次点击";

    /**
     * Sets the hint and mode label from the given apmModel and reads model2 and model3 from
     * preferences itself. A code outside the known values leaves that label unchanged.
     */
    private void doSetTitle(int apmModel) {
        int model2 = SharedPreferenceUtil.getApmModel2(getActivity());
        int model3 = SharedPreferenceUtil.getApmModel3(getActivity());
        if (apmModel == 1) {
            tv_hint.setText("从1-26依次点击");
            currentHint = "从1-26依次点击";
            tv_current_model.setText("数字-正");
        } else if (apmModel == 2) {
            tv_hint.setText("从26-1依次点击");
            currentHint = "从26-1依次点击";
            tv_current_model.setText("数字-反");
        } else if (apmModel == 3) {
            tv_hint.setText("从A-Z依次点击");
            currentHint = "从A-Z依次点击";
            tv_current_model.setText("字母-正");
        } else if (apmModel == 4) {
            tv_hint.setText("从Z-A依次点击");
            currentHint = "从Z-A依次点击";
            tv_current_model.setText("字母-反");
        }

        if (model2 == 1) {
            tv_model2.setText("七项");
        } else if (model2 == 2) {
            tv_model2.setText("全部");
        }

        if (model3 == 1) {
            tv_model3.setText("非高亮");
        } else if (model3 == 2) {
            tv_model3.setText("高亮");
        }

    }

    /**
     * While a round runs, only a notice is shown. Otherwise the edit dialog's inputModel callback
     * refreshes the labels with the chosen model1, and doSetTitle rereads model2 and model3 from
     * preferences.
     */
    private void doChangeModel() {
        if (isInAction) {
            DialogUtil.doShowHint(getActivity(), getLayoutInflater(), "正在测试，不能修改模式", new CallBackForHint() {
                @Override
                public void confirm() {

                }
            }, true);
            return;
        }

        DialogUtil.doShowEditApmModel(getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void inputModel(int model1, int model2) {
                doSetTitle(model1);
            }

            @Override
            public void input(String value) {

            }

            @Override
            public void close() {

            }

            @Override
            public void inputModel(int model) {

            }
        });
    }


    /**
     * Cancelling here stops ticks from writing to tv_use_time after the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }
}
