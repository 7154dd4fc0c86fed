/*
 * Static lookup tables that turn a numeric score into letter grades, rank labels and a progress
 * hint. getMainText and getLevelDesc use inclusive upper bounds from 3 to 13, where higher scores
 * rank higher. getRTRankName and getRTRankNameSimple use bounds from 170 to 400, where lower
 * values rank higher. nextLevelHint reports how far a score is from the next integer bound.
 */
package com.quarania.fingerttest.fragments.finger.fingerlevel;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public class Guanqia {
    /**
     * Holds the same eleven labels, in the same order, that getLevelDesc returns for bands up to
     * 13.
     */
    public static List<String> constants=new ArrayList<>();
    static{
        constants.add(("脚都可以"));
        constants.add(("有手就行"));
        constants.add(("一般般啦"));
        constants.add(("正常人类"));
        constants.add(("有点意思"));
        constants.add(("哎呦不错"));
        constants.add(("是个人物"));
        constants.add(("难以置信"));
        constants.add(("手速大师"));
        constants.add(("绝世好手"));
        constants.add(("无影神手"));
    }

    public static String getMainText(double cps){
        // Each bound is inclusive, so 6.5 fails 6 but passes 7 and gets "B". Consecutive bands
        // share letters, so "B" spans (6, 9] and "A" spans (9, 11].
        if(cps <=3){
            return "F";
        }
        if(cps <=4){
            return "E";
        }
        if(cps <=5){
            return "D";
        }
        if(cps <=6){
            return "C";
        }
        if(cps <=7){
            return "B";
        }
        if(cps <=8){
            return "B";
        }
        if(cps <=9){
            return "B";
        }
        if(cps <=10){
            return "A";
        }
        if(cps <=11){
            return "A";
        }
        if (cps <=12){
            return "S";
        }
        if (cps <=13){
            return "SS";
        }
        return "SSS";
    }

    public static String getLevelDesc(double cps){
        // Same bounds as getMainText, but every band has its own label, and anything above 13 gets
        // the top label.
        if(cps <=3){
            return "脚都可以";
        }
        if(cps <=4){
            return "有手就行";
        }
        if(cps <=5){
            return "一般般啦";
        }
        if(cps <=6){
            return "正常人类";
        }
        if(cps <=7){
            return "有点意思";
        }
        if(cps <=8){
            return "哎呦不错";
        }
        if(cps <=9){
            return "是个人物";
        }
        if(cps <=10){
            return "难以置信";
        }
        if(cps <=11){
            return "手速大师";
        }
        if (cps <=12){
            return "绝世好手";
        }
        if (cps <=13){
            return "无影神手";
        }
        return "霸气觉醒";
    }

    public static String getRTRankName(double cps) {
        // Lower values rank higher here; for example, 230 passes 250 but not 210 and gets the
        // third label, and the simple version gives "S" for the same value.
        if (cps <= 170.0) {
            return "霸气觉醒";
        } else if (cps <= 210.0) {
            return "职业选手";
        } else if (cps <= 250.0) {
            return "新新人类";
        } else if (cps <= 300.0) {
            return "正常人类";
        } else if (cps <= 350.0) {
            return "吃瓜群众";
        } else if (cps <= 400.0) {
            return "佛系玩家";
        } else {
            return "树懒附体";
        }
    }

    public static String getRTRankNameSimple(double cps) {
        if (cps <= 170.0) {
            return "SSS";
        } else if (cps <= 210.0) {
            return "SS";
        } else if (cps <= 250.0) {
            return "S";
        } else if (cps <= 300.0) {
            return "A";
        } else if (cps <= 350.0) {
            return "B";
        } else if (cps <= 400.0) {
            return "C";
        } else {
            return "D";
        }
    }

    public static String nextLevelHint(double cps) {
        // Above 13 there is no higher band, so a fixed message is returned.
        if (cps > 13) return "已是最高段位，人类极限！";
        double nextCps = 13;
        // Finds the smallest integer from 3 to 12 that is at least cps; if none is found, as for
        // 12.5, the target stays 13. For example, 7.4 stops at 8, giving a gap of 0.6.
        for (int i = 3; i < 13; i++) {
            if (cps <= i) { nextCps = i; break; }
        }
        double gap = nextCps - cps;
        // A score exactly on a bound, such as 8.0, gives a gap of 0, which is raised to 0.1 so the
        // hint never shows zero.
        if (gap < 0.1) gap = 0.1;
        return "再快 " + new DecimalFormat("0.0").format(gap) + " CPS 升入下一段位";
    }
}
