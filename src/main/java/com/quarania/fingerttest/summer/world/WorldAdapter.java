/*
 * Binds town beans to a grid-cell layout and shows each town's name in it.
 */
package com.quarania.fingerttest.summer.world;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.summer.utils.beans.CityBean;

import java.util.List;

/**
 * The towns of the world selector (CityUtil.getCities), one name per grid cell. Type 0 matches
 * CityBean.getItemType.
 */
public class WorldAdapter extends BaseAdapter {

    public WorldAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type 0 is the only registered layout, so every item in data must report type 0.
        addItemType(0, R.layout.item_world_city);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // The cast assumes every item is a CityBean; any other MultiItemEntity would throw here.
        helper.setText(R.id.tv_name, ((CityBean) item).name);
    }
}
