/*
 * Parcelable handle for one save record in the farming mode, carrying only its unique id string so
 * it can be passed between screens as an Intent extra.
 */
package com.quarania.fingerttest.fragments.agriculture.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class AgricultureRecord implements Parcelable {

    /**
     * Holds the agricultureRecordUniqueId column value, which DbUtilForAgriculture uses to find
     * this save's farm plots.
     */
    public String agriCultrueUniqueRecordId;

    public AgricultureRecord()
    {
    }

    /**
     * Reads fields in the order writeToParcel writes them, so a new field must be added to both at
     * the same position.
     */
    protected AgricultureRecord(Parcel in) {
        agriCultrueUniqueRecordId = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(agriCultrueUniqueRecordId);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<AgricultureRecord> CREATOR = new Creator<AgricultureRecord>() {
        @Override
        public AgricultureRecord createFromParcel(Parcel in) {
            return new AgricultureRecord(in);
        }

        @Override
        public AgricultureRecord[] newArray(int size) {
            return new AgricultureRecord[size];
        }
    };
}
