/*
 * Binds single swatch items of three types, each with its own layout. The item's alignment follows
 * its list position: type 0 alternates right and left, type 1 cycles right, center and left, and
 * type 2 is always centered. Swatches load through Glide as either a solid color or an image
 * resource. The label is cleared once level is 2 or more.
 */
package com.quarania.fingerttest.fragments.adapter;

import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.beans.LipColorBean;

import java.util.List;

public class LipStickAdapter extends BaseAdapter  {

    public LipStickAdapter(List<MultiItemEntity> data) {
        super(data);
        // Taps on the swatch image are reported as child clicks to the adapter's listener.
        addChildClickViewIds(R.id.iv_lipstick_color);
        addItemType(0, R.layout.item_lipstick_00);
        addItemType(1, R.layout.item_lipstick_01);
        addItemType(2, R.layout.item_lipstick_02);
    }

    /**
     * Only the level is stored; the width argument is not used.
     */
    public void setWidth(int width, int level) {
        this.level = level;
    }
    public int level = 0;

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper,item);

        LipColorBean data = (LipColorBean) item;
        int layoutPosition = helper.getLayoutPosition();

        if (data.getItemType() == 0) {
            RelativeLayout rl_item = (RelativeLayout) helper.findView(R.id.rl_item);
            // Even positions align right and odd ones left; for example, position 0 is right and
            // position 1 is left.
            if (layoutPosition % 2 == 0) {
                rl_item.setGravity(Gravity.RIGHT);
            } else {
                rl_item.setGravity(Gravity.LEFT);
            }
        } else if (data.getItemType() == 1) {
            RelativeLayout rl_item = (RelativeLayout) helper.findView(R.id.rl_item);
            // The remainder of position divided by 3 selects 0 right, 1 center, 2 left; for
            // example, position 4 gives 1 and is centered.
            if (layoutPosition % 3 == 0) {
                rl_item.setGravity(Gravity.RIGHT);
            } else if (layoutPosition % 3 == 2) {
                rl_item.setGravity(Gravity.LEFT);
            } else {
                rl_item.setGravity(Gravity.CENTER);
            }
        }else {
            RelativeLayout rl_item = (RelativeLayout) helper.findView(R.id.rl_item);
            rl_item.setGravity(Gravity.CENTER);
        }


        ImageView imageView = (ImageView) helper.findView(R.id.iv_lipstick_color);
        if(data.color!=0) {
            // A color of 0 means no color was set, so the image resource is loaded instead.
            // Loading through Glide in both cases replaces whatever a recycled holder showed.
            Glide.with(getContext()).load(new ColorDrawable(data.color)).into(imageView);
        } else {
            Glide.with(getContext()).load(data.imageRes).into(imageView);
        }

        String desc = data.desc2;
        if(TextUtils.isEmpty(desc)){
            desc = data.desc3;
        }
        if(TextUtils.isEmpty(desc)){
            desc = data.desc1;
        }
        helper.setText(R.id.tv_desc, desc);

        // From level 2 up, the label just set is overwritten with an empty string.
        if(level >= 2){
            helper.setText(R.id.tv_desc, "");
        }
    }
}
