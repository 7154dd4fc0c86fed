/*
 * Shows a list of CityActionBean items, each as one row with a single button labelled with the
 * bean's name. Every item uses view type 0 with the item_wild layout. The button is registered for
 * child clicks, so the host receives taps through the adapter's child-click listener.
 */
package com.quarania.fingerttest.summer.adapters;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.summer.beans.CityActionBean;

import java.util.List;

public class CityOptionAdapter extends BaseAdapter {
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // The cast requires every item in the data list to be a CityActionBean; any other
        // MultiItemEntity throws ClassCastException.
        CityActionBean cityActionBean = (CityActionBean) item;
        helper.setText(R.id.btn_action, cityActionBean.name);
    }

    public CityOptionAdapter(List< MultiItemEntity > data) {
        super(data);
        // View type 0 matches CityActionBean.getItemType, which always returns 0.
        addItemType(0, R.layout.item_wild);
        addChildClickViewIds(R.id.btn_action);
    }

}
