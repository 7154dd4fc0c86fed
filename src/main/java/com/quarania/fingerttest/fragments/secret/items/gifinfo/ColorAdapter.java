/*
 * Shows a list of color table entries as colored swatches, one cell per ColorTableItemBean, using
 * the item layout registered for item type 0.
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class ColorAdapter extends BaseAdapter {

    public ColorAdapter(List<MultiItemEntity> data){
        super(data);
        addItemType(0, R.layout.item_global_color_table);
    }
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // The cast holds because ColorTableItemBean always reports item type 0, the only type
        // registered here.
        ColorTableItemBean itemBean = (ColorTableItemBean) item;
        helper.setBackgroundColor(R.id.view_global_color_table,itemBean.color);

    }
}
