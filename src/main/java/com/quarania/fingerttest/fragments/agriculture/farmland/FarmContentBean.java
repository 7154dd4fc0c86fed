/*
 * One cell of a farm grid: its text, and whether it shows the land's default content.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FarmContentBean implements MultiItemEntity {
    public String content;
    boolean isDefault = true;

    @Override
    public int getItemType() {
        return 0;
    }
}
