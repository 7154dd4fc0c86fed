/*
 * Describes one job: its display name, the title shown when it is the top unlocked job, and the
 * money reward added for each shift.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

public class WorkBean implements MultiItemEntity {

    public WorkType workType=WorkType.chuandan;
    public String name;


    public int reward ;// 一次工作的奖励 金钱
    public String title;

    public WorkBean(String name,  int reward) {
        this.name = name;
        this.reward = reward;
    }
    public WorkBean(String name,String title,int reward){
        this.name = name;
        this.title=title;
        this.reward = reward;
    }


    @Override
    public int getItemType() {
        // Must match the type 0 that WorkAdapter registers, since it binds every item with
        // item_work.
        return 0;
    }

    public String getnerateWorkText(FragmentActivity activity) {

        // Returns an empty string, and Work puts the result into tv_content.
        String workText="";

        WorkType workType= WorkType.chuandan;
        return workText;
    }
}
