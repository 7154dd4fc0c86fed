/*
 * Measures how fast and how steadily a tap source hits the target view over a chosen 10, 30 or 60
 * second window. The first touch-down reported by AutoClickerTargetView starts the run, and each
 * later down inside the window is stored in three parallel preallocated arrays. Meanwhile a 100 ms
 * main-thread ticker refreshes the remaining-time, click-count and last-second HUD. The run ends
 * when the ticker sees the deadline or the sample cap, or when the stop button is pressed.
 * AutoClickerResult.compute then turns the arrays into statistics that are saved to history,
 * reported to analytics and rendered. Visible time is summed across onStart/onStop and reported
 * when the view is destroyed.
 */
package com.quarania.fingerttest.fragments.finger.autoclicker;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.analytics.AnalyticsClient;
import com.quarania.fingerttest.base.BaseFragment;
import com.quarania.fingerttest.utils.MarketUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 点击连点器测速 Fragment。
 *
 * 责任边界如下：
 *  1. 用 100ms 间隔的定时器实时刷新 HUD。
 *  2. 接收靶区的 touch-down 时间戳并追加到预分配数组。
 *  3. 在计时结束后对 click timestamps 做统计计算与结果渲染。
 *  4. 上报开始、完成、取消等埋点。
 *  5. 在本地持久化历史记录，并在测试页展示。
 *
 * 整个 Fragment 都只在主线程工作。
 * 数组容量固定为 100_000，超过容量会提前终止测试并在结果中说明原因。
 */
public class AutoClickerZoneFragment extends BaseFragment implements AutoClickerTargetView.OnClickerDownListener {

    /**
     * Checked for installation in renderClickerLink and passed to MarketUtils.launchDetail when it
     * is absent.
     */
    private static final String CLICKER_PACKAGE = "com.qdqs.ldqds";
    /**
     * Capacity of each of the three arrays; a 60 s run would need more than about 1,666 clicks per
     * second to reach it.
     */
    private static final int MAX_POINTS = 100_000;
    private static final int DEFAULT_DURATION_SEC = 30;
    private static final long TICK_INTERVAL_MS = 100L;
    /**
     * Width of the sliding window used for the live CPS figure in the HUD.
     */
    private static final long LIVE_WINDOW_MS = 1_000L;
    /**
     * Applies only to manual stops; an automatic end always spans the full selected duration of at
     * least 10 s.
     */
    private static final long MIN_VALID_TEST_MS = 3_000L;

    /**
     * 数组三份平行：时间戳 + 坐标 X / Y。每次写完一格 clickCount++。
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Index i in all three arrays describes the same touch, and only [0, clickCount) is
     * meaningful; a reset only zeroes clickCount, so old entries past it stay in place.
     */
    private final long[] clickTimesMs = new long[MAX_POINTS];
    private final float[] clickXs = new float[MAX_POINTS];
    private final float[] clickYs = new float[MAX_POINTS];
    private int clickCount;
    /**
     * Set from the first down's timestamp, and the ticker compares the end against
     * SystemClock.elapsedRealtime, so both must come from the same clock.
     */
    private long testStartMs;
    private long testEndMs;
    /**
     * Set by onClickerDown when a down arrives with the arrays full; the ticker ends the run on
     * its next tick.
     */
    private boolean limitReached;

    /** 累计可见时长。 */
    private long visibleStartedElapsedMillis;
    /**
     * A start value of 0 means no visible span is open; the accumulated total is the sum of all
     * closed spans.
     */
    private long accumulatedVisibleMillis;

    private TestState state = TestState.IDLE;
    /**
     * Survives resets, so the last chosen duration is reused for the next run.
     */
    private int selectedDurationSec = DEFAULT_DURATION_SEC;

    private TextView chip10;
    private TextView chip30;
    private TextView chip60;
    private TextView hudTimeText;
    private TextView hudClicksText;
    private TextView hudCpsText;
    private AutoClickerTargetView targetView;
    private TextView historyToggleText;
    private Button stopButton;
    private ScrollView historyScroll;
    private TextView historyListText;
    private View testPanel;
    private ScrollView resultPanel;
    private TextView resultGradeText;
    private TextView resultAvgCpsText;
    private TextView resultCommentText;
    private TextView resultMetricsText;
    private TextView clickerLinkText;
    private Button testAgainButton;
    /**
     * 计时到点或达到采样上限时结束测试，否则刷新 HUD 并排下一次 tick。
     */
    private final Runnable uiTicker = new Runnable() {
        @Override
        public void run() {
            // A ticker still queued after a reset or finish returns here without rescheduling, so
            // it stops on its own.
            if (state != TestState.RUNNING) {
                return;
            }
            long now = SystemClock.elapsedRealtime();
            // Any one of the deadline, the limit flag or full arrays ends the run through the
            // automatic path.
            if (now >= testEndMs || limitReached || clickCount >= MAX_POINTS) {
                finishTest(false);
                return;
            }
            refreshHud(now);
            // Only one copy is ever queued because beginTest removes pending tickers before
            // posting.
            handler.postDelayed(this, TICK_INTERVAL_MS);
        }
    };

    @Override
    @Nullable
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_auto_clicker_zone, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // bindViews must run first because the following calls dereference the bound view fields.
        bindViews(view);
        bindActions();
        applyChipStyles();
        // Sets the initial HUD values and loads the history list.
        resetToIdle();
        safeTrackScreenView();
    }

    private void bindViews(@NonNull View view) {
        chip10 = view.findViewById(R.id.tv_duration_10);
        chip30 = view.findViewById(R.id.tv_duration_30);
        chip60 = view.findViewById(R.id.tv_duration_60);
        hudTimeText = view.findViewById(R.id.tv_hud_time);
        hudClicksText = view.findViewById(R.id.tv_hud_clicks);
        hudCpsText = view.findViewById(R.id.tv_hud_cps);
        targetView = view.findViewById(R.id.view_click_target);
        historyToggleText = view.findViewById(R.id.tv_history_toggle);
        stopButton = view.findViewById(R.id.btn_stop_test);
        historyScroll = view.findViewById(R.id.scroll_history);
        historyListText = view.findViewById(R.id.tv_history_list);
        testPanel = view.findViewById(R.id.panel_test);
        resultPanel = view.findViewById(R.id.panel_result);
        resultGradeText = view.findViewById(R.id.tv_result_grade);
        resultAvgCpsText = view.findViewById(R.id.tv_result_avg_cps);
        resultCommentText = view.findViewById(R.id.tv_result_comment);
        resultMetricsText = view.findViewById(R.id.tv_result_metrics);
        clickerLinkText = view.findViewById(R.id.tv_clicker_link);
        testAgainButton = view.findViewById(R.id.btn_test_again);
    }

    private void bindActions() {
        chip10.setOnClickListener(v -> selectDuration(10));
        chip30.setOnClickListener(v -> selectDuration(30));
        chip60.setOnClickListener(v -> selectDuration(60));
        // A manual stop goes through the three-second minimum check in finishTest.
        stopButton.setOnClickListener(v -> finishTest(true));
        testAgainButton.setOnClickListener(v -> resetToIdle());
        historyToggleText.setOnClickListener(v -> toggleHistory());
        // Cleared again in onDestroyView so the target cannot call back into a destroyed view.
        targetView.setOnClickerDownListener(this);
    }

    // ================= 目标点击回调 =================

    @Override
    public void onClickerDown(long timeMs, float x, float y) {
        // Downs after a finished run are ignored until the retry button returns the state to IDLE.
        if (state == TestState.FINISHED) {
            return;
        }
        if (state == TestState.IDLE) {
            // The starting down is also recorded as click 0, since its timestamp is below the
            // deadline that beginTest has just set.
            beginTest(timeMs);
        }
        // 超出计时窗口的点击不入统计。
        if (timeMs >= testEndMs) {
            // Downs that arrive between the deadline and the next tick, up to about 100 ms later,
            // are dropped here.
            return;
        }
        if (clickCount >= MAX_POINTS) {
            // Only the flag is set here, so ending the run is left to the ticker.
            limitReached = true;
            return;
        }
        clickTimesMs[clickCount] = timeMs;
        clickXs[clickCount] = x;
        clickYs[clickCount] = y;
        clickCount++;
    }

    // ================= 生命周期切换 =================

    private void beginTest(long startMs) {
        clickCount = 0;
        limitReached = false;
        testStartMs = startMs;
        // The 1000L factor keeps the product in long; for example, a start of 10,000 with 30 s
        // gives a deadline of 40,000.
        testEndMs = startMs + selectedDurationSec * 1000L;
        state = TestState.RUNNING;
        setChipsEnabled(false);
        // The history list is closed and its toggle disabled for the whole run, and toggleHistory
        // also refuses while RUNNING.
        collapseHistory();
        historyToggleText.setEnabled(false);
        stopButton.setVisibility(View.VISIBLE);
        targetView.setStage("测试中", "已开始计时，保持连点器运行", true);
        // Cleared again in finishTest, resetToIdle and onDestroyView.
        keepScreenOn(true);
        trackStart();
        // Removing first means a repeated beginTest cannot leave two tickers running.
        handler.removeCallbacks(uiTicker);
        handler.postDelayed(uiTicker, TICK_INTERVAL_MS);
    }

    private void finishTest(boolean byUser) {
        // Makes a second call harmless, for example when the stop button and the ticker both fire.
        if (state != TestState.RUNNING) {
            return;
        }
        handler.removeCallbacks(uiTicker);
        keepScreenOn(false);

        // A manual stop uses the current time capped at the deadline. For example, with start
        // 10,000 and 30 s, a stop at 12,500 gives 2,500 ms and is cancelled, while a stop at
        // 25,000 gives 15,000 ms and is scored.
        long endMs = byUser
                ? Math.min(SystemClock.elapsedRealtime(), testEndMs)
                : testEndMs;
        long durationMs = endMs - testStartMs;

        if (byUser && durationMs < MIN_VALID_TEST_MS) {
            // 测试太短，提示后回到 IDLE，不计入历史，只上报取消埋点。
            trackCancel(durationMs);
            if (getContext() != null) {
                Toast.makeText(getContext(), "不足 3 秒，本次不计成绩", Toast.LENGTH_SHORT).show();
            }
            resetToIdle();
            return;
        }
        // Set before computing, so any later stop or tick request is ignored by the guard above.
        state = TestState.FINISHED;
        // Passes the shared arrays together with the count of valid entries and the window bounds
        // actually used.
        AutoClickerResult result = AutoClickerResult.compute(
                clickTimesMs,
                clickXs,
                clickYs,
                clickCount,
                testStartMs,
                endMs
        );
        saveHistory(result);
        trackComplete(result);
        renderResult(result);
    }

    private void resetToIdle() {
        // Reached from onViewCreated, the retry button, a too-short manual stop and onPause; the
        // selected duration is kept.
        state = TestState.IDLE;
        clickCount = 0;
        limitReached = false;
        handler.removeCallbacks(uiTicker);
        keepScreenOn(false);
        setChipsEnabled(true);
        historyToggleText.setEnabled(true);
        stopButton.setVisibility(View.GONE);
        resultPanel.setVisibility(View.GONE);
        testPanel.setVisibility(View.VISIBLE);
        targetView.setStage("点击这里开始", "第一次触点自动开始计时", false);
        // Shows the full selected duration, for example "30.0", until the first down starts the
        // clock.
        hudTimeText.setText(formatOne(selectedDurationSec));
        hudClicksText.setText("0");
        hudCpsText.setText("0");
        // Reloads the history so a record saved by the previous run appears after a retry.
        renderHistory();

    }

    // ================= HUD 刷新 =================

    private void refreshHud(long nowMs) {
        // Clamped at zero so the HUD never goes negative; 12,340 ms left shows as 12.3, with the
        // decimal separator of the default locale.
        double remaining = Math.max(0, testEndMs - nowMs) / 1000.0;
        hudTimeText.setText(formatOne(remaining));
        hudClicksText.setText(String.valueOf(clickCount));
        hudCpsText.setText(String.valueOf(countRecentClicks(nowMs)));
    }

    /**
     * 滑窗 1 秒内的点击数。时间序由 down 事件产生，必然递增，可以从末尾回扫。
     */
    private int countRecentClicks(long nowMs) {
        // Scans back from the newest stamp and stops at the first one not strictly after the
        // window start. For example, at now=5000 with stamps 4000, 4500 and 4999 the window starts
        // at 4000, so the count is 2.
        long windowStart = nowMs - LIVE_WINDOW_MS;
        int count = 0;
        for (int i = clickCount - 1; i >= 0 && clickTimesMs[i] > windowStart; i--) {
            count++;
        }
        return count;
    }

    // ================= 结果渲染 =================

    private void renderResult(@NonNull AutoClickerResult result) {
        testPanel.setVisibility(View.GONE);
        resultPanel.setVisibility(View.VISIBLE);
        // Scrolls back to the top so the scroll position from a previous result does not carry
        // over.
        resultPanel.scrollTo(0, 0);

        resultGradeText.setText(result.grade);
        // The colour is keyed on the grade string, and any grade other than S, A, B or C gets the
        // final fallback colour.
        resultGradeText.setTextColor(gradeColor(result.grade));
        resultAvgCpsText.setText(formatTwo(result.avgCps));
        resultCommentText.setText(gradeComment(result));
        resultMetricsText.setText(buildMetricsText(result));
        renderClickerLink();
    }

    private String buildMetricsText(@NonNull AutoClickerResult r) {
        // Every double goes through the format helpers, so a NaN or infinite metric prints as
        // zero.
        StringBuilder sb = new StringBuilder();
        sb.append("峰值 ").append(r.peakCps).append(" CPS（最佳 1 秒滑窗）\n");
        sb.append("点击 ").append(r.clicks).append(" 次  ·  用时 ")
                .append(formatOne(r.durationMs / 1000.0)).append(" 秒\n");
        sb.append("平均间隔 ").append(formatTwo(r.meanIntervalMs)).append(" ms")
                .append("  ·  抖动 ±").append(formatTwo(r.jitterMs)).append(" ms\n");
        sb.append("最小间隔 ").append(r.minIntervalMs).append(" ms")
                .append("  ·  最大间隔 ").append(r.maxIntervalMs).append(" ms\n");
        // cv is a ratio shown as a percentage, so 0.053 prints as 5.3%.
        sb.append("间隔波动 CV ").append(formatOne(r.cv * 100)).append("%\n");
        sb.append("定点精度 ±").append(formatOne(r.precisionPx)).append(" px\n");
        sb.append("前半程 ").append(formatTwo(r.firstHalfCps)).append(" CPS")
                .append("  ·  后半程 ").append(formatTwo(r.secondHalfCps)).append(" CPS\n");
        // The explicit sign is kept, so 3.14 prints as +3.1.
        sb.append("后段衰减 ").append(formatSignedOne(r.driftPct)).append("%");
        // The cap note shows when either the flag was set or the result itself reached the cap.
        if (limitReached || r.clicks >= MAX_POINTS) {
            sb.append("\n已达 10 万次采样上限，测试提前结束");
        }
        return sb.toString();
    }

    private String gradeComment(@NonNull AutoClickerResult r) {
        // A result flagged as too few clicks gets its own comment whatever its grade, and D shares
        // its text with any unknown grade.
        if (r.tooFewClicks) {
            return "点击太少，测了个寂寞，检查下连点器有没有对准靶区";
        }
        switch (r.grade) {
            case "S":
                return "稳如老狗，堪比硬件级连点";
            case "A":
                return "相当能打，人手已是望尘莫及";
            case "B":
                return "中规中矩，日常挂机够用了";
            case "C":
                return "抖动有点明显，去连点器设置里调调看";
            case "D":
            default:
                return "波动拉满，这连点器怕是在摸鱼";
        }
    }

    private int gradeColor(String grade) {
        if ("S".equals(grade)) {
            return Color.parseColor("#00C853");
        }
        if ("A".equals(grade)) {
            return Color.parseColor("#2979FF");
        }
        if ("B".equals(grade)) {
            return Color.parseColor("#FF9800");
        }
        if ("C".equals(grade)) {
            return Color.parseColor("#8D6E63");
        }
        return Color.parseColor("#9E9E9E");
    }

    // ================= 连点器导流 =================

    private void renderClickerLink() {
        try {
            // getPackageInfo throws when the package is not installed, and any exception leads to
            // the market-link branch.
            requireContext().getPackageManager().getPackageInfo(CLICKER_PACKAGE, 0);
        } catch (Exception ignored) {
            clickerLinkText.setText("还没有连点器？试试同门的极简连点器");
            clickerLinkText.setOnClickListener(v -> MarketUtils.launchDetail(getContext(), CLICKER_PACKAGE));
            return;
        }
        clickerLinkText.setText("本成绩由连点器实测得出");
        // The same TextView is reused across runs, so a market listener from an earlier result
        // must be removed.
        clickerLinkText.setOnClickListener(null);
        clickerLinkText.setClickable(false);
    }

    private void saveHistory(@NonNull AutoClickerResult result) {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        // Rounded to whole seconds, so 29,600 ms is stored as 30.
        int durationSec = (int) Math.round(result.durationMs / 1000.0);
        AutoClickerHistoryRecord record = new AutoClickerHistoryRecord(
                System.currentTimeMillis(),
                durationSec,
                result.avgCps,
                result.peakCps,
                result.grade
        );
        AutoClickerHistoryStore.save(ctx, record);
    }

    private void toggleHistory() {
        // Blocked while running, to match the disabled toggle set in beginTest.
        if (state == TestState.RUNNING) {
            return;
        }
        if (historyScroll.getVisibility() == View.VISIBLE) {
            collapseHistory();
        } else {
            // Expanding reloads from the store each time, so the list reflects the latest save.
            renderHistory();
            historyScroll.setVisibility(View.VISIBLE);
            historyToggleText.setText("历史记录 ▲");
        }
    }

    private void collapseHistory() {
        historyScroll.setVisibility(View.GONE);
        historyToggleText.setText("历史记录 ▼");
    }

    private void renderHistory() {
        Context ctx = getContext();
        if (ctx == null || historyListText == null) {
            return;
        }
        // One line is built per record, in the order that load returns them, and an empty list
        // shows a placeholder.
        List<AutoClickerHistoryRecord> records = AutoClickerHistoryStore.load(ctx);
        if (records.isEmpty()) {
            historyListText.setText("暂无测试记录");
            return;
        }
        SimpleDateFormat df = new SimpleDateFormat("MM-dd HH:mm", Locale.getDefault());
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < records.size(); i++) {
            AutoClickerHistoryRecord r = records.get(i);
            if (i > 0) {
                sb.append("\n");
            }
            sb.append(df.format(new Date(r.testedAtMillis)))
                    .append("  ·  ").append(r.durationSec).append(" 秒")
                    .append("  ·  ").append(formatTwo(r.avgCps)).append(" CPS")
                    .append("  ·  ").append(r.grade).append(" 级");
        }
        historyListText.setText(sb.toString());
    }

    // ================= 埋点 =================

    private void safeTrackScreenView() {
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        try {
            AnalyticsClient.trackScreen(ctx, "auto_clicker_benchmark");
        } catch (RuntimeException ignored) {
            // 静默失败，不影响正常使用。
        }
    }

    private void trackStart() {
        Map<String, Object> params = new HashMap<>();
        params.put("durationSec", selectedDurationSec);
        safeTrack("auto_clicker_test_start", params);
    }

    private void trackComplete(@NonNull AutoClickerResult r) {
        Map<String, Object> params = new HashMap<>();
        // 不传具体点击点位、具体时间序列，只传聚合指标。
        params.put("cps", roundTwo(r.avgCps));
        params.put("peakCps", r.peakCps);
        params.put("jitterMs", roundTwo(r.jitterMs));
        params.put("grade", r.grade);
        params.put("clicks", r.clicks);
        // Rounded the same way as in saveHistory, so analytics and the stored history report the
        // same seconds.
        params.put("durationSec", (int) Math.round(r.durationMs / 1000.0));
        params.put("driftPct", roundOne(r.driftPct));
        safeTrack("auto_clicker_test_complete", params);
    }

    private void trackCancel(long elapsedMs) {
        Map<String, Object> params = new HashMap<>();
        // durationSec here is the chosen target, while elapsedMs is how long the run actually
        // lasted before the stop.
        params.put("durationSec", selectedDurationSec);
        params.put("clicks", clickCount);
        params.put("elapsedMs", elapsedMs);
        safeTrack("auto_clicker_test_cancel", params);
    }

    private void safeTrack(@NonNull String eventName, @NonNull Map<String, Object> params) {
        // Does nothing when the fragment is detached; a RuntimeException from the client is
        // swallowed so tracking never breaks the test.
        Context ctx = getContext();
        if (ctx == null) {
            return;
        }
        try {
            AnalyticsClient.track(ctx, eventName, "feature", params);
        } catch (RuntimeException ignored) {
            // 静默失败，不影响正常使用
        }
    }

    private void selectDuration(int sec) {
        // The duration cannot change mid-run. In FINISHED only the chip highlight changes, and the
        // next reset shows the new time in the HUD.
        if (state == TestState.RUNNING) {
            return;
        }
        selectedDurationSec = sec;
        applyChipStyles();
        if (state == TestState.IDLE) {
            hudTimeText.setText(formatOne(sec));
        }
    }

    private void applyChipStyles() {
        styleChip(chip10, selectedDurationSec == 10);
        styleChip(chip30, selectedDurationSec == 30);
        styleChip(chip60, selectedDurationSec == 60);
    }

    private void styleChip(@NonNull TextView chip, boolean selected) {
        chip.setSelected(selected);
        // The selected chip is marked through setSelected and also gets its own text colour.
        chip.setTextColor(selected ? Color.WHITE : Color.parseColor("#666666"));
    }

    private void setChipsEnabled(boolean enabled) {
        chip10.setEnabled(enabled);
        chip30.setEnabled(enabled);
        chip60.setEnabled(enabled);
    }

    private void keepScreenOn(boolean keep) {
        // Does nothing when the fragment is detached from its activity.
        if (getActivity() == null) {
            return;
        }
        if (keep) {
            getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        } else {
            getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        }
    }

    private static String formatOne(double value) {
        return String.format(Locale.getDefault(), "%.1f", finiteOrZero(value));
    }

    private static String formatTwo(double value) {
        return String.format(Locale.getDefault(), "%.2f", finiteOrZero(value));
    }

    private static String formatSignedOne(double value) {
        return String.format(Locale.getDefault(), "%+.1f", finiteOrZero(value));
    }

    private static double roundOne(double value) {
        // Rounds half up to one decimal after mapping non-finite input to zero; for example,
        // 3.14159 becomes 3.1.
        return Math.round(finiteOrZero(value) * 10d) / 10d;
    }

    private static double roundTwo(double value) {
        // Same rule at two decimals; for example, 12.3456 becomes 12.35.
        return Math.round(finiteOrZero(value) * 100d) / 100d;
    }

    private static double finiteOrZero(double value) {
        return Double.isNaN(value) || Double.isInfinite(value) ? 0d : value;
    }

    // ================= 可见时长累计 =================

    @Override
    public void onStart() {
        super.onStart();
        // Opens a span only when none is open, so an extra onStart cannot discard the current
        // start time.
        if (visibleStartedElapsedMillis == 0L) {
            visibleStartedElapsedMillis = SystemClock.elapsedRealtime();
        }
    }

    /**
     * 离开页面时若正在测试，按"测试中断"处理：不计入历史、不上报埋点，
     * 回到 IDLE 状态等待下一次进入。
     */
    @Override
    public void onPause() {
        if (state == TestState.RUNNING) {
            // Runs before super.onPause so the ticker and the screen-on flag are cleared while the
            // view is still attached.
            resetToIdle();
            if (getContext() != null) {
                Toast.makeText(getContext(), "离开页面，测试已中断", Toast.LENGTH_SHORT).show();
            }
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        // Closes the current visible span; onStart opens the next one.
        accumulateVisibleDuration();
        super.onStop();
    }

    private void accumulateVisibleDuration() {
        // Because a closed span resets the start to 0, calling this from both onStop and
        // onDestroyView counts the time only once.
        if (visibleStartedElapsedMillis <= 0L) {
            return;
        }
        // Clamped so a negative difference can never reduce the total.
        accumulatedVisibleMillis += Math.max(0L, SystemClock.elapsedRealtime() - visibleStartedElapsedMillis);
        visibleStartedElapsedMillis = 0L;
    }

    @Override
    public void onDestroyView() {
        accumulateVisibleDuration();
        // Drops the ticker and anything else posted on this handler, so no callback touches views
        // after destruction.
        handler.removeCallbacksAndMessages(null);
        keepScreenOn(false);
        if (targetView != null) {
            targetView.setOnClickerDownListener(null);
        }
        if (getContext() != null) {
            try {
                // Reports the sum of all visible spans since the fragment was created, including
                // the one closed just above.
                AnalyticsClient.trackScreenLeave(
                        getContext(),
                        "auto_clicker_benchmark",
                        accumulatedVisibleMillis
                );
            } catch (RuntimeException ignored) {
                // 静默失败。
            }
        }
        super.onDestroyView();
    }

    /**
     * 测试状态机。
     */
    private enum TestState {
        /**
         * IDLE waits for the first down, RUNNING collects clicks, and FINISHED shows the result
         * until resetToIdle is called.
         */
        IDLE,
        RUNNING,
        FINISHED
    }

}
