/*
 * Binds PhotoBean items to the item_prebean layout registered for type 0, setting each name and
 * loading each file with Glide. Clicks on ll_item are passed on as child clicks to a registered
 * listener. setContext must be called before the first bind, because convert hands the stored
 * context to Glide.with.
 */
package com.quarania.fingerttest.photos;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class PhotoAdapter extends BaseAdapter {

    public void setContext(Context context) {
        this.context = context;
    }

    Context context;

    public PhotoAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_prebean);
        addChildClickViewIds(R.id.ll_item);
    }
    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        super.convert(holder, item);

        // Each item is cast to PhotoBean, so the list may hold only PhotoBean entries.
        PhotoBean bean = (PhotoBean) item;
        holder.setText(R.id.tv_desc,bean.name);
        //加载图片后显示到界面上
        ImageView iv = (ImageView) holder.getView(R.id.iv_desc);
        // thumbnail(0.1f) first loads a copy at a tenth of the size and shows it until the full
        // image is ready.
        Glide.with(context)
                .load(bean.filePath)
                .thumbnail(0.1f)
                .into(iv);
    }
}
