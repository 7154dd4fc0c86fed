package com.quarania.fingerttest.fragments.emotioncircle;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

/**
 * A person of the biorhythm feature. Stored as JSON by SpForEmotionCircle with the keys "name" and
 * "birthTime"; two roles are the same person when both name and birthTime match.
 */
public class Role implements Parcelable {
    public String name;
    public long birthTime;

    public Role() {
    }

    protected Role(Parcel in) {
        name = in.readString();
        birthTime = in.readLong();
    }

    public static final Creator<Role> CREATOR = new Creator<Role>() {
        @Override
        public Role createFromParcel(Parcel in) {
            return new Role(in);
        }

        @Override
        public Role[] newArray(int size) {
            return new Role[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeLong(birthTime);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        if (!(o instanceof Role)) {
            return false;
        }
        Role role = (Role) o;
        return birthTime == role.birthTime && TextUtils.equals(name, role.name);
    }

    @Override
    public int hashCode() {
        return (name == null ? 0 : name.hashCode()) * 31 + (int) (birthTime ^ (birthTime >>> 32));
    }
}
