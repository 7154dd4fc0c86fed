/*
 * Holder of a chat's row list, both actors and the left selection flag, plus a haveDraft boolean.
 */
package com.quarania.fingerttest.fragments.chatgenerator.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

public class DraftBean {
    public boolean haveDraft;
    public boolean leftSelected = false;
    public List<MultiItemEntity> dataArray;
    public ActorBean leftActor;
    public ActorBean rightActor;
}
