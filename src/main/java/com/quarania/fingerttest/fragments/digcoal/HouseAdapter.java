/*
 * Binds HouseBean rows into a list: each row uses the item_house layout, shows name, price and
 * description, and styles its upgrade control from the bean's showUpGrade flag.
 */
package com.quarania.fingerttest.fragments.digcoal;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class HouseAdapter extends BaseAdapter {


    public HouseAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type 0 is the value HouseBean.getItemType returns, so every row maps to item_house.
        addItemType(0, R.layout.item_house);
        // Registers ll_upgrade so that taps on it reach the adapter's child-click listener.
        addChildClickViewIds(R.id.ll_upgrade);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);
        // The cast assumes every entry is a HouseBean; any other MultiItemEntity throws
        // ClassCastException here.
        HouseBean houseBean = (HouseBean) item;
        holder.setText(R.id.tv_item_name, houseBean.name);
        holder.setText(R.id.tv_item_price, houseBean.price + "");
        holder.setText(R.id.tv_desc, houseBean.desc);
        // The enabled and disabled states swap the icon resource and the label colour together.
        if (houseBean.showUpGrade) {
            holder.setImageResource(R.id.iv_upgrade, R.mipmap.upgrade);
            holder.setTextColor(R.id.tv_upgrade, 0xFF3121FF);
        } else {
            holder.setImageResource(R.id.iv_upgrade, R.mipmap.upgrade_grey);
            holder.setTextColor(R.id.tv_upgrade, 0xFFA9A9A9);

        }
    }
}
