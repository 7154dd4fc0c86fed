/*
 * Holds a city name as a list entity whose item type is 0 for every instance, so all cities fall
 * into one view type.
 */
package com.quarania.fingerttest.summer.utils.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class CityBean implements MultiItemEntity {


    public String name;

    @Override
    public int getItemType() {
        return 0;
    }
}
