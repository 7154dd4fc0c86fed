/*
 * Builds the bar of custom action buttons. Action types 0, 1, 2 and -1 share one button layout
 * labelled with the action's name. Type 1000 uses a separate add-more layout that gets no text
 * bound. Taps on the rows and buttons of both layouts are all reported as child clicks, so the
 * click listener has to tell them apart by view id.
 */
package com.quarania.fingerttest.fragments.chatgenerator.customaction;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class AdapterForCustomBottomAction extends BaseAdapter {

    public AdapterForCustomBottomAction(List<MultiItemEntity> list) {
        super(list);
        addItemType(0, R.layout.layout_custom_action);
        addItemType(1, R.layout.layout_custom_action);
        addItemType(2, R.layout.layout_custom_action);
        addItemType(-1, R.layout.layout_custom_action);
        // 1000 为“添加更多”项
        addItemType(1000, R.layout.layout_custom_add_more);
        addChildClickViewIds(R.id.ll_extra_item);
        addChildClickViewIds(R.id.btn_extra_action);
        addChildClickViewIds(R.id.ll_extra_add_more);
        addChildClickViewIds(R.id.btn_extra_add_more);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);
        CustomAction customAction = (CustomAction) item;
        if (customAction.actionType!=1000) {
            holder.setText(R.id.btn_extra_action, customAction.name);
        }
    }
}
