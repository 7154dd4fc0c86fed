/*
 * One chat row, whose chatBeanType decides its layout. IntToType and getItemType convert between
 * the type and the adapter's item numbers, so IntToType(getItemType()) returns the same type for
 * every non-null type.
 */
package com.quarania.fingerttest.fragments.chatgenerator.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class ChatBean implements MultiItemEntity {

    public ChatBeanType chatBeanType;
    public String imagePath;
    public String content;
    /**
     * When set, its filePath overrides imagePath as the adapter's avatar.
     */
    public ActorBean role;
    public long messageTime;
    public int messageId;
    public int roleId;

    /**
     * 6 and any number outside 0–5 and 7 fall through to NORMAL_TEXT_DESC; for example,
     * IntToType(9) gives NORMAL_TEXT_DESC.
     */
    public static ChatBeanType IntToType(int num) {
        if (num == 0) {
            return ChatBeanType.TOP_TITLE;
        } else if (num == 1) {
            return ChatBeanType.TIME;
        } else if (num == 2) {
            return ChatBeanType.LEFT_ADD;
        } else if (num == 3) {
            return ChatBeanType.RIGHT_ADD;
        } else if (num == 4) {
            return ChatBeanType.LEFT_CONTENT;
        } else if (num == 5) {
            return ChatBeanType.RIGHT_CONTENT;
        } else if (num == 7){
            return ChatBeanType.NORMAL_TEXT_DESC;
        }else{
            return ChatBeanType.NORMAL_TEXT_DESC;
        }
    }

    /**
     * A null chatBeanType reports 0, the title layout.
     */
    @Override
    public int getItemType() {
        if (chatBeanType == ChatBeanType.TOP_TITLE) return 0;
        else if (chatBeanType == ChatBeanType.TIME) return 1;
        else if (chatBeanType == ChatBeanType.LEFT_ADD) return 2;
        else if (chatBeanType == ChatBeanType.RIGHT_ADD) return 3;
        else if (chatBeanType == ChatBeanType.LEFT_CONTENT) return 4;
        else if (chatBeanType == ChatBeanType.RIGHT_CONTENT) return 5;
        else if (chatBeanType == ChatBeanType.NORMAL_TEXT_DESC) return 7;
        else  return 0;
    }
}
