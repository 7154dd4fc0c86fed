/*
 * Turns a round's scores into a result: the average, a full rank name with a display color, a
 * short grade letter and the highest score. The rank name and the grade letter are graded by the
 * same thresholds.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

import android.graphics.Color;

import java.util.List;

public class TTBean {
    public String rankName;
    public String rankNameSimple; // Simple label like C, B, S
    public int rankColor;
    public double average;
    public double minScore;

    /**
     * Sums the scores and tracks the largest in one pass, then divides by the count; a single
     * score skips the division, which would not change it. For [1000, 1200] the average is 1100,
     * giving A in blue, and 1200 goes into minScore.
     */
    public static TTBean getTTBean(List<Integer> dates) {
        double sum = 0;
        // Double.MIN_VALUE is the smallest positive double, so any positive score replaces it.
        double maxScore = Double.MIN_VALUE;
        for (Integer d : dates) {
            sum += d;
            if (d > maxScore) {
                maxScore = d;
            }
        }
        if (dates.size() != 1)
            sum = sum / dates.size();
        TTBean rankByAverage = getRank(sum); // Calculate Rank
        rankByAverage.average = sum;
        rankByAverage.rankNameSimple = getTTRankNameSimple(sum);
        rankByAverage.minScore = maxScore;
        return rankByAverage;
    }

    /**
     * Thresholds are inclusive and must match getRank: 1700 gives SSS, 1699.9 gives SS, and
     * anything below 300 gives E.
     */
    public static String getTTRankNameSimple(double productTotal) {
        if (productTotal >= 1700)
            return "SSS";
        else if (productTotal >= 1500)
            return "SS";
        else if (productTotal >= 1300)
            return "S";
        else if (productTotal >= 1100)
            return "A";
        else if (productTotal >= 900)
            return "B";
        else if (productTotal >= 700)
            return "C";
        else if (productTotal >= 300)
            return "D";
        else
            return "E";
    }

    public static TTBean getRank(double productTotal) {
        // Only rankName and rankColor are set here; getTTBean fills in the average, grade letter
        // and score afterwards.
        TTBean ttBean = new TTBean();
        if (productTotal >= 1700) {
            ttBean.rankName = "👑 霸气觉醒 (SSS)";
            ttBean.rankColor = Color.parseColor("#FFD700"); // Gold
        } else if (productTotal >= 1500) {
            ttBean.rankName = "⚡️ 节奏大师 (SS)";
            ttBean.rankColor = Color.parseColor("#00E5FF"); // Neon Cyan
        } else if (productTotal >= 1300) {
            ttBean.rankName = "🔥 职业选手 (S)";
            ttBean.rankColor = Color.parseColor("#00C853"); // Green
        } else if (productTotal >= 1100) {
            ttBean.rankName = "🙂 手感不错 (A)";
            ttBean.rankColor = Color.parseColor("#2979FF"); // Blue
        } else if (productTotal >= 900) {
            ttBean.rankName = "👍 正常人类 (B)";
            ttBean.rankColor = Color.parseColor("#FF9800"); // Orange
        } else if (productTotal >= 700) {
            ttBean.rankName = "🧘 佛系玩家 (C)";
            ttBean.rankColor = Color.parseColor("#8D6E63"); // Brown
        } else if (productTotal >= 300) {
            ttBean.rankName = "😌 随便点点 (D)";
            ttBean.rankColor = Color.parseColor("#78909C"); // Gray
        } else {
            ttBean.rankName = "🦥 树懒模式 (E)";
            ttBean.rankColor = Color.parseColor("#9E9E9E"); // Light Gray
        }
        return ttBean;
    }
}
