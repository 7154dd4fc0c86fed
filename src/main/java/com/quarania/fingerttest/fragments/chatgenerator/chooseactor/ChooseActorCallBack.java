/*
 * Lets the actor picker hand a tapped actor to its host through selectAvatar and ask the host to
 * close it through hide.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chooseactor;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;

public interface ChooseActorCallBack {
    public void getResult(ActorBean actorBean);
    public void hide();
    void selectAvatar(MultiItemEntity multiItemEntity);
}
