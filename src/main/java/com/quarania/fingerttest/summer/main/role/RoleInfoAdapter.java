/*
 * Binds key/value entries to rows of the item_user_info layout, writing each key followed by a
 * full-width colon and then its value.
 */
package com.quarania.fingerttest.summer.main.role;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;

import java.util.List;

public class RoleInfoAdapter extends BaseAdapter {

    public RoleInfoAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_user_info);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item in the list must be a RoleInfoBean, or this cast throws ClassCastException.
        RoleInfoBean bean = (RoleInfoBean) item;
        helper.setText(R.id.tv_key,bean.key + "：");
        helper.setText(R.id.tv_value,bean.value);
    }
}
