/*
 * Maps a scaled APM score to one of eight tiers and gives each tier's grade letter, title, display
 * colour and score-range text. THRESHOLDS holds each tier's lower bound in ascending order, and
 * GRADES, NAMES and COLORS are read by the same tier index, so all four arrays must stay the same
 * length. levelOf finds the tier; the grade, name and colour lookups clamp out-of-range levels
 * into 0..maxLevel.
 */
package com.quarania.fingerttest.fragments.finger.targetshoot;

/**
 * 打靶测试的分档：等级、称号、颜色与区间描述。
 */
final class TargetApmRank {

    /** 档位下限 apm（升序，THRESHOLDS[0] 恒为 0 = D 档底线，低于此值 levelOf 钳到 D）。 */
    static final int[] THRESHOLDS = {0, 60, 120, 180, 240, 300, 360, 450};

    static final String[] GRADES = {"D", "C", "B", "A", "S", "SS", "SSS", "SSS+"};

    /** 每档称号。 */
    static final String[] NAMES = {"见习", "散兵", "好手", "精锐", "神射手",
            "狙神", "一枪封喉", "弹无虚发"};

    /** 每档的展示颜色（ARGB）。 */
    static final int[] COLORS = {
            0xFF8AA890,
            0xFF78909C,
            0xFF4FC3F7,
            0xFF66BB6A,
            0xFF76FF03,
            0xFFFFD600,
            0xFFFF9100,
            0xFFFF3D00,
    };

    private TargetApmRank() {
    }

    /** scaledApm 落在哪一档（0-based，含 0 底档）。 */
    static int levelOf(double scaledApm) {
        // Scans from the highest bound down and returns the first one the score reaches; for 200
        // it skips 450, 360, 300 and 240 and stops at 180, giving level 3, grade "A".
        for (int i = THRESHOLDS.length - 1; i >= 0; i--) {
            if (scaledApm >= THRESHOLDS[i]) return i;
        }
        // Reached only for scores below 0, which fall into the bottom tier.
        return 0;
    }

    static int maxLevel() {
        return THRESHOLDS.length - 1;
    }

    static String gradeOf(int level) {
        return GRADES[clamp(level)];
    }

    static String nameOf(int level) {
        return NAMES[clamp(level)];
    }

    static int colorOf(int level) {
        return COLORS[clamp(level)];
    }

    static String labelOf(int level) {
        return gradeOf(level) + " " + nameOf(level);
    }

    /** 该档的 scaledApm 区间描述，末档用 "N+"。 */
    static String rangeOf(int level) {
        // The top tier has no upper bound, so level 7 yields "450+"; other tiers end one below the
        // next bound, so level 3 gives "180 ~ 239".
        if (level >= THRESHOLDS.length - 1) return THRESHOLDS[level] + "+";
        return THRESHOLDS[level] + " ~ " + (THRESHOLDS[level + 1] - 1);
    }

    private static int clamp(int level) {
        return Math.max(0, Math.min(level, THRESHOLDS.length - 1));
    }
}
