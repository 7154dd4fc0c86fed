package com.quarania.fingerttest.fragments.todolist;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class TodoBean implements MultiItemEntity, Parcelable {
    public String content = "";
    public String title = "";
    public int index = 0;
    public long createTime = 0;
    public long updateTime = 0;
    public String type = "0";
    public long endTime = 0;
    public String uniqueId;
    public int progress;
    public int endProgress;
    public int updateCount = 0;

    /**
     * Starts true, and nothing in this class clears it, so a bean reads false only if code
     * elsewhere sets it.
     */
    public boolean isEmpty = true;

    @Override
    public int getItemType() {
        // Always 0, matching the single item type both adapters register for their row layout.
        return 0;
    }

    public TodoBean() {
    }

    protected TodoBean(Parcel in) {
        content = in.readString();
        title = in.readString();
        index = in.readInt();
        createTime = in.readLong();
        updateTime = in.readLong();
        uniqueId = in.readString();
        progress = in.readInt();
        endProgress = in.readInt();
        updateCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Must list fields in exactly the order the Parcel constructor reads them; a field added
        // on one side only shifts every later read.
        dest.writeString(content);
        dest.writeString(title);
        dest.writeInt(index);
        dest.writeLong(createTime);
        dest.writeLong(updateTime);
        dest.writeString(uniqueId);
        dest.writeInt(progress);
        dest.writeInt(endProgress);
        dest.writeInt(updateCount);
    }

    public static final Creator<TodoBean> CREATOR = new Creator<TodoBean>() {
        @Override
        public TodoBean createFromParcel(Parcel in) {
            return new TodoBean(in);
        }

        @Override
        public TodoBean[] newArray(int size) {
            return new TodoBean[size];
        }
    };
}
