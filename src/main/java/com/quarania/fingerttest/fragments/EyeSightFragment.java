/*
 * Runs a find-the-8 game: a square grid of white "9" cells with one "8" is rebuilt for each level,
 * starting at 2×2 and growing by one per side on every correct tap until side 15 ends the game.
 * doClickPause toggles between running and paused by starting or cancelling a CountDownTimer, and
 * onTick writes the remaining milliseconds back into millUtil so a resume continues where it
 * stopped. Tapping the 8 while running goes through doSuccess and doNext to the next grid, while
 * timer expiry or passing the last level calls doFail, which shows the result dialog and resets
 * the level state. doCheat counts rapid taps to slow down or freeze the timer, and that cheat
 * stage survives resets.
 */
package com.quarania.fingerttest.fragments;

import android.content.DialogInterface;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.ToastUtils;
import com.quarania.fingerttest.utils.DipUtil;

import java.text.DecimalFormat;
import java.util.Random;

public class EyeSightFragment extends Fragment {
    private View view;

    private Button btn_start;
    private TextView tv_tt_show, tv_special;
    TextView titleTextView;
    private TextView tv_hide;
    private TextView tv_second;
    /**
     * Tap timestamps for doCheat; a timeLast of 0 marks that no tap has been seen yet.
     */
    long timeNow;
    long timeLast = 0;
    int time_click_add;
    private boolean markIsGoing = false;
    /**
     * Cheat stage: 0 is normal speed, 1 is ten times slower, 2 is a hundred times slower, 3 stops
     * time; it only ever rises.
     */
    private int dotime = 0;
    private boolean is_going = false;
    private int screenWidth;

    private LinearLayout ll_main;
    private Typeface face;

    CountDownTimer timer;

    /**
     * Millisecond budget for the next timer start; onTick overwrites it with the time left, so it
     * holds the remaining time while paused.
     */
    private long millUtil = 10000;
    private long tickTime = 10;
    private int guan = 1;
    private int guanshare = 1;
    /**
     * Cells per grid side; it moves together with guan, so guan + 1 always equals this value.
     */
    private int lenthofSide = 2;

    private void doAdd() {
        time_click_add++;
    }

    private void doClear() {
        time_click_add = 0;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is cached across calls, and on reuse it is detached by clearing its old parent,
        // because a view that still has a parent cannot be attached again; doMainLogic runs only
        // on first inflation, so listeners are wired once.
        if (view != null) {
            if (view.getParent() != null) {
                ((ViewGroup) view.getParent()).removeAllViews();
            }
        } else {
            view = getLayoutInflater().inflate(R.layout.fragment_find_eight, container, false);
            doMainLogic();
        }
        return view;
    }

    public void doCheat(View v) {
        // The first call sets timeLast to now, so that tap measures a near-zero gap and counts;
        // after that each tap is compared with the previous one.
        if (timeLast == 0) {
            timeLast = System.currentTimeMillis();
        } else {
            timeLast = timeNow;
        }
        timeNow = System.currentTimeMillis();
        if (timeNow - timeLast < 500) {
            doAdd();
            // The game is paused around the stage checks and resumed by doEndStopCheck, so the
            // restarted timer uses the new millUtil; for example, on the 7th quick tap with 6 s
            // left, the pause stores 6000, which becomes 60000, and the resume runs a 60 s timer.
            doStopCheck();

            if (time_click_add >= 7 && time_click_add < 14) {
                // The dotime guards make each stage fire only once; the stage persists after a
                // streak resets, so a later streak only adds stages not yet reached.
                if (dotime < 1) {
                    millUtil *= 10;
                    tv_hide.setVisibility(View.VISIBLE);
                    ToastUtils.showCustomToast(getActivity(), "开启秘籍十倍时间变慢");
                    tv_hide.setText("十倍慢速");
                    dotime = 1;
                }
            } else if (time_click_add >= 14 && time_click_add < 21) {
                if (dotime < 2) {
                    tv_hide.setVisibility(View.VISIBLE);
                    tv_hide.setText("百倍慢速");
                    millUtil *= 10;
                    ToastUtils.showCustomToast(getActivity(), "开启秘籍百倍时间变慢");
                    dotime = 2;
                }
            } else if (time_click_add >= 21) {
                if (dotime < 3) {
                    tv_hide.setVisibility(View.VISIBLE);
                    tv_hide.setText("时间静止");
                    ToastUtils.showCustomToast(getActivity(), "开启秘籍时间停止");
                    // Stage 3 cancels the live timer, and doStartTimer then refuses to create a
                    // new one, so time stays frozen even after the resume.
                    if (timer != null) {
                        timer.cancel();
                    }
                    dotime = 3;
                }
            }

            doEndStopCheck();
        } else {
            // A gap of 500 ms or more ends the streak, so counting restarts from zero.
            doClear();
        }
    }

    private void doStopCheck() {
        // The game is paused only if it is running, and that fact is recorded so doEndStopCheck
        // resumes exactly what this paused.
        if (is_going) {
            doClickPause(false);
            markIsGoing = true;
        }
    }

    private void doEndStopCheck() {
        if (markIsGoing) {
            doClickPause(false);
            markIsGoing = false;
        }
    }

    private void doMainLogic() {
        btn_start = (Button) view.findViewById(R.id.btn_start);
        tv_tt_show = (TextView) view.findViewById(R.id.tv_tt_show);
        tv_hide = (TextView) view.findViewById(R.id.tv_hide);
        tv_second = (TextView) view.findViewById(R.id.tv_second);

        // The font is loaded once and shared by every cell in every grid.
        face = Typeface.createFromAsset(getActivity().getAssets(), "fonts/gkai00mp.ttf");
        ll_main = (LinearLayout) view.findViewById(R.id.ll_main);
        // The grid width is the screen width minus 32 dp, and each cell is a square of that width
        // divided by lenthofSide.
        screenWidth = getResources().getDisplayMetrics().widthPixels - DipUtil.dip2px(getActivity(), 32);

        // A first grid is drawn at once; the start button redraws it, hides the result text and
        // toggles run and pause.
        doAddItem(screenWidth);
        btn_start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doAddItem(screenWidth);
                tv_tt_show.setVisibility(View.INVISIBLE);
                doClickPause(false);
            }
        });
    }

    // 添加表格
    private void doAddItem(int width) {
        ll_main.removeAllViews();
        // The title shows the level and the grid size, which always equals lenthofSide.
        if (titleTextView != null) {
            titleTextView.setText("找8-第"+ guan + "关      " +
                    "" + (guan + 1) + "×" + (guan + 1));
        }
        // For example, with a width of 1000 px and side 4, cells are 250 px square and the text
        // size is the sp value of 250 px minus 2, applied in dip units.
        int ds = DipUtil.px2sp(getActivity(), width / lenthofSide / 1f);
        int lenthofItem = width / lenthofSide;
        Random random = new Random();
        int index1 = random.nextInt(lenthofSide);//8在第几行
        int index2 = random.nextInt(lenthofSide);//8在第几列
        // The style is chosen once per grid, so every cell shares one of three backgrounds.
        int itemStyle = random.nextInt(3);

        for (int i = 0; i < lenthofSide; i++) {
            LinearLayout linearLayout = new LinearLayout(getActivity());
            linearLayout.setGravity(Gravity.CENTER);
            for (int j = 0; j < lenthofSide; j++) {
                TextView textView = new TextView(getActivity());
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(lenthofItem, lenthofItem);
                textView.setLayoutParams(layoutParams);
                textView.setText("9");
                textView.setPadding(0, 0, 0, 0);
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, ds - 2);
                textView.setGravity(Gravity.CENTER);
                textView.setTypeface(face);
                textView.setTextColor(0xFFFFFFFF);
                if (itemStyle % 3 == 0) {
                    textView.setBackgroundResource(R.drawable.drawable_selector_nopadding);
                } else if (itemStyle % 3 == 1) {
                    textView.setBackgroundResource(R.drawable.drawable_selector_calc_1);
                } else if (itemStyle % 3 == 2) {
                    textView.setBackgroundResource(R.drawable.drawable_selector_calc_3);
                }
                textView.setClickable(true);
                linearLayout.addView(textView);
                // Only the cell at the randomly chosen row and column becomes the 8 and gets a
                // listener; the other cells are clickable but do nothing.
                if (index1 == i && index2 == j) {
                    tv_special = textView;
                    textView.setText("8");
                    textView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (is_going) {
                                doSuccess();
                            } else {
                                // When the game is not running, tapping the 8 on the 2×2 grid
                                // starts it and advances to level 2 in one step; on larger grids a
                                // paused tap is ignored.
                                if (lenthofSide == 2) {
                                    doClickPause(true);
                                }
                            }
                        }
                    });
                }
            }

            ll_main.addView(linearLayout);
        }
    }

    // 进入下一关，已到最大关卡则结束
    private void doNext() {
        // Reaching side 15 ends the game; otherwise the timer gets a full budget scaled by the
        // cheat stage, so dotime 1 gives 10000×10 = 100000 ms.
        if (lenthofSide >= 15) {
            tv_tt_show.setVisibility(View.VISIBLE);
            doFinish();
        } else {
            millUtil = 10000 * (long) Math.pow(10, dotime);
            doAddItem(screenWidth);
            doStartTimer();
        }
    }

    // 通关后结束游戏
    private void doFinish() {
        doFail();
    }

    public void doSuccess() {
        // Cancelling first keeps the old timer's onFinish from calling doFail after the level has
        // advanced.
        if (timer != null) {
            timer.cancel();
        }
        lenthofSide++;
        guan++;
        doNext();
    }

    // 开始或暂停，b为true时直接进入下一关
    private void doClickPause(boolean b) {
        if (!is_going) {
            is_going = true;
            btn_start.setText(getString(R.string.pause));
            if (ll_main != null) {
                ll_main.setVisibility(View.VISIBLE);
            }
            // Any grid whose row count is not 2 is rebuilt, so resuming above level 1 draws a new
            // grid with the 8 moved.
            if (ll_main.getChildCount() != 2) {
                doAddItem(screenWidth);
            }
            doStartTimer();
        } else {
            is_going = false;
            btn_start.setText(getString(R.string.start));
            if (timer != null) {
                timer.cancel();
            }
            if (ll_main != null) {
                ll_main.setVisibility(View.INVISIBLE);
            }
        }
        // When b is true, the start or pause toggle is followed at once by a level advance.
        if (b) {
            doSuccess();
        }
    }

    private void doStartTimer() {
        if (dotime == 3) {
            return;
        }
        // The timer counts down millUtil ms and ticks every 10 ms.
        timer = new CountDownTimer(millUtil, tickTime) {
            @Override
            public void onTick(long millisUntilFinished) {
                String category = "";
                DecimalFormat df = new DecimalFormat("0.00");
                String second = "";
                // Dividing by 1000×10^dotime keeps the display in nominal seconds: at dotime 2,
                // 1000000 ms left shows as 10.00s and drops by 0.01 each real second.
                if (dotime == 3) {
                    this.cancel();
                    return;
                } else if (dotime == 2) {
                    second = df.format(millisUntilFinished / 100000f);
                } else if (dotime == 1) {
                    second = df.format(millisUntilFinished / 10000f);
                } else if (dotime == 0) {
                    second = df.format(millisUntilFinished / 1000f);
                }
                // Storing the time left lets a pause and resume continue from the same point.
                millUtil = millisUntilFinished;
                tv_second.setText(category + second + "s");
            }

            @Override
            public void onFinish() {
                tv_second.setText("0s");
                // onFinish can arrive after the fragment has left its activity, and the dialog
                // built by doFail needs one.
                if (getActivity() == null || getActivity().isFinishing()) {
                    return;
                }
                doFail();
            }
        };
        timer.start();
    }

    // 关卡结束，统计成绩并提示分享到朋友圈
    private void doFail() {
        String tip = "";
        String tempShare = "";
        // Side 15 is reached only through doFinish, which gives the final-challenge message;
        // otherwise the level reached, guan + 1, is reported.
        if (lenthofSide == 15) {
            tip = "您已完成最终挑战，眼力超群，是否分享到朋友圈？";
        } else {
            tip = "您的眼力达到了第" + (guan + 1) + "层，是否分享到朋友圈？";
            tempShare = "我的眼力达到了第" + (guan + 1) + "层！";
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(tip);
        final String[] items = {"分享到朋友圈", "分享到微信群", "我想再来一局"};
        builder.setItems(items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
            }
        });
        builder.create().show();
        // The state resets to level 1 without redrawing the grid; the old 8 stops responding to
        // taps.
        tv_special.setClickable(false);
        tv_second.setText("10s");
        btn_start.setText("开始");
        is_going = false;
        // The time budget is restored with the cheat stage kept, and guanshare keeps the level
        // just reached.
        millUtil = 10000 * (long) Math.pow(10, dotime);
        lenthofSide = 2;
        guanshare = guan;
        guan = 1;
    }

    /**
     * The result is the given prefix followed by the current milliseconds, or the bare timestamp
     * when the prefix is null.
     */
    private String buildTransaction(String type) {
        if (type == null) {
            return String.valueOf(System.currentTimeMillis());
        }
        return type + System.currentTimeMillis();
    }
}
