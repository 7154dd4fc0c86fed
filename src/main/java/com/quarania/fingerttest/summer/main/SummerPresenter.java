/*
 * Decides what happens when a city action is clicked, based on whether the current role is alive,
 * waiting to be born or dead. It writes replies to the shared screen view and asks the activity to
 * open sub actions, or to block or unblock the wild button. The last clicked action is remembered,
 * so the screen is cleared only when the player switches to a different action.
 */
package com.quarania.fingerttest.summer.main;

import android.widget.TextView;

import com.quarania.fingerttest.summer.beans.CityActionBean;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.utils.JumpUtil;
import com.quarania.fingerttest.summer.utils.ScreenAddUtil;
import com.quarania.fingerttest.summer.utils.SputilForSummer;

public class SummerPresenter {
    SummerActivity summerActivity;
    TextView tv_screen;
    /**
     * Compared by reference: clicking the same bean twice, for example action A and then A again,
     * skips the clear, and the new text is appended.
     */
    CityActionBean preClickCityActionBean;

    public SummerPresenter(SummerActivity summerActivity, TextView screen) {
        this.summerActivity = summerActivity;
        this.tv_screen = screen;
    }

    public void handleCityAction(CityActionBean cityActionBean) {
        // The role states are checked in order: alive, then waiting to be born, then dead. If none
        // of them matches, nothing is written and the last clicked action is left unchanged.
        if (cityActionBean != preClickCityActionBean) {
            ScreenAddUtil.clearScreen(tv_screen);
        }
        if (SputilForSummer.getCurrentRoleBean().isAlive()) {
            normalAction(cityActionBean);
            return;
        }
        if (SputilForSummer.getCurrentRoleBean().isWaitToBirth()) {
            JumpUtil.toWaitoBirth(summerActivity);
            return;
        }
        if (SputilForSummer.getCurrentRoleBean().isDead()) {
            // A dead role may still use actions for which isCircle is true; every other action
            // only gets the refusal line.
            if (cityActionBean.isCircle()) {
                normalAction(cityActionBean);
                return;
            }
            ScreenAddUtil.addScreenWithNoTime(tv_screen, cityActionBean.name + ": \"去轮回塔轮回吧!转世后再来这里!\"");
            // The refusal also counts as the last click, so repeating the same refused action does
            // not clear the screen.
            preClickCityActionBean = cityActionBean;
        }
    }

    private void normalAction(CityActionBean cityActionBean) {
        ScreenAddUtil.addScreenWithNoTime(tv_screen, cityActionBean.firstWord);
        // The activity replaces any open sub-action panel with this action's list.
        summerActivity.addSubAction(cityActionBean.subCityActionBeanListOfMulti());
        this.preClickCityActionBean = cityActionBean;
    }

    /**
     * Called at the end of every initData; a dead role returns early, so the wild button stays
     * blocked until a later refresh finds the role alive.
     */
    public void initSomeThing() {
        CurrentRoleInfoBean currentRoleInfoBean = SputilForSummer.getCurrentRoleBean();
        if (currentRoleInfoBean.isDead()) {
            ScreenAddUtil.addScreenWithNoTime(tv_screen, "您已战死,可在轮回塔处进入轮回.");
            summerActivity.deadNotAbleTodoSomeThing();
            return;
        }
        if (currentRoleInfoBean.isWaitToBirth()) {
            JumpUtil.toWaitoBirth(summerActivity);
            return;
        }
        if (currentRoleInfoBean.isAlive()) {
            summerActivity.aliveCandoSomeThing();
        }
    }
}
