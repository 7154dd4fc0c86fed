/*
 * Picks a random step description and never returns the same text twice in a row.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

import android.text.TextUtils;

import java.util.Random;

public class StepUtil {

    /**
     * Last text handed out, shared by all callers. It is null before the first call, so the first
     * pick is always accepted.
     */
    private static String preStr;

    public static String doGetStepDesc(int currentStep, int currentFloor) {
        String str = getOneData();
        // Redraws until the text differs from the previous one. This ends because the pool holds
        // more than one distinct text.
        while (TextUtils.equals(str, preStr)) {
            str = getOneData();
        }
        preStr = str;
        return str;
    }

    private static String getOneData() {
        Random rand = new Random();
        // n runs from 0 to 9. Values 0 to 5 map to the descriptive lines, with 3 and 4 giving the
        // same one. Values 6 to 9 give the plain step line, so it comes up four times in ten.
        int n = rand.nextInt(10);
        if (n == 0) {
            return "你前进了一步,脚步声在整个长廊回响，空空荡荡的感觉。";
        }
        if (n == 1) {
            return "你前进了一步,踩到了一块奇特的外形光滑的石头，你捡起来仔细凝视，并没有什么奇特之处";
        }
        if (n == 2) {
            return "你前进了一步,在墙角发现了一小袋饼干，你很满足";
        }
        if (n == 3) {
            return "你前进了一步,惊动了一只海蝙蝠，它惊慌失措地飞走了";
        }
        if (n == 4) {
            return "你前进了一步,惊动了一只海蝙蝠，它惊慌失措地飞走了";
        }
        if (n == 5) {
            return "你向前走了一步,潮湿的苔藓，湿漉漉的墙壁，海底这个地方真是奇怪";
        }else{
            return "你前进了一步";
        }
    }

}
