/*
 * Holds one picture folder for the picker list and passes it between activities as a Parcelable.
 * The parcel constructor must read the four fields in exactly the order writeToParcel writes them.
 * equals and hashCode use only category, so beans for the same folder are equal even when their
 * counts differ. compareTo orders beans by imageCount alone.
 */
package com.quarania.fingerttest.photos;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import com.chad.library.adapter.base.entity.MultiItemEntity;

/**
 * One picture folder of the picker. category is the folder path ("" means all recent pictures),
 * firstPagePath its newest picture. Two beans are equal when their folders are; the natural order
 * puts folders with more pictures first.
 */
public class CategoryBean implements MultiItemEntity, Parcelable, Comparable<CategoryBean> {
    public String category;
    public String showName;
    public String firstPagePath;
    public int imageCount;

    public CategoryBean() {
    }

    protected CategoryBean(Parcel in) {
        category = in.readString();
        showName = in.readString();
        firstPagePath = in.readString();
        imageCount = in.readInt();
    }

    public static final Creator<CategoryBean> CREATOR = new Creator<CategoryBean>() {
        @Override
        public CategoryBean createFromParcel(Parcel in) {
            return new CategoryBean(in);
        }

        @Override
        public CategoryBean[] newArray(int size) {
            return new CategoryBean[size];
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

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(category);
        dest.writeString(showName);
        dest.writeString(firstPagePath);
        dest.writeInt(imageCount);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof CategoryBean)) {
            return false;
        }
        // TextUtils.equals treats two null categories as equal, and hashCode returns 0 for null,
        // so the two methods agree.
        return TextUtils.equals(category, ((CategoryBean) o).category);
    }

    @Override
    public int hashCode() {
        return category == null ? 0 : category.hashCode();
    }

    @Override
    public int compareTo(CategoryBean another) {
        // The arguments are swapped so larger counts sort first: for counts 12 and 5, the 12 bean
        // gets compare(5, 12) = -1 and is placed ahead.
        return Integer.compare(another.imageCount, imageCount);
    }
}
