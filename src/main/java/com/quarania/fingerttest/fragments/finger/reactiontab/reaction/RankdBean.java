/*
 * Maps a reaction time to a rank title and colour. Thresholds are inclusive upper bounds checked
 * from the fastest band upward, so the first band that matches wins. For example, 210 gives SS and
 * 210.1 gives S; anything above 400, and NaN, for which every comparison fails, falls through to
 * D.
 */
package com.quarania.fingerttest.fragments.finger.reactiontab.reaction;

import android.graphics.Color;

public class RankdBean {
    public String rankTitle = "";
    /**
     * Stays 0 until getRank sets it; every branch sets both the title and the colour.
     */
    public int rankColor = 0;
    public static RankdBean getRank(double rt) {
        RankdBean rankdBean = new RankdBean();
        if (rt <= 170) {
            rankdBean.rankTitle = "👑 霸气觉醒 (SSS)";
            rankdBean.rankColor = Color.parseColor("#FFD700");
        } else if (rt <= 210) {
            rankdBean.rankTitle = "\u26a1\ufe0f 职业选手 (SS)";
            rankdBean.rankColor = Color.parseColor("#00E5FF");
        } else if (rt <= 250) {
            rankdBean.rankTitle = "👽 新新人类 (S)";
            rankdBean.rankColor = Color.parseColor("#00C853");
        } else if (rt <= 300) {
            rankdBean.rankTitle = "🙂 正常人类 (A)";
            rankdBean.rankColor = Color.parseColor("#2979FF");
        } else if (rt <= 350) {
            rankdBean.rankTitle = "🍉 吃瓜群众 (B)";
            rankdBean.rankColor = Color.parseColor("#FF9800");
        } else if (rt <= 400) {
            rankdBean.rankTitle = "🧘 佛系玩家 (C)";
            rankdBean.rankColor = Color.parseColor("#8D6E63");
        } else {
            rankdBean.rankTitle = "🦥 树懒附体 (D)";
            rankdBean.rankColor = Color.parseColor("#9E9E9E");
        }
        return rankdBean;
    }
}
