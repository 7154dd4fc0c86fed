/*
 * List item whose only state is its item type, 0 by default; setType(1) matches the layout the
 * image adapter registers.
 */
package com.quarania.fingerttest.fragments.todolist.addtodogrid;

import com.chad.library.adapter.base.entity.MultiItemEntity;

// 显示9宫格图片的adapter底层
public class AddTodoAdapterImageBean implements MultiItemEntity {
    private int type = 0;
    // 多类型列表根据getItemType选择item布局
    @Override
    public int getItemType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
