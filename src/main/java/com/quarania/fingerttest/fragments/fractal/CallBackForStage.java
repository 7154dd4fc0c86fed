/*
 * Callback through which a stage selector reports the chosen stage count.
 */
package com.quarania.fingerttest.fragments.fractal;

public interface CallBackForStage {
    public void changeStage(int count);
}
