/*
 * Holds one market event's text, the names of the products it affects and its direction, with type
 * defaulting to 1.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import java.util.ArrayList;
import java.util.List;

public class RandomBean {
    public String desc;
    public List<String> productNames = new ArrayList<>();
    public int type = 1;
}
