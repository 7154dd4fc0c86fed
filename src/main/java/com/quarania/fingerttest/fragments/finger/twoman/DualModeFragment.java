/*
 * Runs a two-player tug-of-war tapping game. In the waiting state a tap on either player button
 * starts a 3-second countdown and then a timed round. During the round, each ACTION_DOWN on a
 * button moves one shared progress value 10 steps toward that side's end. Reaching either end ends
 * the round early as a KO; otherwise, when the round timer finishes, the value is compared with
 * the midpoint. endGame works out clicks per second and puts a JSON record at the front of a
 * SharedPreferences array, which DualModelHistoryFragment reads. The state moves WAIT, READY,
 * PLAYING, FINISHED, and reset returns it to WAIT.
 */
package com.quarania.fingerttest.fragments.finger.twoman;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.jingji.DecimalFormatTool;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONObject;

public class DualModeFragment extends BaseFragment {
    private String TAG = "DualModeFragment";
    private View view;

    // 控件引用
    private Button btn_reset;
    private TextView tv_change_model, tv_model, tv_history;
    private TextView tv_count_a_center, tv_count_b_center;
    private AppCompatButton btn_player_a, btn_player_b;

    private ProgressBar pb_tug_of_war;
    private RelativeLayout rl_menu_bar;

    // 游戏状态
    private static final int STATE_WAIT = 0;
    private static final int STATE_READY = 1;
    private static final int STATE_PLAYING = 2;
    private static final int STATE_FINISHED = 3;

    /**
     * Decides which input is accepted: the click listener starts a round only in WAIT, the touch
     * listener scores only in PLAYING, and doChangeModel runs only in WAIT or FINISHED.
     */
    private int currentState = STATE_WAIT;
    /**
     * Round length in seconds; it sets the game timer duration and the mode label, and it is the
     * divisor for CPS when a round runs out of time.
     */
    private long secondsAll = 10; // 默认时间

    // 拉锯战数据
    private final int MAX_PROGRESS = 1000;
    private final int START_PROGRESS = 500;
    private final int CLICK_POWER = 10; // 力度：每次点击移动的距离
    /**
     * Shared rope position: player A's taps add to it and player B's taps subtract from it.
     */
    private int currentProgress = START_PROGRESS;
    private int clickTimesA = 0;
    private int clickTimesB = 0;

    // 倒计时
    private CountDownTimer readyTimer;
    private CountDownTimer gameTimer;

    /**
     * Checked by the delayed startRealGame posted after "GO!", which the timer cancels in
     * onDestroy do not stop.
     */
    private boolean isdestroyed = false;
    /**
     * Read only for KO rounds, to measure how long the round actually lasted.
     */
    private long gameStartTime = 0;

    // ============ 历史记录 ============
    private static final String SP_NAME = "DualModeHistorySP";
    private static final String HISTORY_KEY = "battle_history";

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated view is kept across onCreateView calls, so doMainLogic binds listeners only
        // once; a reused view is first detached from its old parent so it can be attached again.
        if (view == null) {
            view = inflater.inflate(R.layout.fragment_dual_mode, container, false);
            doMainLogic();
        } else if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeAllViews();
        }
        return view;
    }

    private void doMainLogic() {
        // 绑定控件
        btn_player_a = view.findViewById(R.id.btn_player_a);
        btn_player_b = view.findViewById(R.id.btn_player_b);
        btn_reset = view.findViewById(R.id.btn_reset);

        tv_change_model = view.findViewById(R.id.tv_change_model);
        tv_model = view.findViewById(R.id.tv_model);
        tv_history = view.findViewById(R.id.tv_history);

        tv_count_a_center = view.findViewById(R.id.tv_count_a_center);
        tv_count_b_center = view.findViewById(R.id.tv_count_b_center);

        pb_tug_of_war = view.findViewById(R.id.pb_tug_of_war);
        rl_menu_bar = view.findViewById(R.id.rl_menu_bar);

        // 初始化状态
        initInitialState();

        // 绑定事件
        tv_change_model.setOnClickListener(v -> doChangeModel());
        tv_history.setOnClickListener(v -> toHistoryFragment());
        btn_reset.setOnClickListener(v -> initInitialState());

        // 等待状态下点击任一按钮开始准备倒计时
        View.OnClickListener startGameListener = v -> {
            if (currentState == STATE_WAIT) {
                startReadyCountdown();
            }
        };
        btn_player_a.setOnClickListener(startGameListener);
        btn_player_b.setOnClickListener(startGameListener);

        // 游戏中的核心触屏监听逻辑
        View.OnTouchListener gameTouchListener = (v, event) -> {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (currentState == STATE_PLAYING) {
                    if (v.getId() == R.id.btn_player_a) {
                        doClickA();
                    } else if (v.getId() == R.id.btn_player_b) {
                        doClickB();
                    }
                }
            }
            return false; // 返回 false 保证 onClick 触发
        };

        btn_player_a.setOnTouchListener(gameTouchListener);
        btn_player_b.setOnTouchListener(gameTouchListener);
    }

    /**
     * 初始化界面重置状态
     */
    private void initInitialState() {
        // Restores the waiting layout and zeroes the counters; it is called at setup, by the reset
        // button and after a mode change.
        currentState = STATE_WAIT;
        clickTimesA = 0;
        clickTimesB = 0;
        currentProgress = START_PROGRESS;
        pb_tug_of_war.setProgress(currentProgress);

        tv_count_a_center.setText("0");
        tv_count_b_center.setText("0");

        tv_model.setText(secondsAll + "秒模式");

        // 界面准备状态：菜单栏显示，重置隐藏
        rl_menu_bar.setVisibility(View.VISIBLE);
        btn_reset.setVisibility(View.GONE);

        setButtonAppearance(btn_player_a, 32, "点击开始");
        setButtonAppearance(btn_player_b, 32, "点击开始");
    }

    private void doChangeModel() {
        // The round length may change only while no countdown or round is running.
        if (currentState != STATE_WAIT && currentState != STATE_FINISHED) {
            Toast.makeText(getActivity(), "请先完成当前对战", Toast.LENGTH_SHORT).show();
            return;
        }

        DialogUtil.doShowEditSeconds(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void close() {
            }

            @Override
            public void inputModel(int second) {
                // Re-initializing after storing the new length updates the mode label and returns
                // the screen to WAIT.
                secondsAll = second;
                initInitialState();
            }

            @Override
            public void input(String info) {

            }

            @Override
            public void inputModel(int nonZeroCount, int zeroCount) {

            }
        });
    }

    /**
     * 开始准备倒计时 (3, 2, 1, GO)
     */
    private void startReadyCountdown() {
        // Leaving WAIT makes further taps fail the click listener's check, and the touch listener
        // ignores taps until PLAYING.
        currentState = STATE_READY;

        // 对战期间禁止页面滑动
        doDisableViewPager();

        rl_menu_bar.setVisibility(View.INVISIBLE); // 隐藏菜单栏但保留占位
        btn_reset.setVisibility(View.GONE);

        // 初期必须清零
        clickTimesA = 0;
        clickTimesB = 0;
        currentProgress = START_PROGRESS;
        pb_tug_of_war.setProgress(currentProgress);
        tv_count_a_center.setText("0");
        tv_count_b_center.setText("0");

        // 启动 3,2,1,GO 倒计时
        readyTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // 计算剩余秒数显示
                String count = String.valueOf((millisUntilFinished / 1000) + 1);
                setButtonAppearance(btn_player_a, 80, count);
                setButtonAppearance(btn_player_b, 80, count);
            }

            @Override
            public void onFinish() {
                setButtonAppearance(btn_player_a, 60, "GO!");
                setButtonAppearance(btn_player_b, 60, "GO!");
                // 稍微停留一下 GO 让用户看到
                btn_player_a.postDelayed(() -> {
                    if (!isdestroyed) {
                        startRealGame();
                    }
                }, 500);
            }
        }.start();
    }

    private void startRealGame() {
        currentState = STATE_PLAYING;
        gameStartTime = System.currentTimeMillis();

        final DecimalFormat df = new DecimalFormat("0.00");

        // Ticks every 30 ms and shows the remaining time with two decimals, for example 7340 ms
        // left shows "7.34s".
        gameTimer = new CountDownTimer(secondsAll * 1000, 30) {
            @Override
            public void onTick(long millisUntilFinished) {
                String timeStr = df.format((float) millisUntilFinished / 1000) + "s";
                setButtonAppearance(btn_player_a, 24, "" + timeStr);
                setButtonAppearance(btn_player_b, 24, "" + timeStr);
            }

            @Override
            public void onFinish() {
                // 根据进度条位置判定结果
                if (currentProgress > START_PROGRESS) {
                    endGame("时间到！红方胜", false);
                } else if (currentProgress < START_PROGRESS) {
                    endGame("时间到！蓝方胜", false);
                } else {
                    endGame("时间到！平局", false);
                }
            }
        }.start();
    }

    private void doClickA() {
        clickTimesA++;
        tv_count_a_center.setText(String.valueOf(clickTimesA));

        // Steps of 10 from 500 land exactly on 1000, where the value is pinned and the round ends
        // as a red KO.
        currentProgress += CLICK_POWER;
        pb_tug_of_war.setProgress(currentProgress);

        if (currentProgress >= MAX_PROGRESS) {
            currentProgress = MAX_PROGRESS;
            pb_tug_of_war.setProgress(MAX_PROGRESS);
            endGame("绝对碾压！红方KO", true);
        }
    }

    private void doClickB() {
        clickTimesB++;
        tv_count_b_center.setText(String.valueOf(clickTimesB));

        currentProgress -= CLICK_POWER;
        pb_tug_of_war.setProgress(currentProgress);

        // Mirrors doClickA: reaching 0 pins the value and ends the round as a blue KO.
        if (currentProgress <= 0) {
            currentProgress = 0;
            pb_tug_of_war.setProgress(0);
            endGame("绝对碾压！蓝方KO", true);
        }
    }

    /**
     * 游戏结束结算
     */
    private void endGame(String resultMsg, boolean isKO) {
        // FINISHED stops scoring, and the player buttons stay inert until the reset button puts
        // the state back to WAIT.
        currentState = STATE_FINISHED;

        // 对战结束，恢复页面滑动
        doEnableViewPager();

        if (gameTimer != null) {
            gameTimer.cancel();
        }

        rl_menu_bar.setVisibility(View.INVISIBLE); // 继续保留占位隐藏菜单
        btn_reset.setVisibility(View.VISIBLE);

        String resultWin = "", resultLose = "", resultWinner = "";
        // The winner is found by searching the message for the side names, so every message passed
        // in must contain 红方 or 蓝方 unless it is a draw; button A shows red's outcome and button B
        // shows blue's.
        if (resultMsg.contains("红方")) {
            resultWin = "你赢了";
            resultLose = "你输了";
            resultWinner = "红方胜";
        } else if (resultMsg.contains("蓝方")) {
            resultWin = "你输了！";
            resultLose = "你赢了！";
            resultWinner = "蓝方胜";
        } else {
            resultWin = "平局";
            resultLose = "平局";
            resultWinner = "平局";
        }

        setButtonAppearance(btn_player_a, 36, resultWin);
        setButtonAppearance(btn_player_b, 36, resultLose);


        double actualTimeSecond;
        // A KO divides by the real elapsed time and a time-out divides by the full round length;
        // the divisor is at least 1 s, so 10 clicks in a 0.6 s KO give 10 CPS, and 55 clicks over
        // 10 s give 5.5.
        if (isKO) {
            actualTimeSecond = (System.currentTimeMillis() - gameStartTime) / 1000.0;
        } else {
            actualTimeSecond = secondsAll * 1.0;
        }
        actualTimeSecond = Math.max(actualTimeSecond, 1);
        String cpsA = DecimalFormatTool.format2dot(clickTimesA / actualTimeSecond) + "";
        String cpsB = DecimalFormatTool.format2dot(clickTimesB / actualTimeSecond) + "";

        saveHistoryRecord(resultWinner, cpsA, cpsB, clickTimesA, clickTimesB, isKO);
    }

    private void setButtonAppearance(AppCompatButton button, int textSizeSp, String text) {
        button.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSizeSp);
        button.setText(text);
    }

    // ==================== 历史记录跳转和保存 ====================

    private void toHistoryFragment() {
        JumpUtil.toDualHistory(getActivity());
    }

    /**
     * Writes one JSON record whose keys are the ones DualModelHistoryFragment reads back with
     * getString and getInt.
     */
    private void saveHistoryRecord(String result, String cpsA, String cpsB, int countA, int countB, boolean isKO) {
        // Without an attached activity there are no preferences to write, so the record is
        // dropped.
        if (getActivity() == null) return;
        try {
            JSONObject record = new JSONObject();
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
            record.put("time", sdf.format(new Date()));
            record.put("mode", secondsAll + "秒模式" + (isKO ? "(KO)" : ""));
            record.put("winner", result);
            record.put("cpsA", cpsA);
            record.put("cpsB", cpsB);
            record.put("clicksA", countA);
            record.put("clicksB", countB);

            SharedPreferences sp = getActivity().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
            String historyStr = sp.getString(HISTORY_KEY, "[]");
            JSONArray jsonArray = new JSONArray(historyStr);

            // The new record goes first, followed by at most 19 older ones, so the stored array
            // holds no more than 20 entries, newest first.
            JSONArray newArray = new JSONArray();
            newArray.put(record);

            // 只保留最新的 20 条记录
            for (int i = 0; i < jsonArray.length() && i < 19; i++) {
                newArray.put(jsonArray.getJSONObject(i));
            }

            sp.edit().putString(HISTORY_KEY, newArray.toString()).apply();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // ========================================================

    @Override
    public void onDestroy() {
        // Cancelling both timers stops their callbacks from updating views after the fragment is
        // destroyed.
        super.onDestroy();
        isdestroyed = true;
        if (gameTimer != null) {
            gameTimer.cancel();
        }
        if (readyTimer != null) {
            readyTimer.cancel();
        }
    }
}
