/*
 * Runs a timed click-speed round on one button and scores each tap against layered checks for
 * automated or injected input. Every touch first passes event-source checks. Each press then
 * records position, pressure, contact size, interval and timestamp into capped or round-long
 * lists. Each release records press length, runs the hard, multi-dimensional and advanced checks
 * in that order, and only then counts the tap. All points flow through addSuspicionScore, which
 * confirms cheating at 150, stops the timer, locks the button and writes the log to app storage.
 * The first counted release starts the countdown, a clean finish saves and shows the result, and
 * reset clears the UI and every detection field.
 */
package com.quarania.fingerttest.fragments.finger.jingji;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.InputDevice;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.fragments.finger.fingerlevel.Guanqia;
import com.quarania.fingerttest.fragments.finger.yule.add.AddOnClickListenerForCps;
import com.quarania.fingerttest.fragments.finger.yule.add.AddPopUpWindow;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.utils.CallBackForDialogUtil;
import com.quarania.fingerttest.utils.DialogUtil;
import com.quarania.fingerttest.utils.SharedPreferenceUtil;

import java.io.File;
import java.io.FileWriter;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * All detection state lives in instance fields that persist from round to round until
 * resetAntiCheatData runs. The touch listener, the timer callbacks and the posted runnables all
 * run on the main thread and update these fields directly.
 */
public class JinjiFingerTestFragment extends BaseFragment {

    // 检测阈值与分值
    private static final float BASE_COORDINATE_TOLERANCE_DP = 3.0f;
    /**
     * Stricter than the 3 dp base tolerance: the hard check counts consecutive presses strictly
     * less than 1 dp apart, while the per-press list treats up to 3 dp inclusive as within
     * tolerance.
     */
    private static final float HARD_COORDINATE_TOLERANCE_DP = 1.0f;
    /**
     * Compared in milliseconds with the average of allDurations; an average below 2 ms over at
     * least 50 releases counts as a hard anomaly.
     */
    private static final long HARD_MIN_DURATION = 2L;
    /**
     * Both allClickX and allDurations must reach 50 entries before their hard checks run, so
     * neither rule can fire in the first 49 presses after a reset.
     */
    private static final int HARD_MIN_SAMPLES = 50;
    /**
     * pressDurations keeps at most 15 recent press lengths, so the Layer 2 duration average covers
     * only the latest 15 releases.
     */
    private static final int MAX_DURATION_SAMPLES = 15;
    /**
     * moveDistances and moveIntervals are trimmed together to this size, which keeps their indices
     * aligned.
     */
    private static final int MAX_MOVE_SAMPLES = 15;
    /**
     * Cap for clickX and clickY, and also the minimum count that both the distribution check and
     * the behavior sequence check wait for.
     */
    private static final int MAX_POSITION_SAMPLES = 30;
    /**
     * Shared cap for touchPressures and touchSizes, and the sample count that must be present
     * before checkTouchCharacteristics analyses anything.
     */
    private static final int MAX_PRESSURE_SAMPLES = 30;
    /**
     * velocities holds at most 20 values; the constant-velocity check looks at whatever subset of
     * those 20 is present once there are at least 10.
     */
    private static final int MAX_VELOCITY_SAMPLES = 20;
    /**
     * Minimum size of pressDurations for the duration rule and of velocities for the acceleration
     * rules.
     */
    private static final int MIN_SAMPLES_FOR_DURATION_CHECK = 10;
    private static final int SCORE_ACCELERATION = 20;
    private static final int SCORE_ACCESSIBILITY = 15;
    /**
     * Reaching 150 total points confirms cheating. Each 200-point penalty crosses it in one step,
     * while a 120-point hard anomaly needs at least 30 more points from any other rule.
     */
    private static final int SCORE_CONFIRM_THRESHOLD = 150;
    private static final int SCORE_COORDINATE = 20;
    private static final int SCORE_DISTRIBUTION = 10;
    private static final int SCORE_DURATION = 25;
    private static final int SCORE_HARD_ANOMALY = 120;
    private static final int SCORE_MULTI_TOUCH = 200;
    private static final int SCORE_NON_TOUCHSCREEN = 200;
    private static final int SCORE_PATTERN_SHIFT = 10;
    private static final int SCORE_PRESSURE = 15;
    private static final int SCORE_SEQUENCE = 15;
    private static final int SCORE_SIZE = 8;
    /**
     * At 80 points nothing is blocked; addSuspicionScore only writes a warning to the log at this
     * level.
     */
    private static final int SCORE_SUSPICION_THRESHOLD = 80;
    private static final int SCORE_SUSPICIOUS_APP = 5;
    private static final int SCORE_SYNTHETIC_EVENT = 200;
    private static final int SCORE_TOOL_TYPE = 200;
    private static final int SCORE_VELOCITY = 15;
    /**
     * sequenceAnomalyCount must reach 10 consecutive anomalous sequence checks before 15 points
     * are added.
     */
    private static final int SEQUENCE_ANOMALY_TRIGGER_COUNT = 10;
    private static final float THRESHOLD_ACCELERATION = 2.0f;
    private static final float THRESHOLD_CPS_VARIANCE = 0.001f;
    private static final float THRESHOLD_LARGE_JUMP_DP = 180.0f;
    private static final float THRESHOLD_MAX_STD_DEV_POS = 220.0f;
    /**
     * Speed limit in dp per millisecond: 4.5 dp/ms corresponds to 450 dp between two presses 100
     * ms apart.
     */
    private static final float THRESHOLD_MAX_VELOCITY_DP_MS = 4.5f;
    private static final long THRESHOLD_MIN_AVG_DURATION = 2L;
    private static final float THRESHOLD_MIN_STD_DEV_POS = 0.1f;
    private static final int THRESHOLD_MULTI_TOUCH = 5;
    /**
     * A pattern shift is counted when the current average move distance differs from the baseline
     * by more than half of the baseline.
     */
    private static final float THRESHOLD_PATTERN_SHIFT_RATIO = 0.5f;
    private static final float THRESHOLD_PRESSURE_STD_DEV = 0.0001f;
    /**
     * A percentage, not a fraction: anomalyRatio in the coordinate rule is already scaled by 100
     * before this comparison.
     */
    private static final int THRESHOLD_SAME_POS_RATIO = 99;
    private static final float THRESHOLD_SIZE_STD_DEV = 0.0001f;
    /**
     * syntheticEventCount must reach 3 before each further synthetic event in the listener adds
     * the 200-point penalty.
     */
    private static final int THRESHOLD_SYNTHETIC_EVENT = 3;
    private static final float THRESHOLD_VELOCITY_STD_DEV = 0.005f;

    //view

    private View view ;
    private AppCompatButton btn_click ;
    private Button btn_reset ;
    private TextView tv_count ;
    private TextView tv_model ;
    private TextView tv_share ;
    RecyclerView rv_ad;

    //params

    private long params ;

    //security params 安全防护相关的参数
    private int totalToolEventCount = 0;     // 总点击事件数（用于比例计算）
    private int unknownToolEventCount = 0;   // 工具类型为 UNKNOWN (0) 的数量
    private float density = 1; // 设备的密度
    private boolean isCheating = false; // 是否作弊
    private int suspicionScore = 0; // 可疑积分（总分）
    private int syntheticEventCount = 0; // 模拟事件计数
    /**
     * Only counted and written to the saved log summary; it adds no points of its own, although an
     * obscured event still makes isTouchEventSynthetic report a violation.
     */
    private int windowObscuredCount = 0; // 窗口被遮挡计数
    private int multiTouchCount = 0; // 多点触控计数
    private int nonTouchscreenEventCount = 0; // 非触摸屏事件源计数


    // 🔥 Layer 1: Hard Constraints（硬性约束）- 强证据
    private ArrayList<Float> allClickX = new ArrayList<>(); // 全局X坐标记录（用于重复检测）
    /**
     * Unlike the capped lists below, these two grow with every press and are emptied only by
     * resetAntiCheatData, so the hard check always covers every press since the last reset.
     */
    private ArrayList<Float> allClickY = new ArrayList<>(); // 全局Y坐标记录（用于重复检测）
    /**
     * Same lifetime as allClickX; it can hold fewer entries, because releases measured at 0 ms are
     * not recorded.
     */
    private ArrayList<Long> allDurations = new ArrayList<>(); // 全局按压时长（用于异常检测）
    /**
     * Set on each ACTION_DOWN; the next ACTION_UP subtracts it to get press length, and the next
     * ACTION_DOWN uses the old value to get the gap between presses.
     */
    private long currentDownTime = 0; // ACTION_DOWN 时间戳
    private int hardAnomalyCount = 0; // 硬性异常计数

    // 🔥 Layer 2: Multi-Dimensional Detection（多维度检测）- 中等证据
    private float lastRawX = -1; // 上次按压X坐标（绝对坐标，px）
    /**
     * -1 marks "no previous press"; the listener only measures a distance when both stored
     * coordinates are above zero.
     */
    private float lastRawY = -1; // 上次按压Y坐标（绝对坐标，px）

    /**
     * 🔥 坐标异常判断（布尔列表）
     * true: 与上次点击的距离在容差内（可疑）, false: 正常
     */
    private ArrayList<Boolean> coordinateAnomalyList = new ArrayList<>();

    // 按压时长（用于短时异常检测）
    private ArrayList<Long> pressDurations = new ArrayList<>();

    // 移动距离和时间（用于速度异常检测）
    private ArrayList<Float> moveDistances = new ArrayList<>();
    /**
     * Index-aligned with moveDistances: entry i is the gap in ms between the two presses whose
     * distance is moveDistances[i].
     */
    private ArrayList<Long> moveIntervals = new ArrayList<>();

    // 坐标分布（用于分布异常检测）- 存储dp坐标
    private ArrayList<Float> clickX = new ArrayList<>();
    /**
     * Kept in dp so the standard-deviation thresholds, which are in dp, mean the same thing at any
     * screen density.
     */
    private ArrayList<Float> clickY = new ArrayList<>();

    // 异常计数器（连续检测）
    private int durationAnomalyCount = 0;
    private int velocityAnomalyCount = 0;
    private int distributionAnomalyCount = 0;
    /**
     * The duration, velocity, distribution and constant-velocity counters return to 0 on any
     * non-matching check, so 5 means five releases in a row; the teleport counter instead drops by
     * one.
     */
    private static final int REQUIRED_PERSISTENT_COUNT = 5; // 连续5次才判定

    // 🔥 Layer 3: Advanced Detection（高级检测）- 中等证据
    // 触摸压力和接触面积检测
    private ArrayList<Float> touchPressures = new ArrayList<>();  // 压力历史
    private ArrayList<Float> touchSizes = new ArrayList<>();       // 接触面积历史
    private int pressureAnomalyCount = 0;
    private int sizeAnomalyCount = 0;
    /**
     * Starts false and is re-evaluated on each full window while false; once true it stays true
     * until reset, and only then is the pressure rule active.
     */
    private boolean deviceSupportsPressure = false;  // 设备是否支持压力感应
    private boolean deviceSupportsSize = false;      // 设备是否支持接触面积

    // 加速度和瞬移检测
    private ArrayList<Float> velocities = new ArrayList<>();  // 速度序列（用于加速度计算）
    /**
     * Holds the velocity that was newest before the latest append, so newest minus lastVelocity is
     * the change between the last two recorded velocities.
     */
    private float lastVelocity = 0;
    private int constantVelocityCount = 0;    // 速度恒定计数
    private int teleportCount = 0;             // 瞬移计数

    // 点击指纹检测（行为模式稳定性）
    private double baselineDistance = 0;       // 基准动作距离（dp）
    private double baselineDuration = 0;       // 基准动作时长（ms）
    private int patternShiftCount = 0;         // 模式变化计数

    // 行为序列检测
    private ArrayList<Long> clickTimestamps = new ArrayList<>();  // 点击时间戳
    private int sequenceAnomalyCount = 0;     // 序列异常计数

    // 其他环境检测
    private int accessibilityWarningCount = 0;     // 无障碍警告计数
    private int suspiciousAppCount = 0;            // 可疑应用计数



    //click counter
    private int clickTimes = 0 ;
    private String TAG = "FingerTestFragment" ;
    /**
     * Round length in seconds and the divisor in getCps and getCpsDouble; generateDesc and
     * generateTitle map 5, 20, 30 and 60 to their own labels and use the ten-second label
     * otherwise.
     */
    private long secondsAll = 10 ;

    // 作弊检测配置 - 只控制日志输出
    private static final boolean ENABLE_ANTI_CHEAT_LOG = true;  // 控制日志输出

    /**
     * Accumulates every logAntiCheat line; each saveLogToFile call writes the whole buffer, and
     * only resetAllState empties it.
     */
    private StringBuilder logBuffer = new StringBuilder();

    //control flags
    private boolean isInAction = false ;
    /**
     * Set in onDestroy and checked by the timer's onFinish, which may still fire after the
     * fragment is gone.
     */
    private boolean isdestroyed = false ;
    /**
     * Kept so reset and confirmCheating can cancel it; a cancelled timer never calls onFinish, so
     * no result is saved for that round.
     */
    private CountDownTimer currentTimer = null;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The view is cached in a field, so a recreated hierarchy reuses the same widgets and
        // listeners; density is read and the listeners are wired only on first inflation.
        if (view == null) {
            view = getLayoutInflater().inflate(R.layout.activity_main_jingji,container,false) ;
            density = getResources().getDisplayMetrics().density;
            doMainLogic() ;
        } else if (view.getParent() != null){
            ((ViewGroup)view.getParent()).removeAllViews();
        }

        return view ;

    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }



    @Override
    public RecyclerView getNativeAdRecyclerView() {
        return null;
    }

    @Override
    public String getGoolePositionId() {
        return "ca-app-pub-0000000000000000/0000000000";
    }

    /**
     * Any buffered log lines are written to a file one last time when the fragment is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        isdestroyed = true ;  // fragment 已经被销毁
        // 停止无障碍监听
        stopAccessibilityMonitoring();
        // 清理日志资源
        if (logBuffer.length() > 0) {
            saveLogToFile();
        }
    }

    //CONTROLLER
    private void doMainLogic(){


        // Recomputed here and again in the mode dialog callback, so params always matches the
        // current secondsAll when a round starts.
        params = secondsAll * 1000 ;
        clickTimes = 0 ;

        tv_model = (TextView) view.findViewById(R.id.tv_model) ;
        btn_reset = (Button) view.findViewById(R.id.btn_reset) ;
        btn_click = (AppCompatButton) view.findViewById(R.id.btn_click) ;
        tv_count = (TextView) view.findViewById(R.id.tv_count) ;
        tv_share = (TextView) view.findViewById(R.id.tv_share) ;

        // 初始化重置按钮样式
        updateResetButtonAppearance();

        view.findViewById(R.id.tv_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showJinji(tv_share);
            }
        });

        view.findViewById(R.id.tv_change_model).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doChangeModel();
            }
        });

        // A raw touch listener replaces a click listener so that position, pressure, size and
        // timing can be read. Returning true for down and up consumes them, which is why the
        // pressed state and performClick are driven manually.
        btn_click.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // 只检查是否已经作弊
                if (isCheating) {
                    return true;
                }

                // Wall-clock milliseconds are used for every interval, press length and timestamp,
                // so all lists share one time base.
                long eventTime = System.currentTimeMillis();

                // 🔥 模拟点击检测（在ACTION_DOWN之前）
                if (isTouchEventSynthetic(motionEvent)) {
                    // 累积到阈值才重罚
                    if (syntheticEventCount >= THRESHOLD_SYNTHETIC_EVENT) {
                        // The source check runs for every action, moves included, and these
                        // penalties apply only when it reports a violation. Example: the first two
                        // tainted events only raise syntheticEventCount; the third makes it 3 and
                        // adds 200 points, which confirms cheating at once.
                        addSuspicionScore(SCORE_SYNTHETIC_EVENT, "检测到模拟触摸事件");
                    }
                    if (multiTouchCount >= THRESHOLD_MULTI_TOUCH) {
                        addSuspicionScore(SCORE_MULTI_TOUCH, "检测到多点触控");
                    }
                    // A single non-touchscreen event is enough: a count of 1 adds 200 points and
                    // confirms.
                    if (nonTouchscreenEventCount >= 1) {
                        addSuspicionScore(SCORE_NON_TOUCHSCREEN, "检测到非触摸屏事件源");
                    }
                    // 不直接返回，继续后续逻辑
                }

                // ACTION_DOWN : 负责按压视觉效果 + 记录时间和坐标
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    // Consuming ACTION_DOWN means the button's own touch handling does not run, so
                    // the pressed look must be set here and cleared on release.
                    view.setPressed(true);

                    // The previous down time is saved before it is overwritten so the gap between
                    // this press and the last one can be measured below.
                    long previousDownTime = currentDownTime;
                    currentDownTime = eventTime;

                    // 获取绝对坐标（px）
                    float rawX = motionEvent.getRawX();
                    // Raw screen coordinates keep positions comparable between presses regardless
                    // of where the button sits in the layout.
                    float rawY = motionEvent.getRawY();

                    // 🔥 采集多维度数据
                    float pressure = motionEvent.getPressure();  // 压力值
                    float size = motionEvent.getSize();          // 接触面积

                    // 记录压力和接触面积历史
                    touchPressures.add(pressure);
                    // Pressure and size lists act as 30-entry sliding windows: after each append
                    // beyond the cap, the oldest sample is dropped.
                    if (touchPressures.size() > MAX_PRESSURE_SAMPLES) {
                        touchPressures.remove(0);
                    }

                    touchSizes.add(size);
                    if (touchSizes.size() > MAX_PRESSURE_SAMPLES) {
                        touchSizes.remove(0);
                    }

                    // 🔥 Layer 1: 全局坐标记录（用于硬性约束检测）
                    allClickX.add(rawX);
                    allClickY.add(rawY);

                    // 🔥 Layer 2: 计算与上次的距离并实时判断坐标异常
                    if (lastRawX > 0 && lastRawY > 0) {
                        // 计算距离（dp）
                        float distance = calculateDistanceDp(lastRawX, lastRawY, rawX, rawY);

                        // 🔥 坐标容差
                        float adaptiveTolerance = getAdaptiveCoordinateTolerance();

                        // 🔥 实时判断这次点击是否在容差内
                        boolean isWithinTolerance = distance <= adaptiveTolerance;
                        // Example at density 2: a previous press at (300, 600) px and this one at
                        // (303, 604) px are 5 px apart, i.e. 2.5 dp, which is within the 3 dp
                        // tolerance and records true.
                        coordinateAnomalyList.add(isWithinTolerance);
                        logAntiCheat(String.format("Click at (%.1f, %.1f), distance: %.1f dp (tolerance: %.1f dp)",
                                pxToDp(rawX), pxToDp(rawY), distance, adaptiveTolerance));

                        // ===== 记录移动数据（用于速度异常检测）=====
                        long duration = eventTime - previousDownTime;
                        // 记录速度（用于加速度检测）
                        if (duration >= 50 && duration < 1500) {
                            // Velocity in dp per ms, taken only for gaps from 50 ms up to but not
                            // including 1500 ms; e.g. 20 dp after 100 ms gives 0.2. Gaps outside
                            // that range leave velocities and lastVelocity unchanged.
                            float velocity = distance / duration;
                            // 更新上次速度
                            if (velocities.size() > 0) {
                                // lastVelocity is captured before the append, so after it the
                                // teleport check compares the two newest entries.
                                lastVelocity = velocities.get(velocities.size() - 1);
                            }
                            velocities.add(velocity);
                            if (velocities.size() > MAX_VELOCITY_SAMPLES) {
                                velocities.remove(0);
                            }
                        }

                        // 仅记录时间间隔在50-1500ms之间的移动
                        if (duration >= 50 && duration < 1500) {
                            // The same 50–1500 ms window filters the move lists, so long pauses
                            // and very close double presses never enter the speed rule.
                            moveDistances.add(distance);
                            moveIntervals.add(duration);

                            if (moveDistances.size() > MAX_MOVE_SAMPLES) {
                                moveDistances.remove(0);
                                moveIntervals.remove(0);
                            }
                        }
                    }

                    // ===== 记录坐标（用于分布分析，转换为dp）=====
                    clickX.add(pxToDp(rawX));
                    clickY.add(pxToDp(rawY));
                    if (clickX.size() > MAX_POSITION_SAMPLES) {
                        clickX.remove(0);
                        clickY.remove(0);
                    }

                    // 🔥 记录时间戳（用于序列检测）
                    clickTimestamps.add(eventTime);

                    // 更新上次坐标
                    lastRawX = rawX;
                    lastRawY = rawY;

                    // Returning true on ACTION_DOWN is what keeps the matching ACTION_UP coming to
                    // this listener.
                    return true;
                }

                // ACTION_UP : 计算按压时长 + 更新计数
                else if (motionEvent.getAction() == MotionEvent.ACTION_UP) {

                    // 计算按压时长
                    long duration = eventTime - currentDownTime;
                    // Releases measured at 0 ms are skipped, so the duration lists can hold fewer
                    // entries than there are presses.
                    if (duration >= 1) {
                        pressDurations.add(duration);
                        allDurations.add(duration);  // 🔥 添加到全局时长列表

                        // 只保留最近样本
                        if (pressDurations.size() > MAX_DURATION_SAMPLES) {
                            pressDurations.remove(0);
                        }
                    }

                    // 🔥 硬性约束检测（Layer 1 - 强证据）
                    checkHardConstraints();

                    // 🔥 Layer 2: 实时多维度异常检测
                    if (!isCheating) {
                        // Each later layer is skipped once an earlier step has confirmed cheating
                        // during this same release.
                        checkMultiDimensionalAnomaly();
                    }

                    // 🔥 Layer 3: 高级检测（压力/接触面积/加速度/模式/序列）
                    if (!isCheating) {
                        checkAdvancedDetection();
                    }

                    // 执行业务逻辑
                    view.setPressed(false);
                    // performClick keeps click reporting for accessibility working even though the
                    // release is consumed; the tap is counted only afterwards, so the checks above
                    // still see clickTimes without this tap.
                    view.performClick();
                    doButtonClickLogic();
                    return true;
                }

                // Moves, cancels and pointer actions are not consumed and are left to the button's
                // default handling.
                return false;
            }
        });


        // The reset button is enabled only after a round finishes or cheating is confirmed, so
        // this listener cannot interrupt a running round.
        btn_reset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doreset(view);
            }
        });
    }

    /**
     * dp 与 px  互转
     */
    private float pxToDp(float px) {
        // Divides by the density read in onCreateView; e.g. 275 px at density 2.75 is 100 dp.
        return px / density;
    }

    private float dpToPx(float dp) {
        return dp * density;
    }

    // ========== 多维度分析算法 ==========

    /**
     * 计算标准差（long类型）
     */
    private double calculateStandardDeviation(ArrayList<Long> data) {
        // Population standard deviation (dividing by n). Example: durations 1 and 3 give mean 2,
        // variance 1 and deviation 1. Fewer than two samples returns Double.MAX_VALUE, which fails
        // every "below threshold" test.
        if (data == null || data.size() < 2) return Double.MAX_VALUE;

        double sum = 0;
        for (long v : data) sum += v;
        double mean = sum / data.size();

        double variance = 0;
        for (long v : data) {
            variance += Math.pow(v - mean, 2);
        }
        variance /= data.size();
        return Math.sqrt(variance);
    }

    /**
     * 计算标准差（float类型）
     */
    private double calculateStandardDeviationFloat(ArrayList<Float> data) {
        // Same computation for float lists; used on positions, velocities, pressures and sizes.
        if (data == null || data.size() < 2) return Double.MAX_VALUE;

        double sum = 0;
        for (float v : data) sum += v;
        double mean = sum / data.size();

        double variance = 0;
        for (float v : data) {
            variance += Math.pow(v - mean, 2);
        }
        variance /= data.size();
        return Math.sqrt(variance);
    }

    /**
     * 计算平均值（long类型）
     */
    private double calculateAverage(ArrayList<Long> data) {
        // An empty list returns Double.MAX_VALUE, so an average-below-limit rule cannot fire on no
        // data.
        if (data == null || data.isEmpty()) return Double.MAX_VALUE;
        long sum = 0;
        for (long v : data) sum += v;
        return (double) sum / data.size();
    }

    /**
     * 计算平均值（float类型）
     */
    private float calculateAverageFloat(ArrayList<Float> data) {
        // Returns Float.MAX_VALUE on an empty list; in checkClickFingerprint that makes a
        // just-emptied moveDistances read as a large deviation from the baseline.
        if (data == null || data.isEmpty()) return Float.MAX_VALUE;
        float sum = 0;
        for (float v : data) sum += v;
        return sum / data.size();
    }

    /**
     * 计算两点距离（输入px，输出dp）
     */
    private float calculateDistanceDp(float x1, float y1, float x2, float y2) {
        // Euclidean distance in pixels, then scaled to dp; e.g. dx 6 px and dy 8 px at density 2
        // give 10 px, i.e. 5 dp.
        float dx = x2 - x1;
        float dy = y2 - y1;
        float distancePx = (float) Math.sqrt(dx * dx + dy * dy);
        return pxToDp(distancePx);  // 转换为dp
    }

    // ========== 日志记录函数 ==========

    private void logAntiCheat(String message) {
        if (!ENABLE_ANTI_CHEAT_LOG) return;

        // Each line is stamped with local time to the millisecond, then both buffered for the file
        // and sent to Logcat.
        String timestamp = new SimpleDateFormat("HH:mm:ss.SSS", Locale.getDefault()).format(new Date());
        String logLine = timestamp + " | " + message + "\n";

        logBuffer.append(logLine);
        Log.d(TAG, "AntiCheat: " + message);
    }

    /**
     * Writes a summary of every counter, followed by the whole buffered log, to a new timestamped
     * file under the app's external files directory. Returns the absolute path, or an empty string
     * when there is nothing to write or writing fails. The buffer is not cleared here, so a later
     * save writes all earlier lines again into another file.
     */
    private String saveLogToFile() {
        if (!ENABLE_ANTI_CHEAT_LOG || logBuffer.length() == 0) return "";

        try {
            File logDir = new File(getActivity().getExternalFilesDir(null), "anti_cheat_logs");
            if (!logDir.exists()) logDir.mkdirs();

            // Names have one-second resolution, so two saves in the same second target the same
            // name, and the later write replaces the earlier file.
            String timestamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.getDefault()).format(new Date());
            String filename = "log_" + timestamp + ".txt";
            File logFile = new File(logDir, filename);

            // try-with-resources closes the writer even if a write throws; the exception then
            // reaches the outer catch and the method returns an empty string.
            try (FileWriter writer = new FileWriter(logFile)) {
            writer.write("=== Anti-Cheat Log v4.2 FINAL (Fixed v2) ===\n");
            writer.write("Test Mode: " + secondsAll + "s\n");
            writer.write("Final Score: " + clickTimes + " clicks (" + getCps() + " CPS)\n");
            writer.write("Cheating Detected: " + isCheating + "\n");
            writer.write("Suspicion Score: " + suspicionScore + "\n");
            writer.write("\n=== Detection Summary ===\n");
            writer.write("Layer 0 (Event Source - Iron Evidence):\n");
            writer.write("  - Synthetic Events: " + syntheticEventCount + "\n");
            writer.write("  - Window Obscured: " + windowObscuredCount + "\n");
            writer.write("  - Multi Touch: " + multiTouchCount + "\n");
            writer.write("  - Non-Touchscreen: " + nonTouchscreenEventCount + "\n");

            writer.write("\nLayer 1 (Hard Constraints - Strong Evidence):\n");
            writer.write("  - Hard Anomaly: " + hardAnomalyCount + "\n");

            writer.write("\nLayer 2 (Multi-Dimensional - Medium Evidence):\n");
            writer.write("  - Coordinate: Real-time detection (no accumulation)\n");
            writer.write("  - Duration: " + durationAnomalyCount + "\n");
            writer.write("  - Velocity: " + velocityAnomalyCount + "\n");
            writer.write("  - Distribution: " + distributionAnomalyCount + "\n");

            writer.write("\nLayer 3 (Advanced - Medium Evidence):\n");
            writer.write("  - Pressure: " + pressureAnomalyCount + "\n");
            writer.write("  - Size: " + sizeAnomalyCount + "\n");
            // The constant-velocity and teleport counters are reported as one sum.
            writer.write("  - Acceleration: " + (constantVelocityCount + teleportCount) + "\n");
            writer.write("  - Pattern Shift: " + patternShiftCount + "\n");
            writer.write("  - Sequence: " + sequenceAnomalyCount + "\n");

            writer.write("\nLayer 4 (Environment - Weak Evidence):\n");
            writer.write("  - Accessibility: " + accessibilityWarningCount + "\n");
            writer.write("  - Suspicious App: " + suspiciousAppCount + "\n");

            writer.write("\n=== Device Info ===\n");
            writer.write("  - Supports Pressure: " + deviceSupportsPressure + "\n");
            writer.write("  - Supports Size: " + deviceSupportsSize + "\n");

            writer.write("\n=== Detailed Log ===\n");
            writer.write(logBuffer.toString());
            }

            Log.i(TAG, "Anti-cheat log saved to: " + logFile.getAbsolutePath());
            return logFile.getAbsolutePath();
        } catch (Exception e) {
            Log.e(TAG, "Failed to save log: " + e.getMessage());
            return "";
        }
    }

    // ========== 按钮状态管理 ==========

    private void updateResetButtonAppearance() {
        // Returns without change when btn_reset is not yet bound or the fragment has no activity,
        // since the color lookup needs one.
        if (btn_reset == null || getActivity() == null) return;

        if (btn_reset.isEnabled()) {
            // If the color resource cannot be resolved, a fixed dark gray is used instead.
            try {
                btn_reset.setTextColor(ContextCompat.getColor(
                        getActivity(), R.color.jingji_button_reset_enabled_text));
            } catch (Exception e) {
                btn_reset.setTextColor(0xFF333333);
            }
            btn_reset.setAlpha(1.0f);
            // Enabled: full opacity and 4 dp of elevation converted to px. Disabled: half opacity
            // and no elevation.
            btn_reset.setElevation(dpToPx(4));
        } else {
            try {
                btn_reset.setTextColor(ContextCompat.getColor(
                        getActivity(), R.color.jingji_button_reset_disabled_text));
            } catch (Exception e) {
                btn_reset.setTextColor(0xFF666666);
            }
            btn_reset.setAlpha(0.5f);
            btn_reset.setElevation(0);
        }
    }

    // ========== Layer 0: Event Source Security（事件源安全）- 铁证 ==========

    private boolean isTouchEventSynthetic(MotionEvent event) {
        // 1. 检查是否为触摸屏输入源
        int source = event.getSource();
        // Reports whether this event shows signs of non-finger or injected input and updates
        // counters as a side effect. The source must equal SOURCE_TOUCHSCREEN exactly, so a source
        // value with any extra bits counts as non-touchscreen. A tainted event returns at once and
        // skips the tool-type count, while mouse or stylus input adds 200 points right here.
        boolean isViolation = false;

        // 如果不是触摸屏，视为作弊
        if (source != InputDevice.SOURCE_TOUCHSCREEN) {
            logAntiCheat("🔴 Non-touchscreen event: source=" + source);
            nonTouchscreenEventCount++;
            isViolation = true;
            // 不直接return，继续后续检查
        }

        // 2. 检查 FLAG_WINDOW_IS_OBSCURED（被遮挡）
        int flags = event.getFlags();
        if ((flags & MotionEvent.FLAG_WINDOW_IS_OBSCURED) != 0) {
            logAntiCheat("⚠️ Window obscured (overlay detected)");
            windowObscuredCount++;
            isViolation = true;
        }

        // 3. Android 9.0+ 检查 FLAG_TAINTED（注入事件，隐藏常量，直接使用其值）
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            if ((flags & 0x80000000) != 0) {
                logAntiCheat("🔴 Tainted event (injected)");
                syntheticEventCount++;
                // 注入事件是铁证，直接返回true，不累积分数
                return true;
            }
        }

        // 4. 检查 ToolType（触摸类型）
        int toolType = event.getToolType(0);
        // Every event that reaches the tool check adds to the denominator, moves included, so the
        // unknown ratio is per event, not per tap.
        totalToolEventCount++;

        if (toolType == MotionEvent.TOOL_TYPE_MOUSE || toolType == MotionEvent.TOOL_TYPE_STYLUS) {
            logAntiCheat("🔴 Non-finger tool detected: toolType=" + toolType + " (MOUSE/STYLUS)");
            // 直接给予作弊判定权重
            addSuspicionScore(SCORE_TOOL_TYPE, "非手指触摸（鼠标/触控笔）");
            return true;
        } else if (toolType == MotionEvent.TOOL_TYPE_UNKNOWN) {
            unknownToolEventCount++;

            // 增加缓冲期判定
            if (totalToolEventCount > 10) { // 记录超过10个点后才按比例判定
                // Example: after 11 events with 6 reporting UNKNOWN, 6/11 ≈ 54.5% exceeds 50% and
                // adds 200 points; with 5 of 11 the event is only logged.
                float unknownRatio = (float) unknownToolEventCount / totalToolEventCount;
                if (unknownRatio > 0.5f) { // 超过50%是UNKNOWN
                    logAntiCheat("🔴 High ratio of UNKNOWN tool type: " + String.format("%.1f%%", unknownRatio * 100));
                    addSuspicionScore(SCORE_TOOL_TYPE, "环境异常：持续性的未知输入源 (模拟器/脚本)");
                    return true;
                }
            }
            // 偶尔的 UNKNOWN 不报错
            logAntiCheat("⚠️ Unknown tool type (0) ignored. Ratio: " + unknownToolEventCount + "/" + totalToolEventCount);
        }
        // Returns whether the source or obscured-window check flagged this event; unknown tool
        // types under the ratio limit do not change the result.
        return isViolation;
    }

    // ========== Layer 1: Hard Constraints（硬性约束）- 强证据 ==========
    private void checkHardConstraints() {
        // Compares each press with the one before it over every press since reset. Example: 50
        // presses give 49 pairs, and 45 pairs under 1 dp is 91.8%, above 90%, so 120 points are
        // added. Because allClickX is never trimmed, the same ratio usually holds on the next
        // release, and a second 120 brings the total to 240, past 150.
        if (allClickX.size() >= HARD_MIN_SAMPLES) {
            // 坐标完美重复检测
            int samePositionCount = 0;
            for (int i = 1; i < allClickX.size(); i++) {
                float dx = allClickX.get(i - 1) - allClickX.get(i);
                float dy = allClickY.get(i - 1) - allClickY.get(i);
                float distancePx = (float) Math.sqrt(dx * dx + dy * dy);
                float distanceDp = pxToDp(distancePx);
                if (distanceDp < HARD_COORDINATE_TOLERANCE_DP) {
                    samePositionCount++;
                }
            }
            float samePosRatio = (float) samePositionCount / (allClickX.size() - 1);
            if (samePosRatio > 0.9) {
                hardAnomalyCount++;
                logAntiCheat("🔴 HARD VIOLATION: Perfect coordinate match ratio=" + String.format("%.1f%%", samePosRatio * 100));
                addSuspicionScore(SCORE_HARD_ANOMALY, "硬指标：坐标完美重复");
                // Returning here means the duration rule is not evaluated in a release where the
                // coordinate rule already scored.
                return;
            }

            // 极短按压时长检测
            if (allDurations.size() >= HARD_MIN_SAMPLES) {
                // Averages every press length since reset, not just the recent 15 used by the
                // Layer 2 rule.
                double avgDuration = calculateAverage(allDurations);
                if (avgDuration < HARD_MIN_DURATION) {
                    hardAnomalyCount++;
                    logAntiCheat("🔴 HARD VIOLATION: Ultra-short duration avg=" + String.format("%.1f", avgDuration) + "ms");
                    addSuspicionScore(SCORE_HARD_ANOMALY, "硬指标：按压时长异常");
                }
            }
        }
    }

    // ========== Layer 2: Multi-Dimensional Detection（多维度检测）- 中等证据 ==========
    private void checkMultiDimensionalAnomaly() {
        // Runs one sliding coordinate rule and three persistence-counted rules on each release.
        // Their points are summed and added in a single addSuspicionScore call, so the reason text
        // lists every rule that scored together.
        StringBuilder reasons = new StringBuilder();
        int totalScore = 0;

        // 🔥 坐标异常判定（滑动窗口）
        if (coordinateAnomalyList.size() >= 20) {
            // 计算窗口内落在容差内的比例
            int anomalyCount = 0;
            for (boolean isWithinTolerance : coordinateAnomalyList) {
                if (isWithinTolerance) {
                    anomalyCount++;
                }
            }
            // Percentage of presses that landed within tolerance of the previous press. With the
            // fixed 99% threshold, any list shorter than 100 needs every entry true: one miss
            // among 20 gives 95%. After one miss, the list has to grow to 100 entries before 99%
            // can be reached again.
            float anomalyRatio = (float) anomalyCount / coordinateAnomalyList.size() * 100;

            // 🔥 判定阈值
            int adaptiveThreshold = getAdaptiveCoordinateThreshold();
            if (anomalyRatio >= adaptiveThreshold) {
                totalScore += SCORE_COORDINATE;
                reasons.append("坐标集中 ");
                logAntiCheat("⚠️ Coordinate anomaly ratio: " + String.format("%.1f%%", anomalyRatio) +
                        " (tolerance: " + String.format("%.1f", getAdaptiveCoordinateTolerance()) +
                        "dp, threshold: " + adaptiveThreshold + "%, CPS: " +
                        String.format("%.1f", getCpsDouble()) + ")");
                // 清空列表，准备下一轮检测
                coordinateAnomalyList.clear();
            }
        }

        // 1. 按压时长异常（连续5次才判定）
        if (pressDurations.size() >= MIN_SAMPLES_FOR_DURATION_CHECK) {
            double avgDuration = calculateAverage(pressDurations);
            // Example: ten recent releases averaging 1.5 ms count one anomaly; five such releases
            // in a row add 25 points and empty pressDurations, which then needs ten new samples.
            // Any release with an average of 2 ms or more returns the counter to 0.
            if (avgDuration < THRESHOLD_MIN_AVG_DURATION) {
                durationAnomalyCount++;
                logAntiCheat("⚠️ Duration anomaly: avg=" + String.format("%.1f", avgDuration) + "ms");
                if (durationAnomalyCount >= REQUIRED_PERSISTENT_COUNT) {
                    totalScore += SCORE_DURATION;
                    reasons.append("时长短 ");
                    durationAnomalyCount = 0;
                    pressDurations.clear();
                }
            } else {
                durationAnomalyCount = 0;
            }
        }

        // 2. 速度异常（连续5次才判定）
        if (moveDistances.size() >= 5) {
            int highSpeedCount = 0;
            int largeJumpCount = 0;

            for (int i = 0; i < moveDistances.size() && i < moveIntervals.size(); i++) {
                // Speed of each recorded move in dp/ms; e.g. 500 dp in 100 ms is 5.0, above 4.5,
                // and it is also a large jump because 500 exceeds 180 dp.
                float speed = moveDistances.get(i) / moveIntervals.get(i);
                if (speed > THRESHOLD_MAX_VELOCITY_DP_MS) highSpeedCount++;
                if (moveDistances.get(i) > THRESHOLD_LARGE_JUMP_DP) largeJumpCount++;
            }

            // Either three fast moves or three jumps over 180 dp in the current window count as
            // one anomaly for this release.
            if (highSpeedCount >= 3 || largeJumpCount >= 3) {
                velocityAnomalyCount++;
                logAntiCheat("⚠️ Velocity anomaly: high=" + highSpeedCount + " large=" + largeJumpCount);
                if (velocityAnomalyCount >= REQUIRED_PERSISTENT_COUNT) {
                    totalScore += SCORE_VELOCITY;
                    reasons.append("速度异常 ");
                    velocityAnomalyCount = 0;
                    moveDistances.clear();
                    moveIntervals.clear();
                }
            } else {
                velocityAnomalyCount = 0;
            }
        }

        // 3. 坐标分布异常（连续5次才判定）
        if (clickX.size() >= MAX_POSITION_SAMPLES) {
            double stdDevX = calculateStandardDeviationFloat(clickX);
            double stdDevY = calculateStandardDeviationFloat(clickY);

            // Both axes must be extreme together: a spread under 0.1 dp on both, or over 220 dp on
            // both. One tight axis and one wide axis count as normal.
            if ((stdDevX < THRESHOLD_MIN_STD_DEV_POS && stdDevY < THRESHOLD_MIN_STD_DEV_POS) ||
                    (stdDevX > THRESHOLD_MAX_STD_DEV_POS && stdDevY > THRESHOLD_MAX_STD_DEV_POS)) {
                distributionAnomalyCount++;
                logAntiCheat("⚠️ Distribution anomaly: stdDevX=" + String.format("%.1f", stdDevX) +
                        " stdDevY=" + String.format("%.1f", stdDevY));
                if (distributionAnomalyCount >= REQUIRED_PERSISTENT_COUNT) {
                    totalScore += SCORE_DISTRIBUTION;
                    reasons.append("分布异常 ");
                    distributionAnomalyCount = 0;
                    clickX.clear();
                    clickY.clear();
                }
            } else {
                distributionAnomalyCount = 0;
            }
        }

        if (totalScore > 0) {
            addSuspicionScore(totalScore, "多维度检测: " + reasons.toString());
        }
    }

    // ========== Layer 3: Advanced Detection（高级检测）- 中等证据 ==========
    private void checkAdvancedDetection() {
        // Runs the touch, velocity, fingerprint and sequence rules. Touch-characteristic points
        // are added inside checkTouchCharacteristics on their own; the rest are summed here into
        // one addSuspicionScore call.
        StringBuilder reasons = new StringBuilder();
        int totalScore = 0;

        // 0. 触摸特征分析（压力、接触面积、设备能力检测）
        checkTouchCharacteristics();

        // 1. 加速度和瞬移检测（使用速度标准差替代差分）
        if (velocities.size() >= MIN_SAMPLES_FOR_DURATION_CHECK) {
            // Deviation over up to the last 20 press-to-press velocities; under 0.005 dp/ms means
            // presses keep almost the same distance-per-gap ratio every time.
            double stdDev = calculateStandardDeviationFloat(velocities);

            if (stdDev < THRESHOLD_VELOCITY_STD_DEV) {
                constantVelocityCount++;
                logAntiCheat("⚠️ Constant velocity: stdDev=" + String.format("%.4f", stdDev));
                if (constantVelocityCount >= REQUIRED_PERSISTENT_COUNT) {
                    totalScore += SCORE_ACCELERATION;
                    reasons.append("速度恒定 ");
                    constantVelocityCount = 0;
                    velocities.clear();
                }
            } else {
                constantVelocityCount = 0;
            }

            // 瞬移检测（使用差分计算加速度）
            if (lastVelocity > 0 && velocities.size() > 0) {
                // Only runs once a non-zero earlier velocity exists; lastVelocity is 0 after
                // reset. Example: a previous velocity of 0.5 and a newest of 3.0 dp/ms give 2.5,
                // above 2.0, and count a teleport. A non-teleport release lowers the count by one
                // instead of clearing it, so scattered jumps can still add up to five.
                float acceleration = Math.abs(velocities.get(velocities.size() - 1) - lastVelocity);
                if (acceleration > THRESHOLD_ACCELERATION) {
                    teleportCount++;
                    logAntiCheat("⚠️ Teleport detected: acceleration=" + String.format("%.2f", acceleration));
                    if (teleportCount >= REQUIRED_PERSISTENT_COUNT) {
                        totalScore += SCORE_ACCELERATION;
                        reasons.append("瞬移 ");
                        teleportCount = 0;
                        velocities.clear();
                    }
                } else {
                    // 瞬移计数器平滑衰减
                    teleportCount = Math.max(0, teleportCount - 1);
                }
            }
        }

        // 2. 点击指纹检测（行为模式稳定性）
        checkClickFingerprint();

        // 模式变化检测（累计达到3次才计分）
        if (patternShiftCount >= 3) {
            // patternShiftCount is raised in checkClickFingerprint and is not reset by normal
            // releases, so any three shifts since the last reset or score add 10 points.
            totalScore += SCORE_PATTERN_SHIFT;
            reasons.append("模式突变 ");
            patternShiftCount = 0;
        }

        // 3. 行为序列检测（异常累计达到10次才计分）
        checkBehaviorSequence();

        // sequenceAnomalyCount is maintained by checkBehaviorSequence. Reaching 10 adds 15 points
        // and empties the timestamps, so 30 new presses are needed before the next sequence check.
        if (sequenceAnomalyCount >= SEQUENCE_ANOMALY_TRIGGER_COUNT) {
            totalScore += SCORE_SEQUENCE;
            reasons.append("速度曲线稳定 ");
            sequenceAnomalyCount = 0;
            clickTimestamps.clear();
        }

        if (totalScore > 0) {
            addSuspicionScore(totalScore, "高级检测: " + reasons.toString());
        }
    }

    /**
     * 触摸特征分析 - 检测压力和接触面积
     * 支持设备能力检测，避免误报
     */
    private void checkTouchCharacteristics() {
        // Analysis waits until the pressure window is full at 30. Size analysis sits inside the
        // same condition, so once touchSizes has been cleared its statistics come from fewer
        // samples, and below two samples its deviation is Double.MAX_VALUE and no size anomaly is
        // counted.
        if (touchPressures.size() >= MAX_PRESSURE_SAMPLES) {
            double pressureStdDev = calculateStandardDeviationFloat(touchPressures);
            double sizeStdDev = calculateStandardDeviationFloat(touchSizes);

            // Support is judged from the same 30 samples; e.g. readings that are all 1.0 average
            // 1.0, which marks pressure as unsupported. The judgment is repeated on later full
            // windows while the flag is still false.
            float avgPressure = calculateAverageFloat(touchPressures);
            float avgSize = calculateAverageFloat(touchSizes);

            // 首次检测：判断设备是否支持压力感应
            if (touchPressures.size() == MAX_PRESSURE_SAMPLES && !deviceSupportsPressure) {
                // 如果平均值约为1.0，或平均值接近0且标准差极小，认为不支持
                deviceSupportsPressure = !(avgPressure > 0.99 && avgPressure < 1.01) &&
                        !(avgPressure < 0.01 && pressureStdDev < 0.01);
                if (deviceSupportsPressure) {
                    logAntiCheat("ℹ️ Device supports pressure sensitivity");
                } else {
                    logAntiCheat("ℹ️ Device does NOT support pressure (always 1.0)");
                }
            }

            // 首次检测：判断设备是否支持接触面积
            if (touchSizes.size() == MAX_PRESSURE_SAMPLES && !deviceSupportsSize) {
                // 如果平均值约为1.0，或平均值接近0且标准差极小，认为不支持
                deviceSupportsSize = !(avgSize > 0.99 && avgSize < 1.01) &&
                        !(avgSize < 0.01 && sizeStdDev < 0.01);
                if (deviceSupportsSize) {
                    logAntiCheat("ℹ️ Device supports size detection");
                } else {
                    logAntiCheat("ℹ️ Device does NOT support size (always 1.0)");
                }
            }

            // 压力检测（仅在设备支持压力感应时启用）
            if (deviceSupportsPressure && pressureStdDev < THRESHOLD_PRESSURE_STD_DEV) {
                pressureAnomalyCount++;
                logAntiCheat("⚠️ Pressure anomaly: stdDev=" + String.format("%.4f", pressureStdDev) +
                        ", mean=" + String.format("%.2f", avgPressure));
                // Three consecutive near-constant windows add 15 points and empty the pressure
                // list; because analysis needs 30 samples again, the next check waits for 30 more
                // presses.
                if (pressureAnomalyCount >= 3) {  // 3次记录触发
                    addSuspicionScore(SCORE_PRESSURE, "压力恒定");
                    pressureAnomalyCount = 0;
                    touchPressures.clear();
                }
            } else {
                pressureAnomalyCount = 0;
            }

            // 接触面积检测（仅在设备支持接触面积时启用）
            if (deviceSupportsSize && sizeStdDev < THRESHOLD_SIZE_STD_DEV) {
                sizeAnomalyCount++;
                logAntiCheat("⚠️ Size anomaly: stdDev=" + String.format("%.4f", sizeStdDev) +
                        ", mean=" + String.format("%.2f", avgSize));
                // Same pattern for contact size with 8 points; any window with more spread returns
                // the counter to 0.
                if (sizeAnomalyCount >= 3) {
                    addSuspicionScore(SCORE_SIZE, "接触面积恒定");
                    touchSizes.clear();
                    sizeAnomalyCount = 0;
                }
            } else {
                sizeAnomalyCount = 0;
            }
        }
    }

    /**
     * Records a baseline average move distance and press length once, then counts a pattern shift
     * on every release where the current average move distance strays more than half the baseline
     * away.
     */
    private void checkClickFingerprint() {
        // 需要超过5次点击才建立基准
        if (clickTimes > 5) {
            // 建立基准（第6次点击时）
            if (clickTimes == 6 && moveDistances.size() >= 5 && pressDurations.size() >= 5) {
                // clickTimes equals 6 only during the seventh release's checks, since the tap is
                // counted afterwards. If fewer than five moves or durations exist at that moment,
                // no baseline is set and the comparison stays off until reset.
                baselineDistance = calculateAverageFloat(moveDistances);
                baselineDuration = calculateAverage(pressDurations);
                logAntiCheat("Baseline established: distance=" + String.format("%.1f", baselineDistance) +
                        "dp, duration=" + String.format("%.1f", baselineDuration) + "ms");
            }

            // 比较当前行为与基准（第11次点击后检测偏差）
            if (clickTimes > 10 && baselineDistance > 0) {
                double currentDistance = calculateAverageFloat(moveDistances);
                // 检测与基准的偏差是否超过50%
                if (Math.abs(currentDistance - baselineDistance) > baselineDistance * THRESHOLD_PATTERN_SHIFT_RATIO) {
                    // Example: with a baseline of 20 dp, a current average of 31 dp differs by 11,
                    // more than 10, and counts a shift; 28 dp differs by 8 and does not.
                    patternShiftCount++;
                    logAntiCheat("⚠️ Pattern shift: baseline distance=" + String.format("%.1f", baselineDistance) +
                            "dp, current=" + String.format("%.1f", currentDistance) + "dp");
                }
            }
        }
    }

    private void checkBehaviorSequence() {
        // 🔥 行为序列检测：基于时间戳分析速度曲线稳定性
        // 检测人类 CPS 随时间的自然波动，识别脚本的恒定速度

        if (clickTimestamps.size() >= MAX_POSITION_SAMPLES) {
            // The window runs from the oldest to the newest stored timestamp, i.e. every press
            // since the timestamps were last cleared.
            long testStartTime = clickTimestamps.get(0);
            long testEndTime = clickTimestamps.get(clickTimestamps.size() - 1);
            long totalDuration = testEndTime - testStartTime;

            // 至少需要 3 秒才能进行分析
            if (totalDuration >= 3000) {
                // The span is split into three time segments; presses are counted per segment and
                // scaled to clicks per second, each segment lasting a third of totalSeconds.
                long segmentDuration = totalDuration / 3;

                int countInSegment1 = 0;
                int countInSegment2 = 0;
                int countInSegment3 = 0;

                long seg1End = testStartTime + segmentDuration;
                long seg2End = testStartTime + 2 * totalDuration / 3;

                for (Long timestamp : clickTimestamps) {
                    if (timestamp <= seg1End) {
                        countInSegment1++;
                    } else if (timestamp <= seg2End) {
                        countInSegment2++;
                    } else {
                        countInSegment3++;
                    }
                }

                // 计算每段的 CPS
                float totalSeconds = totalDuration / 1000.0f;
                // Example: 30 presses over exactly 3.0 s with 10 in each segment give 10 * 3 / 3 =
                // 10 CPS each, a deviation of 0 and an average above 8, so one anomaly is counted.
                // Any uneven split or an average of 8 or less returns the counter to 0.
                float cps1 = countInSegment1 * 3.0f / totalSeconds;
                float cps2 = countInSegment2 * 3.0f / totalSeconds;
                float cps3 = countInSegment3 * 3.0f / totalSeconds;

                // 计算 CPS 的平均值和标准差
                float avgCps = (cps1 + cps2 + cps3) / 3.0f;
                float variance = ((cps1 - avgCps) * (cps1 - avgCps) +
                        (cps2 - avgCps) * (cps2 - avgCps) +
                        (cps3 - avgCps) * (cps3 - avgCps)) / 3.0f;
                float stdDev = (float) Math.sqrt(variance);

                // 检查标准差阈值，如果极小（如 < 0.001）且平均 CPS > 8.0，记为异常
                if (stdDev < THRESHOLD_CPS_VARIANCE && avgCps > 8.0f) {
                    sequenceAnomalyCount++;
                    logAntiCheat("⚠️ Sequence anomaly: CPS1=" + String.format("%.1f", cps1) +
                            " CPS2=" + String.format("%.1f", cps2) +
                            " CPS3=" + String.format("%.1f", cps3) +
                            " stdDev=" + String.format("%.2f", stdDev));
                } else {
                    // 如果恢复正常，重置计数器
                    sequenceAnomalyCount = 0;
                }
            }
        }
    }

    // ========== Layer 4: Environment Detection（环境检测）- 弱证据 ==========

    private boolean isSuspiciousAccessibilityServiceEnabled() {
        // Returns true only when accessibility is switched on and the enabled-services string
        // contains one of the keywords anywhere, ignoring case. Short keywords such as "auto" also
        // match inside longer service names. A missing setting or any exception yields false.
        try {
            int enabled = Settings.Secure.getInt(getActivity().getContentResolver(),
                    Settings.Secure.ACCESSIBILITY_ENABLED);
            if (enabled != 1) return false;

            String services = Settings.Secure.getString(getActivity().getContentResolver(),
                    Settings.Secure.ENABLED_ACCESSIBILITY_SERVICES);
            if (services == null || services.isEmpty()) return false;

            logAntiCheat("Accessibility services: " + services);

            // 标准化为小写，进行模糊匹配
            String servicesLower = services.toLowerCase(Locale.ROOT);
            String[] suspiciousKeywords = {
                    "tap", "click", "auto",           // 基础关键词
                    "ldq", "liandianqi",             // 常见连点器缩写
                    "clicker", "autoclicker",        // 直接关键词
                    "autoclick", "autotap",          // 变体
                    "macro", "frep", "automate",     // 宏相关
                    "tasker", "macrodroid",          // 知名自动化工具
                    "touchsprite", "ankulua",        // 脚本工具
                    "repetitouch",                   // 重复触摸
                    "automatic", "script", "bot",    // 通用词
                    "assist", "helper",              // 辅助工具
                    "zidong", "jiaob", "fuzhu"       // 中文拼音
            };
            for (String keyword : suspiciousKeywords) {
                if (servicesLower.contains(keyword)) {
                    logAntiCheat("🟡 Suspicious accessibility keyword found: " + keyword);
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            logAntiCheat("Failed to check accessibility: " + e.getMessage());
            return false;
        }
    }

    /**
     * 检查可疑应用是否运行
     * 检测进程名中的可疑关键词
     */
    private boolean isSuspiciousAppRunning() {
        // Scans the process names that ActivityManager returns for keyword substrings and returns
        // true on the first match; a missing service, an empty list or any exception returns
        // false.
        try {
            ActivityManager manager = (ActivityManager)
                    getActivity().getSystemService(Context.ACTIVITY_SERVICE);
            if (manager == null) return false;

            List<ActivityManager.RunningAppProcessInfo> processes =
                    manager.getRunningAppProcesses();
            if (processes == null || processes.isEmpty()) return false;

            // 可疑关键词列表
            String[] suspiciousKeywords = {
                    "tap", "click", "auto",           // 基础关键词
                    "ldq", "liandianqi",             // 常见连点器缩写
                    "clicker", "macro", "frep",      // 直接关键词
                    "automate", "tasker",            // 知名自动化工具
                    "macrodroid", "touchsprite",     // 知名自动化工具
                    "ankulua", "repetitouch",        // 脚本工具
                    "script", "bot"                  // 通用词
            };

            for (ActivityManager.RunningAppProcessInfo process : processes) {
                // 检查进程名（标准化为小写）
                String processNameLower = process.processName.toLowerCase(Locale.ROOT);

                for (String keyword : suspiciousKeywords) {
                    if (processNameLower.contains(keyword)) {
                        logAntiCheat("🟡 Suspicious app running: " + process.processName);
                        return true;
                    }
                }
            }
            return false;
        } catch (Exception e) {
            logAntiCheat("Failed to check running apps: " + e.getMessage());
            return false;
        }
    }

    /**
     * 环境静态检查：可疑无障碍服务与可疑应用
     */
    private void startAccessibilityMonitoring() {
        // Layer 4 静态检查，用于快速预警
        if (isSuspiciousAccessibilityServiceEnabled()) {
            // The counters are set before the score call so that addSuspicionScore can subtract
            // their points when it works out behaviorScore.
            accessibilityWarningCount = 1;
            addSuspicionScore(SCORE_ACCESSIBILITY, "检测到可疑无障碍服务");
            logAntiCheat("ℹ️ 无障碍服务已启用，将依靠行为分析判断是否实际使用");
        }

        // Layer 4 可疑应用检测
        if (isSuspiciousAppRunning()) {
            // Example at round start with no other points: behaviorScore is 0 - 15 - 5 = -20, and
            // CPS is 0.1 after the first tap of a ten-second round, so this penalty is waived.
            suspiciousAppCount = 1;
            addSuspicionScore(SCORE_SUSPICIOUS_APP, "检测到可疑应用运行");
        }
    }

    /**
     * 停止无障碍服务监听（当前没有实时监听，无需处理）
     */
    private void stopAccessibilityMonitoring() {
    }

    // ========== 可疑计分系统 ==========
    private void addSuspicionScore(int score, String reason) {
        // Once cheating is confirmed, further points are ignored, so the stored score is the total
        // that crossed the threshold. Reasons containing the accessibility or suspicious-app
        // wording take the reduced path below, which strips those warnings' own points from the
        // total before judging behavior.
        if (isCheating) return;

        // 无障碍服务智能豁免规则
        if (reason.contains("无障碍服务") || reason.contains("可疑应用")) {
            // 只扣减行为检测分数，不包括无障碍服务本身的扣分
            int behaviorScore = suspicionScore - (accessibilityWarningCount * SCORE_ACCESSIBILITY)
                    - (suspiciousAppCount * SCORE_SUSPICIOUS_APP);

            // 如果行为分析显示正常使用（行为得分低 + CPS低），豁免扣分
            if (behaviorScore < 20 && getCpsDouble() < 5.0) {
                logAntiCheat("✅ 豁免：无障碍服务开启但行为分析未发现异常，视为正常用户");
                logAntiCheat("   理由：behaviorScore=" + behaviorScore + ", CPS=" +
                        String.format("%.1f", getCpsDouble()));
                return;
            }

            // 进一步降低评分
            if (behaviorScore < 60 && getCpsDouble() < 8.0) {
                logAntiCheat("⚠️ 降低评分：无障碍服务开启但行为基本正常");
                logAntiCheat("   理由：behaviorScore=" + behaviorScore + ", CPS=" +
                        String.format("%.1f", getCpsDouble()));
                // Integer division: 15 points become 5 and 5 become 1. This applies only when
                // behaviorScore is under 60 and CPS is under 8.
                score /= 3;
            }
        }

        // Example: a total of 140 plus 15 reaches 155, at or above 150, and confirms with this
        // reason. Between 80 and 149, a warning is logged only at exactly 80 or on a multiple of
        // 20.
        suspicionScore += score;
        logAntiCheat("⚡ Score +" + score + " (Total: " + suspicionScore + "): " + reason);

        // 达到门槛
        if (suspicionScore >= SCORE_CONFIRM_THRESHOLD) {
            confirmCheating(reason);
        } else if (suspicionScore >= SCORE_SUSPICION_THRESHOLD) {
            if (suspicionScore == SCORE_SUSPICION_THRESHOLD || suspicionScore % 20 == 0) {
                logAntiCheat("⚠️ Suspicion threshold reached: " + suspicionScore + " points");
            }
        }
    }

    private void confirmCheating(String reason) {
        // The flag is set first, so any scoring call made during the rest of this method or by
        // later events returns early. UI changes are posted to the button's queue; cancelling the
        // timer there means onFinish never runs, so a flagged round is not saved as a result.
        isCheating = true;
        Map<String, Object> map = new HashMap<>();
        map.put("score", suspicionScore);
        map.put("reason", reason == null ? "unknown" : reason);
        map.put("cps", getCpsDouble());
        // Analytics are sent only while the fragment still has a context.
        if (getContext() != null) {
            AnalyticsClient.track(getContext(), "anti_cheat_detected", "risk", map);
        }
        logAntiCheat("🚫 Cheating confirmed (Score: " + suspicionScore + "): " + reason);
        // The file is written now; since the buffer is kept, reset or onDestroy will write it
        // again into another file.
        saveLogToFile(); // 作弊时立即保存日志
        if (btn_click != null) {
            btn_click.post(new Runnable() {
                @Override
                public void run() {
                    if (currentTimer != null) {
                        currentTimer.cancel();
                        currentTimer = null;
                    }
                    isInAction = false;
                    doEnableViewPager();
                    btn_click.setEnabled(false);
                    btn_reset.setEnabled(true);
                    updateResetButtonAppearance();
                    // 停止无障碍监听
                    stopAccessibilityMonitoring();
                    doShowHintDialog();
                }
            });
        }
    }


    //SYS
    private void doShowHintDialog(){

        // Builds the warning shown once cheating is confirmed; the message view is restyled after
        // show() because the dialog creates it only when displayed.
        SpannableString content = new SpannableString("竞技模式！得亲自点！\nNO连点器  NO辅助工具\n\n");  //内容
        String clickableText = "";
        int start = content.toString().indexOf(clickableText);
        int end = start + clickableText.length();
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(@NonNull View view) {
            }

            // 内容的文字颜色以及样式
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
                super.updateDrawState(ds);
                ds.setColor(Color.parseColor("#FFD700"));
                ds.setUnderlineText(true); // 设置下划线
                ds.setFakeBoldText(true); // 内容的加粗
                ds.clearShadowLayer(); // 清除可能有的其他样式
            }
        };

        // 给 特定的点击文字 设置特定的监听事件
        if (start >= 0) { // start 如果为 -1， 表示没找到
            content.setSpan(clickableSpan, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        // A dark dialog, as the message is drawn white below.
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity(), android.R.style.Theme_Material_Dialog_Alert);
        builder.setMessage(content)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss(); // 关闭弹窗
                    }
                });


        AlertDialog dialog = builder.create();
        // With cancelling disabled, the back button cannot close the dialog either, so the
        // positive button is the only way out.
        dialog.setCancelable(false); // 设置弹窗外部不可点击关闭
        dialog.show();
        // 显示弹窗

        // 找到内容位置并设置链接可点击
        TextView textView = (TextView) dialog.findViewById(android.R.id.message);
        if(textView != null) {
            textView.setMovementMethod(LinkMovementMethod.getInstance());  // 设置为超链接可点击的text
            textView.setTextColor(Color.WHITE);
            textView.setLineSpacing(0f, 1.3f);
            textView.setHighlightColor(0); // 设置点击之后的背景颜色（无色）
        }


    }


    public void doreset(View view){
        resetAllState();
    }

    private void resetAllState() {
        // 恢复初始状态
        btn_click.setEnabled(true);
        btn_click.setText("挑战");
        btn_reset.setEnabled(false);
        updateResetButtonAppearance();
        tv_count.setText("0"+getResources().getString(R.string.times));
        // The label is set to "0" plus the times string, which keeps tv_count in the form that
        // generateDesc and generateTitle parse.
        clickTimes = 0;

        // 清理定时器
        if (currentTimer != null) {
            // Cancels a running round so its onFinish cannot fire after the reset.
            currentTimer.cancel();
            currentTimer = null;
        }

        // 停止实时监听
        stopAccessibilityMonitoring();

        // 重置所有检测变量
        resetAntiCheatData();

        // 保存日志（如果有内容）
        if (logBuffer.length() > 0) {
            // resetAntiCheatData has already zeroed the counters, so the summary header of this
            // file shows reset values; the round's history survives only in the detailed log
            // section.
            saveLogToFile();
        }
        // Clearing after the save means the next round's log starts empty; the reset line is the
        // last line of the file just written.
        logBuffer.setLength(0); // 彻底清空日志
    }

    private void resetAntiCheatData() {
        // 基础状态
        isCheating = false;
        // Every field the listener and the checks read goes back to its declared starting value;
        // density and the round length are kept, and the log buffer is handled by resetAllState.
        suspicionScore = 0;
        syntheticEventCount = 0;
        windowObscuredCount = 0;
        multiTouchCount = 0;
        nonTouchscreenEventCount = 0;
        totalToolEventCount = 0;
        unknownToolEventCount = 0;

        // Layer 1: 硬性约束数据
        allClickX.clear();
        allClickY.clear();
        allDurations.clear();
        hardAnomalyCount = 0;

        // Layer 2: 多维度检测数据
        lastRawX = -1;
        // -1 restores the "no previous press" state, so the first press of the next round records
        // no distance or move.
        lastRawY = -1;
        coordinateAnomalyList.clear();
        pressDurations.clear();
        moveDistances.clear();
        moveIntervals.clear();
        clickX.clear();
        clickY.clear();
        durationAnomalyCount = 0;
        velocityAnomalyCount = 0;
        distributionAnomalyCount = 0;

        // Layer 3: 高级检测数据
        touchPressures.clear();
        touchSizes.clear();
        pressureAnomalyCount = 0;
        sizeAnomalyCount = 0;
        // The support flags are learned again from the next 30 samples.
        deviceSupportsPressure = false;
        deviceSupportsSize = false;

        velocities.clear();
        lastVelocity = 0;
        constantVelocityCount = 0;
        teleportCount = 0;

        baselineDistance = 0;
        baselineDuration = 0;
        patternShiftCount = 0;

        clickTimestamps.clear();
        sequenceAnomalyCount = 0;

        accessibilityWarningCount = 0;
        suspiciousAppCount = 0;

        logAntiCheat("=== All anti-cheat data reset ===");
    }



    //SELF
    private void doChangeModel(){
        // Changes are refused during a round; a new length takes effect when the next timer is
        // created, because params is read only then.
        if(isInAction){
            Toast.makeText(getActivity(),"正在测试，不能修改模式",Toast.LENGTH_SHORT).show();
            return ;
        }

        DialogUtil.doShowEditSeconds(secondsAll, getActivity(), getLayoutInflater(), new CallBackForDialogUtil() {
            @Override
            public void input(String input) {

            }

            @Override
            public void inputModel(int seconds) {
                secondsAll = seconds ;
                params = secondsAll * 1000 ;
                clickTimes = 0 ;
                // Ten seconds is the default and shows no mode label.
                if(secondsAll == 10 ){
                    tv_model.setText("");
                }else {
                    tv_model.setText("当前模式:" + seconds + "秒");
                }
            }

            @Override
            public void inputModel(int seconds, int jingjiMode) {
                // 竞技模式不需要处理
            }

            @Override
            public void close() {

            }
        });

    }


    private void doButtonClickLogic() {
        Log.i(TAG, "oneClick==>" + clickTimes);
        // The first counted release starts the round: it locks the pager and reset button, counts
        // this tap, runs the environment checks and starts the countdown. Later releases only
        // count.
        if (!isInAction) {
            isInAction = true;
            doDisableViewPager();
            btn_reset.setEnabled(false);
            updateResetButtonAppearance();
            btn_click.setText("10s");
            DecimalFormat df = new DecimalFormat("0.00");
            // The tap is counted before the environment checks, so getCpsDouble sees at least one
            // click; e.g. one click in a ten-second round is 0.1 CPS, well below the exemption
            // limits.
            doClickOne();

            // 环境检查
            startAccessibilityMonitoring();

            // Ticks every 20 ms to show the time left; e.g. 7340 ms left shows "7.34s".
            currentTimer = new CountDownTimer(params, 20) {

                @Override
                public void onTick(long currentSec) {
                    // After confirmation, ticks stop touching the label until the cancel posted by
                    // confirmCheating runs.
                    if (isCheating) return;
                    String leftSecStr = df.format((float) currentSec / 1000);
                    btn_click.setText(leftSecStr + "s");
                }

                @Override
                public void onFinish() {
                    if (!isCheating) {
                        isInAction = false;
                        doEnableViewPager();
                        btn_click.setEnabled(false);
                        btn_reset.setEnabled(true);
                        updateResetButtonAppearance();
                        // 停止实时监听
                        stopAccessibilityMonitoring();
                        // Result display and saving need the activity and string resources, so
                        // they happen only while the fragment is attached and not destroyed.
                        if (getActivity()!=null && !isdestroyed&&isAdded()&&!isDetached()) {
                            btn_click.setText(clickTimes + getString(R.string.times));

                            boolean isShareOpen = SharedPreferenceUtil.getIsShareOpen(getActivity());
                            // The result dialog is skipped when the share setting is on or the
                            // fragment is not resumed, but the result is still saved below.
                            if (!isShareOpen){
                                if (isResumed()){
                                    //manage window
                                    doShowDialog("测试结果\n" + getCps() + " CPS\n"
                                            + "段位: '" + Guanqia.getLevelDesc(getCpsDouble()) + "'");
                                }

                            }

                         //write in local
                            SpUtilForWork.saveOnePerformanceOfCpsJingji(getCpsDouble(), clickTimes, Guanqia.getLevelDesc(getCpsDouble()),
                                    getModelDesc(), getActivity());

                            // 保存日志
                            saveLogToFile();
                        }
                    }
                }
            };
            currentTimer.start();

        } else {
            doClickOne();
        }

    }

    private void doClickOne() {
        // Runs after the checks of the same release, so those checks never include the tap being
        // counted.
        clickTimes++;
        tv_count.setText(clickTimes+ getResources().getString(R.string.times));

    }

    @Override
    protected void onResultRetry() {
        // Reset runs only when its button is enabled, i.e. after a round ended or cheating was
        // confirmed.
        if (btn_reset != null && btn_reset.isEnabled()) btn_reset.performClick();
    }

    /*
         dialog
     */
    private void  doShowDialog(String message){

            // Posted 100 ms later on the button's queue, so the dialog opens after the timer
            // callback that requested it has returned.
            btn_click.postDelayed(new Runnable() {
                @Override
                public void run() {
                    doShowShareWithAd(message);
                }
            },100);


    }



    public void showJinji(View view){
        // Each popup entry hands off to a JumpUtil navigation call with the current activity.
        AddPopUpWindow.doShowAddPopJingji(getActivity(), view, new AddOnClickListenerForCps() {
            @Override
            public void clickZXG() {
                JumpUtil.toJinjiDesc(getActivity());
            }

            @Override
            public void clickSpsLevelTable() {
                JumpUtil.toFingerLevelTable(getActivity());
            }

            @Override
            public void clickQSZB() {
                JumpUtil.toFingerCPSHistoryjingji(getActivity());
            }

            @Override
            public void clickPhb() {
                JumpUtil.toCpsPhb_jingji(getActivity());
            }
        });
    }

    //CALLBACK

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }





    /**
     * 竞技模式专用方法
     */
    private String getModelDesc() {
        return secondsAll + "秒模式";
    }


    private String getCps(){
        String cps ;
        try {
            // CPS divides clicks by the configured length, not by elapsed time, so values taken
            // mid-round are below the final rate; e.g. 57 clicks in a ten-second mode give 5.7.
            cps = "" + DecimalFormatTool.format2dot((clickTimes*1.0) / secondsAll);
        }
        catch (Exception e){
            cps = "0" ;
        }
        return cps ;
    }

    /**
     * Same ratio as getCps but unformatted; used by the scoring exemptions, analytics, the level
     * lookup and the saved result.
     */
    private double getCpsDouble(){
        double cps = 0;
        try {
            cps = (clickTimes*1.0) / secondsAll;
        }
        catch (Exception e){
            cps = 0 ;
        }
        return cps ;
    }

    @Override
    public String generateDesc() {
        // The click count is read back from tv_count by removing the times string, so that label
        // must hold only the number followed by that string or parseInt throws.
        String model = "十秒钟" ;
        if(secondsAll == 5){
            model = "五秒"  ;
        }
        else if (secondsAll == 20){
            model = "二十秒"  ;
        }
        else if (secondsAll == 30){
            model = "三十秒"  ;
        }
        else if (secondsAll == 60){
            model = "六十秒"  ;
        }
        model += "我点击了"+ Integer.parseInt(tv_count.getText().toString().trim().replaceAll(
                getString(R.string.times),""))+"次,你也来试试吧" ;
        return model  ;
    }

    @Override
    public String generateTitle() {
        // Same text as generateDesc, except the 5, 10 and 20 second labels come from string
        // resources.
        String model = getString(R.string.tenseconds) ;
        if(secondsAll == 5){
            model = getString(R.string.fiveseconds) ;
        }
        else if (secondsAll == 20){
            model = getString(R.string.twentyseconds) ;
        }
        else if (secondsAll == 30){
            model = "三十秒"  ;
        }
        else if (secondsAll == 60){
            model = "六十秒"  ;
        }
        model += "我点击了"+ Integer.parseInt(tv_count.getText().toString().trim().replaceAll(
                getString(R.string.times),""))+"次,你也来试试吧" ;
        return model  ;
    }

    // ========== 坐标判定参数 ==========

    /**
     * 坐标容差：固定为 3dp
     */
    private float getAdaptiveCoordinateTolerance() {
        // Always 3 dp; used both for the per-press tolerance test and in the coordinate log
        // messages.
        return BASE_COORDINATE_TOLERANCE_DP;
    }

    /**
     * 坐标异常比例阈值（百分比）
     */
    private int getAdaptiveCoordinateThreshold() {
        return THRESHOLD_SAME_POS_RATIO;  // 固定 99%
    }
}
