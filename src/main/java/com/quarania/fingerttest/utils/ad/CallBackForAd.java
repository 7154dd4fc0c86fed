/*
 * Receives the outcome of AdUtil.loadJiliAd on the UI thread: reward() or error().
 */
package com.quarania.fingerttest.utils.ad;

public interface CallBackForAd {
    public void reward();

    public void error();
}
