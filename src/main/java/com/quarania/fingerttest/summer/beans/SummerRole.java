/*
 * Holds a role's name and two long time values, and carries them through a Parcel. The Parcel
 * constructor reads the fields in the order writeToParcel writes them: a long, a long, then a
 * string. Any new field must be added at the same position in both methods.
 */
package com.quarania.fingerttest.summer.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class SummerRole implements Parcelable {

    public long circleStartTime=0;//循环的时候使用
    public long birthTime=0;//最初的时候
    public String name="";

    protected SummerRole(Parcel in) {
        circleStartTime = in.readLong();
        birthTime = in.readLong();
        name = in.readString();
    }

    public static final Creator<SummerRole> CREATOR = new Creator<SummerRole>() {
        @Override
        public SummerRole createFromParcel(Parcel in) {
            return new SummerRole(in);
        }

        @Override
        public SummerRole[] newArray(int size) {
            return new SummerRole[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(circleStartTime);
        dest.writeLong(birthTime);
        dest.writeString(name);
    }

    public SummerRole() {
    }
}
