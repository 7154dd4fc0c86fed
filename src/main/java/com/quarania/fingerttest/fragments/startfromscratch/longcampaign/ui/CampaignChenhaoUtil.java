/*
 * Maps a cash amount to a title and a one-character badge for the long campaign, using a ladder of
 * thresholds. The ladder is checked from the deepest debt upward, and the first bound that matches
 * wins.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import com.quarania.fingerttest.fragments.startfromscratch.work.ChenghaoBean;

/** 长期战役的称号映射。 */
public final class CampaignChenhaoUtil {

    private CampaignChenhaoUtil() {}

    /** @return 现金对应的称号和显示用的单字。 */
    public static ChenghaoBean getLongCampaignTitle(long money) {
        // The debt bands use <= except at the -100,000 cutoff, which uses <; so -500,000 lands in
        // "债台高筑" while -100,000 itself falls through to "入不敷出".
        if (money <= -50000000L) {
            return new ChenghaoBean("负可敌国", "负");
        }
        if (money <= -10000000L) {
            return new ChenghaoBean("负甲一方", "负");
        }
        if (money <= -1000000L) {
            return new ChenghaoBean("负债累累", "负");
        }
        if (money <= -500000L) {
            return new ChenghaoBean("债台高筑", "债");
        }
        if (money < -100000L) {
            return new ChenghaoBean("资不抵债", "债");
        }
        if (money < 0L) {
            return new ChenghaoBean("入不敷出", "敷");
        }

        // The non-negative bands use strict upper bounds, so 0 is "身无分文" and exactly 10,000 is
        // already "一贫如洗".
        if (money < 10000L) {
            return new ChenghaoBean("身无分文", "无");
        }
        if (money < 20000L) {
            return new ChenghaoBean("一贫如洗", "贫");
        }
        if (money < 50000L) {
            return new ChenghaoBean("捉襟见肘", "捉");
        }
        if (money < 100000L) {
            return new ChenghaoBean("勉强温饱", "勉");
        }
        if (money < 200000L) {
            return new ChenghaoBean("粗茶淡饭", "勉");
        }
        if (money < 500000L) {
            return new ChenghaoBean("奔向小康", "康");
        }
        if (money < 1000000L) {
            return new ChenghaoBean("丰衣足食", "丰");
        }
        if (money < 5000000L) {
            return new ChenghaoBean("跨入中产", "产");
        }
        if (money < 10000000L) {
            return new ChenghaoBean("家境殷实", "殷");
        }
        if (money < 20000000L) {
            return new ChenghaoBean("豪门小开", "豪");
        }
        if (money < 50000000L) {
            return new ChenghaoBean("豪门巨室", "豪");
        }
        if (money < 100000000L) {
            return new ChenghaoBean("富甲一方", "富");
        }
        // Any amount from 100,000,000 up, including Long.MAX_VALUE, gets the top title.
        return new ChenghaoBean("富可敌国", "国");
    }
}
