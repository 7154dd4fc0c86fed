/*
 * Holds a description and a file path as a type-0 list item that can travel in a Parcel. Only desc
 * and filePath are written and read, in the same order, so a restored bean always has photoPreType
 * All.
 */
package com.quarania.fingerttest.photos;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class PhotoPreBean implements MultiItemEntity, Parcelable {
    String desc;
    String filePath;
    PhotoPreType photoPreType = PhotoPreType.All;

    protected PhotoPreBean(Parcel in) {
        desc = in.readString();
        filePath = in.readString();
    }

    public static final Creator<PhotoPreBean> CREATOR = new Creator<PhotoPreBean>() {
        @Override
        public PhotoPreBean createFromParcel(Parcel in) {
            return new PhotoPreBean(in);
        }

        @Override
        public PhotoPreBean[] newArray(int size) {
            return new PhotoPreBean[size];
        }
    };

    /**
     * Always 0, which matches the item_prebean layout registered as type 0 in PhotoPreAdapter.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(desc);
        dest.writeString(filePath);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
