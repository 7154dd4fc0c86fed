package com.quarania.fingerttest.adapters;

import android.graphics.Typeface;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.beans.BeansOfOthers;

import java.util.List;

/**
 * Tiles of the "其他测试" grid (and of the practice center): a big title glyph over the test name.
 * Every item must be a BeansOfOthers; taps on ll_item go to the child click listener.
 */
public class OthersAdapter extends BaseAdapter {
    private Typeface face;

    public OthersAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_others);
        addChildClickViewIds(R.id.ll_item);
    }

    public void setTypeFace(Typeface typeFace) {
        this.face = typeFace;
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity multiItemEntity) {
        super.convert(helper, multiItemEntity);
        BeansOfOthers model = (BeansOfOthers) multiItemEntity;

        TextView tv_titleView = helper.getView(R.id.tv_title);
        tv_titleView.setTypeface(face);
        tv_titleView.setText(model.title);

        helper.setText(R.id.tv_name, model.content);
    }
}
