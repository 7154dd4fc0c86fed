/*
 * Declares two callbacks: adTick() with no arguments, and getObject(Object) for an untyped value.
 */
package com.quarania.fingerttest.utils.ad;

public interface CallBackForAdTick {
    public void adTick();
    public void getObject(Object object);

}
