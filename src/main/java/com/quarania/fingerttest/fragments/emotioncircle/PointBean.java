/*
 * Holds one plotted point: its x and three y coordinates, the three index values, time fields,
 * event and content text, and whether a diary exists.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

public class PointBean extends DiaryPointParent {
    //横坐标
    float x = 0;
    float y2 = 0;
    float y1 = 0;
    float y3 = 0;
    //身体指数
    float bodyValue1;
    //情绪指数
    float emotionValue2;
    //智力指数
    float intellectualValue3;
    //时间
    long time = 0;
    //时间
    int timeDay = 0;
    //记录第几天
    int realday = 0;
    //事件
    public String event;
    //有关心情的各项指标数据
   public EmotionValueBean emotionValueBean;
    public String content;
    /**
     * 是否已有日志
     */
    public boolean haveDiary= false;

}
