/*
 * Turns action taps from WildActivity into journey steps. Pre and next move the WildBean backward
 * or forward. Depending on the resulting NextBean, the presenter opens an encounter dialog or
 * tells the activity which step text to show. Auto toggles the auto action's state and, while it
 * is non-zero, repeats the first adapter action every 1000 ms through a callback posted on
 * tv_screen. Meeting a monster or reaching the end sets the state back to 0, which makes the next
 * scheduled run exit.
 */
package com.quarania.fingerttest.summer.wild;

import com.quarania.fingerttest.summer.beans.NextBean;
import com.quarania.fingerttest.summer.beans.WildActinEnum;
import com.quarania.fingerttest.summer.beans.WildActionBean;
import com.quarania.fingerttest.summer.beans.WildBean;
import com.quarania.fingerttest.summer.utils.SputilForSummer;
import com.quarania.fingerttest.utils.DialogUtil;

public class WildPresenter {
    WildActivity wildActivity ;
    WildBean wildBean ;
    /**
     * Set only when auto is tapped; stopAuto does nothing until then.
     */
    WildActionBean autoAction ;
    /**
     * 自动: one 前进 step (the first action) at the pace of a fight's turns, while the label
     * shows 停止.
     */
    Runnable autoStep = new Runnable() {
        @Override
        public void run() {
            // The loop ends once the state is 0 or the activity is finishing; in that case it does
            // not step and does not schedule another run.
            if(autoAction.state!=0 && !wildActivity.isFinishing()){
                handlerAction((WildActionBean) wildActivity.wildActionAdapter.getData().get(0));
                wildActivity.tv_screen.postDelayed(this, 1000);
            }
        }
    };

    public WildPresenter(WildActivity wildActivity, WildBean wildBean) {
        this.wildActivity = wildActivity;
        this.wildBean = wildBean;
    }

    /**
     * Pre and next take one step; auto switches between 自动 and 停止 and walks on while it shows 停止.
     */
    public void handlerAction(WildActionBean wildActionBean){
        switch (wildActionBean.actionType){
            case pre:
            case next:
                NextBean nextBean =null ;
                if(wildActionBean.actionType==WildActinEnum.next){
                    nextBean = wildBean.next();
                }else if(wildActionBean.actionType==WildActinEnum.pre){
                    // nextBean stays null for action types that are neither next nor pre.
                    nextBean = wildBean.pre();
                }

                // An encounter halts auto stepping before the dialog opens, so the loop cannot
                // move on while the player chooses.
                if(null!=nextBean && nextBean.isFight()){
                    //遇到怪物
                    stopAuto();
                    // An effectively final copy, because nextBean is reassigned and the anonymous
                    // dialog callbacks can only capture final locals.
                    NextBean finalNextBean = nextBean;
                    DialogUtil.showAlert(wildActivity
                            ,"与"+nextBean.monsterBean.name+"遭遇", "逃跑", "战斗", nextBean.monsterBean.name
                            , new DialogUtil.AlertWithCancel() {
                                @Override
                                public void cancel() {
                                    // The cancel button (逃跑) runs away, and the confirm button
                                    // (战斗) starts the fight.
                                    wildActivity.runAway(finalNextBean);
                                }

                                @Override
                                public void confirm() {
                                    wildActivity.fight(finalNextBean);
                                }
                            });
                }else {
                    //是否到达终点
                    if(nextBean.isJouneyToEnd()){
                        //已到达终点
                        stopAuto();
                        wildActivity.showJouneyToEnd(nextBean);
                    }else if(nextBean.isJourneyToStartFar()){
                        //远离起点
                        wildActivity.showJouneyToStartFar(nextBean);
                    }else if(nextBean.isRemains()){
                        //无变化
                        wildActivity.showNormalStep(nextBean);
                    }else{
                        //更接近终点
                        wildActivity.showNormalStep(nextBean);
                    }

                }
                break;
            case auto:
                // Removes any pending run first, so repeated toggling never leaves two loops
                // posting at once.
                wildActivity.tv_screen.removeCallbacks(autoStep);
                autoAction = wildActionBean;
                // Flips between 0 and 1, where non-zero means stepping is active.
                autoAction.state = autoAction.state==0 ? 1 : 0;
                wildActivity.wildActionAdapter.notifyDataSetChanged();
                // Runs immediately: with state 1 it steps at once and schedules the next run; with
                // state 0 it returns without doing anything.
                autoStep.run();
                break;
        }

    }

    /**
     * Only resets the state; an already posted run still fires once, sees the 0, and stops.
     */
    private void stopAuto() {
        if(autoAction!=null){
            autoAction.state = 0;
            wildActivity.wildActionAdapter.notifyDataSetChanged();
        }
    }

    public void handlerFail() {
        // Acts only when the stored role is dead. It adds spirits, then shows a single-button
        // dialog whose confirmation sends the activity back to town.
        if(SputilForSummer.getCurrentRoleBean().isDead()){
            //角色已死
            SputilForSummer.getCurrentRoleBean().addSpirits();
            DialogUtil.showAlertOneButton(wildActivity, "您已战死,灵魂将返回城镇.", new DialogUtil.AlertConfirm() {
                @Override
                public void confirm() {
                    //一起返回城镇
                    wildActivity.goBackToTown();
                }
            });

        }
    }
}
