/*
 * Marks the single extra entry appended after the brand groups, reporting item type 1 to the
 * multi-type adapter.
 */
package com.quarania.fingerttest.fragments.lipstick;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ShiJingItem implements  MultiItemEntity {

    @Override
    public int getItemType() {
        return 1;
    }
}
