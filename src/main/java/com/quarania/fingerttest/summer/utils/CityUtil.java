/*
 * Builds the static content for town screens. Each CityActionBean is a named place with HTML or
 * plain intro text, a type, and SubCityActionBean options whose click handlers carry out their
 * effects. getCityActionOfXiaoZhan assembles the town's places in a fixed order, reading stored
 * settings and the current role through SputilForSummer. getCities returns a separate list of
 * named cities.
 */
package com.quarania.fingerttest.summer.utils;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.emotioncircle.CallBackForAddRole;
import com.quarania.fingerttest.summer.BaseSummerActivity;
import com.quarania.fingerttest.summer.beans.CityActionBean;
import com.quarania.fingerttest.summer.beans.CityActionEnum;
import com.quarania.fingerttest.summer.beans.CurrentRoleInfoBean;
import com.quarania.fingerttest.summer.main.beans.SubCityActionBean;
import com.quarania.fingerttest.summer.utils.beans.CityBean;
import com.quarania.fingerttest.utils.DialogUtil;

import java.util.ArrayList;
import java.util.List;

public class CityUtil {

    /**
     * 小战天地
     */
    public static List<MultiItemEntity> getCityActionOfXiaoZhan() {
        // Add order is display order: laozhe first, then getYingLingDian only when the
        // back-to-circle setting is on, then getGuigu, getTowerOfRebirth and getWizard. The list
        // therefore holds four or five entries.
        List<MultiItemEntity> list = new ArrayList<>();
        list.add(laozhe());
        if (SputilForSummer.isBackToCircle()) {
            list.add(getYingLingDian());
        }
        list.add(getGuigu());
        list.add(getTowerOfRebirth());
        list.add(getWizard());
        return list;
    }

    private static MultiItemEntity laozhe() {
        CityActionBean cityActionBean = new CityActionBean();
        cityActionBean.name = "老者";
        // The HTML is built from ColorUtil fragments: each centerLeft/centerRight pair wraps one
        // paragraph and nextLine adds breaks. The two later pairs wrap empty text, so they only
        // add spacing.
        cityActionBean.firstWord = "" + ColorUtil.centerLeft() + "年轻人你好,这里是大夏世界" + ColorUtil.centerRight() +
                ColorUtil.centerLeft() + "" + ColorUtil.centerRight() + ColorUtil.nextLine() + ColorUtil.nextLine()
                + ColorUtil.centerLeft() + "" + ColorUtil.centerRight() + ColorUtil.nextLine();
        cityActionBean.type = CityActionEnum.circle;

        SubCityActionBean guanyin = new SubCityActionBean();
        guanyin.name = "离开";
        guanyin.action = null;
        cityActionBean.subCityActionBeanList.add(guanyin);

        SubCityActionBean manting = new SubCityActionBean();
        manting.name = "瞻仰先烈";
        manting.cureMoney = 0;
        // The dialog is shown with the clicked view's context.
        manting.action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showSpiritOfBrave(v.getContext());
            }
        };
        cityActionBean.subCityActionBeanList.add(manting);

        return cityActionBean;
    }


    private static MultiItemEntity getYingLingDian() {
        CityActionBean cityActionBean = new CityActionBean();
        cityActionBean.name = "英灵殿";
        // Same option layout as laozhe: a leave entry with no action, followed by a free entry
        // that opens the same dialog.
        cityActionBean.firstWord = "" + ColorUtil.centerLeft() + "生当作人杰," + ColorUtil.centerRight() +
                ColorUtil.centerLeft() + "死亦为鬼雄。" + ColorUtil.centerRight() + ColorUtil.nextLine() + ColorUtil.nextLine()
                + ColorUtil.centerLeft() + "这里是英灵殿,逝去的英灵们都会在这里供奉。你可以选择瞻仰他们。" + ColorUtil.centerRight() + ColorUtil.nextLine();
        cityActionBean.type = CityActionEnum.circle;

        SubCityActionBean guanyin = new SubCityActionBean();
        guanyin.name = "离开";
        guanyin.action = null;
        cityActionBean.subCityActionBeanList.add(guanyin);

        SubCityActionBean manting = new SubCityActionBean();
        manting.name = "瞻仰先烈";
        manting.cureMoney = 0;
        manting.action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DialogUtil.showSpiritOfBrave(v.getContext());
            }
        };
        cityActionBean.subCityActionBeanList.add(manting);

        return cityActionBean;
    }

    private static MultiItemEntity getGuigu() {
        CityActionBean cityActionBean = new CityActionBean();
        cityActionBean.name = "鬼谷道观";
        // The intro depends on the current role's level at build time. This place gets no options,
        // only its type.
        cityActionBean.firstWord = GuiguUtil.getFirstWordOfGuigu();
        cityActionBean.type = CityActionEnum.guiguguan;
        return cityActionBean;
    }

    public static CityActionBean getTowerOfRebirth() {
        CityActionBean cityActionBean = new CityActionBean();
        cityActionBean.name = "轮回塔";
        cityActionBean.firstWord = "一切世界，始终生灭，前后有无，聚散起止，念念相续，循环往复，种种取舍，皆是轮回.";
        cityActionBean.type = CityActionEnum.circle;

        SubCityActionBean guanyin = new SubCityActionBean();
        guanyin.name = "尚有执念";
        guanyin.action = null;
        cityActionBean.subCityActionBeanList.add(guanyin);

        SubCityActionBean manting = new SubCityActionBean();
        manting.name = "遁入轮回";
        manting.cureMoney = 0;
        // The role is read when the option is clicked rather than when the list is built, so the
        // handler sees the latest stored state.
        manting.action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CurrentRoleInfoBean currentRoleBean = SputilForSummer.getCurrentRoleBean();
                // A living role only gets an on-screen message, and the cast requires the clicked
                // view to be a TextView. A role that passes neither the alive nor the dead check
                // gets no response.
                if (currentRoleBean.isAlive()) {
                    ScreenAddUtil.addScreenWithNoTime((TextView) v, "这不是你该来的地方.");
                } else if (currentRoleBean.isDead()) {
                    // The add-role dialog needs the view's context to be an Activity, and its
                    // callback casts that context to BaseSummerActivity to refresh the page after
                    // a role is added.
                    DialogUtil.doAddSummerRoleDialog(v.getContext(), ((Activity) v.getContext()).getLayoutInflater(), new CallBackForAddRole() {
                        @Override
                        public void addRole() {
                            ((BaseSummerActivity) v.getContext()).refreshPage();
                        }
                    });
                }
            }
        };
        cityActionBean.subCityActionBeanList.add(manting);


        return cityActionBean;
    }

    public static CityActionBean getWizard() {
        CityActionBean cityActionBean = new CityActionBean();
        cityActionBean.name = "巫师";
        cityActionBean.firstWord = "你好年轻人.只需要十个金币就可以把你完全治愈!";
        cityActionBean.type = CityActionEnum.cure;

        SubCityActionBean guaigu = new SubCityActionBean();
        guaigu.name = "再想想";
        guaigu.action = null;
        cityActionBean.subCityActionBeanList.add(guaigu);

        SubCityActionBean cure = new SubCityActionBean();
        cure.name = "治愈";
        cure.cureMoney = 10;
        // cure.cureMoney is read inside the handler, so changing it on the bean changes the
        // charge. Example: a damaged role with 25 gold pays 10 and keeps 15; the updated bean is
        // saved before cureSelf runs.
        cure.action = new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CurrentRoleInfoBean currentRoleBean = SputilForSummer.getCurrentRoleBean();
                // Full health is checked first, so no gold is taken when healing would change
                // nothing.
                if (currentRoleBean.isFullBlood()) {
                    ScreenAddUtil.addScreenWithNoTime((TextView) v, "年轻人,你的生命值已满,无需治疗!");
                } else {
                    // Exactly 10 gold is enough, because the check uses greater-or-equal.
                    if (currentRoleBean.gold >= cure.cureMoney) {
                        currentRoleBean.gold = currentRoleBean.gold - cure.cureMoney;
                        SputilForSummer.setCurrentUserInfo(currentRoleBean);
                        SputilForSummer.cureSelf();
                    } else {
                        ScreenAddUtil.addScreenWithNoTime((TextView) v, "你的金币不够!别来骗我!");
                    }

                }

            }
        };
        cityActionBean.subCityActionBeanList.add(cure);

        return cityActionBean;
    }

    /**
     * Each call returns nine new CityBean entries that carry only a name, in the order they are
     * added.
     */
    public static List<MultiItemEntity> getCities() {
        List<MultiItemEntity> list = new ArrayList<>();
        CityBean cityBean = new CityBean();
        cityBean.name = "朝歌城";
        CityBean cityBean2 = new CityBean();
        cityBean2.name = "朔方";
        CityBean cityBean3 = new CityBean();
        cityBean3.name = "土方";
        CityBean cityBean4 = new CityBean();
        cityBean4.name = "鬼方";
        CityBean cityBean5 = new CityBean();
        cityBean5.name = "羌方";
        CityBean cityBean6 = new CityBean();
        cityBean6.name = "夷方";
        CityBean cityBean7 = new CityBean();
        cityBean7.name = "虎方";
        CityBean cityBean8 = new CityBean();
        cityBean8.name = "巴方";
        CityBean cityBean9 = new CityBean();
        cityBean9.name = "盘龙城";

        list.add(cityBean);
        list.add(cityBean2);
        list.add(cityBean3);
        list.add(cityBean4);
        list.add(cityBean5);
        list.add(cityBean6);
        list.add(cityBean7);
        list.add(cityBean8);
        list.add(cityBean9);

        return list;
    }

}
