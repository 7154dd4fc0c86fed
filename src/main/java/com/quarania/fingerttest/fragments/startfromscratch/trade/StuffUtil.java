/*
 * Builds a rare special-offer list. When the time count is at most 3, a random draw of exactly 1
 * out of 100 adds a single Stuff named 一万枚比特币 priced 25; every other call returns an empty list.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import androidx.fragment.app.FragmentActivity;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.startfromscratch.Stuff;
import com.quarania.fingerttest.fragments.startfromscratch.work.SpUtilForWork;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class StuffUtil {

    public static List<MultiItemEntity> getStuffs(FragmentActivity activity){
        List<MultiItemEntity> mDataList = new ArrayList<>();
        int time = SpUtilForWork.getTimeCount(activity);
        int random = new Random().nextInt(100);
        if(random==1&&time<=3){
            Stuff stuff = new Stuff("一万枚比特币");
            stuff.price=25;
            mDataList.add(stuff);
        }else if(random==1&&time<=3){
            Stuff stuff = new Stuff("一万枚比特币");
            stuff.price=25;
            mDataList.add(stuff);
        }
        // The list is never null, so callers can bind it directly even when nothing was offered.
        return mDataList;
    }
}
