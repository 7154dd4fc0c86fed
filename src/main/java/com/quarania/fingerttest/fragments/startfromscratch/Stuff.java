/*
 * Named item with a price that starts at 0, since the constructor sets only the name; every item
 * reports view type 0.
 */
package com.quarania.fingerttest.fragments.startfromscratch;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class Stuff implements MultiItemEntity {
    public String name;
    public long price;


    public Stuff(String name) {
        this.name = name;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
