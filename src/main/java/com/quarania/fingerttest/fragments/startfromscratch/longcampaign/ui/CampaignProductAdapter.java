/*
 * Binds Product items to a price list. Type 1 rows show the column headings, and type 0 rows show
 * the name, current price and percent change against lastPrice. The price and change texts share a
 * color chosen by the direction of the move, and isInList rows get a shaded background. A
 * lastPrice of 0 counts as having no previous price, which skips the coloring and the division.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;
import com.quarania.fingerttest.utils.NumberFormatUtil;

import java.util.List;

public class CampaignProductAdapter extends BaseAdapter {

    public CampaignProductAdapter(List<MultiItemEntity> data){
        super(data);
        addItemType(0, R.layout.item_trade);
        addItemType(1, R.layout.item_trade);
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
            helper.setText(R.id.tv_price, "价格");
            helper.setText(R.id.tv_price_change, "涨幅");
        }
        else{
            helper.setText(R.id.tv_name, product.name);

            // Color is applied only when a previous price exists and differs: one color for a
            // rise, another for a fall, and the neutral color otherwise.
            if(product.lastPrice != 0 && product.price != product.lastPrice){
                if(product.price > product.lastPrice){
                    helper.setTextColor(R.id.tv_price, 0xFFE91F1F);
                    helper.setTextColor(R.id.tv_price_change, 0xFFE91F1F);
                }
                else{
                    helper.setTextColor(R.id.tv_price, 0xFF21CEAE);
                    helper.setTextColor(R.id.tv_price_change, 0xFF21CEAE);
                }
            }
            else{
                // The neutral color must be set explicitly because recycled rows may keep a rise
                // or fall color.
                helper.setTextColor(R.id.tv_price, 0xFF333333);
                helper.setTextColor(R.id.tv_price_change, 0xFF333333);
            }

            helper.setText(R.id.tv_price, "" + product.price);

            if(product.lastPrice != 0){
                // The cast to double keeps the fraction; e.g. price 110 with lastPrice 100 gives
                // 10.0 and price 90 gives -10.0, which NumberFormatUtil then formats.
                helper.setText(R.id.tv_price_change, NumberFormatUtil.formatNubmer(((double)product.price - product.lastPrice) * 100.0 / product.lastPrice) + "%");
            }
            else{
                // With no previous price, the change shows a fixed 0.00%.
                helper.setText(R.id.tv_price_change, "0.00" + "%");
            }

            // The background is reset on every bind for the same recycling reason as the colors.
            if(product.isInList){
                helper.setBackgroundColor(R.id.ll_trade_item, 0xFFF0F0F0);
            }
            else{
                helper.setBackgroundColor(R.id.ll_trade_item, 0xffffff);
            }
        }
    }
}
