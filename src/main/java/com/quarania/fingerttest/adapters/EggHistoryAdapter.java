/*
 * Binds each row of the egg history list, with one view type on layout item_egg_history, filled
 * from a BeansOfOthers item.
 */
package com.quarania.fingerttest.adapters;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.beans.BeansOfOthers;

import java.util.List;

/**
 * Milestones of the willpower egg (WillingPowTextUtil.getDatas): the hit count and its text.
 */
public class EggHistoryAdapter extends BaseAdapter {

    public EggHistoryAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_egg_history);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        super.convert(helper, multiItemEntity);
        // The cast assumes every item is a BeansOfOthers; any other MultiItemEntity throws
        // ClassCastException here.
        BeansOfOthers model = (BeansOfOthers) multiItemEntity;
        // title feeds the count view and content the text view.
        helper.setText(R.id.tv_count, model.title);
        helper.setText(R.id.tv_content, model.content);
    }
}
