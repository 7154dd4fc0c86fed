/*
 * Runs a 20-second arithmetic quiz, where each question adds or subtracts two numbers below 100
 * and offers three answers, one of them correct. The start button resets both counters and starts
 * a CountDownTimer that updates the remaining time every 10 ms. Each answer tap reads the tapped
 * view's Boolean tag, updates the right or wrong counter and generates the next question. When the
 * timer finishes, the answer views are disabled, the reset button appears, and a dialog reports
 * the count and accuracy with share options. The layout is inflated once and reused, and onDestroy
 * cancels the timer.
 */
package com.quarania.fingerttest.fragments;

import android.content.DialogInterface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.text.DecimalFormat;
import java.util.Random;

public class CalcPowerFragment extends BaseFragment implements View.OnClickListener {

    private TextView tv_desc;
    private TextView tv_calc1;
    private TextView tv_calc2;
    private TextView tv_calc3;
    private TextView tv_wrong_count;
    private TextView tv_right_count;
    private TextView tv_count_down;
    private Button btn_click;
    private LinearLayout ll_calc_main;
    private LinearLayout ll_info;
    private Button btn_reset;

    private boolean isDestroyed = false;

    private CountDownTimer countDownTimer;

    /**
     * Round length is 20000 ms, and onTick fires about every 10 ms.
     */
    private long millUtil = 20000l;
    private long tickTime = 10l;

    /**
     * Incremented for every generated question across all rounds; no shown code resets it.
     */
    int allCount = 0;

    private int rightCount = 0;
    private int wrongCount = 0;
    View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The cached view is inflated and wired only once; later calls detach it from its old
        // parent and return it.
        if (view == null) {
            view = inflater.inflate(R.layout.layout_calc_power, container, false);
            doMainLogic();
        }else {
            if (view.getParent() != null) {
                ((ViewGroup)view.getParent()).removeAllViews();
            }
        }
        return view;
    }

    @Override
    public String getGoolePositionId(){
        return "ca-app-pub-0000000000000000/0000000001";
    }

    public String getPosId() {
        return "ca-app-pub-0000000000000000/0000000002";
    }

    private void doMainLogic() {
        boolean isAli = false;

        if (Constants.isAli) {
            isAli = true;
        }
        btn_reset = view.findViewById(R.id.btn_reset);
        // Hides the result area and quiz and shows the start button again; the counters are reset
        // only when start is tapped.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                btn_reset.setVisibility(View.INVISIBLE);
                ll_calc_main.setVisibility(View.INVISIBLE);
                ll_info.setVisibility(View.INVISIBLE);
                btn_click.setVisibility(View.VISIBLE);
            }
        });


        // Although these lookups come after the reset listener is set, that listener reads these
        // fields only when clicked, after this method has assigned them.
        ll_info = view.findViewById(R.id.ll_info);
        ll_calc_main = view.findViewById(R.id.ll_calc_main);
        btn_click = view.findViewById(R.id.btn_click);
        tv_desc = view.findViewById(R.id.tv_desc);
        tv_calc1 = view.findViewById(R.id.tv_calc1);
        tv_calc2 = view.findViewById(R.id.tv_calc2);
        tv_calc3 = view.findViewById(R.id.tv_calc3);

        tv_right_count = view.findViewById(R.id.tv_right_count);
        tv_wrong_count = view.findViewById(R.id.tv_wrong_count);
        tv_count_down = view.findViewById(R.id.tv_count_down);

        // Disabling the start button keeps a second tap from starting an overlapping timer; the
        // answer views are re-enabled because doCalculateFinish disabled them.
        view.findViewById(R.id.btn_click).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                btn_click.setEnabled(false);
                tv_calc1.setEnabled(true);
                tv_calc2.setEnabled(true);
                tv_calc3.setEnabled(true);
                rightCount = 0;
                wrongCount = 0;
                tv_right_count.setText(rightCount + "");
                tv_wrong_count.setText(wrongCount + "");
                countDown = 4;
                btn_click.setText(countDown + "");
                doStartOneBig();
            }
        });

        tv_calc1.setOnClickListener(this);
        tv_calc2.setOnClickListener(this);
        tv_calc3.setOnClickListener(this);
    }


    int countDown = 4;
    int timeLeft = 20;
    DecimalFormat format = new DecimalFormat("0.00");

    /**
     * Hides the start button, shows the counters and quiz area, starts the timer, then shows the
     * first question.
     */
    private void doStartOneBig() {
        btn_click.setVisibility(View.GONE);
        timeLeft = 20;
        rightCount = 0;
        wrongCount = 0;
        ll_info.setVisibility(View.VISIBLE);
        ll_calc_main.setVisibility(View.VISIBLE);

        // 20-second round, remaining time shown in seconds
        countDownTimer = new CountDownTimer(millUtil, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                // Milliseconds become seconds with two decimals, e.g. 12340 ms left shows "12.34".
                String currentTime = new DecimalFormat("0.00").format(millisUntilFinished / 1000f);
                tv_count_down.setText("" + currentTime);
            }

            @Override
            public void onFinish() {
                tv_count_down.setText(0 + "");
                doCalculateFinish();
            }
        };
        countDownTimer.start();
        doOneCalc();
    }

    @Override
    public void onDestroy() {
        // Stops further ticks and onFinish from touching views and showing a dialog after the
        // fragment is gone.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
        super.onDestroy();
    }

    /**
     * Disabling the answers stops counting after time is up, and the start button gets its text
     * back and becomes tappable again.
     */
    private void doCalculateFinish() {
        btn_reset.setVisibility(View.VISIBLE);
        tv_calc1.setEnabled(false);
        tv_calc2.setEnabled(false);
        tv_calc3.setEnabled(false);
        btn_click.setText("点我");
        btn_click.setEnabled(true);

        doShowDialog();
    }

    private void doShowDialog() {
            // Runs 100 ms later, and the guard drops the dialog if the activity is gone or the
            // fragment is no longer added.
            btn_click.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (getActivity() == null || getActivity().isDestroyed() || isDetached() || !isAdded()) {
                        return;
                    }
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    // Accuracy is right*100/(right+wrong), e.g. 15 right and 5 wrong gives 20
                    // questions at 75. With no taps the accuracy shows as 0.
                    builder.setTitle("二十秒做了" + (rightCount + wrongCount) + "道题,正确率" + NumberFormatUtil.formatNubmer((rightCount + wrongCount) == 0 ? 0.0 : ((rightCount * 100.0) / (rightCount + wrongCount))) + "%");
                    builder.setIcon(R.mipmap.ic_launcher);
                    builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
                        @Override
                        public void onDismiss(DialogInterface dialog) {
                        }
                    });

                    // Only items 1 and 2 have handlers here, calling doShare with false and true
                    // respectively.
                    builder.setItems(new CharSequence[]{"再来一次", "分享到朋友圈", "分享到微信群"}, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            switch (which) {
                                case 1: {
                                    doShare(null, false);
                                    break;
                                }
                                case 2: {
                                    doShare(null, true);
                                    break;
                                }
                            }
                        }
                    });

                    builder.setCancelable(false);
                    builder.create().show();
                }
            }, 100);
    }

    /**
     * Appends the current time in milliseconds to type, or uses the time alone when type is null.
     */
    private String buildTransaction(final String type) {
        return type == null ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
    }

    private void doOneCalc() {
        allCount++;
        Random random = new Random();
        // Both operands are 0..99, the parity of mType picks + or -, and the wrong offsets are
        // 1..99 so neither wrong answer equals the result. E.g. 30+45 with offsets 10 and 20 gives
        // 75, 65 and 95, while subtraction can go negative, as 10-40 = -30.
        int num1 = random.nextInt(100);
        int num2 = random.nextInt(100);
        int mType = random.nextInt(100);
        int pos = random.nextInt(100);
        int wornOneDiff = random.nextInt(99) + 1;
        int wornOneDiff2 = random.nextInt(99) + 1;
        int result = 0;
        String calcResult = "";
        int wrongNum1 = 0;
        int wrongNum2 = 0;
        if (mType % 2 == 0) {
            calcResult = num1 + "+" + num2 + "= ?";
            result = num1 + num2;
            // Wrong choices are offset from the result by 1..99, one below and one above for
            // addition, reversed for subtraction.
            wrongNum1 = result - wornOneDiff;
            wrongNum2 = result + wornOneDiff2;

        }else {
            calcResult = num1 + "-" + num2 + "= ?";
            result = num1 - num2;
            wrongNum1 = result + wornOneDiff;
            wrongNum2 = result - wornOneDiff2;
        }

        tv_desc.setText(calcResult);

        // pos % 3 picks which of the three views holds the correct answer.
        int rightPos = pos % 3;

        // All tags are reset first so only the view given the result carries true; onClick reads
        // this tag to score the tap.
        tv_calc1.setTag(false);
        tv_calc2.setTag(false);
        tv_calc3.setTag(false);

        if (rightPos == 0) {
            tv_calc1.setText("" + result);
            tv_calc1.setTag(true);

            tv_calc2.setText("" + wrongNum1);
            tv_calc3.setText("" + wrongNum2);
        }else if (rightPos == 1) {
            tv_calc2.setText("" + result);
            tv_calc2.setTag(true);

            // For this slot the wrong answers are placed in swapped order compared with the other
            // two cases.
            tv_calc1.setText("" + wrongNum2);
            tv_calc3.setText("" + wrongNum1);
        }else if (rightPos == 2) {
            tv_calc3.setText("" + result);
            tv_calc3.setTag(true);

            tv_calc1.setText("" + wrongNum1);
            tv_calc2.setText("" + wrongNum2);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_calc1:
            case R.id.tv_calc2:
            case R.id.tv_calc3:
                Object object = v.getTag();
                // The tag is the Boolean that doOneCalc set for this question; scoring is followed
                // at once by a new question, so each question counts once.
                Boolean isRight = (Boolean) object;
                if (isRight) {
                    rightCount++;
                }else {
                    wrongCount++;
                }
                tv_right_count.setText(rightCount + "");
                tv_wrong_count.setText(wrongCount + "");
                doOneCalc();
                break;
        }
    }
}
