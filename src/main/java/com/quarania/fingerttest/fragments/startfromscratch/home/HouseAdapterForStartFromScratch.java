/*
 * Binds HouseBeanForStartFromScratch items to house rows, showing name, price, description and
 * space. It also registers the upgrade area as a child-click target, so hosts receive taps on it
 * through the child-click listener and not through the item-click listener.
 */
package com.quarania.fingerttest.fragments.startfromscratch.home;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class HouseAdapterForStartFromScratch extends BaseAdapter {
    public HouseAdapterForStartFromScratch(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_house_for_start_from_scratch);
        addChildClickViewIds(R.id.ll_upgrade);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);

        HouseBeanForStartFromScratch houseBeanForStartFromScratch = (HouseBeanForStartFromScratch) item;
        helper.setText(R.id.tv_item_name, houseBeanForStartFromScratch.name);
        // Price and space are ints and are turned into text by concatenating an empty string.
        helper.setText(R.id.tv_item_price, houseBeanForStartFromScratch.price + "");
        helper.setText(R.id.tv_desc, houseBeanForStartFromScratch.desc);
        helper.setText(R.id.tv_space, houseBeanForStartFromScratch.space + "");
        // The upgrade icon and label are set on every bind in both branches, so a recycled row
        // never keeps the previous item's state. The label gets a fixed opaque ARGB color.
        if (houseBeanForStartFromScratch.showUpGrade) {
            helper.setVisible(R.id.iv_upgrade, true);
            helper.setVisible(R.id.tv_upgrade, true);
            helper.setImageResource(R.id.iv_upgrade, R.mipmap.upgrade);
            helper.setTextColor(R.id.tv_upgrade, 0xff3121ff);
        } else {
            helper.setVisible(R.id.iv_upgrade, false);
            helper.setVisible(R.id.tv_upgrade, false);
        }
    }
}
