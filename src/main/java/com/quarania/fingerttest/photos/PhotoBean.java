/*
 * Carries one picture's path, name, folder, modification time and id between picker screens
 * through a Parcel. Reading is positional, so writeToParcel and the parcel constructor must keep
 * the same field order and types. A new field has to be added at the same position in both.
 */
package com.quarania.fingerttest.photos;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One picture of the MediaStore; the picker returns it under the "result" extra.
 */
public class PhotoBean implements MultiItemEntity, Parcelable {
    public String filePath;
    public String name;
    public String category;//所在目录
    public long dateModified;
    public int imageId;

    public PhotoBean() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected PhotoBean(Parcel in) {
        filePath = in.readString();
        name = in.readString();
        category = in.readString();
        // readLong must pair with writeLong; mismatching the width here would shift every later
        // read, including imageId.
        dateModified = in.readLong();
        imageId = in.readInt();
    }

    public static final Creator<PhotoBean> CREATOR = new Creator<PhotoBean>() {
        @Override
        public PhotoBean createFromParcel(Parcel in) {
            return new PhotoBean(in);
        }

        @Override
        public PhotoBean[] newArray(int size) {
            return new PhotoBean[size];
        }
    };

    @Override
    public int getItemType() {
        // PhotoAdapter has only type 0.
        return 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(filePath);
        dest.writeString(name);
        dest.writeString(category);
        dest.writeLong(dateModified);
        dest.writeInt(imageId);
    }
}
