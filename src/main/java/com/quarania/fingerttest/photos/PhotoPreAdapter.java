/*
 * Binds folder entries to list rows. Each row shows the folder label with its image count, and
 * Glide loads a cover image for it. Camera entries keep their layout unbound. Item types 0 and 1
 * pick the two layouts, and setContext must be called before binding because Glide uses that
 * field.
 */
package com.quarania.fingerttest.photos;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class PhotoPreAdapter extends BaseAdapter {
    Context context;
    public PhotoPreAdapter(List<MultiItemEntity> datas) {
        super( datas);
        addItemType(0, R.layout.item_prebean); //1：自定义一个Item类型
        addItemType(1, R.layout.item_camera_bean); //1：自定义一个Item类型
        // Taps on ll_item are reported to the adapter's child-click listener.
        addChildClickViewIds(R.id.ll_item);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MultiItemEntity multiItemEntity) {
        super.convert(holder, multiItemEntity);
        // Every item must be a CategoryBean, or this cast throws.
        CategoryBean categoryBean = (CategoryBean)multiItemEntity;
        if (categoryBean instanceof CameraBean) {
            return;
        }
        holder.setText(R.id.tv_desc,categoryBean.showName+"("+categoryBean.imageCount+")");
        ImageView iv = holder.getView(R.id.iv_desc);
        Glide.with(context).load(categoryBean.firstPagePath).thumbnail(0.1f).into(iv);
    }

    public void setContext(Context context) {
        this.context = context;
    }
}
