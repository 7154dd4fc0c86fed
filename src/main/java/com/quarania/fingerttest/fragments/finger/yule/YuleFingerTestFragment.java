/*
 * Runs a timed tap-speed test. The first tap on the click button starts a countdown of secondsAll
 * seconds, and every tap during it raises clickTimes and the count label. When time runs out, the
 * click button is locked and reset is unlocked, and the fragment shows the tap total and clicks
 * per second, may open a result dialog, and saves the run. isInAction is the shared flag that
 * separates an idle fragment from a running one, and reset must be pressed before another run can
 * start. The inflated view is cached, so it is built and wired only once per fragment instance.
 */
package com.quarania.fingerttest.fragments.finger.yule;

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
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;
import com.quarania.fingerttest.fragments.finger.yule.add.AddOnClickListenerForCps;
import com.quarania.fingerttest.fragments.finger.yule.add.AddPopUpWindow;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.LiandianqiPromoUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.text.DecimalFormat;

public class YuleFingerTestFragment extends BaseFragment {
    private TextView tv_count;
    private AppCompatButton btn_click;

    private Button btn_reset;
    private TextView tv_share;
    /**
     * Test length in seconds, 10 by default. Whenever it changes, params must be recomputed from
     * it, which both doMainLogic and inputModel do.
     */
    private long secondsAll = 10;
    /**
     * Countdown length in milliseconds, equal to secondsAll * 1000; for example, 10 gives 10000.
     */
    private long params;
    /**
     * True from the first tap until onFinish. It decides whether a tap starts a run or only
     * counts, and whether the mode may be changed.
     */
    private boolean isInAction = false;
    private int clickTimes = 0;
    private TextView tv_model;
    private TextView tv_liandianqi_promo;
    private boolean isdestroyed = false;
    /**
     * Kept so that onDestroy can cancel a countdown that is still running.
     */
    private CountDownTimer countDownTimer;
    RecyclerView rv_ad;
    private String TAG = "FingerTestFragment";

    private View view;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // doMainLogic runs only on the first inflation, so listeners are never attached twice to
        // the cached views.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.activity_main, container, false);
            doMainLogic();
        } else {
            // Reuse the cached view; detach it from its previous parent first
            if (view.getParent() != null) {
                ViewGroup parent = (ViewGroup) view.getParent();
                // This clears every child of the former parent, not only the cached view.
                parent.removeAllViews();
            }
        }
        return view;
    }

    /**
     * Returns the screen to idle by unlocking the click button, locking reset and zeroing the
     * count. It leaves isInAction alone, because reset is only enabled after onFinish has already
     * set it to false.
     */
    public void doreset(View view) {
        btn_click.setEnabled(true);
        btn_click.setText("点我");
        btn_reset.setEnabled(false);
        tv_count.setText("0" + getResources().getString(R.string.times));
        clickTimes = 0;
        hideLiandianqiPromo();
    }

    /**
     * The promo is shown only when the install check reports false. The null checks cover calls
     * made before the views are found or after the fragment has left its activity.
     */
    private void showLiandianqiPromoIfNeeded() {
        if (tv_liandianqi_promo != null && getActivity() != null) {
            if (LiandianqiPromoUtil.isInstalled(getActivity())) {
                tv_liandianqi_promo.setVisibility(View.GONE);
            } else {
                tv_liandianqi_promo.setVisibility(View.VISIBLE);
            }
        }
    }

    private void hideLiandianqiPromo() {
        if (tv_liandianqi_promo != null) {
            tv_liandianqi_promo.setVisibility(View.GONE);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Opens a popup anchored on the given view with four entries, each of which moves to another
     * screen for the current activity.
     */
    public void showAdd(View view) {
        AddPopUpWindow.doShowAddPopYule(getActivity(), view, new AddOnClickListenerForCps() {
            @Override
            public void clickZXG() {
                JumpUtil.toCpsDesc(getActivity());
            }

            @Override
            public void clickSpsLevelTable() {
                JumpUtil.toFingerLevelTable(getActivity());
            }

            @Override
            public void clickQSZB() {
                JumpUtil.toFingerCPSHistory(getActivity());
            }

            @Override
            public void clickPhb() {
                JumpUtil.toCpsPhb(getActivity());
            }
        });
    }


    /**
     * Needs the view field to be already inflated, since every lookup reads from it. It also
     * resets clickTimes and derives params from the current secondsAll.
     */
    private void doMainLogic() {
        params = secondsAll * 1000;
        clickTimes = 0;
        tv_model = (TextView) view.findViewById(R.id.tv_model);
        btn_reset = view.findViewById(R.id.btn_reset);
        btn_click = view.findViewById(R.id.btn_click);
        tv_count = view.findViewById(R.id.tv_count);
        tv_share = view.findViewById(R.id.tv_share);
        tv_liandianqi_promo = view.findViewById(R.id.tv_liandianqi_promo);
        tv_liandianqi_promo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LiandianqiPromoUtil.open(getActivity(), "cps_result");
            }
        });
        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showAdd(tv_share);
            }
        });
        // Returning false lets touches on the count label continue to the normal handlers.
        tv_count.setOnTouchListener(new View.OnTouchListener() {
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
    }

    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";
    }

    /**
     * A change is refused during a run so the running timer's length and the divisor used for
     * clicks per second stay the same.
     */
    private void doChangeModel() {
        if (isInAction) {
            Toast.makeText(getActivity(), "正在测试，不能修改模式", Toast.LENGTH_SHORT).show();
            return;
        } else {
            DialogUtil.doShowEditSeconds(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {

                @Override
                public void input(String name) {

                }

                @Override
                public void inputModel(int sec) {
                    secondsAll = sec;
                    params = secondsAll * 1000;
                    clickTimes = 0;
                    // Ten seconds is the default mode, so the label stays blank; for example,
                    // choosing 30 shows the 30-second label instead.
                    if (secondsAll == 10) {
                        tv_model.setText("");
                    } else {
                        tv_model.setText("当前模式:" + sec + "秒");
                    }
                }

                @Override
                public void inputModel(int sec, int last10Seconds) {

                }

                @Override
                public void close() {

                }
            });
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * On the first tap this marks the run as started, counts that tap as tap 1 through doClickOne,
     * and starts the countdown. Later taps only increment the count.
     */
    private void doButtonClickLogic() {
        Log.i(TAG, "oneClick==>" + clickTimes);
        if (!isInAction) {
            isInAction = true;
            doDisableViewPager();
            btn_reset.setEnabled(false);
            hideLiandianqiPromo();
            btn_click.setText("10s");
            DecimalFormat format = new DecimalFormat("0.00");
            doClickOne();
            // Ticks every 20 ms. Each tick turns the remaining milliseconds into seconds with two
            // decimals; for example, 4560 ms shows as "4.56s".
            countDownTimer = new CountDownTimer(params, 20) {
                @Override
                public void onTick(long millisUntilFinished) {
                    float leaf = millisUntilFinished;
                    float divide = 1000.00f;
                    float result = leaf / divide;
                    String format_res = format.format(result);
                    btn_click.setText(format_res + "s");
                }

                @Override
                public void onFinish() {
                    isInAction = false;
                    doEnableViewPager();
                    // The click button stays disabled after the run so no further taps count until
                    // reset is pressed.
                    btn_click.setEnabled(false);
                    btn_reset.setEnabled(true);
                    // The timer is cancelled at destroy; isdestroyed stops the result from being
                    // shown or saved after onDestroy.
                    if (getActivity() == null || isdestroyed) {
                        return;
                    }
                    // isAdded guards the getString and preference calls below, which need the
                    // fragment attached.
                    if (isAdded() && !isDetached()) {
                        btn_click.setText(clickTimes + getString(R.string.times));
                        showLiandianqiPromoIfNeeded();
                        // The dialog is shown only when the share-open preference is false and the
                        // fragment is resumed.
                        if (!SharedPreferenceUtil.getIsShareOpen(getActivity())) {
                            if (isResumed()) {
                                doShowDialog("测试结果\n" + getCps() + " CPS\n" + "段位: '" + Guanqia.getLevelDesc(getCpsDouble()) + "'");
                            }
                        }
                        // The run is saved whenever the fragment is still added, even if it is not
                        // resumed and no dialog appeared.
                        SpUtilForWork.saveOnePerformanceOfCpsNormal(getCpsDouble(), clickTimes, Guanqia.getLevelDesc(getCpsDouble()), getModelDesc(), getActivity());
                    }
                }
            }.start();

        } else {
            doClickOne();
        }
    }

    /**
     * Used as the mode label stored with each saved run, for example 20 becomes "20秒模式".
     */
    private String getModelDesc() {
        return secondsAll + "秒模式";
    }

    /**
     * Clicks per second as text: clickTimes is divided by secondsAll as a double, so 57 taps in 10
     * seconds gives 5.7, which format2dot then formats.
     */
    private String getCps() {
        try {
            double cps = (clickTimes * (1.0)) / secondsAll;
            return "" + DecimalFormatTool.format2dot(cps);
        } catch (Exception e) {
            return "0";
        }
    }

    /**
     * Same value as getCps but unformatted; it is used for the level lookup and the saved record.
     */
    private double getCpsDouble() {
        try {
            return (clickTimes * (1.0)) / secondsAll;
        } catch (Exception e) {
            return 0;
        }

    }


    /**
     * Every counted tap goes through here, so clickTimes and the count label always change
     * together.
     */
    private void doClickOne() {
        clickTimes++;
        tv_count.setText(clickTimes + getResources().getString(R.string.times));
    }


    /**
     * Cancelling here stops onFinish from firing later, and the isdestroyed flag also blocks the
     * result step if onFinish still runs.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isdestroyed = true;
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * The share dialog is posted on the button's message queue to run 100 ms later, not shown at
     * once.
     */
    private void doShowDialog(String content) {
        btn_click.postDelayed(new Runnable() {
            @Override
            public void run() {
                doShowShareWithAd(content);
            }
        }, 100);

    }

    /**
     * A retry acts as a press of reset, and only when reset is enabled, which is after a finished
     * run.
     */
    @Override
    protected void onResultRetry() {
        if (btn_reset != null && btn_reset.isEnabled()) {
            btn_reset.performClick();
        }
    }

    /**
     * Picks a wording for 5, 10, 20, 30 or 60 seconds and falls back to the ten-second wording for
     * any other length. It then reads the tap count back from tv_count by removing the times
     * suffix and parsing the rest, so a label of "57" plus the suffix yields 57.
     */
    @Override
    public String generateDesc() {
        String res = "十秒钟";
        switch ((int) secondsAll) {
            case 5:
                res = "五秒";
                break;
            case 10:
                res = "十秒钟";
                break;

            case 20:
                res = "二十秒";
                break;
            case 30:
                res = "三十秒";
                break;
            case 60:
                res = "六十秒";
                break;
        }
        res = res + "我点击了" + Integer.parseInt(tv_count.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
        return res;
    }

    /**
     * Builds the same sentence as generateDesc, but takes the 5-, 10- and 20-second wording from
     * string resources.
     */
    @Override
    public String generateTitle() {
        String res = getString(R.string.tenseconds);
        switch ((int) secondsAll) {
            case 5:
                res = getString(R.string.fiveseconds);
                break;
            case 10:
                res = getString(R.string.tenseconds);
                break;

            case 20:
                res = getString(R.string.twentyseconds);
                break;
            case 30:
                res = "三十秒";
                break;
            case 60:
                res = "六十秒";
                break;
        }
        res = res + "我点击了" + Integer.parseInt(tv_count.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
        return res;
    }

    /**
     * No RecyclerView for native ads is supplied by this fragment.
     */
    @Override
    public RecyclerView getNativeAdRecyclerView() {
        return null;
    }
}
