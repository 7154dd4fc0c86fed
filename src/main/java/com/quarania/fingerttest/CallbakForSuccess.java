package com.quarania.fingerttest;

/**
 * Result of an asynchronous initialisation (InitUtil.init, AdSdkManager).
 */
public interface CallbakForSuccess {
    void initSuccess();

    void fail();
}
