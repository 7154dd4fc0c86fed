/*
 * Binds every text-emotion page item to a single layout, type 0, showing the page bitmap and a
 * "序号:" label with its index. Each item must be a BeanForEveryTextEmotionPage, or the cast in
 * convert throws.
 */
package com.quarania.fingerttest.fragments.textemotion;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.textemotion.beans.BeanForEveryTextEmotionPage;

import java.util.List;

public class ShowEveryPageAdapterForTextEmotion extends BaseAdapter {
    public ShowEveryPageAdapterForTextEmotion(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_show_everypage_for_textemotion);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        BeanForEveryTextEmotionPage bean = (BeanForEveryTextEmotionPage) item;
        helper.setImageBitmap(R.id.iv_everypage, bean.bitmap);
        helper.setText(R.id.tv_show_desc, "序号:" + (bean.index));
    }
}
