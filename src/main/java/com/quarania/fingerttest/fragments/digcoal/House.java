/*
 * Lists twelve House constants, from lusujietou to taohuadao in declaration order.
 */
package com.quarania.fingerttest.fragments.digcoal;

public enum House {
    lusujietou, caowu, muwu, niwawu, zhurenjizhuangxiang,
    pingfang, gongyu, shangpingfang,
    bieshu, zhuangyuan, chengbao, taohuadao
}
