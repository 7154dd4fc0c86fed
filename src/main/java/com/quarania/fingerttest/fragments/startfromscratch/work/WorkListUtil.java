/*
 * Decides from the stored work count how many jobs are unlocked and returns them best first.
 */
package com.quarania.fingerttest.fragments.startfromscratch.work;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class WorkListUtil {
    public static List<MultiItemEntity> getWorkList(Context c){
        List<MultiItemEntity> list=new ArrayList<>();
        //按已工作次数决定可选的活儿数量
        int wordlistReusltLength=1;
        int workCount = SpUtilForWork.getWorkCount(c);
        if (workCount<3){
            wordlistReusltLength=1;
        }else if (workCount>=3&&workCount<8){
            wordlistReusltLength=2;
        }else if (workCount>=8){
            wordlistReusltLength=3;
        }

        //通过title赋能，名头。
        list.add(new WorkBean("发传单","派单员",80));
        list.add(new WorkBean("餐厅打工","服务员",120));
        list.add(new WorkBean("商场扮熊","扮熊小姐姐",150));


        // Keeps the n cheapest jobs and then reverses them; for example, n = 2 returns 餐厅打工 then
        // 发传单.
        list= list.subList(0,wordlistReusltLength);
        Collections.reverse(list);
        return list;
    }

}
