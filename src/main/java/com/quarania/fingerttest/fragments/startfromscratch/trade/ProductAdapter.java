/*
 * Binds market rows of Product into item_trade. A type 1 row shows the column titles. Each product
 * row shows its price colored by the direction of the last move and its percentage change from
 * lastPrice, and rows flagged isInList are shaded.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.List;

public class ProductAdapter extends BaseAdapter {
    public ProductAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_trade);
        addItemType(1, R.layout.item_trade);
        addChildClickViewIds(R.id.ll_trade_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        Product item1 = (Product) item;
        // The background is reset to transparent on every bind, because recycled views may still
        // carry the shading of a previously bound selected row.
        helper.setBackgroundColor(R.id.ll_trade_item, 0x00000000);
        if (item1.type == 1) {
            helper.setText(R.id.tv_name, "名称");
            helper.setText(R.id.tv_price, "价格");
            helper.setText(R.id.tv_price_change, "涨幅");
        } else {
            helper.setText(R.id.tv_name, item1.name);
            // Red marks a rise and teal a fall; dark grey is used when there is no earlier price
            // or the price is unchanged.
            if(item1.lastPrice!=0&&item1.price!=item1.lastPrice){
                if(item1.price>item1.lastPrice){
                    helper.setTextColor(R.id.tv_price,0xFFE91F1F);
                    helper.setTextColor(R.id.tv_price_change,0xFFE91F1F);
                }else{
                    helper.setTextColor(R.id.tv_price,0xFF21CEAE);
                    helper.setTextColor(R.id.tv_price_change,0xFF21CEAE);
                }
            }else{
                helper.setTextColor(R.id.tv_price,0xFF333333);
                helper.setTextColor(R.id.tv_price_change,0xFF333333);
            }
            helper.setText(R.id.tv_price, "" + item1.price);
            if(item1.lastPrice!=0){
                // Percent change is (price - lastPrice) * 100 / lastPrice in floating point, e.g.
                // lastPrice 50 and price 55 give 10 before formatting.
                helper.setText(R.id.tv_price_change, NumberFormatUtil.formatNubmer((item1.price-item1.lastPrice)*100/(item1.lastPrice*1.0)) + "%");
            }else{
                helper.setText(R.id.tv_price_change, "0.00"+ "%");

            }

            if(item1.isInList){
                helper.setBackgroundColor(R.id.ll_trade_item,0xFFF0F0F0);
            }

        }
    }
}
