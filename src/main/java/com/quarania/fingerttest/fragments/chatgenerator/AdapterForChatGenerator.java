/*
 * Binds ChatBean rows of a chat builder screen to item layouts. Each row's getItemType picks the
 * layout registered in the constructor, and convert fills that layout according to chatBeanType.
 * The actor fields and selection flags are shared by every add row, so after changing them the
 * caller must refresh those rows before new avatars and bubble colours appear.
 */
package com.quarania.fingerttest.fragments.chatgenerator;

import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBeanType;
import com.quarania.fingerttest.fragments.textemotion.utils.DateTimeUtils;

import java.util.List;

public class AdapterForChatGenerator extends BaseAdapter {
    /**
     * Avatar source for LEFT_ADD rows; while it is null, the row shows the add icon instead of
     * loading filePath.
     */
    public ActorBean leftActor;
    public ActorBean rightActor;
    /**
     * These choose the orange or grey bubble icon on the matching add row.
     */
    public boolean leftSelected = false;
    public boolean rightSelected = false;

    /**
     * Type numbers match ChatBean.getItemType. Types 6 and 7 share the time divider layout, so
     * NORMAL_TEXT_DESC (7) also gets tv_time. ChatBean never returns 6.
     */
    public AdapterForChatGenerator(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.layout_chat_title);
        addItemType(1, R.layout.layout_chat_divider_time);
        addItemType(2, R.layout.layout_chat_left_add);
        addItemType(3, R.layout.layout_chat_right_add);
        addItemType(4, R.layout.layout_chat_left_content);
        addItemType(5, R.layout.layout_chat_right_content);
        addItemType(6, R.layout.layout_chat_divider_time);
        addItemType(7, R.layout.layout_chat_divider_time);

        // Clicks on these views are delivered to the adapter's item child click listener.
        addChildClickViewIds(R.id.iv_left_chat_add);
        addChildClickViewIds(R.id.iv_left_avatar_add);
        addChildClickViewIds(R.id.iv_right_chat_add);
        addChildClickViewIds(R.id.iv_right_avatar_add);
        addChildClickViewIds(R.id.viewgroop_root);
        // Long presses on message text and on time rows reach the child long-click listener.
        addChildLongClickViewIds(R.id.tv_left_chat_content);
        addChildLongClickViewIds(R.id.tv_right_chat_content);
        addChildLongClickViewIds(R.id.tv_time);
    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        // Every item must be a ChatBean; any other MultiItemEntity in the list throws
        // ClassCastException here.
        ChatBean chatBean = (ChatBean) item;
        // Each branch returns, so each row is bound by one case only. TOP_TITLE matches no branch
        // and gets nothing here beyond the super call.
        if (chatBean.chatBeanType == ChatBeanType.LEFT_ADD) {
            ImageView imageView = helper.getView(R.id.iv_left_avatar_add);
            if (leftActor != null) Glide.with(getContext()).load(leftActor.filePath).into(imageView);
            else  imageView.setImageResource(R.mipmap.icon_add_xg);

            ImageView imageView2 = helper.getView(R.id.iv_left_chat_add);
            if (leftSelected) imageView2.setImageResource(R.mipmap.left_chat_orange);
            else imageView2.setImageResource(R.mipmap.left_chat_grey);
            return;
        }

        if (chatBean.chatBeanType == ChatBeanType.RIGHT_ADD) {
            ImageView imageView = helper.getView(R.id.iv_right_avatar_add);
            if (rightActor != null)
                Glide.with(getContext()).load(rightActor.filePath).into(imageView);
            else  imageView.setImageResource(R.mipmap.icon_add_xg);

            ImageView imageView2 = helper.getView(R.id.iv_right_chat_add);
            if (rightSelected) imageView2.setImageResource(R.mipmap.right_chat_orange);
            else imageView2.setImageResource(R.mipmap.right_chat_grey);
            return;
        }

        // The content avatar prefers the attached role's filePath and falls back to imagePath when
        // role is null.
        if (chatBean.chatBeanType == ChatBeanType.LEFT_CONTENT) {
            ImageView imageView = helper.getView(R.id.iv_left_chat_avatar);
            if (chatBean.role != null){
                Glide.with(getContext()).load(chatBean.role.filePath).into(imageView);
            }else {
                Glide.with(getContext()).load(chatBean.imagePath).into(imageView);
            }
            helper.setText(R.id.tv_left_chat_content, chatBean.content);
            return;
        }

        if (chatBean.chatBeanType == ChatBeanType.RIGHT_CONTENT) {
            ImageView imageView = helper.getView(R.id.iv_right_chat_avatar);
            if (chatBean.role != null){
                Glide.with(getContext()).load(chatBean.role.filePath).into(imageView);
            }else {
                Glide.with(getContext()).load(chatBean.imagePath).into(imageView);
            }
            helper.setText(R.id.tv_right_chat_content, chatBean.content);
            return;
        }

        // messageTime is in epoch milliseconds and is formatted by DateTimeUtils.chatTime.
        if (chatBean.chatBeanType == ChatBeanType.TIME) {
            helper.setText(R.id.tv_time, DateTimeUtils.chatTime(chatBean.messageTime));
            return;
        }

        // Free text rows reuse the time divider layout and show their content in tv_time.
        if (chatBean.chatBeanType == ChatBeanType.NORMAL_TEXT_DESC) {
            helper.setText(R.id.tv_time, chatBean.content);
        }
    }

    /**
     * Replacing the actor does not rebind any rows on its own.
     */
    public void setLeftActor(ActorBean leftActor) {
        this.leftActor = leftActor;
    }

    public void setRightActor(ActorBean rightActor) {
        this.rightActor = rightActor;
    }
}
