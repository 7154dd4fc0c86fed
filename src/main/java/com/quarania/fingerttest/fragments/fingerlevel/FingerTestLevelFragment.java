/*
 * Runs the same timed click test as the plain finger-test screen, with a wave progress bar that
 * grows on each click. The first tap starts a CountDownTimer of params milliseconds and counts
 * itself, and later taps only count. onFinish locks the click button, enables reset and, unless
 * sharing is open, shows the share dialog with empty content. The share button is hidden when
 * Constants.showAdd is false; otherwise a confirm dialog leads to loadjili. isInAction, clickTimes
 * and secondsAll/params are shared by the click handler, timer, mode dialog and reset.
 */
package com.quarania.fingerttest.fragments.fingerlevel;

import android.app.AlertDialog;
import android.content.DialogInterface;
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
import com.quarania.fingerttest.fragments.finger.fingerlevel.VerticalWaveProgressBar;
import com.quarania.fingerttest.fragments.startfromscratch.trade.CallBackForHint;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.Constants;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.text.DecimalFormat;

public class FingerTestLevelFragment extends BaseFragment {
    RecyclerView rv_ad;
    private String TAG = "FingerTestFragment";
    private TextView tv_model;
    private View view;
    /**
     * Test length in seconds; params mirrors it in milliseconds and both change together.
     */
    private long secondsAll = 10;
    /**
     * Set by the first tap and cleared in onFinish; routes taps and blocks mode changes during a
     * run.
     */
    private boolean isInAction = false;
    private TextView tv_count;
    private Button btn_reset;
    private AppCompatButton btn_click;
    private int clickTimes = 0;
    private long params;
    private boolean isdestroyed = false;
    private CountDownTimer countDownTimer;
    /**
     * Moved forward by one addProgress call for each counted click, including the tap that starts
     * the run.
     */
    private VerticalWaveProgressBar verticalWaveProgressBar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A cached view is reused; if it is still attached to an old parent, that parent is
        // emptied before returning it.
        if (this.view == null) {
            this.view = getLayoutInflater().inflate(R.layout.fragment_finger_level, container, false);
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
     * Restores the ready state; the progress bar is not touched here, only the button states and
     * the zero count.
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
     * Relies on view already being inflated; converts the duration to milliseconds before any run
     * can start.
     */
    private void doMainLogic() {
        params = secondsAll * 1000;
        clickTimes = 0;
        tv_model = view.findViewById(R.id.tv_model);
        btn_reset = view.findViewById(R.id.btn_reset);
        btn_click = view.findViewById(R.id.btn_click);
        verticalWaveProgressBar = view.findViewById(R.id.wave_progress_bar);
        tv_count = view.findViewById(R.id.tv_count);
        // INVISIBLE hides the share button but keeps its space in the layout.
        if (!Constants.showAdd) {
            view.findViewById(R.id.tv_share).setVisibility(View.INVISIBLE);
        } else {
            View tv_share = view.findViewById(R.id.tv_share);
            tv_share.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Confirmation dialog before loadjili is called; the negative button only
                    // dismisses it.
                    AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
                    builder.setTitle("将会展示有趣的广告");
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            loadjili();
                        }
                    });
                    // With cancel off, back press or an outside touch cannot close it, so one of
                    // the two buttons must be chosen.
                    builder.setCancelable(false);
                    builder.create().show();
                }
            });
        }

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
        // The privacy dialog appears only on a first launch as reported by SharedPreferenceUtil.
        if (SharedPreferenceUtil.isFirst(getActivity())) {
            showPrivateDialog();
        }
    }

    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    /**
     * Refused during a run so the timer length and count stay consistent.
     */
    private void doChangeModel() {
        if (isInAction) {
            Toast.makeText(getActivity(), "正在测试，不能修改模式", Toast.LENGTH_SHORT).show();
            return;
        }
        DialogUtil.doShowEditSeconds(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void inputModel(int secondsAll) {
                // Seconds, milliseconds and count are updated together; the label is empty for 10
                // seconds and shows the chosen value otherwise.
                FingerTestLevelFragment.this.secondsAll = secondsAll;
                params = FingerTestLevelFragment.this.secondsAll * 1000;
                clickTimes = 0;
                if (FingerTestLevelFragment.this.secondsAll == 10) {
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
     * The first tap starts the timer and counts as a click; later taps before onFinish only count.
     */
    private void doButtonClickLogic() {
        Log.i(TAG, "oneClick==>" + clickTimes);
        if (!isInAction) {
            isInAction = true;
            btn_reset.setEnabled(false);
            btn_click.setText("10s");
            DecimalFormat df = new DecimalFormat("0.00");//格式化小数
            doClickOne();
            // Ticks every 20 ms and shows the remaining time with two decimals, e.g. 7340 ms gives
            // "7.34s".
            countDownTimer = new CountDownTimer(params, 20) {
                @Override
                public void onTick(long millisUntilFinished) {
                    float num = (float) millisUntilFinished / 1000;
                    String result = df.format(num);//返回的是String类型
                    btn_click.setText(result + "s");
                }

                @Override
                public void onFinish() {
                    // Flag and buttons change before the lifecycle checks, so they are updated
                    // even if the fragment is gone; text and dialog need it attached and not
                    // destroyed.
                    isInAction = false;
                    btn_click.setEnabled(false);
                    btn_reset.setEnabled(true);
                    if (getActivity() == null) return;
                    if (isdestroyed) return;
                    if (isAdded() && !isDetached()) {
                        btn_click.setText(clickTimes + getString(R.string.times));
                        if (!SharedPreferenceUtil.getIsShareOpen(getActivity())) {
                            doShowDialog();
                        }
                    }
                }
            }.start();
        } else {
            doClickOne();
        }
    }

    /**
     * Each click updates three things in step: the counter, its text with the times string, and
     * the wave bar.
     */
    private void doClickOne() {
        clickTimes++;
        tv_count.setText(clickTimes + getResources().getString(R.string.times));
        verticalWaveProgressBar.addProgress();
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
     * Posts the share dialog 100 ms later on the UI thread, passing empty content.
     */
    private void doShowDialog() {
        btn_click.postDelayed(new Runnable() {
            @Override
            public void run() {
                doShowShareWithAd("");//延时一下再显示
            }
        }, 100);
    }

    /**
     * Duration label for 5, 20, 30 or 60 seconds, else the 10-second one, plus the count parsed
     * back from tv_count after removing the times string.
     */
    @Override
    public String generateDesc() {
        String title = "十秒钟";
        if (this.secondsAll == 5) {
            title = "五秒";
        } else if (this.secondsAll == 20) {
            title = "二十秒";
        } else if (this.secondsAll == 30) {
            title = "三十秒";
        } else if (this.secondsAll == 60) {
            title = "六十秒";
        }
        title += "我点击了" + Integer.parseInt(tv_count.getText().toString().trim().replaceAll(getString(R.string.times), "")) + "次,你也来试试吧";
        return title;
    }

    /**
     * Like generateDesc, but the 10, 5 and 20 second labels come from string resources.
     */
    @Override
    public String generateTitle() {
        String title = getString(R.string.tenseconds);
        if (this.secondsAll == 5) {
            title = getString(R.string.fiveseconds);
        } else if (this.secondsAll == 20) {
            title = getString(R.string.twentyseconds);
        } else if (this.secondsAll == 30) {
            title = "三十秒";
        } else if (this.secondsAll == 60) {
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
        return null;
    }
}
