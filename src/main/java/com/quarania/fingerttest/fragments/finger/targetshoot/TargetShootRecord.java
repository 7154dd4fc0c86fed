/*
 * Holds one finished round's statistics, and hitRate gives the hit percentage, or 0 when there
 * were no attempts.
 */
package com.quarania.fingerttest.fragments.finger.targetshoot;

/**
 * 靶击测试单条记录：
 * apm=出击次数/(秒数/60)，attempts=出击次数(含未命中)，avgDevMm=平均命中偏差
 */
class TargetShootRecord {
    long testTime;
    int seconds;
    double apm;
    int hits;
    int attempts;
    double avgDevMm;

    double hitRate() {
        return attempts > 0 ? hits * 100.0 / attempts : 0;
    }
}
