/*
 * List row holding one display name, reported as item type 0.
 */
package com.quarania.fingerttest.fragments.secret;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BeanForSecret implements MultiItemEntity {


    public String name = "";

    @Override
    public int getItemType() {
        // Matches the only type SecretAdapter maps to a layout.
        return 0;
    }
}
