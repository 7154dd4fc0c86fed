/*
 * Supplies the time-of-day tag that Work needs to equal "am" before a job runs.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

public class WorkStrUtil {
    public static String getTime() {
        //目前固定为上午时段
        return "am";
    }
}
