/*
 * Carries the body, emotion and intellect index values, each starting at 0.
 */
package com.quarania.fingerttest.fragments.emotioncircle;

public class EmotionValueBean {
    //身体指数
    float bodyValue1=0;
    //情绪指数
    float emotionValue2=0;
    //智力指数
    float intellectualValue3=0;
}
