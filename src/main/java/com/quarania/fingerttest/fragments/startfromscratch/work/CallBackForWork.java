/*
 * Single-method callback that signals completion through finish() and carries no data.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

public interface CallBackForWork {

    void finish();
}
