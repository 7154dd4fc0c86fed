/*
 * One option offered at a place: its label, a coin cost the cure handler reads, and the click
 * listener that runs it.
 */
package com.quarania.fingerttest.summer.main.beans;

import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class SubCityActionBean implements MultiItemEntity {
    public String name;
    public int cureMoney = 0;
    public View.OnClickListener action;

    @Override
    public int getItemType() {
        return 0;
    }

}
