/*
 * Multi-item RecyclerView adapter base that hands the list to BaseMultiItemQuickAdapter. Its
 * convert binds nothing, so subclasses must override it to fill rows.
 */
package com.quarania.fingerttest.base;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;

import java.util.List;

public class BaseAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    public BaseAdapter(List<MultiItemEntity> data) {
        super(data);
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

    }


}
