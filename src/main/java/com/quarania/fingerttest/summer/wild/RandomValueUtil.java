/*
 * Static helpers for random integers within a range and for percentage hit rolls. Each call
 * creates its own Random.
 */
package com.quarania.fingerttest.summer.wild;

import java.util.Random;

public class RandomValueUtil {
    //获取min值到max值中的某一个随机数
    public static int getOneValue(int min, int max) {
        // Worked example: min 3, max 7 gives (7-3)*d in [0,4). Truncation gives 0 to 3, so the
        // result is 3 to 6 and max itself is never returned. If max is less than min, truncation
        // toward zero yields values in (max, min].
        Random rand = new Random();
        double d = rand.nextDouble();//[0,1)中取随机数
        Double dMax = Double.valueOf((max - min) * d);
        int result=dMax.intValue();
        return min + result;
    }

    /**
     * 随机命中
     * @param hitValuePercentage 命中率 0~99
     * @return true 命中  false 未命中
     */
    public static boolean hitRandom(int hitValuePercentage){
        Random rand = new Random();
        int i = rand.nextInt(100);
        return i<hitValuePercentage;  //小于什么值命中
    }



}
