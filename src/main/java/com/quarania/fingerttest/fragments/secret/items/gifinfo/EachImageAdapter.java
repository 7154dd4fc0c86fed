/*
 * Shows one row per parsed image block, with its text description and a nested grid of that
 * image's local color table entries.
 */
package com.quarania.fingerttest.fragments.secret.items.gifinfo;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class EachImageAdapter extends BaseAdapter {
    public EachImageAdapter(List<MultiItemEntity> data){
        super(data);
        addItemType(0, R.layout.item_each_image);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        ImageBlockBean itemBean = (ImageBlockBean) item;
        helper.setText(R.id.tv_content,itemBean.getDescString());
        RecyclerView rv_local_color_table = helper.findView(R.id.rv_local_color_table);
        // With 32 columns, a full 256-entry local table fills 8 rows; a new layout manager and
        // adapter are set on each bind, so recycled rows show the current item's colors.
        rv_local_color_table.setLayoutManager(new GridLayoutManager(getContext(),32));
        rv_local_color_table.setAdapter(new ColorAdapter(itemBean.localColors));
    }
}
