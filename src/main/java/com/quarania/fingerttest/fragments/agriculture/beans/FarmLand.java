/*
 * One farm plot, used as a list item and passed between screens as a Parcelable.
 * DbUtilForAgriculture fills the type, code, crop flag, start time and two values from a farms
 * row, then calls generateCrop to attach a Crop. The farm type also picks a label and a default
 * ground content. writeToParcel and the Parcel constructor must keep the same field order.
 */
package com.quarania.fingerttest.fragments.agriculture.beans;

import android.os.Parcel;
import android.os.Parcelable;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.agriculture.farmland.croptype.Crop;

public class FarmLand implements MultiItemEntity, Parcelable {

    /**
     * Copied to and from the farmHaveCrop column as an int.
     */
    public int isHaveCrop =0;

    int landDesc0;
    int landDesc1;
    /**
     * Matches the farm code column, which updateFarmLandStatus uses to find this plot's row.
     */
    public int farmLandCode;
    public String defaultContent;
    public int farmType = 0;
    public int value1;
    public int value2;
    public Crop crop;
    public int cropType;
    public int leftTime;
    public boolean canBeHarvested;
    public long cropStartTime;


    protected FarmLand(Parcel in) {
        isHaveCrop = in.readInt();
        defaultContent = in.readString();
        farmType = in.readInt();
        value1 = in.readInt();
        value2 = in.readInt();
        leftTime = in.readInt();
        canBeHarvested = in.readByte() != 0;
        cropType = in.readInt();
        cropStartTime=in.readLong();

        landDesc0 =in.readInt();
        landDesc1 =in.readInt();
        farmLandCode=in.readInt();

    }

    public static final Creator<FarmLand> CREATOR = new Creator<FarmLand>() {
        @Override
        public FarmLand createFromParcel(Parcel in) {
            return new FarmLand(in);
        }

        @Override
        public FarmLand[] newArray(int size) {
            return new FarmLand[size];
        }
    };

    public FarmLand()
    {

    }

    /**
     * Every plot reports item type 0, so a multi-item adapter gives all plots the same layout.
     */
    @Override
    public int getItemType() {
        return 0;
    }

    /**
     * The crop object is not written, so a copy read back has crop null until generateCrop runs;
     * landDesc0, landDesc1 and farmLandCode go last to match the read order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isHaveCrop);
        dest.writeString(defaultContent);
        dest.writeInt(farmType);
        dest.writeInt(value1);
        dest.writeInt(value2);
        dest.writeInt(leftTime);
        dest.writeByte((byte) (canBeHarvested ? 1 : 0));
        dest.writeInt(cropType);
        dest.writeLong(cropStartTime);




        dest.writeInt(landDesc0);
        dest.writeInt(landDesc1);
        dest.writeInt(farmLandCode);
    }

    @Override
    public int describeContents() {
        return 0;
    }





    /**
     * Only farm type 0 has its own label; any other type gets the fallback text.
     */
    public String generateFeiliDesc(){
        if(farmType ==0){
            return "戈壁田";
        }
        return "未知";
    }

    /**
     * For any farm type other than 0, defaultContent keeps its previous value, which is null on a
     * new plot.
     */
    public void geneRateDefaultContent()
    {
        if(farmType==0)
        {
            defaultContent="砾石";
        }
    }

    public String getDefaultFarmContent(){

        return defaultContent;
    }

    public Crop getFarmValueContent(){
        return crop;
    }

    /**
     * Only crop type 0 maps to a Crop, the one Crop.getLicheng returns; for other types crop keeps
     * its previous value.
     */
    public void generateCrop() {
        if(cropType==0)
        {
            crop =Crop.getLicheng();
        }
    }
}
