/*
 * Holds one saved work's file path, name and modification time; it is the only item type in the
 * grid, sorts newest first and travels between screens as a Parcelable.
 */
package com.quarania.fingerttest.fragments.shake.works;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class MyWorkBean implements MultiItemEntity, Comparable, Parcelable {


  protected MyWorkBean(Parcel in) {
    // Reads in the same order writeToParcel writes; isDelete and positon are not parceled and come
    // back as false and 0.
    createTime = in.readLong();
    path = in.readString();
    name = in.readString();
  }

  public static final Creator<MyWorkBean> CREATOR = new Creator<MyWorkBean>() {
    @Override
    public MyWorkBean createFromParcel(Parcel in) {
      return new MyWorkBean(in);
    }

    @Override
    public MyWorkBean[] newArray(int size) {
      return new MyWorkBean[size];
    }
  };

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel parcel, int i) {
    parcel.writeLong(createTime);
    parcel.writeString(path);
    parcel.writeString(name);
  }

  public MyWorkBean() {
  }

  public String name;
  public long   createTime = 0;
  public String path;
  public boolean isDelete=false;
  public int positon=0;

  @Override public int getItemType() {
    return 0;
  }

  @Override
  public int compareTo(Object another) {
    // Descending by createTime: a at 100 compared with b at 200 returns 1, so b sorts first; null
    // or a non-MyWorkBean gives -1.
    if (another != null && another instanceof MyWorkBean) {
      if (((MyWorkBean) another).createTime > this.createTime) {
        return 1;
      } else if (((MyWorkBean) another).createTime == this.createTime) {
        return 0;
      }
    }
    return -1;
  }
}
