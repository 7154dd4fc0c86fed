/*
 * Shows the 64 farm cells, drawing crop cells in green and default cells in near-black.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class FarmLandAdapter extends BaseAdapter {

    public FarmLandAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_farm_mini_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Items must be FarmContentBean, as FarmContentDataUtil produces; type 0 is the only
        // registered layout.
        FarmContentBean farmContentBean = (FarmContentBean) item;
        helper.setText(R.id.tv_farm_mini_item,farmContentBean.content);
        if (farmContentBean.isDefault) {
            // Colours are ARGB ints with full alpha; the dark colour is used whenever isDefault is
            // true.
            helper.setTextColor(R.id.tv_farm_mini_item,0xff111111);
        }else {
            helper.setTextColor(R.id.tv_farm_mini_item,0xff26DB90);
        }
    }
}
