/*
 * Names the animation modes that callers pick from; no behaviour is attached here.
 */
package com.renvivel.animator;

/**
 * @description 动画执行方式
 */
public enum AnimatorPattern {

    SCALE,
    SCALEMIDDLE,//执行居中动画
    SCALERIGHTBOTTOM,
    SCALERIGHTBOTTOMINVER,
    TRANSLATIONX,
    TRANSLATIONXOUT,
}
