/*
 * Formats a time counter as a day label that depends on the current mode. Mode 1 shows the counter
 * itself as the day out of 90, and mode 2 splits the counter into three periods per day. Any other
 * mode shows the counter as the day out of 365.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

import android.content.Context;

public class TimeDescUtil {
    public static String getTimeDescUtil(Context context,int currentTime){
        String result = "";
        if(SpUtilForWork.getCurrentStartFromScratchModel(context) == 1){
            result = "第" + currentTime + "/90天  ";
        }else if(SpUtilForWork.getCurrentStartFromScratchModel(context) == 2){
            // For example, a counter of 4 gives day 2 in the afternoon, with two dots. Counter 0
            // is day 1 in the morning.
            int totleDay = currentTime / 3;//天数
            int timeIndex = currentTime % 3;//一天中的时段
            result = "第" + (totleDay + 1) + "/90天  ";
            if(timeIndex == 0){
                result = result + "上午  ●";
            }else if(timeIndex == 1){
                result = result + "下午  ●●";
            }else if(timeIndex == 2){
                result = result + "晚上  ●●●";
            }
        }else{
            result = "第" + currentTime + "/365天  ";
        }
        return result;
    }
}
