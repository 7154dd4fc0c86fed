/*
 * Holds one stage's display texts and the lockValue points needed to leave it; YuanliFragment
 * reads entries by stage index.
 */
package com.quarania.fingerttest.fragments.yuanli;

public class YuanliStageBean {
    public String stageName;
    public String stageDesc;
    public String tip;
    public String action;
    public int lockValue;

    public YuanliStageBean(String stageName, String stageDesc, String tip,String action, int lockValue) {
        this.stageName = stageName;
        this.stageDesc = stageDesc;
        this.tip = tip;
        this.action = action;
        this.lockValue = lockValue;
    }
}
