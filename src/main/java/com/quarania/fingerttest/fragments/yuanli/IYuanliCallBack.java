/*
 * Single-method callback that MultiTouchFrameLayout calls on each dispatched touch event.
 */
package com.quarania.fingerttest.fragments.yuanli;

public interface IYuanliCallBack {
    void addYuanli();
}
