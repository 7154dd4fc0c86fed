/*
 * Turns a list of per-hit scores into a summary: the average, the lowest score, and a rank tier
 * with a display name, a colour and a short letter code. getSTBean computes the numbers, then asks
 * getRank for the named, coloured tier and getTTRankNameSimple for the letter. Both use the same
 * lower bounds (1400, 1300, 1200, 1000, 800, 600, 400), and each bound is inclusive.
 */
package com.quarania.fingerttest.fragments.finger.wenkong;

import android.graphics.Color;

import java.util.List;

public class StBean {
    public double average;
    public double minScore;
    public String rankName;      // 等级的名称
    public int rankColor;        // 等级的颜色
    public String rankNameSimple;

    public static StBean getSTBean(List<Integer> scoreList) {
        double sum = 0.0;
        // An empty list gives 0.0 for both the minimum and the average, so it ranks as E.
        // Otherwise min starts at Double.MAX_VALUE, so the first score always replaces it.
        double min = scoreList.isEmpty() ? 0.0 : Double.MAX_VALUE;
        for (Integer score : scoreList) {
            sum += score;
            if (score < min) {
                min = score;
            }
        }
        // Example: scores 1250 and 1350 sum to 2600 and average 1300.0, which meets the 1300 bound
        // and ranks SS, with minScore 1250.
        double average = scoreList.isEmpty() ? 0.0 : sum / scoreList.size();
        StBean bean = getRank(average);
        bean.average = average;
        bean.rankNameSimple = getTTRankNameSimple(average);
        bean.minScore = min;
        return bean;
    }

    public static String getTTRankNameSimple(double score) {
        if (score >= 1400) {
            return "SSS";
        } else if (score >= 1300) {
            return "SS";
        } else if (score >= 1200) {
            return "S";
        } else if (score >= 1000) {
            return "A";
        } else if (score >= 800) {
            return "B";
        } else if (score >= 600) {
            return "C";
        } else if (score >= 400) {
            return "D";
        } else {
            return "E";
        }
    }

    /**
     * Returns a new bean holding only rankName and rankColor; getSTBean fills in the remaining
     * fields. Example: 999.9 falls below 1000 and gets the B tier.
     */
    public static StBean getRank(double score) {
        StBean bean = new StBean();
        if (score >= 1400) {
            bean.rankName = "👑 霸气觉醒 (SSS)";
            bean.rankColor = Color.parseColor("#FFD700"); // 金色
        } else if (score >= 1300) {
            bean.rankName = "⚡️ 微控大师 (SS)";
            bean.rankColor = Color.parseColor("#00E5FF"); // 赛博蓝
        } else if (score >= 1200) {
            bean.rankName = "🔥 稳如老狗 (S)";
            bean.rankColor = Color.parseColor("#00C853"); // 高级绿
        } else if (score >= 1000) {
            bean.rankName = "🙂 微控达人 (A)";
            bean.rankColor = Color.parseColor("#2979FF"); // 天空蓝
        } else if (score >= 800) {
            bean.rankName = "👍 正常人类 (B)";
            bean.rankColor = Color.parseColor("#FF9800"); // 活力橙
        } else if (score >= 600) {
            bean.rankName = "🧘 描边大师 (C)";
            bean.rankColor = Color.parseColor("#8D6E63"); // 咖啡棕
        } else if (score >= 400) {
            bean.rankName = "😌 随便点点 (D)";
            bean.rankColor = Color.parseColor("#78909C"); // 灰蓝
        } else {
            bean.rankName = "🐕 二哈模式 (E)";
            bean.rankColor = Color.parseColor("#9E9E9E"); // 银灰
        }
        return bean;
    }
}
