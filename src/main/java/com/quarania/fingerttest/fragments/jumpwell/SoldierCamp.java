package com.quarania.fingerttest.fragments.jumpwell;

/**
 * Which side owns a soldier, independent of its black or white type.
 */
enum SoldierCamp {
    self,//自身
    system//敌方
}
