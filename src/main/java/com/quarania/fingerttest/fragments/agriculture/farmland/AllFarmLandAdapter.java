/*
 * Binds each farm land to a grid cell whose text gives the land's code and soil grade on two
 * lines.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.agriculture.beans.FarmLand;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.List;

public class AllFarmLandAdapter extends BaseAdapter {
    public AllFarmLandAdapter(List<MultiItemEntity> data) {
        super(data);
        // Only item type 0 has a layout, so every item must report type 0.
        addItemType(0, R.layout.item_all_farmland_adapter);
        // Registering this id is what lets AllFarmFragment's item-child listener receive taps on
        // the cell.
        addChildClickViewIds(R.id.ll_farm_land_all_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item is cast, so the list must hold only FarmLand entries.
        FarmLand farmLand = (FarmLand) item;
        StringBuilder sb = new StringBuilder();
        sb.append("农田编号").append(":").append(NumberFormatUtil.formatNubmer5(farmLand.farmLandCode));
        sb.append("\n");
        sb.append("土壤等级").append(":").append(farmLand.generateFeiliDesc());
        helper.setText(R.id.tv_land,sb.toString());
    }
}
