/*
 * Single-method callback signalling a confirmation, with no arguments and no result.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

public interface CallBackForHint {
    public void confirm();
}
