/*
 * Computes three sine values with 23-, 28- and 33-day periods from the number of whole days since
 * a role's birth, and builds a 61-day window of points centred on today. doInit must run first: it
 * stores today's day count in the static pointBean, which generateBeans and getPointBeans both
 * read. All state is static, so every caller sees the values from the last successful doInit.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class EmotionDataUtil {
    public static EmotionValueBean currentEmotionValueBean=new EmotionValueBean();
    public static PointBean pointBean=new PointBean();
    public static List<PointBean> pointBeans=new ArrayList<PointBean>();
    public static void doInit(Role role){
        // A role without a name leaves all static fields unchanged.
        if (TextUtils.isEmpty(role.name)){
            return;
        }
        Calendar calendarBrith = Calendar.getInstance();
        calendarBrith.setTimeInMillis(role.birthTime);

        Calendar calendarNow = Calendar.getInstance();
        calendarNow.setTimeInMillis(System.currentTimeMillis());
        // Elapsed milliseconds are divided by 86,400,000.0 and intValue truncates toward zero, so
        // 10.7 days gives realDay 10.
        Double v = new Double((System.currentTimeMillis() - role.birthTime) / (1000 * 60 * 60 * 24.0));
        int realDay = v.intValue();
        // 体力23天、情绪28天、智力33天为一个正弦周期
        EmotionValueBean emotionValueBean=new EmotionValueBean();
        // With realDay 7, the 28-day value is sin(π/2) = 1. With realDay 23, the 23-day value is
        // sin(2π), which is about 0.
        emotionValueBean.bodyValue1= new Double(Math.sin(realDay*2*Math.PI/23)).floatValue();
        emotionValueBean.emotionValue2= new Double(Math.sin(realDay*2*Math.PI/28)).floatValue();
        emotionValueBean.intellectualValue3= new Double(Math.sin(realDay*2*Math.PI/33)).floatValue();
        pointBean.realday=realDay;
        // timeDay 0 marks today; points in the window are offset from it.
        pointBean.timeDay=0;
        currentEmotionValueBean=emotionValueBean;
        pointBeans=generateBeans();
    }

    public static List<PointBean> generateBeans(){
        List<PointBean> arrayList=new ArrayList<PointBean>();
        long todayFirstSecondTimeUtil = CalendarUtil.getTodayFirstSecondTimeUtil();
        // i from 0 to 60 gives timeDay -30 to 30, so index 30 is today.
        for (int i=0;i<61;i++){

            PointBean pointBeanLocal=new PointBean();
            pointBeanLocal.timeDay=i-30;
            pointBeanLocal.chartTime= CalendarUtil.getSpecialDayFirstSecondTimeUtil(pointBeanLocal.timeDay);
            pointBeanLocal.chartTimeDesc=DateFormatUtil.getDateFormat(pointBeanLocal.chartTime);
            arrayList.add(pointBeanLocal);
            // realday moves in step with timeDay, so index 0 is 30 days before today's count.
            pointBeanLocal.realday=pointBean.realday-30+i;
            EmotionValueBean emotionValueBeanLocal=new EmotionValueBean();
            emotionValueBeanLocal.bodyValue1= new Double(Math.sin(pointBeanLocal.realday*2*Math.PI/23)).floatValue();
            emotionValueBeanLocal.emotionValue2= new Double(Math.sin(pointBeanLocal.realday*2*Math.PI/28)).floatValue();
            emotionValueBeanLocal.intellectualValue3= new Double(Math.sin(pointBeanLocal.realday*2*Math.PI/33)).floatValue();
            pointBeanLocal.emotionValueBean=emotionValueBeanLocal;

        }
        return arrayList;
    }

    /**
     * Same 61-point window moved back by offset days, but timeDay keeps its -30 to 30 labels and
     * chartTimeDesc is not set.
     */
    public static List<PointBean> getPointBeans(int offset){
        List<PointBean> arrayList=new ArrayList<PointBean>();
        for (int i=0;i<61;i++){

            PointBean pointBeanLocal=new PointBean();
            pointBeanLocal.timeDay=i-30;

            arrayList.add(pointBeanLocal);
            pointBeanLocal.realday=pointBean.realday-30+i;
            // With offset 5, the point labelled timeDay 0 gets the date of five days ago, and its
            // values use realday minus 5.
            pointBeanLocal.chartTime= CalendarUtil.getSpecialDayFirstSecondTimeUtil(pointBeanLocal.timeDay-offset);
            EmotionValueBean emotionValueBeanLocal=new EmotionValueBean();
            emotionValueBeanLocal.bodyValue1= new Double(Math.sin((pointBeanLocal.realday-offset)*2*Math.PI/23)).floatValue();
            emotionValueBeanLocal.emotionValue2= new Double(Math.sin((pointBeanLocal.realday-offset)*2*Math.PI/28)).floatValue();
            emotionValueBeanLocal.intellectualValue3= new Double(Math.sin((pointBeanLocal.realday-offset)*2*Math.PI/33)).floatValue();
            pointBeanLocal.emotionValueBean=emotionValueBeanLocal;
        }
        return arrayList;
    }
}
