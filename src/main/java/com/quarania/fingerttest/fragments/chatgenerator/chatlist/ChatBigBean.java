/*
 * Holds one chat's summary for the chat list: title, ids, creation and update times, and the last
 * message with its sender's avatar. It is the only item type of a multi-type list adapter and can
 * be passed through an Intent as a Parcelable. Only the eight scalar fields go into the parcel;
 * editType and chats are left out, so a copy read back has editType ADD and a null chats list.
 */
package com.quarania.fingerttest.fragments.chatgenerator.chatlist;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;

import java.util.List;

public class ChatBigBean implements MultiItemEntity, Parcelable {
    public String title;
    public int chatId;

    public String chatUniqueId;
    public long chatCreateTime;
    public long chatUpdateTime;
    public String lastAvatar;
    public String lastMessage;
    public long lastModifiedTime;

    public ActorBean.EditType editType = ActorBean.EditType.ADD;
    public List<MultiItemEntity> chats;

    public ChatBigBean() {
    }

    @Override
    public int getItemType() {
        // Every instance reports type 0, the only type ChatBigBeanAdapter registers a layout for.
        return 0;
    }


    /**
     * Reads fields in exactly the order writeToParcel writes them; changing one side without the
     * other shifts every later value.
     */
    protected ChatBigBean(Parcel in) {
        title = in.readString();
        chatId = in.readInt();
        chatUniqueId = in.readString();
        chatCreateTime = in.readLong();
        chatUpdateTime = in.readLong();
        lastAvatar = in.readString();
        lastMessage = in.readString();
        lastModifiedTime = in.readLong();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeInt(chatId);
        dest.writeString(chatUniqueId);
        dest.writeLong(chatCreateTime);
        dest.writeLong(chatUpdateTime);
        dest.writeString(lastAvatar);
        dest.writeString(lastMessage);
        dest.writeLong(lastModifiedTime);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ChatBigBean> CREATOR = new Creator<ChatBigBean>() {
        @Override
        public ChatBigBean createFromParcel(Parcel in) {
            return new ChatBigBean(in);
        }

        @Override
        public ChatBigBean[] newArray(int size) {
            return new ChatBigBean[size];
        }
    };
}
