/*
 * Shows custom actions in a list, one row per action, with its name and its actionLeft1 text as
 * the description. Only item type 2 has a layout registered here, and taps on the row layout are
 * reported as child clicks.
 */
package com.quarania.fingerttest.fragments.chatgenerator.customaction;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class AdapterForActions extends BaseAdapter {
    public AdapterForActions(List<MultiItemEntity> list) {
        super(list);
        addItemType(2, R.layout.layout_item_action);
        addChildClickViewIds(R.id.ll_action_list_item);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);
        CustomAction customAction = (CustomAction) item;
        holder.setText(R.id.tv_action, customAction.name);
        holder.setText(R.id.tv_action_desc, customAction.actionLeft1);
    }
}
