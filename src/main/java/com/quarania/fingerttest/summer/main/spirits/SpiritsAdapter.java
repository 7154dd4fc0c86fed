/*
 * Renders SpiritBean entries into item_city_item rows: avatar text from the title, then name,
 * level and a time description. Call setTypeface before rows bind, since convert applies whatever
 * typeface is held at that moment.
 */
package com.quarania.fingerttest.summer.main.spirits;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class SpiritsAdapter extends BaseAdapter {

    public SpiritsAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_city_item);
    }

    Typeface typeface;

    public void setTypeface(Typeface typeface) {
        this.typeface = typeface;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        SpiritBean spiritBean = (SpiritBean) item;

        TextView tv_view = (TextView) helper.getView(R.id.tv_view);
        tv_view.setTypeface(typeface);
        tv_view.setText(spiritBean.imgText());

        helper.setText(R.id.tv_name, spiritBean.name);
        // Prefixing an empty string turns the int into text, so setText takes the CharSequence
        // overload instead of treating the level as a resource id.
        helper.setText(R.id.tv_level, "" + spiritBean.level);
        helper.setText(R.id.tv_spirit_time, "" + spiritBean.spiritTimeDesc());

    }
}
