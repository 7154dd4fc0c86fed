/*
 * One action entry for a list adapter. name() returns name1 while state is 0 and name2 for any
 * other state, and every entry reports item type 0.
 */
package com.quarania.fingerttest.summer.beans;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WildActionBean implements MultiItemEntity {
    public WildActinEnum actionType;
    public String name1;
    public String name2;
    public int state=0;

    public String name(){
        if(state==0){
            return name1;
        }else{
            return name2;
        }
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
