/*
 * One label/value pair shown as a row by RoleInfoAdapter, always of view type 0.
 */
package com.quarania.fingerttest.summer.main.role;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class RoleInfoBean implements MultiItemEntity{
    public String key;
    public String value;

    @Override
    public int getItemType() {
        return 0;
    }
}
