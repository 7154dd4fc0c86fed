package com.quarania.fingerttest.fragments.finger.autoclicker;

/**
 * Statistics for one test run; instances are only built by compute.
 */
public final class AutoClickerResult {

    public static final int MIN_CLICKS_FOR_GRADE = 5;

    public final int clicks;
    public final long durationMs;
    public final double avgCps;
    public final int peakCps;

    public final double meanIntervalMs;
    public final double jitterMs;
    public final long minIntervalMs;
    public final long maxIntervalMs;
    /** Coefficient of variation (jitterMs / meanIntervalMs). */
    public final double cv;

    public final String grade;
    public final boolean tooFewClicks;

    /** Mean Euclidean distance (in px) of click coordinates from their centroid. */
    public final double precisionPx;

    /** Click rate (clicks/sec) in the first half of the test. */
    public final double firstHalfCps;
    /** Click rate (clicks/sec) in the second half of the test. */
    public final double secondHalfCps;
    /** Rate drift from first half to second half (negative = slowing down), as %. */
    public final double driftPct;

    private AutoClickerResult(int clicks, long durationMs, double avgCps, int peakCps,
                              double meanIntervalMs, double jitterMs,
                              long minIntervalMs, long maxIntervalMs, double cv,
                              String grade, boolean tooFewClicks,
                              double precisionPx, double firstHalfCps, double secondHalfCps,
                              double driftPct) {
        this.clicks = clicks;
        this.durationMs = durationMs;
        this.avgCps = avgCps;
        this.peakCps = peakCps;
        this.meanIntervalMs = meanIntervalMs;
        this.jitterMs = jitterMs;
        this.minIntervalMs = minIntervalMs;
        this.maxIntervalMs = maxIntervalMs;
        this.cv = cv;
        this.grade = grade;
        this.tooFewClicks = tooFewClicks;
        this.precisionPx = precisionPx;
        this.firstHalfCps = firstHalfCps;
        this.secondHalfCps = secondHalfCps;
        this.driftPct = driftPct;
    }

    /**
     * @param ts      click timestamps in ms, {@code ts[0..count)}
     * @param xs      click x coordinates, same indices as {@code ts}
     * @param ys      click y coordinates, same indices as {@code ts}
     * @param count   number of valid clicks
     * @param startMs start of the measured time window
     * @param endMs   end of the measured time window
     */
    public static AutoClickerResult compute(long[] ts, float[] xs, float[] ys,
                                            int count, long startMs, long endMs) {
        // Clamped to at least 1 ms so the rates below never divide by zero, even when endMs is not
        // after startMs.
        long durationMs = Math.max(1L, endMs - startMs);
        double avgCps = (count * 1000.0d) / durationMs;

        // Peak CPS: most clicks inside any rolling 1-second window.
        int peakCps = 0;
        int left = 0;
        for (int right = 0; right < count; right++) {
            // Sliding window over ascending timestamps: it holds clicks less than 1000 ms after
            // the leftmost one. For clicks at 0, 400, 999 and 1000 ms, the peak is 3.
            while (ts[right] - ts[left] >= 1000L) {
                left++;
            }
            peakCps = Math.max(peakCps, right - left + 1);
        }

        // Timing interval stats (intervals = count - 1).
        double meanInterval = 0d;
        double jitter = 0d;
        long minInterval = 0L;
        long maxInterval = 0L;
        double cv = 0d;
        // At least two clicks are needed for an interval; otherwise every interval statistic stays
        // 0.
        if (count - 1 > 0) {
            minInterval = Long.MAX_VALUE;
            long sum = 0L;
            for (int i = 1; i < count; i++) {
                long interval = ts[i] - ts[i - 1];
                sum += interval;
                if (interval < minInterval) {
                    minInterval = interval;
                }
                if (interval > maxInterval) {
                    maxInterval = interval;
                }
            }
            int intervalCount = count - 1;
            meanInterval = sum / (double) intervalCount;

            double sq = 0d;
            for (int i = 1; i < count; i++) {
                double delta = (ts[i] - ts[i - 1]) - meanInterval;
                sq += delta * delta;
            }
            // Population standard deviation. For intervals of 100 and 120 ms, mean is 110, jitter
            // is 10 and cv is about 0.091, which grades B.
            jitter = Math.sqrt(sq / intervalCount);
            // Guards the case where all clicks share one timestamp.
            cv = meanInterval > 0d ? jitter / meanInterval : 0d;
        }

        // Spatial precision: mean distance from the centroid.
        double precisionPx = 0d;
        // No clicks means no centroid, so precision stays 0.
        if (count > 0) {
            double cx = 0d;
            double cy = 0d;
            for (int i = 0; i < count; i++) {
                cx += xs[i];
                cy += ys[i];
            }
            cx /= count;
            cy /= count;
            double distSum = 0d;
            for (int i = 0; i < count; i++) {
                double dx = xs[i] - cx;
                double dy = ys[i] - cy;
                distSum += Math.sqrt(dx * dx + dy * dy);
            }
            precisionPx = distSum / count;
        }

        // Compare CPS of the first half vs second half of the test window.
        long midMs = durationMs / 2L;
        int firstHalfCount = 0;
        for (int i = 0; i < count; i++) {
            // Stops at the first click in the second half, which relies on timestamps being
            // ascending.
            if ((ts[i] - startMs) < midMs) {
                firstHalfCount++;
            } else {
                break;
            }
        }
        long secondHalfMs = durationMs - midMs;
        double firstHalfCps = midMs > 0 ? (firstHalfCount * 1000.0d) / midMs : 0d;
        double secondHalfCps = secondHalfMs > 0 ? ((count - firstHalfCount) * 1000.0d) / secondHalfMs : 0d;
        // For 10 cps in the first half and 8 cps in the second, drift is -20%.
        double driftPct = firstHalfCps > 0d
                ? ((secondHalfCps - firstHalfCps) / firstHalfCps) * 100.0d : 0d;

        boolean tooFew = count < MIN_CLICKS_FOR_GRADE;
        // Below MIN_CLICKS_FOR_GRADE clicks the grade is "D" whatever the cv.
        String grade = tooFew ? "D" : gradeForCv(cv);

        return new AutoClickerResult(count, durationMs, avgCps, peakCps,
                meanInterval, jitter, minInterval, maxInterval, cv, grade, tooFew,
                precisionPx, firstHalfCps, secondHalfCps, driftPct);
    }

    /**
     * Lower cv means more regular timing and a better grade. Bounds are exclusive, so a cv of
     * exactly 0.05 grades B.
     */
    private static String gradeForCv(double cv) {
        if (cv < 0.02d) {
            return "S";
        }
        if (cv < 0.05d) {
            return "A";
        }
        if (cv < 0.10d) {
            return "B";
        }
        if (cv < 0.20d) {
            return "C";
        }
        return "D";
    }
}
