/*
 * Holds name and description entries in a static, mutable list built once at class load and shared
 * by every caller.
 */
package com.quarania.fingerttest.fragments.seatwentyone;

import java.util.ArrayList;
import java.util.List;

public class KnowLedgeUtil {

    public static List<KnowLedgeBean> knowLedgeBeans = new ArrayList<>();

    static {
        // Insertion order sets the index, so the Sahara entry is at index 0 and Atlantis is at
        // index 1.
        knowLedgeBeans.add(new KnowLedgeBean("撒哈拉之眼","撒哈拉之眼(Eye of the Sahara),又名理查特结构（Richat Structure）,位于撒哈拉沙漠西部毛里塔尼亚境内，是一个巨大的同心圆结构，直接约50公里，从卫星地图来看和周边的地貌组合后酷似一只眼睛。有人认为撒哈拉之眼是亚特兰蒂斯的遗址。"));
        knowLedgeBeans.add(new KnowLedgeBean("亚特兰蒂斯","亚特兰蒂斯(Atlantis)又称大西洲，大西国1.2万年前，地中海西方遥远的大西洋上，有一个令人惊奇的大陆。它被无数黄金与白银装饰着，出产一种闪闪发光的金属———山铜。它有设备完好的港口及船只，还有能够载人飞翔的物体。” 亚特兰蒂斯的势力远及非洲大陆，在一次大地震后，这块大陆沉入海底，一些亚特兰蒂斯人乘船逃离，最后在中国西藏和印度落脚。"));
    }
}
