/*
 * Lists nine Chanzi constants; only chishoukongquan changes DigUtil.getCoalCount's yield.
 */
package com.quarania.fingerttest.fragments.digcoal;

public enum Chanzi {
    chishoukongquan, muchanzi, tiechanzi, yingchanzi, jingchanzi, zuanshichanzi,
    jiguagnchanzi, liangzichan, yishichan
}
