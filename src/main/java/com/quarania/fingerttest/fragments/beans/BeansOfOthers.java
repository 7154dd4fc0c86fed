/*
 * Plain title-and-content list item whose item type is always 0 for a multi-type adapter.
 */
package com.quarania.fingerttest.fragments.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BeansOfOthers implements MultiItemEntity {
    public String title;
    public String content;

    @Override
    public int getItemType() {
        return 0;
    }
}
