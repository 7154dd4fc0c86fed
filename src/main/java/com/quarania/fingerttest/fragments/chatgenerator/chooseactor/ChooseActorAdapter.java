/*
 * Binds ActorBean items as avatar-and-name cells in the actor picker grid, and registers
 * ll_choose_actor so cell taps reach ChooseActorFragment's child-click listener.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.chad.library.adapter.base.viewholder.BaseViewHolder;
import com.makeramen.roundedimageview.RoundedImageView;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.base.BaseAdapter;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;

import java.util.List;

public class ChooseActorAdapter extends BaseAdapter {
    public ChooseActorAdapter(List<MultiItemEntity> data) {
        super(data);
        addItemType(0, R.layout.item_choose_actor);
        addChildClickViewIds(R.id.ll_choose_actor);

    }

    @Override
    protected void convert(BaseViewHolder helper, MultiItemEntity item) {
        super.convert(helper, item);
        ActorBean bean = (ActorBean) item;
        RoundedImageView riv=(RoundedImageView)helper.getView(R.id.iv_actor_avatar);
     // The avatar is loaded from filePath alone; the RES field of resource-based actors is not
     // consulted here.
     Glide.with(getContext()).load(bean.filePath).into(riv);
     helper.setText(R.id.tv_actor_name, bean.name);

    }

}
