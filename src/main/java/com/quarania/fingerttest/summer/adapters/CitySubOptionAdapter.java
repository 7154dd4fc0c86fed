/*
 * Shows SubCityActionBean items, the sub-options taken from a CityActionBean's
 * subCityActionBeanList, as one button per row using the item_sub_city_action layout. Button taps
 * arrive through the adapter's child-click callback.
 */
package com.quarania.fingerttest.summer.adapters;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.summer.main.beans.SubCityActionBean;

import java.util.List;

public class CitySubOptionAdapter extends BaseAdapter {
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item must be a SubCityActionBean, or the cast throws ClassCastException.
        SubCityActionBean cityActionBean = (SubCityActionBean) item;
        helper.setText(R.id.btn_action, cityActionBean.name);
    }

    public CitySubOptionAdapter(List< MultiItemEntity > data) {
        super(data);
        // Only view type 0 is registered, so items must report type 0.
        addItemType(0, R.layout.item_sub_city_action);
        addChildClickViewIds(R.id.btn_action);
    }

}
