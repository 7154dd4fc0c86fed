/*
 * Callback for the start dialog; the game fragment's firstIn marks the run started.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

public interface CallBackFirstIn {
    void firstIn();
}
