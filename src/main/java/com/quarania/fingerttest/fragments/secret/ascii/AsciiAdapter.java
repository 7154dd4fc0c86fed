/*
 * Binds each ASCII table row to the item_ascii layout, showing a bean's decimal code, symbol,
 * binary text and hex text.
 */
package com.quarania.fingerttest.fragments.secret.ascii;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class AsciiAdapter extends BaseAdapter {
    public AsciiAdapter(List<MultiItemEntity> data) {
        super(data);
        // Type 0 is the only registered type, and AsciiBean.getItemType returns 0, so every row
        // uses item_ascii.
        addItemType(0, R.layout.item_ascii);
    }
    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item in the list must be an AsciiBean, or this cast throws ClassCastException.
        AsciiBean asciiBean = (AsciiBean) item;
        helper.setText(R.id.tv_decimal,""+asciiBean.decimal_i);
        // Appending "" turns a null field into the text "null" instead of failing.
        helper.setText(R.id.tv_symbol,asciiBean.symbol+"");
        helper.setText(R.id.tv_binary,asciiBean.binaryText+"");
        helper.setText(R.id.tv_hex,asciiBean.hexText+"");
    }
}
