/*
 * One color table entry, stored as an ARGB int with full alpha, for example 0xFF123456; toString
 * prints it in hex as "ff123456".
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ColorTableItemBean implements MultiItemEntity{

    public int color;

    @Override
    public String toString() {
        return "ColorTableItemBean{" +
                "color=" + Integer.toHexString(color) +
                '}';
    }

    @Override
    public int getItemType() {
        // This must match the type 0 registered in ColorAdapter and EachImageAdapter's color grid.
        return 0;
    }
}
