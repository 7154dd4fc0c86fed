/*
 * Builds a one-item actor list whose single ActorBean takes its avatar from an app mipmap resource
 * rather than a file, marked by SourceType.RES.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.chatgenerator.SourceType;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;

import java.util.ArrayList;
import java.util.List;

public class ActorBeanUtil {
    /**
     * Returns a new list on each call, so callers can modify it freely.
     */
    public static List<MultiItemEntity> getActorBeans() {
        List<MultiItemEntity> list = new ArrayList<>();
        ActorBean actorBean = new ActorBean();
        actorBean.name = "\u6a58";
        actorBean.sourceType = SourceType.RES;
        actorBean.RES = R.mipmap.miao2;
        list.add(actorBean);
        return list;
    }
}
