package com.quarania.fingerttest.utils;

import android.app.Activity;
import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.mine.MineData;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the rows of the Mine tab and of the About list. The click handlers (MineFragment,
 * AboutFragment, KnowledgeFragment) match rows by their exact desc text, and MineFragmentAdapter
 * shows the row with an empty desc as the auto-clicker promo (LiandianqiPromoUtil.rowLabel).
 */
public class MineUtil {
    /** Application context kept by init, for the R.string row labels. */
    private static Context context;

    public static void init(Activity activity) {
        context = activity.getApplicationContext();
    }

    public static List<MultiItemEntity> getMine() {
        List<MultiItemEntity> list = new ArrayList<>();
        add(list, "🎁  解锁今日免广");
        add(list, "通知中心");
        add(list, "应用推荐");
        add(list, "");//连点器的推荐
        add(list, context.getString(R.string.settings));
        add(list, context.getString(R.string.banben));
        add(list, context.getString(R.string.about));
        return list;
    }

    public static List<MultiItemEntity> getAbout() {
        List<MultiItemEntity> list = new ArrayList<>();
        add(list, "当前版本");
        add(list, "版本更新");
        add(list, "分享");
        add(list, "评分");
        add(list, "");//连点器的推荐
        add(list, "客服反馈");
        add(list, "公众号");
        add(list, "隐私政策");
        add(list, "用户协议");
        add(list, "撤回隐私授权");
        return list;
    }

    public static List<MultiItemEntity> getKnowledgeOfAtlantis() {
        List<MultiItemEntity> list = new ArrayList<>();
        add(list, "当前版本");
        add(list, "版本更新");
        add(list, "客服反馈");
        add(list, "用户协议及隐私");
        add(list, "关于");
        add(list, "个人信息");
        add(list, "签到");
        return list;
    }

    private static void add(List<MultiItemEntity> list, String desc) {
        MineData data = new MineData();
        data.desc = desc;
        list.add(data);
    }
}
