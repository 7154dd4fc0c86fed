/*
 * Holds the combined outcome of the reaction-time tests (average times, error counts, three scores
 * and a timestamp) as a Parcelable that also serves as an item in a multi-type adapter list. The
 * Parcel constructor and writeToParcel must keep the same field order: five doubles, four ints,
 * score1 to score3, then happenTime. A new field has to be added at the same position in both.
 */
package com.quarania.fingerttest.fragments.finger.reactiontime;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class FinalResultBean implements MultiItemEntity,Parcelable {
    public double simpleResultAverageTime;
    public double chooseResultAverageTime;
    public double distinguishReactionAverageTime;
    public double distingGuishTime;
    public double chooseTime;

    public int aheadActionCount;
    public int chooseWrongCount;
    public int chooseMultiCount;
    public int distinguishWrongCount;

    public long happenTime;

    /**
     * Reads fields in exactly the order writeToParcel writes them; the score fields come before
     * happenTime even though they are declared later.
     */
    protected FinalResultBean(Parcel in) {
        simpleResultAverageTime = in.readDouble();
        chooseResultAverageTime = in.readDouble();
        distinguishReactionAverageTime = in.readDouble();
        distingGuishTime = in.readDouble();
        chooseTime = in.readDouble();
        aheadActionCount = in.readInt();
        chooseWrongCount = in.readInt();
        chooseMultiCount = in.readInt();
        distinguishWrongCount = in.readInt();
        score1=in.readDouble();
        score2=in.readDouble();
        score3=in.readDouble();
        happenTime = in.readLong();
    }

    /**
     * Parcelable uses this to rebuild single instances and arrays from a Parcel.
     */
    public static final Creator<FinalResultBean> CREATOR = new Creator<FinalResultBean>() {
        @Override
        public FinalResultBean createFromParcel(Parcel in) {
            return new FinalResultBean(in);
        }

        @Override
        public FinalResultBean[] newArray(int size) {
            return new FinalResultBean[size];
        }
    };

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeDouble(simpleResultAverageTime);
        parcel.writeDouble(chooseResultAverageTime);
        parcel.writeDouble(distinguishReactionAverageTime);
        parcel.writeDouble(distingGuishTime);
        parcel.writeDouble(chooseTime);
        parcel.writeInt(aheadActionCount);
        parcel.writeInt(chooseWrongCount);
        parcel.writeInt(chooseMultiCount);
        parcel.writeInt(distinguishWrongCount);
        parcel.writeDouble(score1);
        parcel.writeDouble(score2);
        parcel.writeDouble(score3);
        parcel.writeLong(happenTime);
    }

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    /**
     * 最终结果
     */
    public double score1;

    /**
     * 注意力
     */
    public double score2;

    /**
     * 专注力
     */
    public double score3;

    /**
     * Builds a result in code, with every field starting at zero.
     */
    public FinalResultBean() {
    }
    @Override
    public int getItemType() {
        // Every instance reports item type 0, so the adapter shows all results with one layout
        // type.
        return 0;
    }
}
