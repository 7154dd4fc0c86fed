/*
 * Holds a crop's numeric type, description and ready time in milliseconds; getLicheng returns the
 * one preset crop, type 0, ready after 60000 ms.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland.croptype;

public class Crop {
    public int type;
    public String desc;
    public long cropReadyTime;//毫秒

    public Crop() {
    }

    public static Crop getLicheng() {
        Crop crop = new Crop();
        crop.type = 0;
        crop.desc = "地衣";
        crop.cropReadyTime = 60000;
        return crop;
    }
}
