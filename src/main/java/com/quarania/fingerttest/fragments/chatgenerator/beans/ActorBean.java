/*
 * Chat character with a name, an image path, a description, sex, an id and timestamps. It is
 * parcelable so it can travel in intents and bundles. writeToParcel and the Parcel constructor
 * must handle the same fields in the same order.
 */
package com.quarania.fingerttest.fragments.chatgenerator.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.chatgenerator.SourceType;

public class ActorBean implements MultiItemEntity,Parcelable {
    public int RES;
    public String name;
    public String filePath;
    public String roleDesc;
    public SourceType sourceType;
    public int sex = -1;
    public EditType editType = EditType.ADD;
    public Object anotherSays;
    public int roleId; //角色id
    public long lastModifiedTime; //最后修改时间
    public long roleCreateTime;//角色创建时间

    public ActorBean( ) {
    }

    /**
     * Reads in the order written: RES, name, filePath, roleDesc, sex, roleId, roleCreateTime,
     * lastModifiedTime. sourceType, editType and anotherSays are not carried and come back as
     * null, ADD and null.
     */
    protected ActorBean(Parcel in) {
        RES = in.readInt();
        name = in.readString();
        filePath = in.readString();
        roleDesc = in.readString();
        sex = in.readInt();

        roleId = in.readInt();
        roleCreateTime = in.readLong();
        lastModifiedTime = in.readLong();
    }

    public static final Creator<ActorBean> CREATOR = new Creator<ActorBean>() {
        @Override
        public ActorBean createFromParcel(Parcel in) {
            return new ActorBean(in);
        }

        @Override
        public ActorBean[] newArray(int size) {
            return new ActorBean[size];
        }
    };

    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Any change here needs the same change in the Parcel constructor, or later fields read
     * misaligned values.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(RES);
        dest.writeString(name);
        dest.writeString(filePath);
        dest.writeString(roleDesc);
        dest.writeInt(sex);

        dest.writeInt(roleId);
        dest.writeLong(roleCreateTime);
        dest.writeLong(lastModifiedTime);
    }

    public enum EditType {
        ADD,
        UPDATE,
        DELETE
    }
}
