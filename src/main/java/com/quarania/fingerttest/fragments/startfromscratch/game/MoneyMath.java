/*
 * Arithmetic on long amounts that is done in BigInteger and then clamped into the long range, so
 * results stop at Long.MAX_VALUE or Long.MIN_VALUE instead of wrapping around. The helpers below
 * the two saturating ones also treat non-positive inputs as zero.
 */
package com.quarania.fingerttest.fragments.startfromscratch.game;

import java.math.BigInteger;

public final class MoneyMath {
    private static final BigInteger LONG_MAX = BigInteger.valueOf(Long.MAX_VALUE);
    private static final BigInteger LONG_MIN = BigInteger.valueOf(Long.MIN_VALUE);

    private MoneyMath() {
    }

    public static long saturatingAdd(long a, long b) {
        return clamp(BigInteger.valueOf(a).add(BigInteger.valueOf(b)));
    }

    public static long saturatingMultiply(long a, long b) {
        return clamp(BigInteger.valueOf(a).multiply(BigInteger.valueOf(b)));
    }

    /**
     * Returns first*second/denominator rounded down, with no overflow in between; e.g. (7, 3, 2)
     * gives 21/2 = 10. A non-positive factor returns 0 before the denominator is checked, so (0,
     * 5, 0) returns 0 rather than throwing.
     */
    public static long multiplyDivideNonNegative(long first, long second, long denominator) {
        if (first <= 0L || second <= 0L) {
            return 0L;
        }
        if (denominator <= 0L) {
            throw new IllegalArgumentException("denominator must be positive");
        }
        return clamp(BigInteger.valueOf(first)
                .multiply(BigInteger.valueOf(second))
                .divide(BigInteger.valueOf(denominator)));
    }

    /**
     * Adds the truncated value*numerator/denominator to value; e.g. 1000 at 5/100 gives 1000 + 50
     * = 1050. If any input is non-positive, the rate is skipped and value is returned, with
     * negatives raised to 0.
     */
    public static long applyPositiveRate(long value, int numerator, int denominator) {
        if (value <= 0L || numerator <= 0 || denominator <= 0) {
            return Math.max(0L, value);
        }
        BigInteger safeValue = BigInteger.valueOf(value);
        BigInteger delta = safeValue
                .multiply(BigInteger.valueOf(numerator))
                .divide(BigInteger.valueOf(denominator));
        return clamp(safeValue.add(delta));
    }

    /**
     * Count-weighted mean in which negative values and a negative first count count as 0; e.g. (3,
     * 10, 1, 30) gives (30 + 30) / 4 = 15. A non-positive second count returns only the first
     * value.
     */
    public static long weightedAverage(long firstCount, long firstValue, long secondCount, long secondValue) {
        if (secondCount <= 0L) {
            return Math.max(0, firstValue);
        }
        long boundedFirstCount = Math.max(0L, firstCount);
        long boundedSecondCount = secondCount;
        long totalCount = saturatingAdd(boundedFirstCount, boundedSecondCount);
        if (totalCount <= 0L) {
            return Math.max(0, secondValue);
        }
        BigInteger weighted = BigInteger.valueOf(boundedFirstCount)
                .multiply(BigInteger.valueOf(Math.max(0, firstValue)))
                .add(BigInteger.valueOf(boundedSecondCount)
                        .multiply(BigInteger.valueOf(Math.max(0, secondValue))));
        return clamp(weighted.divide(BigInteger.valueOf(totalCount)));
    }

    /**
     * Pins an out-of-range result to the nearest long bound.
     */
    private static long clamp(BigInteger value) {
        if (value.compareTo(LONG_MAX) > 0) {
            return Long.MAX_VALUE;
        }
        if (value.compareTo(LONG_MIN) < 0) {
            return Long.MIN_VALUE;
        }
        return value.longValue();
    }
}
