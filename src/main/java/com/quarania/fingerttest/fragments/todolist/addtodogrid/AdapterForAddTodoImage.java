/*
 * Grid adapter for the add-image items: binds item type 1 to item_add_pic and registers add_image
 * for child clicks, so only items reporting type 1 get a layout.
 */
package com.quarania.fingerttest.fragments.todolist.addtodogrid;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

// 显示9宫格图片的adapter
public class AdapterForAddTodoImage extends BaseAdapter {
    public AdapterForAddTodoImage(List<MultiItemEntity> data) {
        super(data);
        //绑定 layout 对应的 IteViewType
        addItemType(1, R.layout.item_add_pic);
        addChildClickViewIds(R.id.add_image);
    }
}
