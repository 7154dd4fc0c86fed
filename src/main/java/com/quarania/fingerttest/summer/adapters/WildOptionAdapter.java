/*
 * Shows the area list built by WildUtil as one button per WildBean, labelled with the name field
 * set there. The item_wild layout is used under view type 0, and button taps are delivered as
 * child clicks.
 */
package com.quarania.fingerttest.summer.adapters;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.summer.beans.WildBean;

import java.util.List;

public class WildOptionAdapter extends BaseAdapter {
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Requires WildBean items; any other entry type throws ClassCastException here.
        WildBean wildGarden = (WildBean) item;
        helper.setText(R.id.btn_action, wildGarden.name);
    }

    public WildOptionAdapter(List< MultiItemEntity > data) {
        super(data);
        addItemType(0, R.layout.item_wild);
        addChildClickViewIds(R.id.btn_action);
    }

}
