/*
 * Binds ActorBean items into rows of a role-management list, showing name, avatar loaded from
 * filePath, a sex label and a last-modified time.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.textemotion.utils.DateTimeUtils;

import java.util.List;

public class ChatRoleAdapter extends BaseAdapter {
    public ChatRoleAdapter(List<MultiItemEntity> data) {
        super(data);

        addItemType(0, R.layout.item_manage_role);
        addChildClickViewIds(R.id.item_manage_role_ll_main);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        ActorBean bean = (ActorBean) item;
        TextView tv_user_name = helper.getView(R.id.tv_user_name);
        tv_user_name.setText(bean.name);
        ImageView iv_avatar = helper.getView(R.id.iv_avatar);

        // asBitmap makes Glide decode the file as a still image, so an animated file shows a
        // single frame.
        Glide.with(getContext()).asBitmap().load(bean.filePath).into(iv_avatar);

        TextView tv_sex = helper.getView(R.id.tv_sex);
        String sexDesc = "";
        // Codes 0, 1 and 2 are the ones AddActorFragment's radio buttons produce; any other value
        // leaves the label empty.
        switch (bean.sex) {
            case 0:
                sexDesc = "女";
                break;
            case 1:
                sexDesc = "男";
                break;
            case 2:
                sexDesc = "未知";
                break;
        }

        tv_sex.setText(sexDesc);
        // When lastModifiedTime is 0 or negative, the row shows roleCreateTime instead, under the
        // same label text.
        if (bean.lastModifiedTime <= 0) {
            helper.setText(R.id.tv_last_modifiedTime, "最后修改时间: " + DateTimeUtils.formatDate(bean.roleCreateTime));
        } else {
            helper.setText(R.id.tv_last_modifiedTime, "最后修改时间: " + DateTimeUtils.formatDate(bean.lastModifiedTime));
        }
    }
}
