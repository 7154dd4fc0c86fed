/*
 * Pairs an action type with a text meant for the screen, and passes both through a Parcel, reading
 * type then text in the order they are written. action_Refresh is 0 and type starts at 0. So a
 * bean built with the no-argument constructor already reports isRefresh() as true until type is
 * changed.
 */
package com.quarania.fingerttest.summer.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class ToTownIntentBean implements Parcelable {
    public static String deliverKey="ToTownIntentBean";
    public static int action_Refresh=0;//刷新邀请


    public int type;
    public String intentDescToScreen;//将被加入SCREEN


    public ToTownIntentBean() {
    }

    protected ToTownIntentBean(Parcel in) {
        type = in.readInt();
        intentDescToScreen = in.readString();
    }

    public static final Creator<ToTownIntentBean> CREATOR = new Creator<ToTownIntentBean>() {
        @Override
        public ToTownIntentBean createFromParcel(Parcel in) {
            return new ToTownIntentBean(in);
        }

        @Override
        public ToTownIntentBean[] newArray(int size) {
            return new ToTownIntentBean[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(type);
        dest.writeString(intentDescToScreen);
    }

    public boolean isRefresh() {
        return type==action_Refresh;
    }

    public String contentDesc() {
        return intentDescToScreen;
    }
}
