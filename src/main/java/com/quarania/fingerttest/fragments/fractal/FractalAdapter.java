/*
 * Binds each grid entry's title and content into the item_others layout. The title uses the
 * typeface passed to setTypeFace, and both texts get the light_blue_2 color.
 */
package com.quarania.fingerttest.fragments.fractal;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.beans.BeansOfOthers;

import java.util.List;

public class FractalAdapter extends BaseAdapter {
    /**
     * Null until setTypeFace is called; convert reads it at bind time, so set it before rows are
     * bound.
     */
    private Typeface face;
    public FractalAdapter(List<MultiItemEntity> data) {
        super(data);
        // Every entry is registered as item type 0, so each one inflates item_others.
        addItemType(0, R.layout.item_others);
        // Registering ll_item here lets FractalFragment's child-click listener receive taps on the
        // whole item.
        addChildClickViewIds(R.id.ll_item);
    }

    public void setTypeFace(Typeface typeFace) {
        this.face = typeFace;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        super.convert(helper, multiItemEntity);

        // Every entity given to this adapter must be a BeansOfOthers, or this cast throws
        // ClassCastException.
        BeansOfOthers model = (BeansOfOthers) multiItemEntity;

        TextView tv_titleView = helper.getView(R.id.tv_title);
        tv_titleView.setTypeface(face);
        tv_titleView.setText(model.title);
        tv_titleView.setTextColor(getContext().getResources().getColor(R.color.light_blue_2));

        helper.setText(R.id.tv_name, model.content);
        helper.setTextColor(R.id.tv_name, getContext().getResources().getColor(R.color.light_blue_2));

    }

}
