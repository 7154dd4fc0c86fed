/*
 * Initialization step that only calls SputilForSummer.isFirst().
 */
package com.quarania.fingerttest.summer;

import com.quarania.fingerttest.summer.utils.SputilForSummer;

/**
 * @description：第一次初始化的工具类
 */
public class FirstInitUtil {
    public static void init(){
        SputilForSummer.isFirst();
    }
}
