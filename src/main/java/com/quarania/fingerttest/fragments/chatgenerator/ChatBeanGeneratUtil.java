/*
 * Builds fresh ChatBean lists for a chat screen: the starting rows, and a pair of add rows to
 * append later. Each call makes new objects, so callers never share a list.
 */
package com.quarania.fingerttest.fragments.chatgenerator;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBeanType;

import java.util.ArrayList;
import java.util.List;

public class ChatBeanGeneratUtil {

    /**
     * The order is title, time, right add, left add. The two timestamps come from separate
     * currentTimeMillis calls and can differ by a millisecond.
     */
    public static List<MultiItemEntity> generateInitialChatBeans(){
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();

        ChatBean chatBeanTitle = new ChatBean();
        chatBeanTitle.chatBeanType = ChatBeanType.TOP_TITLE;
        chatBeanTitle.messageTime = System.currentTimeMillis();
        multiItemEntities.add(chatBeanTitle);

        ChatBean timeBean = new ChatBean();
        timeBean.chatBeanType = ChatBeanType.TIME;
        timeBean.messageTime = System.currentTimeMillis();
        multiItemEntities.add(timeBean);

        ChatBean rightAddBean = new ChatBean();
        rightAddBean.chatBeanType = ChatBeanType.RIGHT_ADD;
        multiItemEntities.add(rightAddBean);

        ChatBean leftAddBean = new ChatBean();
        leftAddBean.chatBeanType = ChatBeanType.LEFT_ADD;
        multiItemEntities.add(leftAddBean);
        return multiItemEntities;
    }

    /**
     * Returns only the right and left add rows, in that order, with no time divider.
     */
    public static List<MultiItemEntity> generateAddChatBeans(){
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();

        ChatBean rightAddBean = new ChatBean();
        rightAddBean.chatBeanType = ChatBeanType.RIGHT_ADD;
        multiItemEntities.add(rightAddBean);

        ChatBean leftAddBean = new ChatBean();
        leftAddBean.chatBeanType = ChatBeanType.LEFT_ADD;
        multiItemEntities.add(leftAddBean);
        return multiItemEntities;
    }
}
