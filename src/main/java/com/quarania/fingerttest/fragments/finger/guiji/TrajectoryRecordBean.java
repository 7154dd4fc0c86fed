/*
 * Holds one test record's summary for the history list and is passed between screens as a
 * Parcelable. recordId links the record to its stored points file, and testSeconds tells the
 * replay whether the test was timed. The Parcel constructor reads the fields in the same order
 * writeToParcel writes them, so a new field must be added to both in the same position.
 */
package com.quarania.fingerttest.fragments.finger.guiji;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * 轨迹测试记录Bean类
 * 封装单条轨迹测试记录的核心信息，用于列表展示/跳转
 */
public class TrajectoryRecordBean implements Parcelable {
    /** 记录唯一标识，用于关联轨迹点文件 */
    public String recordId;
    /** 测试时间（毫秒时间戳），展示用 */
    public long testTime;
    /** 点击次数，展示用 */
    public int clicks;
    /** 平均CPS，展示用 */
    public double cps;
    /** 测试模式描述，展示用 */
    public String modeDesc;
    /** 测试档位描述，展示用 */
    public String levelDesc;
    /** 测试时长（秒，-1表示不定时测试） */
    public int testSeconds;
    /** 是否为多指触控测试 */
    public boolean isMultiTouch;

    /** 无参构造方法 */
    public TrajectoryRecordBean() {}

    // Parcelable序列化实现（跳转传递用）
    public static final Creator<TrajectoryRecordBean> CREATOR = new Creator<TrajectoryRecordBean>() {
        @Override
        public TrajectoryRecordBean createFromParcel(Parcel in) {
            return new TrajectoryRecordBean(in);
        }
        @Override
        public TrajectoryRecordBean[] newArray(int size) {
            return new TrajectoryRecordBean[size];
        }
    };

    /**
     * Must read in exactly the write order, because Parcel fields carry no names.
     */
    protected TrajectoryRecordBean(Parcel in) {
        recordId = in.readString();
        testTime = in.readLong();
        clicks = in.readInt();
        cps = in.readDouble();
        modeDesc = in.readString();
        levelDesc = in.readString();
        testSeconds = in.readInt();
        // The boolean travels as a byte, and any non-zero value reads back as true.
        isMultiTouch = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        // No file descriptors or other special objects are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(recordId);
        dest.writeLong(testTime);
        dest.writeInt(clicks);
        dest.writeDouble(cps);
        dest.writeString(modeDesc);
        dest.writeString(levelDesc);
        dest.writeInt(testSeconds);
        dest.writeByte((byte) (isMultiTouch ? 1 : 0));
    }
}
