package com.quarania.fingerttest.fragments.startfromscratch.work;

/**
 * Declared in day order. Reordering the constants changes their ordinal values.
 */
public enum TimeType {
    am,//上午
    pm,//下午
    night//晚上
}
