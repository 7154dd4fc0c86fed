/*
 * Groups one brand's items in listStickBeans along with a position int; both start empty or 0, and
 * the item type is always 0.
 */
package com.quarania.fingerttest.fragments.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.List;

public class LipColorBeanParent implements MultiItemEntity {

    public String brand = "";
    public List<MultiItemEntity> listStickBeans = new ArrayList<>();
    public int position = 0;

    @Override
    public int getItemType() {
        return 0;
    }
}
