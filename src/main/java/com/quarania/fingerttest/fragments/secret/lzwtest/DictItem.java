/*
 * One dictionary entry: its code number and the bytes it stands for.
 */
package com.quarania.fingerttest.fragments.secret.lzwtest;

public class DictItem {
    int index;
    byte[] items;
}
