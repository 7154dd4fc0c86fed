/*
 * Runs a timed click-speed test. onCreateView inflates the layout once and doMainLogic binds the
 * views and listeners. The first tap on btn_click counts as a click and starts a CountDownTimer of
 * params milliseconds, and later taps only add to clickTimes. onFinish locks the click button,
 * enables reset, and shows the count, then the CPS and level share dialog unless
 * SharedPreferenceUtil reports sharing open. isInAction, clickTimes and secondsAll/params are the
 * state shared by the click handler, the timer, the mode dialog and reset.
 */
package com.quarania.fingerttest.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.AppCompatButton;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.text.DecimalFormat;

public class FingerTestFragment extends BaseFragment {
    RecyclerView rv_ad;
    private String TAG = "FingerTestFragment";
    private TextView tv_model;
    private View view;
    /**
     * Test length in seconds, also the CPS divisor; params always holds the same value in
     * milliseconds.
     */
    private long secondsAll = 10;
    /**
     * True from the first tap until onFinish; it decides whether a tap starts a run or just
     * counts, and blocks mode changes.
     */
    private boolean isInAction = false;
    private TextView tv_count;
    private Button btn_reset;
    private AppCompatButton btn_click;
    private int clickTimes = 0;
    /**
     * Countdown length in milliseconds, e.g. 10 seconds gives 10000.
     */
    private long params;
    private boolean isdestroyed = false;
    private CountDownTimer countDownTimer;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (this.view == null) {
            this.view = getLayoutInflater().inflate(R.layout.activity_main, container, false);
            doMainLogic();
        } else {
            if (this.view.getParent() != null) {
                ViewGroup vg = (ViewGroup) (this.view.getParent());
                vg.removeAllViews();
            }
        }
        return this.view;
    }

    /**
     * Returns the screen to the ready state after a run: isInAction is already false from
     * onFinish, so the next tap on the re-enabled button starts a fresh timer from a zero count.
     */
    public void doreset(View v) {
        btn_click.setEnabled(true);
        btn_click.setText("点我");
        btn_reset.setEnabled(false);
        tv_count.setText(0 + getResources().getString(R.string.times));
        clickTimes = 0;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Needs view to be set first, since every lookup goes through it; duration is converted to
     * milliseconds before any timer can start.
     */
    private void doMainLogic() {
        params = secondsAll * 1000;
        clickTimes = 0;
        tv_model = view.findViewById(R.id.tv_model);
        btn_reset = view.findViewById(R.id.btn_reset);
        btn_click = view.findViewById(R.id.btn_click);
        tv_count = view.findViewById(R.id.tv_count);
        View tv_share = view.findViewById(R.id.tv_share);
        tv_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                JumpUtil.toFingerLevelTable(getActivity());
            }
        });

        tv_count.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {//没用
                return false;
            }
        });
        View tv_change_model = view.findViewById(R.id.tv_change_model);
        tv_change_model.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doChangeModel();
            }
        });
        btn_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doButtonClickLogic();
            }
        });
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                doreset(v);
            }
        });
        // The privacy dialog appears only when SharedPreferenceUtil reports a first launch.
        if (SharedPreferenceUtil.isFirst(getActivity())) {
            showPrivateDialog();
        }
    }

    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    /**
     * Refused during a run so the running timer's length and the CPS divisor cannot diverge.
     */
    private void doChangeModel() {
        if (isInAction) {
            Toast.makeText(getActivity(), "正在测试，不能修改模式", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.doShowEditSeconds(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void inputModel(int secondsAll) {
                // Seconds and milliseconds are updated together and the count is cleared; the
                // label stays empty for the default 10 seconds and shows the value otherwise.
                FingerTestFragment.this.secondsAll = secondsAll;
                params = FingerTestFragment.this.secondsAll * 1000;
                clickTimes = 0;
                if (FingerTestFragment.this.secondsAll == 10) {
                    tv_model.setText("");
                } else {
                    tv_model.setText("当前模式:" + secondsAll + "秒");
                }
            }

            @Override
            public void close() {

            }

            @Override
            public void input(String input) {

            }

            @Override
            public void inputModel(int origin, int end) {

            }
        });
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Logs the count before this tap is added.
     */
    private void doButtonClickLogic() {
        Log.i(TAG, "oneClick==>" + clickTimes);
        if (!isInAction) {
            isInAction = true;
            btn_reset.setEnabled(false);
            btn_click.setText("10s");
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            doClickOne();
            // Ticks every 20 ms; onTick shows the remaining time with two decimals, e.g. 7340 ms
            // becomes "7.34s".
            countDownTimer = new CountDownTimer(params, 20) {
                @Override
                public void onTick(long millisUntilFinished) {
                    float num = (float) millisUntilFinished / 1000;
                    String result = df.format(num);//返回的是String类型
                    btn_click.setText(result + "s");
                }

                @Override
                public void onFinish() {
                    // These state changes happen before the lifecycle checks, so they apply even
                    // when the fragment is gone; the result text and dialog run only while it is
                    // attached and not destroyed.
                    isInAction = false;
                    btn_click.setEnabled(false);
                    btn_reset.setEnabled(true);
                    if (getActivity() == null) return;
                    if (isdestroyed) return;
                    if (isAdded() && !isDetached()) {
                        btn_click.setText(clickTimes + getString(R.string.times));
                        if (!SharedPreferenceUtil.getIsShareOpen(getActivity())) {
                            // Example: 65 clicks in a 10-second run gives 6.5 CPS, which Guanqia
                            // maps to the label for above 6 and up to 7.
                            String content = "测试结果\n" + getCps() + " CPS\n段位: '" + Guanqia.getLevelDesc(getCpsDouble()) + "'";
                            doShowDialog(content);
                        }
                    }
                }
            }.start();
        } else {
            doClickOne();
        }
    }

    /**
     * Average clicks per second as text; the double multiply keeps the fraction, so 65 clicks over
     * 10 seconds gives "6.5".
     */
    private String getCps() {
        try {
            double cps = clickTimes * 1.0 / this.secondsAll;
            return cps + "";
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * Same average as getCps but as a number, used for the Guanqia level lookup.
     */
    private double getCpsDouble() {
        try {
            return clickTimes * 1.0 / this.secondsAll;
        } catch (Exception e) {
        }
        return 0;
    }

    /**
     * Adds one click and shows the total followed by the times string.
     */
    private void doClickOne() {
        clickTimes++;
        tv_count.setText(clickTimes + getResources().getString(R.string.times));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The countdown is cancelled at destroy. This flag makes onFinish skip its UI work.
        isdestroyed = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * Posting on the button's queue runs the share dialog on the UI thread 100 ms later.
     */
    private void doShowDialog(String content) {
        btn_click.postDelayed(new Runnable() {
            @Override
            public void run() {
                doShowShareWithAd(content);//延时一下再显示
            }
        }, 100);
    }

    /**
     * Picks a duration label for 5, 20, 30 or 60 seconds, keeping the 10-second label for any
     * other value, then appends the count read back from tv_count by removing the times string and
     * parsing what remains.
     */
    @Override
    public String generateDesc() {
        String title = "十秒钟";
        if (this.secondsAll == 5) {
            title = "五秒";
        } else if (this.secondsAll == 20) {
            title = "二十秒";
        }else if (this.secondsAll == 30) {
            title = "三十秒";
        }else if (this.secondsAll == 60) {
            title = "六十秒";
        }
        title += "我点击了" + Integer.parseInt(tv_count.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
        return title;
    }

    /**
     * Same as generateDesc except the 10, 5 and 20 second labels come from string resources.
     */
    @Override
    public String generateTitle() {
        String title = getString(R.string.tenseconds);
        if (this.secondsAll == 5) {
            title = getString(R.string.fiveseconds);
        } else if (this.secondsAll == 20) {
            title = getString(R.string.twentyseconds);
        }else if (this.secondsAll == 30) {
            title = "三十秒";
        }else if (this.secondsAll == 60) {
            title = "六十秒";
        }
        title += "我点击了" + Integer.parseInt(tv_count.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
        return title;
    }

    @Override
    public void showPrivateDialog() {
        DialogUtil.showPrivateDialog(getActivity(), new CallBackForHint() {
            @Override
            public void confirm() {
            }
        });
    }

    @Override
    public RecyclerView getNativeAdRecyclerView() {
        // Returns null: this screen supplies no RecyclerView for native ads.
        return null;
    }
}
