/*
 * One keypad item: its text, its number (negative for function keys) and its type, which
 * getItemType returns so the adapter picks the layout.
 */
package com.quarania.fingerttest.fragments.guessnumber;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class NumberBean implements MultiItemEntity {
    public String desc;//显示在item上的文字
    public int number;//item对应的数字,负数为功能键
    public int type = 0;//菜单类型，决定item使用的布局

    public NumberBean(String desc, int number) {
        this.desc = desc;
        this.number = number;
    }

    public NumberBean(String desc, int number, int type) {
        this.desc = desc;
        this.number = number;
        this.type = type;
    }

    @Override
    public int getItemType() {
        return type;
    }
}
