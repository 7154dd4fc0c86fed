/*
 * Holds one data sub-block's length and its raw bytes.
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

public class ImageSubBlock  {

    public int length;
    /**
     * 子块数据
     */
    byte[] subBLockData;
}
