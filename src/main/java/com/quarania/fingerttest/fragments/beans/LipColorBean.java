/*
 * Lipstick row item carrying a brand, a colour, an image resource and three descriptions. itemType
 * is a public field, so callers choose the adapter layout by setting it; it defaults to 0.
 */
package com.quarania.fingerttest.fragments.beans;

import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class LipColorBean implements MultiItemEntity {
    //唇膏品牌
    public String brand;
    //唇膏色号颜色
    public int color = 0;
    //口红图片资源
    public int imageRes;
    //唇膏描述
    public String desc;

    public int itemType = 0;

    public String desc1;
    public String desc2;
    public String desc3;

    public LipColorBean() {
    }

    public LipColorBean(String brand, int color, int imageRes, String desc1, String desc2, String desc3) {
        this.brand = brand;
        this.color = color;
        this.imageRes = imageRes;
        this.desc1 = desc1;
        this.desc2 = desc2;
        this.desc3 = desc3;
    }

    /**
     * Equality compares only desc1, desc2 and desc3, so brand, color and imageRes are ignored;
     * TextUtils.equals counts two nulls as equal.
     */
    @Override
    public boolean equals(Object obj) {
        LipColorBean objBean = (LipColorBean) obj;
        return TextUtils.equals(objBean.desc1, desc1) && TextUtils.equals(objBean.desc2, desc2) && TextUtils.equals(objBean.desc3, desc3);
    }

    @Override
    public int getItemType() {
        return itemType;
    }
}
