/*
 * Menu row model whose public desc label drives both the displayed text and click dispatch; its
 * item type is always 0.
 */
package com.quarania.fingerttest.fragments.mine;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MineData implements MultiItemEntity {
    public String desc;

    public int getItemType() {
        return 0;
    }
}
