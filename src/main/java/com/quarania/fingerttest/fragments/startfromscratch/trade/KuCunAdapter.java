/*
 * Binds inventory rows of Product into item_kucun. A type 1 row is drawn as the column header, and
 * every other row shows the product's name and held count. Rows flagged isInList get a light fill,
 * and other rows get back their original background.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class KuCunAdapter extends BaseAdapter {
    public KuCunAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_kucun);
        addItemType(1, R.layout.item_kucun);
        // Row clicks arrive as child clicks on ll_trade_item, so the listener has to be registered
        // through the adapter's child-click listener rather than the item-click one.
        addChildClickViewIds(R.id.ll_trade_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        Product stuff = (Product) item;
        if (stuff.type == 1) {
            helper.setText(R.id.tv_name, "名称");
            helper.setText(R.id.tv_count, "数量");

        } else {
            helper.setText(R.id.tv_name, stuff.name);
            helper.setText(R.id.tv_count, "" + stuff.productCount);
            View row = helper.getView(R.id.ll_trade_item);
            // The row's original background is cached once in a tag keyed by ll_trade_item. Views
            // are recycled, so a row that was highlighted must be restored to that drawable when
            // it is rebound to an item that is not in the list.
            if (row.getTag(R.id.ll_trade_item) == null) {
                row.setTag(R.id.ll_trade_item, new Drawable[]{row.getBackground()});
            }
            if(stuff.isInList){
                row.setBackground(new ColorDrawable(0xFFF5F6F8));
            } else {
                row.setBackground(((Drawable[]) row.getTag(R.id.ll_trade_item))[0]);
            }
        }
    }
}
