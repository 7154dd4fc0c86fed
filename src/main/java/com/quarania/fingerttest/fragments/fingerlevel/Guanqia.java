/*
 * Maps clicks per second to a level label through fixed thresholds. A static list holds the eleven
 * labels in ascending order, but getLevelDesc returns its own literals and never reads that list.
 */
package com.quarania.fingerttest.fragments.fingerlevel;

import java.util.ArrayList;
import java.util.List;

public class Guanqia {
    public static List<String> constants = new ArrayList<>();
    static {
        constants.add("脚都可以");
        constants.add("有手就行");
        constants.add("一般般啦");
        constants.add("正常人类");
        constants.add("有点意思");
        constants.add("哎呦不错");
        constants.add("是个人物");
        constants.add("难以置信");
        constants.add("手速大师");
        constants.add("绝世好手");
        constants.add("无影神手");
    }

    /**
     * Each check is an inclusive upper bound tried from lowest up, so 3 or less (negative
     * included) gets the first label, 6.5 gets the fifth (above 6, up to 7), and anything above 13
     * gets a final label that is not in the list.
     */
    public static String getLevelDesc(double cps) {
        if (cps <= 3) {
            return "脚都可以";
        }
        if (cps <= 4) {
            return "有手就行";
        }
        if (cps <= 5) {
            return "一般般啦";
        }
        if (cps <= 6) {
            return "正常人类";
        }
        if (cps <= 7) {
            return "有点意思";
        }
        if (cps <= 8) {
            return "哎呦不错";
        }
        if (cps <= 9) {
            return "是个人物";
        }
        if (cps <= 10) {
            return "难以置信";
        }
        if (cps <= 11) {
            return "手速大师";
        }
        if (cps <= 12) {
            return "绝世好手";
        }
        if (cps <= 13) {
            return "无影神手";
        }
        return "《觉醒》";
    }

}
