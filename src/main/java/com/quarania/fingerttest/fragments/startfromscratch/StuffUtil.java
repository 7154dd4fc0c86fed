/*
 * Builds, once at class load, a shared public list of fourteen named items in three groups: coins,
 * market assets, and goods such as memory sticks and masks. Each starts with price 0, and the list
 * is mutable, so any change is seen by every user of it.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

import java.util.ArrayList;
import java.util.List;

public class StuffUtil {
    public static List<Stuff> stuffList = new ArrayList<>();

    static {
        stuffList.add(new Stuff("比特币"));
        stuffList.add(new Stuff("莱特币"));
        stuffList.add(new Stuff("山寨币"));

        stuffList.add(new Stuff("黄金"));
        stuffList.add(new Stuff("白银"));
        stuffList.add(new Stuff("外汇"));
        stuffList.add(new Stuff("原油"));
        stuffList.add(new Stuff("苹果公司股票"));
        stuffList.add(new Stuff("茅台公司股票"));
        stuffList.add(new Stuff("中石油股票"));

        stuffList.add(new Stuff("内存条"));
        stuffList.add(new Stuff("假冒口罩"));
        stuffList.add(new Stuff("医用口罩"));
        stuffList.add(new Stuff("N95口罩"));
    }

}
