/*
 * Scores the touch input on one view to decide whether taps come from a real finger, and reports
 * each accepted tap or a single cheat verdict through AntiCheatCallback. processTouch is the entry
 * point. Every event first passes through inspectInputSource. ACTION_DOWN fills rolling windows of
 * position, pressure, size, timing and velocity. ACTION_UP records the press duration and then
 * runs checkHardConstraints, checkMultiDimensionalAnomaly and checkAdvancedDetection in that
 * order. All checks feed addSuspicionScore, whose shared total confirms cheating at 150; after
 * that, isCheating makes processTouch swallow every event until reset clears all state.
 */
package com.quarania.fingerttest.fragments.finger.bluetooth;

import android.content.Context;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

public class AntiCheatEngine {

    private static final String TAG = "AntiCheatEngine";

    // --- 阈值配置 ---
    private static final float HARD_COORDINATE_TOLERANCE_DP = 1.0f;
    /**
     * The hard checks wait until at least 50 DOWN events sit in the unbounded allClickX/allClickY
     * lists.
     */
    private static final int HARD_MIN_SAMPLES = 50;
    /**
     * Average press duration limit in milliseconds for the hard check; durations come from
     * System.currentTimeMillis differences.
     */
    private static final long HARD_MIN_DURATION = 2;

    // --- 样本窗口大小 ---
    private static final int MAX_POSITION_SAMPLES = 30;
    private static final int MAX_PRESSURE_SAMPLES = 30;
    private static final int MAX_MOVE_SAMPLES = 15;
    private static final int MAX_VELOCITY_SAMPLES = 20;
    /**
     * pressDurations must hold at least 10 entries before its average is judged; the window itself
     * keeps at most 15.
     */
    private static final int MIN_SAMPLES_FOR_DURATION_CHECK = 10;
    private static final int MAX_DURATION_SAMPLES = 15;

    // --- 各维度阈值配置 ---
    // 坐标异常
    private static final float BASE_COORDINATE_TOLERANCE_DP = 3.0f;
    private static final int SCORE_COORDINATE = 20;

    // 按压时长异常
    private static final long THRESHOLD_MIN_AVG_DURATION = 2;
    private static final int SCORE_DURATION = 25;
    /**
     * Each windowed check must trip on this many consecutive ACTION_UP evaluations before it
     * scores; any clean evaluation resets its counter to zero.
     */
    private static final int REQUIRED_PERSISTENT_COUNT = 5;

    // 移动速度异常
    private static final float THRESHOLD_MAX_VELOCITY_DP_MS = 4.5f;
    private static final float THRESHOLD_LARGE_JUMP_DP = 180.0f;
    private static final int SCORE_VELOCITY = 15;

    // 坐标分布异常
    private static final float THRESHOLD_MIN_STD_DEV_POS = 0.1f;
    private static final float THRESHOLD_MAX_STD_DEV_POS = 220.0f;
    private static final int SCORE_DISTRIBUTION = 10;

    // 触摸压力/大小异常
    private static final float THRESHOLD_PRESSURE_STD_DEV = 0.0001f;
    private static final float THRESHOLD_SIZE_STD_DEV = 0.0001f;
    private static final int SCORE_PRESSURE = 15;
    private static final int SCORE_SIZE = 8;

    // 移动速度恒定/突变异常
    private static final float THRESHOLD_VELOCITY_STD_DEV = 0.005f;
    private static final float THRESHOLD_ACCELERATION = 2.0f;
    private static final int SCORE_ACCELERATION = 20;

    // 坐标分布模式异常
    private static final float THRESHOLD_PATTERN_SHIFT_RATIO = 0.5f;

    // 点击序列异常
    private static final float THRESHOLD_CPS_VARIANCE = 0.001f;
    private static final int SCORE_SEQUENCE = 15;

    // 同一坐标重复检测
    private static final int THRESHOLD_SAME_POS_RATIO = 99; // 99%相同
    private static final int THRESHOLD_NON_TOUCHSCREEN = 5;   // 累计5次非触摸屏事件
    private static final int THRESHOLD_WINDOW_OBSCURED = 10;  // 窗口被遮挡累计10次
    private static final int SCORE_NON_TOUCHSCREEN = 40;   // 非触摸屏事件过多(作弊)
    private static final int SCORE_WINDOW_OBSCURED = 40;  // 窗口遮挡(可能作弊)

    // 鼠标或手写笔触摸
    private static final int SCORE_TOOL_TYPE = 200;

    // 未知工具/输入源（可能作弊）
    private static final int SCORE_UNKNOWN_TOOL = 40;

    // --- 累积到 150 分即确认作弊 ---
    private static final int SCORE_CONFIRM_THRESHOLD = 150;
    /**
     * One hard anomaly adds 120, below the 150 confirm threshold, so a second hard anomaly on a
     * later ACTION_UP is needed: 120 + 120 = 240.
     */
    private static final int SCORE_HARD_ANOMALY = 120;

    // --- 回调接口 ---
    public interface AntiCheatCallback {
        /**
         * 触控行为有效合法
         */
        void onValidClick();

        /**
         * 判定为作弊
         * @param reason 作弊类型描述
         */
        void onCheatConfirmed(String reason);
    }

    /**
     * May be null after destroy; every call site null-checks it, so verdicts are then silently
     * dropped.
     */
    private AntiCheatCallback mCallback;
    private Context mContext;
    /**
     * Pixels per dp, read once in the constructor; pxToDp divides by it so that every distance
     * threshold is in dp.
     */
    private float density = 1.0f;

    // 标记是否已确认作弊
    private boolean isCheating = false;

    // 可疑分数计数器
    private int suspicionScore = 0;

    // 窗口遮挡/非触摸屏事件计数器（累计，达到阈值计分）
    private int windowObscuredCount = 0;
    /**
     * Incremented on each non-touchscreen or obscured DOWN and never decremented except by reset.
     */
    private int nonTouchscreenEventCount = 0;

    // 触摸工具类型统计
    private int totalToolEventCount = 0;
    private int unknownToolEventCount = 0;

    // 防重复计分标记
    private boolean windowObscuredScored = false;
    /**
     * One-shot guards: each of these three sources can add its score at most once between resets.
     */
    private boolean nonTouchscreenScored = false;
    private boolean unknownToolScored = false;

    // 用于硬约束检测的全量数据
    private ArrayList<Float> allClickX = new ArrayList<>();
    private ArrayList<Float> allClickY = new ArrayList<>();
    private ArrayList<Long> allDurations = new ArrayList<>();
    /**
     * Wall-clock time of the latest DOWN; ACTION_UP subtracts it to get the press duration, and
     * ACTION_CANCEL zeroes it.
     */
    private long currentDownTime = 0;

    // 硬约束异常计数器
    private int hardAnomalyCount = 0;
    /**
     * -1 marks "no previous DOWN"; the coordinate and velocity step runs only when both stored
     * values are positive.
     */
    private float lastRawX = -1;
    private float lastRawY = -1;
    /**
     * Grows by one entry per DOWN after the first and is emptied only when the coordinate check
     * scores or on reset.
     */
    private ArrayList<Boolean> coordinateAnomalyList = new ArrayList<>();
    private ArrayList<Long> pressDurations = new ArrayList<>();
    private ArrayList<Float> moveDistances = new ArrayList<>();
    private ArrayList<Long> moveIntervals = new ArrayList<>();
    private ArrayList<Float> clickX = new ArrayList<>();
    private ArrayList<Float> clickY = new ArrayList<>();
    private int durationAnomalyCount = 0;
    private int velocityAnomalyCount = 0;
    private int distributionAnomalyCount = 0;

    // 触摸压力/大小集合
    private ArrayList<Float> touchPressures = new ArrayList<>();
    private ArrayList<Float> touchSizes = new ArrayList<>();
    private int pressureAnomalyCount = 0;
    private int sizeAnomalyCount = 0;
    private boolean deviceSupportsPressure = false;
    private boolean deviceSupportsSize = false;

    // 移动速度历史（用于恒定检测和突然跳变检测）
    private ArrayList<Float> velocities = new ArrayList<>();
    /**
     * Velocity that was newest before the latest one was appended, so the jump check compares the
     * last two samples.
     */
    private float lastVelocity = 0;
    private int constantVelocityCount = 0;
    private int teleportCount = 0;

    // 坐标分布模式基准
    private double baselineDistance = 0;
    /**
     * Set only in reset; no shown check reads the baseline or patternShiftCount fields.
     */
    private double baselineDuration = 0;
    private int patternShiftCount = 0;

    // 点击序列时间戳
    private ArrayList<Long> clickTimestamps = new ArrayList<>();
    private int sequenceAnomalyCount = 0;

    /**
     * The context must be non-null because density is read from its resources here.
     */
    public AntiCheatEngine(Context context, AntiCheatCallback callback) {
        this.mContext = context;
        this.mCallback = callback;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * Restores every counter, window and one-shot flag to its initial state, including
     * deviceSupportsPressure/Size, so device capability is re-detected from scratch.
     */
    public void reset() {
        isCheating = false;
        suspicionScore = 0;
        windowObscuredCount = 0;
        nonTouchscreenEventCount = 0;
        totalToolEventCount = 0;
        unknownToolEventCount = 0;
        windowObscuredScored = false;
        nonTouchscreenScored = false;
        unknownToolScored = false;
        allClickX.clear();
        allClickY.clear();
        allDurations.clear();
        hardAnomalyCount = 0;
        currentDownTime = 0;
        lastRawX = -1;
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
        touchPressures.clear();
        touchSizes.clear();
        pressureAnomalyCount = 0;
        sizeAnomalyCount = 0;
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
    }

    /**
     * 处理触摸事件（供 OnTouchListener 调用）
     *
     * @param v     触发触控的 View（用于 setPressed 状态管理）
     * @param event 原始 MotionEvent
     * @return 事件是否被消费（已判定作弊时始终为 true）
     */
    public boolean processTouch(View v, MotionEvent event) {
        // After a confirmed cheat, all events are consumed without further scoring or
        // onValidClick.
        if (isCheating) return true;

        long currentTimestamp = System.currentTimeMillis();
        // Runs for every event, but only acts on ACTION_DOWN.
        inspectInputSource(event);

        // getAction without masking matches only a primary-pointer DOWN; pointer-down events of
        // extra fingers fall to the switch default and return false.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            v.setPressed(true);
            // The previous DOWN time is kept before it is overwritten so the interval between taps
            // can be measured.
            long lastDownTime = currentDownTime;
            currentDownTime = currentTimestamp;

            float rawX = event.getRawX();
            float rawY = event.getRawY();

            // 记录触摸压力（用于异常检测）
            touchPressures.add(event.getPressure());
            // Pressure and size windows are capped at MAX_POSITION_SAMPLES (30) by dropping the
            // oldest sample.
            if (touchPressures.size() > MAX_POSITION_SAMPLES) {
                touchPressures.remove(0);
            }

            // 记录触摸大小（用于异常检测）
            touchSizes.add(event.getSize());
            if (touchSizes.size() > MAX_POSITION_SAMPLES) {
                touchSizes.remove(0);
            }

            // Raw pixel coordinates are kept unbounded for the hard check.
            allClickX.add(rawX);
            allClickY.add(rawY);

            // 1. 坐标异常检测
            if (lastRawX > 0 && lastRawY > 0) {
                // Gap between consecutive tap positions in dp; 1.0 dp or less counts as a near
                // duplicate for the windowed coordinate check.
                float dist = calculateDistanceDp(lastRawX, lastRawY, rawX, rawY);
                boolean nearDuplicate = dist <= BASE_COORDINATE_TOLERANCE_DP;
                coordinateAnomalyList.add(nearDuplicate);

                // A zero lastDownTime (first tap or after cancel) gives interval 0, which the
                // range check below rejects.
                long interval = (lastDownTime == 0) ? 0 : (currentTimestamp - lastDownTime);

                // Only intervals between 50 ms and just under 1500 ms feed velocity data, which
                // also excludes division by zero.
                if (interval >= 50 && interval < 1500) {
                    // Velocity in dp per ms, for example 90 dp over 200 ms gives 0.45.
                    float velocity = dist / interval;
                    // 记录移动速度（用于恒定检测和突然跳变检测）
                    if (!velocities.isEmpty()) {
                        // Captured before appending, so it holds the previous newest velocity.
                        lastVelocity = velocities.get(velocities.size() - 1);
                    }
                    velocities.add(velocity);
                    if (velocities.size() > MAX_VELOCITY_SAMPLES) velocities.remove(0);

                    moveDistances.add(dist);
                    moveIntervals.add(interval);

                    // moveDistances and moveIntervals are trimmed together so index i always pairs
                    // a distance with its interval.
                    if (moveDistances.size() > MAX_MOVE_SAMPLES) {
                        moveDistances.remove(0);
                        moveIntervals.remove(0);
                    }
                }
            }

            // 2. 记录分布数据（用于异常检测）
            clickX.add(pxToDp(rawX));
            clickY.add(pxToDp(rawY));
            // clickX and clickY hold dp values and are trimmed in step to keep X and Y paired.
            if (clickX.size() > MAX_POSITION_SAMPLES) {
                clickX.remove(0);
                clickY.remove(0);
            }

            // 3. 记录时间戳（用于异常检测）
            clickTimestamps.add(currentTimestamp);
            if (clickTimestamps.size() > MAX_POSITION_SAMPLES) {
                clickTimestamps.remove(0);
            }

            // Stored only after the checks above, so the next DOWN compares against this tap.
            lastRawX = rawX;
            lastRawY = rawY;
            return true;
        }

        // Events other than UP and CANCEL, including ACTION_MOVE, return false.
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_UP: {
                // After an ACTION_CANCEL currentDownTime is 0, so this difference is the full
                // current timestamp.
                long duration = currentTimestamp - currentDownTime;
                // 按压时长检测
                if (duration >= 1) {
                    // Durations under 1 ms are not recorded in either list.
                    pressDurations.add(duration);
                    allDurations.add(duration);

                    if (pressDurations.size() > MAX_DURATION_SAMPLES) {
                        pressDurations.remove(0);
                    }
                }

                // 运行各项检测
                checkHardConstraints();
                // Later stages are skipped once an earlier one confirms cheating, so only one
                // onCheatConfirmed call is made.
                if (!isCheating) {
                    checkMultiDimensionalAnomaly();
                }
                if (!isCheating) {
                    checkAdvancedDetection();
                }

                // 动效重置
                v.setPressed(false);

                // onValidClick runs after scoring, so the tap that triggers the cheat verdict is
                // not reported as valid.
                if (!isCheating && mCallback != null) {
                    mCallback.onValidClick();
                }
                return true;
            }
            case MotionEvent.ACTION_CANCEL: {
                v.setPressed(false);
                // Clearing the DOWN time makes the next tap's interval 0, so it contributes no
                // velocity sample.
                currentDownTime = 0;
                return true;
            }
            default:
                return false;
        }
    }

    /**
     * Drops the callback and context; processTouch keeps working but reports nothing.
     */
    public void destroy() {
        mCallback = null;
        mContext = null;
    }

    /** 确认作弊并通知回调 */
    private void confirmCheating(String reason) {
        // Set before the callback so that re-entrant calls see the verdict already made.
        isCheating = true;
        Log.e(TAG, "🚫 作弊被抓: " + reason);
        if (mCallback != null) {
            mCallback.onCheatConfirmed(reason);
        }
    }

    /** 累积可疑分数，达到阈值确认作弊 */
    private void addSuspicionScore(int score, String reason) {
        // Points added after confirmation are ignored, so the reason given is that of the first
        // crossing.
        if (isCheating) return;
        suspicionScore += score;
        // The reason passed is the one for the increment that crosses 150, not for the sources
        // that built up the total.
        if (suspicionScore >= SCORE_CONFIRM_THRESHOLD) {
            confirmCheating(reason);
        }
    }

    // --- 工具方法 ---
    private float pxToDp(float px) {
        return px / density;
    }

    /**
     * Returns Double.MAX_VALUE for an empty list, so "average below threshold" checks never trip
     * without data.
     */
    private double calculateAverage(ArrayList<Long> arr) {
        if (arr == null || arr.isEmpty()) return Double.MAX_VALUE;
        long sum = 0;
        for (long val : arr) sum += val;
        return (double) sum / arr.size();
    }

    private float calculateAverageFloat(ArrayList<Float> arr) {
        // Float.MAX_VALUE on empty input keeps the near-0 and near-1 support tests false.
        if (arr == null || arr.isEmpty()) return Float.MAX_VALUE;
        float sum = 0;
        for (float val : arr) sum += val;
        return sum / arr.size();
    }

    private double calculateStandardDeviationFloat(ArrayList<Float> arr) {
        // With fewer than two samples, Double.MAX_VALUE is returned; this passes the "too
        // scattered" test but none of the "too stable" tests.
        if (arr == null || arr.size() < 2) return Double.MAX_VALUE;
        double average = calculateAverageFloat(arr);
        double sqDiffSum = 0;
        for (float val : arr) {
            sqDiffSum += Math.pow(val - average, 2);
        }
        // Population standard deviation, divided by n rather than n-1.
        return Math.sqrt(sqDiffSum / arr.size());
    }

    private float calculateDistanceDp(float x1, float y1, float x2, float y2) {
        // Euclidean distance is taken in pixels, then converted to dp.
        float pxDist = (float) Math.sqrt((x2 - x1) * (x2 - x1) + (y2 - y1) * (y2 - y1));
        return pxToDp(pxDist);
    }

    // --- 核心检测逻辑 ---

    /**
     * 检测输入源是否为触摸屏、窗口是否被遮挡，以及触摸工具类型。
     *
     * @param ev 原始 MotionEvent
     */
    private void inspectInputSource(MotionEvent ev) {
        if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
            // ---- 1. 输入源是否为触摸屏 ----
            // source 需包含 SOURCE_TOUCHSCREEN 的全部位
            if ((ev.getSource() & InputDevice.SOURCE_TOUCHSCREEN) != InputDevice.SOURCE_TOUCHSCREEN) {
                // Counts DOWN events whose source lacks any SOURCE_TOUCHSCREEN bit; the fifth one
                // adds 40 once.
                nonTouchscreenEventCount++;
                if (nonTouchscreenEventCount >= THRESHOLD_NON_TOUCHSCREEN) {
                    if (!nonTouchscreenScored) {
                        nonTouchscreenScored = true;
                        addSuspicionScore(SCORE_NON_TOUCHSCREEN, "触摸来源异常");
                    }
                }
            }

            // ---- 2. 窗口是否被遮挡 (防叠加攻击) ----
            final int FLAG_WINDOW_IS_OBSCURED = 0x1;
            // Tests bit 0x1 of the event flags, named here as the window-obscured flag; the tenth
            // such DOWN adds 40 once.
            if ((ev.getFlags() & (FLAG_WINDOW_IS_OBSCURED)) != 0) {
                windowObscuredCount++;
                if (windowObscuredCount >= THRESHOLD_WINDOW_OBSCURED) {
                    if (!windowObscuredScored) {
                        windowObscuredScored = true;
                        addSuspicionScore(SCORE_WINDOW_OBSCURED, "窗口持续遮挡");
                    }
                }
            }

            // ---- 3. 触摸工具类型分析 ----
            int toolType = ev.getToolType(0);
            // Every DOWN counts toward the denominator of the unknown-tool ratio.
            totalToolEventCount++;
            // A mouse or stylus adds 200, which alone exceeds 150 and confirms cheating on the
            // first such DOWN.
            if (toolType == MotionEvent.TOOL_TYPE_MOUSE || toolType == MotionEvent.TOOL_TYPE_STYLUS) {
                // 鼠标或手写笔 → 非手指
                addSuspicionScore(SCORE_TOOL_TYPE, "非手指触摸");
            } else if (toolType == MotionEvent.TOOL_TYPE_UNKNOWN) {
                // 未知工具 → 累计计数，超过10次且占比超过一半时计分
                unknownToolEventCount++;
                // Needs more than 10 DOWNs and a majority of unknown tools, for example 6 of 11
                // gives 0.545 > 0.5.
                if (totalToolEventCount > 10 && (float) unknownToolEventCount / totalToolEventCount > 0.5f) {
                    if (!unknownToolScored) {
                        unknownToolScored = true;
                        addSuspicionScore(SCORE_UNKNOWN_TOOL, "持续未知输入源");
                    }
                }
            }
            // TOOL_TYPE_FINGER → 正常，不扣分
            // TOOL_TYPE_ERASER → 正常，不扣分
        }
    }

    /**
     * 硬约束检测：相邻点击坐标超过90%几乎相同（小于1dp），或平均按压时长极短
     */
    private void checkHardConstraints() {
        // The lists are never trimmed, so once 50 taps exist this rescans the whole history on
        // every ACTION_UP.
        if (allClickX.size() < HARD_MIN_SAMPLES) return;

        int totalSamples = allClickX.size();

        float sameCoordCount = 0;
        // Counts consecutive tap pairs less than 1 dp apart.
        for (int i = 1; i < totalSamples; i++) {
            float dist = calculateDistanceDp(allClickX.get(i - 1), allClickY.get(i - 1), allClickX.get(i), allClickY.get(i));
            if (dist < HARD_COORDINATE_TOLERANCE_DP) {
                sameCoordCount++;
            }
        }
        // 50 taps give 49 pairs; 45 near-identical pairs give 45/49 ≈ 0.918, which exceeds 0.9.
        float sameCoordRatio = sameCoordCount / (totalSamples - 1);
        // The data are not cleared, so the condition usually holds again on the next ACTION_UP and
        // adds another 120.
        boolean allSameCoord = sameCoordRatio > 0.9;
        if (allSameCoord) {
            hardAnomalyCount++;
            addSuspicionScore(SCORE_HARD_ANOMALY, "坐标完美重复");
            return;
        }

        // allDurations is unbounded, so this is the lifetime average press time.
        double avgDuration = calculateAverage(allDurations);
        if (avgDuration < HARD_MIN_DURATION) {
            hardAnomalyCount++;
            addSuspicionScore(SCORE_HARD_ANOMALY, "按压极短");
        }
    }

    /**
     * 多维度异常检测
     * 融合坐标、按压时长、移动速度、坐标分布四个维度
     */
    private void checkMultiDimensionalAnomaly() {
        // The four dimensions add into one local score, which is submitted once under a single
        // reason.
        int score = 0;

        // Judged once at least 20 near-duplicate flags exist; the list keeps growing until it
        // scores.
        if (coordinateAnomalyList.size() >= 20) {
            int nearDuplicateCount = 0;
            for (boolean isDup : coordinateAnomalyList) {
                if (isDup) nearDuplicateCount++;
            }
            // Converted to a percentage against 99; at exactly 20 entries, 19/20 = 95, so all of
            // them must be duplicates.
            float nearDuplicateRatio = (float) nearDuplicateCount / coordinateAnomalyList.size() * 100;
            if (nearDuplicateRatio >= THRESHOLD_SAME_POS_RATIO) {
                score += SCORE_COORDINATE;
                coordinateAnomalyList.clear();
            }

        }

        // Average of the last 10–15 press durations; under 2 ms on 5 consecutive ACTION_UPs adds
        // 25 and empties the window.
        if (pressDurations.size() >= MIN_SAMPLES_FOR_DURATION_CHECK) {
            double avgDuration = calculateAverage(pressDurations);
            if (avgDuration < THRESHOLD_MIN_AVG_DURATION) {
                durationAnomalyCount++;
                if (durationAnomalyCount >= REQUIRED_PERSISTENT_COUNT) {
                    score += SCORE_DURATION;
                    durationAnomalyCount = 0;
                    pressDurations.clear();
                }
            } else {
                durationAnomalyCount = 0;
            }
        }

        // Each pair index i uses the stored distance over its interval, which is always at least
        // 50 ms.
        if (moveDistances.size() >= 5) {
            int tooFastCount = 0;
            int suspiciousJumpCount = 0;

            for (int i = 0; i < moveDistances.size(); i++) {
                float velocity = moveDistances.get(i) / moveIntervals.get(i);
                if (velocity > THRESHOLD_MAX_VELOCITY_DP_MS) {
                    tooFastCount++;
                }
                if (moveDistances.get(i) > THRESHOLD_LARGE_JUMP_DP) {
                    suspiciousJumpCount++;
                }
            }

            // Either 3 moves faster than 4.5 dp/ms or 3 jumps over 180 dp in the window count as
            // one anomalous evaluation.
            if (tooFastCount >= 3 || suspiciousJumpCount >= 3) {
                velocityAnomalyCount++;
                if (velocityAnomalyCount >= REQUIRED_PERSISTENT_COUNT) {
                    score += SCORE_VELOCITY;
                    velocityAnomalyCount = 0;
                    moveDistances.clear();
                    moveIntervals.clear();
                }
            } else {
                velocityAnomalyCount = 0;
            }
        }

        // Runs only when the 30-sample window is full, so clearing it after scoring delays the
        // next check by 30 taps.
        if (clickX.size() >= MAX_POSITION_SAMPLES) {
            double stdDevX = calculateStandardDeviationFloat(clickX);
            double stdDevY = calculateStandardDeviationFloat(clickY);

            // Both axes must agree: all taps within a 0.1 dp spread, or both spreads over 220 dp.
            boolean isTooConcentrated = stdDevX < THRESHOLD_MIN_STD_DEV_POS
                    && stdDevY < THRESHOLD_MIN_STD_DEV_POS;
            boolean isTooScattered = stdDevX > THRESHOLD_MAX_STD_DEV_POS
                    && stdDevY > THRESHOLD_MAX_STD_DEV_POS;

            // Five consecutive anomalous evaluations add 10 and restart the window.
            if (isTooConcentrated || isTooScattered) {
                distributionAnomalyCount++;
                if (distributionAnomalyCount >= REQUIRED_PERSISTENT_COUNT) {
                    score += SCORE_DISTRIBUTION;
                    distributionAnomalyCount = 0;
                    clickX.clear();
                    clickY.clear();
                }
            } else {
                distributionAnomalyCount = 0;
            }
        }

        // Submitted only when some dimension scored, so a clean pass leaves suspicionScore
        // unchanged.
        if (score > 0) {
            addSuspicionScore(score, "多维度异常");
        }
    }

    /**
     * 高级检测
     * 将触摸压力/大小、移动恒定、突然跳变分别独立检测
     * <p>
     * 样本满时判定设备是否支持压力/大小：平均值接近 1.0，
     * 或平均值接近 0.0 且无波动时视为不支持，跳过该维度检测。
     */
    private void checkAdvancedDetection() {
        // Pressure, size and velocity results add into one local score.
        int score = 0;

        // The whole pressure and size block waits for a full 30-sample pressure window, so size is
        // checked only when pressure is full.
        if (touchPressures.size() >= MAX_POSITION_SAMPLES) {
            double pressureStdDev = calculateStandardDeviationFloat(touchPressures);
            // Despite its name, this holds the standard deviation of touch sizes.
            double avgSize = calculateStandardDeviationFloat(touchSizes);
            float avgPressure = calculateAverageFloat(touchPressures);
            float avgSizeVal = calculateAverageFloat(touchSizes);

            // 采集完成后判定设备是否支持该字段：
            // - 压力稳定在 1.0 → 硬编码值，应跳过检测
            // - 压力稳定在 0.0 → 不支持传感器，应跳过检测
            // - 其他值 → 真实传感器，可检测
            if (touchPressures.size() == MAX_POSITION_SAMPLES && !deviceSupportsPressure) {
                // Support becomes true unless the average is about 1.0, or about 0.0 with almost
                // no spread; once true it stays true until reset.
                deviceSupportsPressure = !(avgPressure > 0.99 && avgPressure < 1.01)  // 非硬编码 1.0
                        && !(avgPressure < 0.01 && pressureStdDev < 0.01);  // 非常量 0.0 无波动
            }
            // Sizes use the same rule as pressure, applied to their own average and spread.
            if (touchSizes.size() == MAX_POSITION_SAMPLES && !deviceSupportsSize) {
                deviceSupportsSize = !(avgSizeVal > 0.99 && avgSizeVal < 1.01)
                        && !(avgSizeVal < 0.01 && avgSize < 0.01);
            }
            // 仅当设备支持且多次采样均无波动时计分
            if (deviceSupportsPressure && pressureStdDev < THRESHOLD_PRESSURE_STD_DEV) {
                // Three consecutive flat-pressure evaluations add 15 and empty the pressure
                // window.
                pressureAnomalyCount++;
                if (pressureAnomalyCount >= 3) {
                    score += SCORE_PRESSURE;
                    pressureAnomalyCount = 0;
                    touchPressures.clear();
                }
            } else {
                pressureAnomalyCount = 0;
            }

            // Three consecutive flat-size evaluations add 8; clearing only the size window keeps
            // the pressure block running.
            if (deviceSupportsSize && avgSize < THRESHOLD_SIZE_STD_DEV) {
                sizeAnomalyCount++;
                if (sizeAnomalyCount >= 3) {
                    score += SCORE_SIZE;
                    sizeAnomalyCount = 0;
                    touchSizes.clear();
                }
            } else {
                sizeAnomalyCount = 0;
            }

        }

        // Needs at least 10 velocity samples; the list holds at most 20.
        if (velocities.size() >= 10) {
            double velocityStdDev = calculateStandardDeviationFloat(velocities);
            // A spread under 0.005 dp/ms on 5 consecutive ACTION_UPs adds 20 and empties the
            // velocity list.
            if (velocityStdDev < THRESHOLD_VELOCITY_STD_DEV) {
                constantVelocityCount++;
                // Constant velocity and sudden jumps both use SCORE_ACCELERATION (20) but keep
                // separate counters.
                if (constantVelocityCount >= 5) {
                    score += SCORE_ACCELERATION;
                    constantVelocityCount = 0;
                    velocities.clear();
                }
            } else {
                constantVelocityCount = 0;
            }


            // lastVelocity is not cleared with velocities, so this can still compare against a
            // velocity from before the last clear.
            if (lastVelocity > 0 && velocities.size() > 0) {
                // For example, going from 0.3 to 2.6 dp/ms is a change of 2.3, which exceeds 2.0
                // and counts as one jump.
                if (Math.abs(velocities.get(velocities.size() - 1) - lastVelocity) > THRESHOLD_ACCELERATION) {
                    teleportCount++;
                    if (teleportCount >= 5) {
                        score += SCORE_ACCELERATION;
                        teleportCount = 0;
                        velocities.clear();
                    }
                } else {
                    // A calm sample lowers the jump count by one instead of resetting it, so
                    // scattered jumps can still reach 5.
                    teleportCount = Math.max(0, teleportCount - 1);
                }
            }
        }


        // Submitted once under a single reason that covers pressure, size and velocity findings.
        if (score > 0) {
            addSuspicionScore(score, "高级异常");
        }
    }
}
