/*
 * Holds one custom chat action and, when run, inserts a generated time or description message into
 * the chat list. doAction picks its branch by actionType. Types -1, 1 and 2 build a left-side and
 * a right-side text from the action's fragments and the adapter's left actor. doAddNormalTextDesc
 * then keeps only the text for the side the adapter has selected. The object is also a list entry
 * whose item type is actionType, and it is Parcelable so it can travel in intents.
 */
package com.quarania.fingerttest.fragments.chatgenerator.customaction;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.chatgenerator.AdapterForChatGenerator;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ActorBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBean;
import com.quarania.fingerttest.fragments.chatgenerator.beans.ChatBeanType;

import java.util.List;

/**
 * {本类用做自定义消息操作，包含一个基本的消息管理，然后根据actionType进行消息处理
 * }
 *
 */
public class CustomAction implements MultiItemEntity, Parcelable {
    /**
     * actionType is also the adapter item type, so it decides both how the action is drawn and
     * which branch doAction takes.
     */
    public int actionType=0;
    public String name;

    public String actionRight2;
    public String actionRight3;
    public ActorBean rightActor;
    public int actionId;

    public String actionLeft1;
    public String actionRight1;
    public ActorBean leftActor;
    public ActorBean.EditType editType= ActorBean.EditType.ADD;
    public static final Creator<CustomAction> CREATOR = new Creator<CustomAction>() {
        @Override
        public CustomAction createFromParcel(Parcel in) {
            return new CustomAction(in);
        }

        @Override
        public CustomAction[] newArray(int size) {
            return new CustomAction[size];
        }
    };

    public CustomAction() {
    }

    /**
     * Fields are read in exactly the order writeToParcel writes them, so a field added or moved
     * must change in both places. editType is not in the parcel, so an unparceled copy starts with
     * ADD.
     */
    protected CustomAction(Parcel in) {
        actionRight2 = in.readString();
        name = in.readString();
        actionRight3 = in.readString();
        rightActor = in.readParcelable(ActorBean.class.getClassLoader());
        actionId = in.readInt();
        actionType = in.readInt();
        actionLeft1 = in.readString();
        actionRight1 = in.readString();
        leftActor = in.readParcelable(ActorBean.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(actionRight2);
        dest.writeString(name);
        dest.writeString(actionRight3);
        dest.writeParcelable(rightActor, flags);
        dest.writeInt(actionId);
        dest.writeInt(actionType);
        dest.writeString(actionLeft1);
        dest.writeString(actionRight1);
        dest.writeParcelable(leftActor, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }


    @Override
    public int getItemType() {
        return actionType;
    }

    // actionType：0 插入时间，-1 普通描述，1 单动作，2 双动作
    public void doAction(AdapterForChatGenerator adapterForChatGenerator, List<MultiItemEntity> multiItemEntityList, RecyclerView recy_main) {
        String leftDesc;
        String rightDesc;
        // New entries go in at size minus 2, so the last two entries always stay at the end; the
        // list needs at least two entries or add throws IndexOutOfBoundsException. With five
        // entries, the new one takes index 3 and the old entries move to 4 and 5.
        if (actionType == 0) {
            ChatBean chatBean = new ChatBean();
            if (adapterForChatGenerator.leftSelected) {
                chatBean.role = adapterForChatGenerator.leftActor;
            } else {
                chatBean.role = adapterForChatGenerator.rightActor;

            }
            chatBean.chatBeanType = ChatBeanType.TIME;
            chatBean.messageTime = System.currentTimeMillis();
            multiItemEntityList.add(multiItemEntityList.size() - 2, chatBean);
            recy_main.scrollToPosition(multiItemEntityList.size() - 1);
            adapterForChatGenerator.notifyDataSetChanged();
        } else if (actionType == -1) {
            // Without a left actor, a fixed placeholder name stands in for the name. Type -1 uses
            // actionRight1 alone as the right text.
            if (adapterForChatGenerator.leftActor != null) {
                leftDesc = adapterForChatGenerator.leftActor.name + actionLeft1;
                rightDesc = actionRight1;
            } else {
                leftDesc = "陌生人" + actionLeft1;
                rightDesc = actionRight1;
            }
            doAddNormalTextDesc(adapterForChatGenerator, multiItemEntityList, recy_main, leftDesc, rightDesc);
        } else if (actionType == 1) {
            // For example, a left actor named "A" with actionLeft1 "x", actionRight1 "y" and
            // actionRight2 "z" gives the left text "Ax" and the right text "yAz".
            if (adapterForChatGenerator.leftActor != null) {
                leftDesc = adapterForChatGenerator.leftActor.name + actionLeft1;
                rightDesc = actionRight1 + adapterForChatGenerator.leftActor.name + actionRight2;
            } else {
                leftDesc = "陌生人" + actionLeft1;
                rightDesc = actionRight1 + "陌生人" + actionRight2;
            }
            doAddNormalTextDesc(adapterForChatGenerator, multiItemEntityList, recy_main, leftDesc, rightDesc);
        } else if (actionType == 2) {
            if (adapterForChatGenerator.leftActor != null) {
                leftDesc = adapterForChatGenerator.leftActor.name + actionLeft1;
                // The pronoun comes from getTa on this action's own leftActor field, not the
                // adapter's, so that field must be set for type 2. Any actionType other than 0,
                // -1, 1 or 2, such as 1000, adds nothing.
                rightDesc = actionRight1 + adapterForChatGenerator.leftActor.name + actionRight2+getTa(leftActor)+actionRight3;
            } else {
                leftDesc = "陌生人" + actionLeft1;
                rightDesc = actionRight1 + "陌生人" + actionRight2+"TA"+actionRight3;
            }
            doAddNormalTextDesc(adapterForChatGenerator, multiItemEntityList, recy_main, leftDesc, rightDesc);
        }
    }
    /**
     * Sex code 0 and 1, as the actor editor stores them, map to the female and male pronoun; any
     * other code, including 2 and -1, gives "TA".
     */
    private static String getTa(ActorBean actorBean){
        if(actorBean.sex==0){
            return "她";
        }else if(actorBean.sex==1){
            return "他";
        }else{
            return "TA";
        }
    }
    private static void doAddNormalTextDesc(AdapterForChatGenerator adapterForChatGenerator, List<MultiItemEntity> multiItemEntityList, RecyclerView recy_main, String leftActor, String rightActor) {
        ChatBean chatBean = new ChatBean();
        // The selected side decides both the message's role and which of the two texts it shows;
        // the other text is dropped.
        if (adapterForChatGenerator.leftSelected) {//生成TextDesc
            chatBean.role = adapterForChatGenerator.leftActor;
            chatBean.content = leftActor;
        } else {
            chatBean.role = adapterForChatGenerator.rightActor;
            chatBean.content = rightActor;
        }
        chatBean.chatBeanType = ChatBeanType.NORMAL_TEXT_DESC;
        chatBean.messageTime = System.currentTimeMillis();
        multiItemEntityList.add(multiItemEntityList.size() - 2, chatBean);
        recy_main.scrollToPosition(multiItemEntityList.size() - 1);
        adapterForChatGenerator.notifyDataSetChanged();
    }
}
