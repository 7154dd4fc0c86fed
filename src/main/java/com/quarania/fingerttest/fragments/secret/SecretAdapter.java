/*
 * Binds each BeanForSecret row to the item_secret layout and makes its text view a child click
 * target for the fragment's listener.
 */
package com.quarania.fingerttest.fragments.secret;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class SecretAdapter extends BaseAdapter {


    public SecretAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_secret);
        // Registering this id sends taps on the text view to the item-child click listener.
        addChildClickViewIds(R.id.tv_item_secret);
    }


    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item must be a BeanForSecret; any other entity would fail this cast.
        BeanForSecret data = (BeanForSecret) item;

        helper.setText(R.id.tv_item_secret,data.name);
    }
}
