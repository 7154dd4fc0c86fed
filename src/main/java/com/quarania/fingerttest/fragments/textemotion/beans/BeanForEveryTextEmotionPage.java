/*
 * Holds one page's rendered bitmap and its index as a list item whose view type is always 0.
 */
package com.quarania.fingerttest.fragments.textemotion.beans;

import android.graphics.Bitmap;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class BeanForEveryTextEmotionPage implements MultiItemEntity {
    //图片对象
    public Bitmap bitmap;
    public int index;

    @Override
    public int getItemType() {
        return 0;
    }

}
