/*
 * Static step hook taking the opposing camp's soldiers and the well side.
 */
package com.quarania.fingerttest.fragments.jumpwell;

import java.util.List;

public class SystemStepUtil {
    public static void doSystemStep(List<SoldierBean> systemSoldiers, WellPlace wellPlace){
    }
}
