/*
 * Carries the text-emotion settings chosen on the input screen (text, boldness, centering, size,
 * per-line count, typeface index, spacing and colours). It flattens them into a Parcel so they can
 * travel to the preview screen as an Intent extra.
 */
package com.quarania.fingerttest.fragments.textemotion.beans;

import android.os.Parcel;
import android.os.Parcelable;

public class BeanForText implements Parcelable {

    //配置页面配置的信息
    public boolean isBold = false;


    public boolean isCenter = false;
    public int textSize = 18;
    public String mText;
    public int countPerLine;
    public int typeFace = 0;
    public int line_space = 0;
    public int text_space = 0;

    public int textColor = 0xFF484848;
    public int backgroundColor = 0xFFffffff;

    public BeanForText() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with countPerLine before
     * textSize; adding or reordering a field requires changing both methods.
     */
    protected BeanForText(Parcel in) {
        // Booleans travel as one byte each, written as 1 or 0, and any non-zero byte reads back as
        // true.
        isBold = in.readByte() != 0;
        isCenter = in.readByte() != 0;
        mText = in.readString();
        countPerLine = in.readInt();
        textSize = in.readInt();
        typeFace = in.readInt();
        line_space = in.readInt();
        text_space = in.readInt();
        textColor = in.readInt();
        backgroundColor = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (isBold ? 1 : 0));
        dest.writeByte((byte) (isCenter ? 1 : 0));
        dest.writeString(mText);
        dest.writeInt(countPerLine);
        dest.writeInt(textSize);
        dest.writeInt(typeFace);
        dest.writeInt(line_space);
        dest.writeInt(text_space);
        dest.writeInt(textColor);
        dest.writeInt(backgroundColor);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<BeanForText> CREATOR = new Creator<BeanForText>() {
        @Override
        public BeanForText createFromParcel(Parcel in) {
            return new BeanForText(in);
        }

        @Override
        public BeanForText[] newArray(int size) {
            return new BeanForText[size];
        }
    };
}
