/*
 * Renders inventory Product items as name and count rows. Type 1 is a header row with fixed column
 * titles, and type 0 is a data row whose background marks products flagged isInList. Taps reach
 * listeners through the registered child-click id.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;

import java.util.List;

public class CampaignKuCunAdapter extends BaseAdapter {

    public CampaignKuCunAdapter(List<MultiItemEntity> data){
        super(data);
        // Both types share one layout; only the bound text differs.
        addItemType(0, R.layout.item_kucun);
        addItemType(1, R.layout.item_kucun);
        addChildClickViewIds(R.id.ll_trade_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);

        Product product = (Product) item;

        // type 1 是表头行
        if(product.type == 1){
            helper.setBackgroundColor(R.id.ll_trade_item, 0xffffff);
            helper.setText(R.id.tv_name, "名称");
            helper.setText(R.id.tv_count, "数量");
        }
        else{
            helper.setText(R.id.tv_name, product.name);
            // Concatenating with "" turns the count into text before it is passed to setText.
            helper.setText(R.id.tv_count, "" + product.productCount);
            if(product.isInList){
                helper.setBackgroundColor(R.id.ll_trade_item, 0xFFF5F6F8);
            }
            else{
                // The background is reset explicitly because a recycled view may still carry the
                // highlight of an earlier row.
                helper.setBackgroundColor(R.id.ll_trade_item, 0xffffff);
            }
        }
    }
}
