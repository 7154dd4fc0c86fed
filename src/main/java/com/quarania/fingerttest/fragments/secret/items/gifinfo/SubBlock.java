/*
 * Pairs a sub-block length with its content as text.
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

public class SubBlock {
    int length;
    String content;
}
