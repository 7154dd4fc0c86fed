/*
 * Holds the daily foreground allowance and two warning thresholds, each a percentage of that
 * allowance. The constructor checks them once, so later code can rely on a limit of 1 to 1440
 * minutes and on 0 < first < second < 100. The limit is stored in milliseconds, and percentageOf
 * turns each threshold into a millisecond offset when it is asked for.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

/**
 * 每日经营时间提醒与强制休息的领域配置。
 */
public final class PacingPolicy {
    public static final int DEFAULT_DAILY_LIMIT_MINUTES = 120;
    public static final int DEFAULT_FIRST_WARNING_PERCENT = 75;
    public static final int DEFAULT_SECOND_WARNING_PERCENT = 90;

    private static final int MAX_DAILY_LIMIT_MINUTES = 24 * 60;
    private static final long MILLIS_PER_MINUTE = 60_000L;

    private final long dailyLimitMs;
    private final int firstWarningPercent;
    private final int secondWarningPercent;

    public PacingPolicy(int dailyLimitMinutes, int firstWarningPercent, int secondWarningPercent) {
        if (dailyLimitMinutes <= 0 || dailyLimitMinutes > MAX_DAILY_LIMIT_MINUTES) {
            throw new IllegalArgumentException("每日额度必须在1-1440分钟之间");
        }
        if (firstWarningPercent <= 0 || secondWarningPercent >= 100
                || firstWarningPercent >= secondWarningPercent) {
            throw new IllegalArgumentException("提醒阈值必须满足 0 < 第一档 < 第二档 < 100");
        }
        // An int times a long is promoted to long, so 1440 minutes becomes 86,400,000 ms with no
        // int overflow.
        this.dailyLimitMs = dailyLimitMinutes * MILLIS_PER_MINUTE;
        this.firstWarningPercent = firstWarningPercent;
        this.secondWarningPercent = secondWarningPercent;
    }

    public static PacingPolicy defaults() {
        return new PacingPolicy(DEFAULT_DAILY_LIMIT_MINUTES, DEFAULT_FIRST_WARNING_PERCENT,
                DEFAULT_SECOND_WARNING_PERCENT);
    }

    public static PacingPolicy withDailyLimitMinutes(int dailyLimitMinutes) {
        return new PacingPolicy(dailyLimitMinutes, DEFAULT_FIRST_WARNING_PERCENT,
                DEFAULT_SECOND_WARNING_PERCENT);
    }

    public long getDailyLimitMs() {
        return dailyLimitMs;
    }

    public int getFirstWarningPercent() {
        return firstWarningPercent;
    }

    public int getSecondWarningPercent() {
        return secondWarningPercent;
    }

    /**
     * With the defaults, 120 minutes is 7,200,000 ms, so the first warning falls at 5,400,000 ms
     * (90 minutes) and the second at 6,480,000 ms (108 minutes).
     */
    long firstWarningAtMs() {
        return percentageOf(dailyLimitMs, firstWarningPercent);
    }

    long secondWarningAtMs() {
        return percentageOf(dailyLimitMs, secondWarningPercent);
    }

    // 先按百分之一拆分再相乘，避免大数溢出
    private long percentageOf(long totalMs, int percent) {
        // Example: totalMs 7,200,050 at 75 percent gives 72,000 × 75 = 5,400,000, plus 50 × 75 /
        // 100 = 37, for 5,400,037. The remainder term rounds down, never up.
        long onePercent = totalMs / 100L;
        long wholePercent = percent;
        return onePercent * wholePercent + (totalMs % 100L) * wholePercent / 100L;
    }
}
