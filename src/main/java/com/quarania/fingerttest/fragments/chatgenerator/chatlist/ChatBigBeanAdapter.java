/*
 * Binds ChatBigBean items into chat-list rows showing title, update time, last message and last
 * sender avatar, and registers the row container so taps reach the fragment's child-click
 * listener.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chatlist;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.textemotion.utils.DateTimeUtils;

import java.util.List;

public class ChatBigBeanAdapter extends BaseAdapter {
    public ChatBigBeanAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.layout_big_chat);
        addChildClickViewIds(R.id.ll_chat_big_item);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item is treated as a ChatBigBean; any other MultiItemEntity in the list throws
        // ClassCastException here.
        ChatBigBean bigBean = (ChatBigBean) item;
        helper.setText(R.id.tv_chat_name, bigBean.title);

        // The row shows chatUpdateTime, not lastModifiedTime.
        helper.setText(R.id.tv_chat_time, DateTimeUtils.chatTime2(bigBean.chatUpdateTime));
        helper.setText(R.id.tv_last_message, bigBean.lastMessage);
        ImageView iv_last = helper.getView(R.id.iv_chat_last_avatar);

        Glide.with(getContext()).load(bigBean.lastAvatar).into(iv_last);
    }
}
