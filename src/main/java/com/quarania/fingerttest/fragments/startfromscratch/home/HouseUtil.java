/*
 * Builds the house-upgrade catalogue for the start-from-scratch mode and prepares the slice of it
 * shown to the player. doGetAllhouse creates a new list of twelve beans for levels 0 to 11 on each
 * call; its prices depend on the model stored in SpUtilForWork, while names, spaces, levels and
 * descriptions are the same in both branches. getAllHouse sorts that list, trims it to the entries
 * the stored house level allows, flags which ones still need buying and reverses the result.
 * getOneHouse skips the sorting and trimming and picks a single bean by index.
 */
package com.quarania.fingerttest.fragments.startfromscratch.home;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class HouseUtil {

    /**
     * Because a new catalogue is built per call, the showUpGrade flags set here only live on the
     * returned beans and never leak into later calls.
     */
    public static List<MultiItemEntity> getAllHouse(Context context) {
        List<HouseBeanForStartFromScratch>     list    = doGetAllhouse(context);
        // The stored house level controls both how many entries are kept and which of them get the
        // upgrade flag, so it is read once and used for both steps.
        int                                    level   = SpUtilForWork.getHouseLevel(context);
        // Uses the beans' own natural ordering, which the subList slice below depends on: it keeps
        // the first level + 2 entries after this sort.
        Collections.sort(list);
        // 只显示当前等级以及后面一级的房屋，其余的都隐藏（底层当前等级往上然后到0的是不隐藏的）
        List<MultiItemEntity> templist = new ArrayList<>();
        if (level < 11) {
            // subList's end index is exclusive, so level + 2 keeps indices 0 through level + 1.
            // For example, level 3 keeps five entries, indices 0 to 4. With twelve entries, level
            // 10 gives an end of 12, which is the whole list. Any end above 12 would be out of
            // range, which is why level 11 and higher take the else branch.
            templist.addAll(list.subList(0, level + 2));
        } else {
            // At level 11 or above, the whole catalogue is shown and nothing is trimmed.
            templist.addAll(list);
        }
        // 比较level之后，比当前level等级大的，说明需要继续升级，小于等于当前level的，说明已经完成升级
        for (int i = 0; i < templist.size(); i++) {
            // The cast holds because every element comes from doGetAllhouse. The addAll calls
            // above compile only because the bean type is a MultiItemEntity.
            HouseBeanForStartFromScratch houseBean = (HouseBeanForStartFromScratch) templist.get(i);
            // Entries above the current level get the flag. With level 3, levels 0 to 3 are
            // cleared and level 4 is flagged. This means at most one entry in a trimmed list
            // carries the flag, and every entry is cleared once the player is at the top level.
            if (houseBean.level > level) {
                houseBean.showUpGrade = true;
            } else {
                houseBean.showUpGrade = false;
            }
        }

        // Reverses the sorted order, so the entries that were last after sorting come first in the
        // returned list.
        Collections.reverse(templist);

        return templist;
    }

    /**
     * Each call returns a new mutable list whose index equals the bean's level for indices 0 to
     * 11. getOneHouse relies on that position-to-level match.
     */
    private static List<HouseBeanForStartFromScratch> doGetAllhouse(Context context) {
        // A stored model of exactly 1 selects the cheaper price table; any other value falls
        // through to the dearer one.
        if (SpUtilForWork.getCurrentStartFromScratchModel(context) == 1) {
            List<HouseBeanForStartFromScratch> list = new ArrayList<>();
            HouseBeanForStartFromScratch houseBean0 = new HouseBeanForStartFromScratch();
            houseBean0.name = "露宿街头";
            houseBean0.price = 0;
            houseBean0.space = 10;
            houseBean0.level = 0;
            houseBean0.desc = "天为被，地为床";

            HouseBeanForStartFromScratch houseBean1 = new HouseBeanForStartFromScratch();
            houseBean1.name = "草屋";
            houseBean1.space = 20;
            houseBean1.price = 1000;
            houseBean1.level = 1;
            houseBean1.desc = "把稻草用细绳捆在一起扎成的屋子，会有蚊虫";

            HouseBeanForStartFromScratch houseBean2 = new HouseBeanForStartFromScratch();
            houseBean2.name = "木屋";
            houseBean2.space = 40;
            houseBean2.price = 3000;
            houseBean2.level = 2;
            houseBean2.desc = "木头搭建而成的房屋，不是很坚固";

            HouseBeanForStartFromScratch houseBean3 = new HouseBeanForStartFromScratch();
            houseBean3.name = "泥瓦屋";
            houseBean3.space = 80;
            houseBean3.price = 10000;
            houseBean3.level = 3;
            houseBean3.desc = "泥和石头混合建造而成的房屋，冬凉夏暖";

            HouseBeanForStartFromScratch houseBean4 = new HouseBeanForStartFromScratch();
            houseBean4.name = "住人集装箱";
            houseBean4.space = 200;
            houseBean4.price = 30000;
            houseBean4.level = 4;
            houseBean4.desc = "由集装箱改造而成的住房，可通水电、装空调";

            HouseBeanForStartFromScratch houseBean5 = new HouseBeanForStartFromScratch();
            houseBean5.name = "平房";
            houseBean5.space = 500;
            houseBean5.price = 80000;
            houseBean5.level = 5;
            houseBean5.desc = "由钢筋水泥建造而成的单层建筑，比较坚固";

            HouseBeanForStartFromScratch houseBean6 = new HouseBeanForStartFromScratch();
            houseBean6.name = "公寓";
            houseBean6.space = 800;
            houseBean6.price = 200000;
            houseBean6.level = 6;
            houseBean6.desc = "一种户型比较小的住宅类型，比较舒适，人口密度大";

            HouseBeanForStartFromScratch houseBean7 = new HouseBeanForStartFromScratch();
            houseBean7.name = "商品房";
            houseBean7.space = 1500;
            houseBean7.price = 500000;
            houseBean7.level = 7;
            houseBean7.desc = "比公寓户型大，人口密度小，配套比较齐全。";

            HouseBeanForStartFromScratch houseBean8 = new HouseBeanForStartFromScratch();
            houseBean8.name = "别墅";
            houseBean8.space = 3000;
            houseBean8.price = 1000000;
            houseBean8.level = 8;
            houseBean8.desc = "独门独户，中产标配";

            HouseBeanForStartFromScratch houseBean9 = new HouseBeanForStartFromScratch();
            houseBean9.name = "庄园";
            houseBean9.space = 5000;
            houseBean9.price = 5000000;
            houseBean9.level = 9;
            houseBean9.desc = "独自占有一大片土地，内有各种配套设施";

            HouseBeanForStartFromScratch houseBean10 = new HouseBeanForStartFromScratch();
            houseBean10.name = "城堡";
            houseBean10.space = 8000;
            houseBean10.price = 20000000;
            houseBean10.level = 10;
            houseBean10.desc = "在城堡里，你就是国王！";

            HouseBeanForStartFromScratch houseBean11 = new HouseBeanForStartFromScratch();
            houseBean11.name = "桃花岛";
            houseBean11.space = 20000;
            houseBean11.price = 100000000;
            houseBean11.level = 11;
            houseBean11.desc = "这简直就是一个奇迹！";

            // The beans are added in ascending level order. This insertion order is what lets
            // getOneHouse index the list by level.
            list.add(houseBean0);
            list.add(houseBean1);
            list.add(houseBean2);
            list.add(houseBean3);
            list.add(houseBean4);
            list.add(houseBean5);
            list.add(houseBean6);
            list.add(houseBean7);
            list.add(houseBean8);
            list.add(houseBean9);
            list.add(houseBean10);
            list.add(houseBean11);
            return list;
        } else {
            // This branch repeats the first table entry for entry, except for the prices. For
            // example, level 1 costs 2000 here instead of 1000, and level 11 costs 150000000
            // instead of 100000000.
            List<HouseBeanForStartFromScratch> list = new ArrayList<>();
            HouseBeanForStartFromScratch houseBean0 = new HouseBeanForStartFromScratch();
            houseBean0.name = "露宿街头";
            houseBean0.price = 0;
            houseBean0.space = 10;
            houseBean0.level = 0;
            houseBean0.desc = "天为被，地为床";

            HouseBeanForStartFromScratch houseBean1 = new HouseBeanForStartFromScratch();
            houseBean1.name = "草屋";
            houseBean1.space = 20;
            houseBean1.price = 2000;
            houseBean1.level = 1;
            houseBean1.desc = "把稻草用细绳捆在一起扎成的屋子，会有蚊虫";

            HouseBeanForStartFromScratch houseBean2 = new HouseBeanForStartFromScratch();
            houseBean2.name = "木屋";
            houseBean2.space = 40;
            houseBean2.price = 4000;
            houseBean2.level = 2;
            houseBean2.desc = "木头搭建而成的房屋，不是很坚固";

            HouseBeanForStartFromScratch houseBean3 = new HouseBeanForStartFromScratch();
            houseBean3.name = "泥瓦屋";
            houseBean3.space = 80;
            houseBean3.price = 12000;
            houseBean3.level = 3;
            houseBean3.desc = "泥和石头混合建造而成的房屋，冬凉夏暖";

            HouseBeanForStartFromScratch houseBean4 = new HouseBeanForStartFromScratch();
            houseBean4.name = "住人集装箱";
            houseBean4.space = 200;
            houseBean4.price = 50000;
            houseBean4.level = 4;
            houseBean4.desc = "由集装箱改造而成的住房，可通水电、装空调";

            HouseBeanForStartFromScratch houseBean5 = new HouseBeanForStartFromScratch();
            houseBean5.name = "平房";
            houseBean5.space = 500;
            houseBean5.price = 100000;
            houseBean5.level = 5;
            houseBean5.desc = "由钢筋水泥建造而成的单层建筑，比较坚固";

            HouseBeanForStartFromScratch houseBean6 = new HouseBeanForStartFromScratch();
            houseBean6.name = "公寓";
            houseBean6.space = 800;
            houseBean6.price = 300000;
            houseBean6.level = 6;
            houseBean6.desc = "一种户型比较小的住宅类型，比较舒适，人口密度大";

            HouseBeanForStartFromScratch houseBean7 = new HouseBeanForStartFromScratch();
            houseBean7.name = "商品房";
            houseBean7.space = 1500;
            houseBean7.price = 800000;
            houseBean7.level = 7;
            houseBean7.desc = "比公寓户型大，人口密度小，配套比较齐全。";

            HouseBeanForStartFromScratch houseBean8 = new HouseBeanForStartFromScratch();
            houseBean8.name = "别墅";
            houseBean8.space = 3000;
            houseBean8.price = 1500000;
            houseBean8.level = 8;
            houseBean8.desc = "独门独户，中产标配";

            HouseBeanForStartFromScratch houseBean9 = new HouseBeanForStartFromScratch();
            houseBean9.name = "庄园";
            houseBean9.space = 5000;
            houseBean9.price = 8000000;
            houseBean9.level = 9;
            houseBean9.desc = "独自占有一大片土地，内有各种配套设施";

            HouseBeanForStartFromScratch houseBean10 = new HouseBeanForStartFromScratch();
            houseBean10.name = "城堡";
            houseBean10.space = 8000;
            houseBean10.price = 30000000;
            houseBean10.level = 10;
            houseBean10.desc = "在城堡里，你就是国王！";

            HouseBeanForStartFromScratch houseBean11 = new HouseBeanForStartFromScratch();
            houseBean11.name = "桃花岛";
            houseBean11.space = 20000;
            houseBean11.price = 150000000;
            houseBean11.level = 11;
            houseBean11.desc = "这简直就是一个奇迹！";

            list.add(houseBean0);
            list.add(houseBean1);
            list.add(houseBean2);
            list.add(houseBean3);
            list.add(houseBean4);
            list.add(houseBean5);
            list.add(houseBean6);
            list.add(houseBean7);
            list.add(houseBean8);
            list.add(houseBean9);
            list.add(houseBean10);
            list.add(houseBean11);
            return list;
        }
    }

    /**
     * Returns the bean whose index equals level, taken from the unsorted list. Its showUpGrade is
     * never set here, unlike the beans from getAllHouse. Any level outside 0 to 11 makes get throw
     * IndexOutOfBoundsException.
     */
    public static HouseBeanForStartFromScratch getOneHouse(Context context, int level) {
        // The full twelve-bean catalogue is rebuilt on every call just to return one entry, so the
        // price follows whichever model is stored at the time of the call.
        return doGetAllhouse(context).get(level);
    }

}
