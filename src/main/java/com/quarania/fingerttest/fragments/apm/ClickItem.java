/*
 * Pairs a button's label with its zero-based position in the press order.
 */
package com.quarania.fingerttest.fragments.apm;

public class ClickItem {
    String content;
    int index;
}
