/*
 * Rolls for a random market event. About one call in three returns a RandomBean holding a news
 * line, the product names it affects and whether their prices rise or crash; otherwise it returns
 * null. All sixteen candidate events are rebuilt on each triggering call, and one is picked by
 * index.
 */
package com.quarania.fingerttest.fragments.startfromscratch.trade;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class RandomThingUtil {
    private static final String TAG = "RandomThingUtil";

    public static RandomBean doRandomThing(){
        Random random = new Random();
        // flag is 1 for 33 of the 100 equally likely values (1, 4, ..., 97), giving a 33% chance
        // of an event. Flags 0 and 2 return null.
        int flag = random.nextInt(100) % 3;
        if(flag==1){
            // The bound of 16 matches the sixteen beans added below, so every index from 0 to 15
            // selects an event.
            int ramdom = random.nextInt(16);
            List<RandomBean> beans = new ArrayList<RandomBean>();
            // type 1: prices rise, type 2: prices crash
            RandomBean kouzhao = new RandomBean();
            kouzhao.desc="新冠病毒来袭，人们争相囤积口罩,口罩价格暴涨";
            kouzhao.productNames.clear();
            kouzhao.type = 1;
            // An event whose list holds several names affects all of them together; this one
            // covers both mask names.
            kouzhao.productNames.add("山寨口罩");
            kouzhao.productNames.add("N95口罩");
            RandomBean liugan = new RandomBean();
            liugan.desc="H1N1流感大爆发，抗流感药物价格暴涨";
            liugan.productNames.clear();
            liugan.type = 1;
            // The flu event carries four names at once, so a single roll can move four products.
            liugan.productNames.add("假冒病毒唑");
            liugan.productNames.add("病毒唑");
            liugan.productNames.add("假冒达菲");
            liugan.productNames.add("达菲");
            RandomBean diandong = new RandomBean();
            diandong.desc="新法规要求骑电动车戴头盔，头盔价格暴涨";
            diandong.productNames.clear();
            diandong.productNames.add("劣质头盔");
            diandong.productNames.add("摩托头盔");
            diandong.type = 1;
            RandomBean noicuntiao = new RandomBean();
            noicuntiao.desc="内存条颗粒供应紧张，个人电脑升级需求增加，内存条价格暴涨";
            noicuntiao.productNames.clear();
            noicuntiao.productNames.add("8G内存条");
            noicuntiao.type = 1;
            RandomBean huangjin = new RandomBean();
            huangjin.desc="国际局势动荡，避险需求增加，黄金价格暴涨";
            huangjin.productNames.clear();
            huangjin.productNames.add("黄金");
            huangjin.type = 1;
            RandomBean xiez = new RandomBean();
            xiez.desc="00后掀起炒鞋潮，球鞋价格暴涨";
            xiez.productNames.clear();
            xiez.productNames.add("AJ1球鞋");
            xiez.type = 1;
            RandomBean chenxiang = new RandomBean();
            chenxiang.desc="专业炒家入场炒作沉香，沉香价格暴涨";
            chenxiang.productNames.add("沉香");
            chenxiang.type = 1;
            // Bitcoin appears in two events of opposite type, so it can rise at index 7 or crash
            // at index 8.
            RandomBean bitebi = new RandomBean();
            bitebi.desc="减半时间临近，比特币价格暴涨";
            bitebi.productNames.clear();
            bitebi.productNames.add("比特币");
            bitebi.type = 1;
            RandomBean bitebi_2 = new RandomBean();
            bitebi_2.desc="某科学家声称量子计算机将摧毁比特币，比特币价格暴跌";
            bitebi_2.productNames.clear();
            bitebi_2.productNames.add("比特币");
            bitebi_2.type = 2;
            RandomBean youdong = new RandomBean();
            youdong.desc="国家提倡节能减排，油动轿车价格暴跌";
            youdong.productNames.clear();
            youdong.productNames.add("油动轿车");
            youdong.type = 2;
            RandomBean leishi = new RandomBean();
            leishi.desc="金融危机来袭,人们对奢侈品需求减少，力士手表价格暴跌";
            leishi.productNames.clear();
            leishi.productNames.add("力士手表");
            leishi.type = 2;
            RandomBean hadowei = new RandomBean();
            hadowei.desc="年报利润大减,人们抛售哈撒韦股票，哈撒韦股票价格暴跌";
            hadowei.productNames.clear();
            hadowei.productNames.add("哈韦股票");
            hadowei.type = 2;
            // The sneaker name is also in the rising event at index 5. Likewise, 8G内存条 rises at
            // index 3 and crashes at index 14.
            RandomBean ajqiu = new RandomBean();
            ajqiu.desc="爆炒过后一地鸡毛，品牌球鞋价格暴跌";
            ajqiu.productNames.clear();
            ajqiu.productNames.add("AJ1球鞋");
            ajqiu.type = 2;
            RandomBean jinsinanmu = new RandomBean();
            jinsinanmu.desc="有关部门查处金丝楠木爆炒现象，金丝楠木价格暴跌";
            jinsinanmu.productNames.clear();
            jinsinanmu.productNames.add("金丝楠木");
            jinsinanmu.type = 2;
            RandomBean noicuntiao_2 = new RandomBean();
            noicuntiao_2.desc="厂家无序生产,盲目扩大内存条生产线，内存条价格暴跌";
            noicuntiao_2.productNames.clear();
            noicuntiao_2.productNames.add("8G内存条");
            noicuntiao_2.type = 2;
            RandomBean shouji = new RandomBean();
            shouji.desc="智能机时代来临，功能机价格暴跌";
            shouji.productNames.clear();
            shouji.productNames.add("功能手机");
            shouji.type = 2;
            // The order of these adds fixes each event's index: rising events take 0 to 7 and
            // crashing ones take 8 to 15.
            beans.add(kouzhao);
            beans.add(liugan);
            beans.add(diandong);
            beans.add(noicuntiao);
            beans.add(huangjin);
            beans.add(xiez);
            beans.add(chenxiang);
            beans.add(bitebi);
            beans.add(bitebi_2);
            beans.add(youdong);
            beans.add(leishi);
            beans.add(hadowei);
            beans.add(ajqiu);
            beans.add(jinsinanmu);
            beans.add(noicuntiao_2);
            beans.add(shouji);
            Log.i(TAG, "random===>" + ramdom);
            // Every bean is newly built on this call, so changing the returned bean cannot affect
            // later rolls.
            return beans.get(ramdom);
        }
        return null;
    }
}
