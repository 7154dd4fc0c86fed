/*
 * Binds WorkBean items into the job grid. Every item uses type 0 with the item_work layout showing
 * the job name, and taps on tv_item_work reach Work as child clicks.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class WorkAdapter extends BaseAdapter {

    public WorkAdapter(List<MultiItemEntity> data ) {
        super( data );
        addItemType(0, R.layout.item_work);
        addChildClickViewIds(R.id.tv_item_work);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        WorkBean itemFollow= (WorkBean) item;
        helper.setText(R.id.tv_item_work, itemFollow.name);
    }

}
