/*
 * Lists WildActionBean items as buttons, using the item_wild layout under view type 0. Each label
 * comes from the bean's name() method. Taps on the button reach the host through child-click
 * handling.
 */
package com.quarania.fingerttest.summer.adapters;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.summer.beans.WildActionBean;

import java.util.List;

public class WildActionAdapter extends BaseAdapter {
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // The data list must hold only WildActionBean items, or this cast fails at runtime.
        WildActionBean wildActionBean = (WildActionBean) item;
        helper.setText(R.id.btn_action,wildActionBean.name());
    }

    public WildActionAdapter(List< MultiItemEntity > data) {
        super(data);
        // A single view type is mapped here, so every item must report type 0.
        addItemType(0, R.layout.item_wild);
        addChildClickViewIds(R.id.btn_action);
    }

}
