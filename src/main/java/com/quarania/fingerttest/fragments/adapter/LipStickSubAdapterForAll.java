/*
 * Binds one swatch cell per LipColorBean, showing either a solid background color or an image
 * resource, with a label taken from desc2, then desc3, then desc1, whichever is first non-empty.
 */
package com.quarania.fingerttest.fragments.adapter;

import android.text.TextUtils;
import android.widget.ImageView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.beans.LipColorBean;

import java.util.List;

public class LipStickSubAdapterForAll extends BaseAdapter  {

    public LipStickSubAdapterForAll(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_lipstick_sub);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper,item);

        LipColorBean data = (LipColorBean) item;

        ImageView imageView = (ImageView) helper.findView(R.id.iv_lipstick_color);
        if(data.color!=0) {
            // A recycled cell may still hold an image, so it is cleared before the color is shown
            // as the background.
            imageView.setImageDrawable(null);
            imageView.setBackgroundColor(data.color);
        } else {
            // Resetting the background to 0 removes any color left by a previous binding before
            // the image is set.
            imageView.setBackgroundResource(0);
            imageView.setImageResource(data.imageRes);
        }

        String desc = data.desc2;
        if(TextUtils.isEmpty(desc)){
            desc = data.desc3;
        }
        if(TextUtils.isEmpty(desc)){
            desc = data.desc1;
        }
        helper.setText(R.id.tv_desc, desc);
    }
}
