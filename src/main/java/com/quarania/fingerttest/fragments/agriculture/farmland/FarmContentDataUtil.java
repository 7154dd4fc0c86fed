/*
 * Expands a FarmLand into 64 grid cells for FarmLandAdapter. Cells 0 to 31 read bits of value1,
 * and cells 32 to 63 read bits of value2. A set bit shows the crop's desc, and a clear bit shows
 * the land's defaultContent.
 */
package com.quarania.fingerttest.fragments.agriculture.farmland;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.agriculture.beans.FarmLand;

import java.util.ArrayList;
import java.util.List;

public class FarmContentDataUtil {
    public final static int farmSize = 64;
    public static List<MultiItemEntity> getFarmContentBeans(FarmLand farmLand){
        List<MultiItemEntity> farmContentBeans = new ArrayList<>();

        // With no crop, every cell keeps the default text and isDefault stays at its initial true.
        // Any other isHaveCrop value takes the bit path.
        if (farmLand.isHaveCrop == 0) {
            for (int index = 0; index < farmSize; index++) {
                FarmContentBean farmContentBean = new FarmContentBean();
                farmContentBean.content = farmLand.defaultContent;
                farmContentBeans.add(farmContentBean);
            }
        }else {
            //有庄家的情况。
            for (int index = 0; index < farmSize; index++) {
                FarmContentBean farmContentBean = new FarmContentBean();

                if (index < 32) {
                    int lowWordMask = 1 << index;
                    // The test is != 0 because at index 31 the mask is the sign bit, so a set bit
                    // there makes the result negative. For example, value1 = 5 (binary 101) marks
                    // cells 0 and 2 as crop and cell 1 as default.
                    if ((lowWordMask & farmLand.value1) != 0) {
                        //说明值为1
                        farmContentBean.content = farmLand.crop.desc;
                        farmContentBean.isDefault = false;
                    }else {
                        farmContentBean.content = farmLand.defaultContent;
                        farmContentBean.isDefault = true;
                    }

                }else if (index >= 32){
                    //说明低32位已经满足不了需求了。

                    int highWordMask = 1 << (index -32);
                    // Cell 40, for example, tests bit 8 of value2.
                    if ((highWordMask & farmLand.value2) != 0) {
                        //说明值为1
                        farmContentBean.content = farmLand.crop.desc;
                        farmContentBean.isDefault = false;
                    }else {
                        farmContentBean.content = farmLand.defaultContent;
                        farmContentBean.isDefault = true;
                    }
                }
                farmContentBeans.add(farmContentBean);
            }//end for
        }


        return farmContentBeans;
    }
}
