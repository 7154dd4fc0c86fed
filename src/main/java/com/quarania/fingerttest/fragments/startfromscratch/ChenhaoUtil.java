/*
 * Turns a net-worth figure into a ChenghaoBean holding a rank title and a one-character tag. Both
 * branches use the same ordered ladder of nineteen titles, but mode 1 has smaller thresholds than
 * every other mode. The mode is re-read from SpUtilForWork on each call, so one amount can rank
 * differently depending on the stored mode.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

import android.content.Context;

import com.quarania.fingerttest.fragments.startfromscratch.work.ChenghaoBean;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;

public class ChenhaoUtil {

    /**
     * Thresholds are checked from lowest to highest and the first match wins, so each band runs
     * from the previous threshold up to the current one. Every caller in StartFromScratchFragment
     * passes cash plus product money minus debt.
     */
    public static ChenghaoBean getTitle(Context context, long money) {
        int model = SpUtilForWork.getCurrentStartFromScratchModel(context);
        if (model == 1) {
            // The four deepest debt bands use <= and the rest use <. So in mode 1, exactly -5000
            // is 债台高筑, -2000 falls through to 入不敷出, and 0 lands in 身无分文.
            if (money <= -50000) {
                return new ChenghaoBean("负可敌国", "负");
            } else if (money <= -20000) {
                return new ChenghaoBean("负甲一方", "负");
            } else if (money <= -10000) {
                return new ChenghaoBean("负债累累", "负");
            } else if (money <= -5000) {
                return new ChenghaoBean("债台高筑", "债");
            } else if (money < -2000) {
                return new ChenghaoBean("资不抵债", "债");
            } else if (money < 0) {
                return new ChenghaoBean("入不敷出", "敷");
            } else if (money < 2000) {
                return new ChenghaoBean("身无分文", "无");
            } else if (money < 5000) {
                return new ChenghaoBean("一贫如洗", "贫");
            } else if (money < 10000) {
                return new ChenghaoBean("捉襟见肘", "捉");
            } else if (money < 20000) {
                return new ChenghaoBean("勉强温饱", "勉");
            } else if (money < 50000) {
                // Neighbouring titles can share a tag: 勉强温饱 and 粗茶淡饭 both return 勉, and the two 豪门
                // titles both return 豪.
                return new ChenghaoBean("粗茶淡饭", "勉");
            } else if (money < 100000) {
                return new ChenghaoBean("奔向小康", "康");
            } else if (money < 200000) {
                return new ChenghaoBean("丰衣足食", "丰");
            } else if (money < 500000) {
                return new ChenghaoBean("跨入中产", "产");
            } else if (money < 1000000) {
                return new ChenghaoBean("家境殷实", "殷");
            } else if (money < 2000000) {
                return new ChenghaoBean("豪门小开", "豪");
            } else if (money < 5000000) {
                return new ChenghaoBean("豪门巨室", "豪");
            } else if (money < 10000000) {
                return new ChenghaoBean("富甲一方", "富");
            } else {
                return new ChenghaoBean("富可敌国", "国");
            }
        } else {
            // Every mode other than 1 uses this wider scale. For example, 150000 is 粗茶淡饭 here but
            // 丰衣足食 in mode 1.
            if (money <= -50000000) {
                return new ChenghaoBean("负可敌国", "负");
            } else if (money <= -10000000) {
                return new ChenghaoBean("负甲一方", "负");
            } else if (money <= -1000000) {
                return new ChenghaoBean("负债累累", "负");
            } else if (money <= -500000) {
                return new ChenghaoBean("债台高筑", "债");
            } else if (money < -100000) {
                return new ChenghaoBean("资不抵债", "债");
            } else if (money < 0) {
                return new ChenghaoBean("入不敷出", "敷");
            } else if (money < 10000) {
                return new ChenghaoBean("身无分文", "无");
            } else if (money < 20000) {
                return new ChenghaoBean("一贫如洗", "贫");
            } else if (money < 50000) {
                return new ChenghaoBean("捉襟见肘", "捉");
            } else if (money < 100000) {
                return new ChenghaoBean("勉强温饱", "勉");
            } else if (money < 200000) {
                return new ChenghaoBean("粗茶淡饭", "勉");
            } else if (money < 500000) {
                return new ChenghaoBean("奔向小康", "康");
            } else if (money < 1000000) {
                return new ChenghaoBean("丰衣足食", "丰");
            } else if (money < 5000000) {
                return new ChenghaoBean("跨入中产", "产");
            } else if (money < 10000000) {
                return new ChenghaoBean("家境殷实", "殷");
            } else if (money < 20000000) {
                return new ChenghaoBean("豪门小开", "豪");
            } else if (money < 50000000) {
                return new ChenghaoBean("豪门巨室", "豪");
            } else if (money < 100000000) {
                return new ChenghaoBean("富甲一方", "富");
            } else {
                return new ChenghaoBean("富可敌国", "国");
            }
        }
    }
}
