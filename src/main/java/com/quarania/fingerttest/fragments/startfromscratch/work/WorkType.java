/*
 * Lists job kinds; a WorkBean's workType field defaults to the first constant, chuandan.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

public enum WorkType {

    chuandan,

    canting,
    banxiong,
    waimai,


    jiaojiao,

    daimai,
    jiagou,


    yingyongceng,
    diceng,
    gualijishu,
    guanligongsi,
    zhanluejueci,
    ;

}
