/*
 * Declares three constants whose ordinals are 0, 1 and 2 in declaration order.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

public enum StuffType {
    one,
    two,
    three
}
