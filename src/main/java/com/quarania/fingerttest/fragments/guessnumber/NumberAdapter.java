/*
 * Binds NumberBean keypad items into a multi-type list: type 0 uses the key layout and type 1 a
 * blank layout, and taps on tv_item are reported as child clicks.
 */
package com.quarania.fingerttest.fragments.guessnumber;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class NumberAdapter extends BaseAdapter {

    public NumberAdapter(List<MultiItemEntity> data) {
        super(data);
        addChildClickViewIds(R.id.tv_item);
        addItemType(0, R.layout.item_keyboard);
        addItemType(1, R.layout.item_keyboard_null);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        NumberBean numberBean = (NumberBean) item;
        // Numbers of 0 or above show as digits; type-0 keys with a negative number show their desc
        // text, and type-1 items get no text.
        if (numberBean.number >= 0 && numberBean.type == 0) {
            helper.setText(R.id.tv_item, numberBean.number + "");
        } else if (numberBean.type == 0) {
            helper.setText(R.id.tv_item, numberBean.desc + "");
        }
    }
}
