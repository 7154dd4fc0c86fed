/*
 * Tracks a coal-digging player's shovel level and house level and turns each into an enum value
 * with `getnerateChanzi` and `getnerateHouse`. `getDigDesc` rolls a random coal yield for the
 * current shovel, writes its story text and adds the coal to storage through `SpUtilForDigCoal`.
 * `doRest` gives a fixed energy gain and text for the current house. Both read the enum fields, so
 * call the matching generate method after changing `chanziInt` or `houseInt`. `getAllHouse` builds
 * the house list for display, cut to the owned levels plus the next one.
 */
package com.quarania.fingerttest.fragments.digcoal;

import android.content.Context;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;

/**
 * One instance holds the current shovel and house plus the results of the last dig and rest, which
 * callers read from the public fields.
 */
public class DigBean {
    /**
     * 每次迭代骨架
     * Bean：事件：结果：desc
     */
    int chanziInt = 1;
    /**
     * Assigned only by `getnerateChanzi`; until that runs it stays null, even though `chanziInt`
     * starts at 1.
     */
    Chanzi chanzi;

    /**
     * Level 0 is sleeping on the street; `getnerateHouse` maps 0 to 11 onto `house`.
     */
    int houseInt = 0;
    House house;

    String chanziDesc;

    /**
     * Replaced on every `getDigDesc` call; the text ends with two newlines so callers can join
     * several entries.
     */
    public String currentDigDesc;

    /**
     * Holds the yield from the last roll; it is cast back to int when added to stored coal.
     */
    public long currentAddValue;

    /**
     * Set by `doRest` to a fixed amount per house, from 3 for the street up to 100.
     */
    public int currentJingliAddValue;

    public String  currentRestDesc;

    /**
     * Pure lookup from level to display name. Every value outside 0 to 10 falls to the final
     * branch, so both 11 and -1 return 桃花岛.
     */
    public static String getHouseName(int houseInt){
        if ( houseInt == 0 ){
            return "露宿街头";
        }else if ( houseInt == 1 ){
            return "草屋";
        }else if ( houseInt == 2 ){
            return "木屋";
        }else if ( houseInt == 3 ){
            return "泥瓦屋";
        }else if ( houseInt == 4 ){
            return "住人集装箱";
        }else if ( houseInt == 5){
            return "平房";
        }else if ( houseInt == 6 ){
            return "公寓";
        }else if ( houseInt == 7 ){
            return "商品房";
        }else if ( houseInt == 8 ){
            return "别墅";
        }else if ( houseInt == 9 ){
            return "庄园";
        }else if ( houseInt == 10 ){
            return "城堡";
        }else {
            return "桃花岛";
        }
    }
    /**
     * Values outside 0 to 11 match no branch and leave `house` as it was, or null if it was never
     * set.
     */
    public void getnerateHouse(){
        if ( houseInt == 0 ){
            house = House.lusujietou;
        }else if ( houseInt == 1 ){
            house = House.caowu;
        }else if ( houseInt == 2 ){
            house = House.muwu;
        }else if ( houseInt == 3 ){
            house = House.niwawu;
        }else if ( houseInt == 4 ){
            house = House.zhurenjizhuangxiang;
        }else if ( houseInt == 5){
            house = House.pingfang;
        }else if ( houseInt == 6 ){
            house = House.gongyu;
        }else if ( houseInt == 7 ){
            house = House.shangpingfang;
        }else if ( houseInt == 8 ){
            house = House.bieshu;
        }else if ( houseInt == 9 ){
            house = House.zhuangyuan;
        }else if ( houseInt == 10 ){
            house = House.chengbao;
        }else if ( houseInt == 11 ){
            house = House.taohuadao;
        }

    }

    /**
     * Handles `chanziInt` 1 to 9; any other value leaves `chanzi` unchanged. `chanziDesc` is
     * assigned only in the level-1 branch.
     */
    public void getnerateChanzi(){
        if ( chanziInt == 1 ){
            chanzi = Chanzi.chishoukongquan;
            chanziDesc = "赤手空拳";
        }else if ( chanziInt == 2 ){
            chanzi = Chanzi.muchanzi;
        }else if ( chanziInt == 3 ){
            chanzi = Chanzi.tiechanzi;
        }else if ( chanziInt == 4 ){
            chanzi = Chanzi.yingchanzi;
        }else if ( chanziInt == 5){
            chanzi = Chanzi.jingchanzi;
        }else if ( chanziInt == 6 ){
            chanzi = Chanzi.zuanshichanzi;
        }else if ( chanziInt == 7 ){
            chanzi = Chanzi.jiguagnchanzi;
        }else if ( chanziInt == 8 ){
            chanzi = Chanzi.liangzichan;
        }else if ( chanziInt == 9 ){
            chanzi = Chanzi.yishichan;
        }
    }

    /**
     * Each shovel rolls `nextInt(n) + base`, giving a yield from base to base+n-1 that rises with
     * the tier. For example, the iron shovel uses `nextInt(5) + 7`, so 7 to 11. The yield goes
     * into `currentAddValue` and the story text, then is saved.
     */
    public void getDigDesc(Context context) {
        Random random = new Random();
        if ( chanzi == Chanzi.chishoukongquan ) {
            // Bare hands: `nextInt(3)` gives 0 to 2, plus 1, so 1 to 3 coal.
            int addValue = random.nextInt(3) + 1;
            currentDigDesc = "你赤手空拳挖出了" + addValue + "份煤炭,粗糙的煤炭磨破了你的双手,鲜血淋淋，你任然任劳任怨\n\n";
            currentAddValue = addValue;
        }else if ( chanzi == Chanzi.muchanzi ){
            int addValue = random.nextInt(3) + 3;
            currentDigDesc = "你使用木铲子挖出了" + addValue + "份煤炭,木铲子用起来十分费力，这导致你双手磨出了茧，你任然勤勤恳恳\n\n";
            currentAddValue = addValue;
        }else if ( chanzi == Chanzi.tiechanzi ){
            int addValue = random.nextInt(5) + 7;
            currentDigDesc = "你使用铁铲子挖出了" + addValue + "份煤炭,铁铲子很笨重，累得你大汗淋漓，但是看着眼前挖出来的黑亮亮的煤炭，你无怨无悔\n\n";
            currentAddValue = addValue;
        }else if ( chanzi == Chanzi.yingchanzi ){
            // Silver shovel: `nextInt(9) + 10` gives 10 to 18.
            int addValue = random.nextInt(9) + 10;
            currentDigDesc = "你使用银铲子挖出了" + addValue + "份煤炭,银铲子用起来挺省力了不少，干起活来起来不怎么累，但是一直重复着这枯燥的挖煤活动,你的内心对于未来有了一丝丝的不一样的向往\n\n";
            currentAddValue = addValue;
        }else if ( chanzi == Chanzi.jingchanzi ){
            int addValue = random.nextInt(15) + 20;
            currentDigDesc = "你使用金铲子挖出了" + addValue + "份煤炭,使用金铲子干活就像在玩一样,你有了更多时间来思考挖煤以外的事情。\n\n";
            currentAddValue = addValue;
        }else if ( chanzi == Chanzi.zuanshichanzi ){
            // Diamond shovel: `nextInt(20) + 35` gives 35 to 54.
            int addValue = random.nextInt(20) + 35;
            currentDigDesc = "你使用钻石挖出了" + addValue + "份煤炭,使用钻石铲,挖起煤来毫不费力，你对于挖煤这件事情开始乐在其中，甚至于每天开始期盼着天亮去挖煤\n\n";
            currentAddValue = addValue;
        }else if ( chanzi == Chanzi.jiguagnchanzi ){
            int addValue = random.nextInt(30) + 60;
            currentDigDesc = "你使用激光铲挖出了" + addValue + "份煤炭,现在你很少下煤矿了，每天就是在操作室内按按按钮,激光铲就会帮你挖好煤，剩下的时间，你用来打牌、游泳、跑步、上网，总之是在享受生活\n\n";
            currentAddValue = addValue;
        }else if ( chanzi == Chanzi.liangzichan ){
            int addValue = random.nextInt(50) + 100;
            currentDigDesc = "你使用量子铲挖出了" + addValue + "份煤炭,量子铲的威力十分巨大,而且基本上处于无人值守状态,你只是偶尔去检查一下量子铲的工作状态是否正常，其他的时间你用来.....嗯，想干啥干啥\n\n";
            currentAddValue = addValue;
        }else{
            int addValue = random.nextInt(100) + 200;
            currentDigDesc = "你使用意识铲挖出了" + addValue + "份煤炭,意识铲不需要你做任何事，只要你发动你的意识，去'思考'挖矿这件事，意识铲就会接收到你的指令，自动开始挖矿。在你的生活中，挖矿这件事已经可以忽略不计，但是你的煤炭却每天还在增加\n\n";
            currentAddValue = addValue;
        }
        // Saves the coal gain, so each call adds to the stored total and is not only displayed.
        SpUtilForDigCoal.addCoal(context, (int) currentAddValue);
    }

    /**
     * No randomness here: each house maps to one fixed energy value and text. Call
     * `getnerateHouse` first so `house` matches `houseInt`.
     */
    public void doRest() {
        if ( house == House.lusujietou ){
            currentRestDesc = "你在街头随便找了一个能遮雨的地方，寒风咧咧，你瑟瑟发抖地渡过了一个难熬的夜晚,不知什么时候，你勉强睡着了一会儿，恢复至3点精力\n\n";
            currentJingliAddValue = 3;
        }else if ( house == House.caowu ){
            currentRestDesc = "你回到了你到草屋,草屋地上随便铺了点稻草,忍受着蚊虫叮咬，你无能为力，怀揣着什么时候能够摆脱这种境地的愿望，你终于睡着了，恢复至5点精力\n\n";
            currentJingliAddValue = 5;
        }else if ( house == House.muwu ){
            currentRestDesc = "你回到了你的木屋,木屋十分简陋,只有一张小床和一个小窗户,外面不时传来野兽的叫声,'如果有野兽或者坏人半夜来袭，这简陋的木屋能否保护我呢?' 怀揣着这种担忧，你警惕地睡着了，恢复至8点精力\n\n";
            currentJingliAddValue = 8;
        }else if ( house == House.niwawu ){
            currentRestDesc = "你回到了你的泥瓦屋,泥瓦屋是用泥活着石头建造而成的,虽然比木屋更加安全，但是冬凉夏暖，住着十分不舒服，怀揣着对现状的不满，你睡着了，恢复至12点精力\n\n";
            currentJingliAddValue = 12;
        }else if ( house == House.zhurenjizhuangxiang ){
            currentRestDesc = "你回到了你的住人集装箱，住人集装箱是由集装箱改造而成的，可以装空调，有水电。累了一天，你在你的小床上倒头就睡，恢复至15点精力\n\n";
            currentJingliAddValue = 15;
        }else if ( house == House.pingfang ){
            currentRestDesc = "你回到了你的小平房,平房的建筑材料都是钢筋水泥，十分坚固，只要把门锁好，你不用担心安全问题。你躺在你的小床上，思考着什么时候能住上大房子,缓缓睡去，恢复至20点精力\n\n";
            currentJingliAddValue = 20;
        }else if ( house == House.gongyu ){
            currentRestDesc = "你回到了你的小公寓,这是一种人口密度大，但是各项服务比较完整的房子，有物业，有保安，除了每天去挖煤的时候你要和一大群人挤电梯。其他倒还可以接受。你躺在你柔软的床上睡着了，恢复至30点精力\n\n";
            currentJingliAddValue = 30;
        }else if ( house == House.shangpingfang ){
            currentRestDesc = "你回到了你的小家,这栋商品楼每层只有两户人家，不像公寓那么拥挤，内部空间也足够大，你来到你的卧室，美美地睡上了一觉，恢复至40点精力\n\n";
            currentJingliAddValue = 40;
        }else if ( house == House.bieshu ){
            currentRestDesc = "这栋别墅占地1000平，周围都是绿化带，整个别墅区十分幽静，你随便选了个房间，吩咐好阿姨要做的家务，在房间内玩耍了一阵子，便睡了，恢复至50点精力\n\n";
            currentJingliAddValue = 50;
        }else if ( house == House.zhuangyuan ){
            currentRestDesc = "这是一个巨大的庄园，庄园内有独立的游泳馆,体育馆，KTV,你最近开始有了跑步的习惯，绕自家庄园内跑了一圈，花费了1个小时，洗了个澡便睡了，恢复至60点精力\n\n";
            currentJingliAddValue = 60;
        }else if ( house == House.chengbao ){
            currentRestDesc = "这既是一个城堡，也是一个自给自足的生态系统，城堡内有种植区，这些都是靠智能化的机器人进行全自动播种，收割，仓储的。你不需要操任何的心，你用过由管家机器人做好的美食佳酿便随便找了个草地躺下,你回忆着当初露宿街头的日子，缓缓睡着了，恢复至80点精力\n\n";
            currentJingliAddValue = 80;
        }else {
            currentRestDesc = "桃花岛是太平洋上的一个巨大岛屿，你花费巨资买下了这个岛屿并建设它，这是一个比城堡更加智能的生态系统、经济系统，他有自己的工业，农业，服务业体系，虽然如此，这些都是靠人工智能来完成的，你并没有雇佣一个人类，整个岛依靠巨大的中央大脑来维持运转，在具体的劳作端，则由成千上万的智能机器人来完成具体的事情。你在岛中央的控制室小憩了一下，恢复至100点精力\n\n";
            currentJingliAddValue = 100;
        }
    }

    /**
     * 这个方法，会自动把不应该出现的房子都去除掉
     */
    public static List<MultiItemEntity> getAllHouse(Context context){
        // A raw List lets `HouseBean` objects be added and passed to `Collections.sort`, which
        // needs them to be Comparable; the order comes from `HouseBean`'s own comparison.
        List all = new ArrayList<>();
        HouseBean lusujietou = new HouseBean();
        lusujietou.name = "露宿街头";
        lusujietou.house = House.lusujietou;
        lusujietou.price = 0 ;
        lusujietou.level = 0;
        lusujietou.desc = "天为被，地为床";

        HouseBean caowu = new HouseBean();
        caowu.name = "草屋";
        caowu.house = House.caowu;
        // 草屋 is the only entry given a non-zero price; every other house here is priced 0.
        caowu.price = 30 ;
        caowu.level = 1;
        caowu.desc = "把稻草用细绳捆在一起扎成的屋子，会有蚊虫";

        HouseBean muwu = new HouseBean();
        muwu.name = "木屋";
        muwu.house = House.muwu;
        muwu.price = 0 ;
        muwu.level = 2;
        muwu.desc = "木头搭建而成的房屋，不是很坚固";

        HouseBean niwawu = new HouseBean();
        niwawu.name = "泥瓦屋";
        niwawu.house = House.niwawu;
        niwawu.price = 0 ;
        niwawu.level = 3;
        niwawu.desc = "泥和石头混合建造而成的房屋，冬凉夏暖";

        HouseBean zhurenjizhuangxiang = new HouseBean();
        zhurenjizhuangxiang.name = "住人集装箱";
        zhurenjizhuangxiang.house = House.zhurenjizhuangxiang;
        zhurenjizhuangxiang.price = 0 ;
        zhurenjizhuangxiang.level = 4;
        zhurenjizhuangxiang.desc = "由集装箱改造而成的住房，可通水电、装空调";

        HouseBean pingfang = new HouseBean();
        pingfang.name = "平房";
        pingfang.house = House.pingfang;
        pingfang.price = 0 ;
        pingfang.level = 5;
        pingfang.desc = "由钢筋水泥建造而成的单层建筑，比较坚固";

        HouseBean gongyu = new HouseBean();
        gongyu.name = "公寓";
        gongyu.house = House.gongyu;
        gongyu.price = 0 ;
        gongyu.level = 6;
        gongyu.desc = "一种户型比较小的住宅类型，比较舒适，人口密度大";

        HouseBean shangpingfang = new HouseBean();
        shangpingfang.name = "商品房";
        shangpingfang.house = House.shangpingfang;
        shangpingfang.price = 0 ;
        shangpingfang.level = 7;
        shangpingfang.desc = "比公寓户型大，人口密度小，配套比较齐全。";

        HouseBean bieshu = new HouseBean();
        bieshu.name = "别墅";
        bieshu.house = House.bieshu;
        bieshu.price = 0 ;
        bieshu.level = 8;
        bieshu.desc = "独门独户，中产标配";

        HouseBean zhuangyuan = new HouseBean();
        zhuangyuan.name = "庄园";
        zhuangyuan.house = House.zhuangyuan;
        zhuangyuan.price = 0 ;
        zhuangyuan.level = 9;
        zhuangyuan.desc = "独自占有一大片土地，内有各种配套设施";

        HouseBean chengbao = new HouseBean();
        chengbao.name = "城堡";
        chengbao.house = House.chengbao;
        chengbao.price = 0 ;
        chengbao.level = 10;
        chengbao.desc = "在城堡里，你就是国王！";

        HouseBean taohuadao = new HouseBean();
        taohuadao.name = "桃花岛";
        taohuadao.house = House.taohuadao;
        taohuadao.price = 0 ;
        taohuadao.level = 11;
        taohuadao.desc = "这简直就是一个奇迹！";

        all.add(lusujietou);
        all.add(caowu);
        all.add(muwu);
        all.add(niwawu);
        all.add(zhurenjizhuangxiang);
        all.add(pingfang);
        all.add(gongyu);
        all.add(shangpingfang);
        all.add(bieshu);
        all.add(zhuangyuan);
        all.add(chengbao);
        all.add(taohuadao);

        // The stored house level of the player, read from the same storage that `getDigDesc`
        // writes coal to.
        int maxHouseIndex = SpUtilForDigCoal.getHouseInt(context);
        //排序
        Collections.sort(all);

        //过滤出可见的栏目[只要知道有一个就可以了,暂时不支持跳级]
        List<MultiItemEntity> visibleHouse = new ArrayList<>();
        // Shows owned levels plus exactly one next level. With the list in level order,
        // `maxHouseIndex` 3 gives `subList(0, 5)`, so levels 0 to 4. At 10 it takes all 12
        // entries, and at 11 or more the full list is used.
        if ( maxHouseIndex < 11 ) {
            visibleHouse.addAll(all.subList(0, maxHouseIndex + 2));
        }else{
            visibleHouse.addAll(all);
        }

        // `showUpGrade` is true only for levels above the owned one; after the cut, that is at
        // most the single next house.
        for (int i = 0 ; i < visibleHouse.size() ; i++){
            HouseBean bean = (HouseBean) visibleHouse.get(i);
            // A level equal to or below `maxHouseIndex` counts as owned, so the player's current
            // house gets no upgrade button either.
            if ( bean.level > maxHouseIndex ){
                //比当前等级高的，显示升级按钮
                bean.showUpGrade = true;
            }else{
                //不显示按钮
                bean.showUpGrade = false;
            }
        }
        //倒序，由高到低
        Collections.reverse(visibleHouse);
        // Returns a new list each call; the flags set above are on fresh `HouseBean` objects, so
        // no state carries over between calls.
        return visibleHouse;
    }
}
