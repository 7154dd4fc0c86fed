/*
 * Builds a fixed catalogue of lipstick shades grouped by brand, once, in a static initializer that
 * runs when the class is first used. Each brand's shades go into their own list. That list is
 * wrapped in a LipColorBeanParent with a brand label and a position number. The five parents are
 * appended to listStickParentBeans in the order MAC, 圣罗兰, 迪奥, 阿玛尼, 香奈儿. Callers read that shared
 * list directly, and getBrandName maps an index in it to a brand label, with a fixed text past the
 * end.
 */
package com.quarania.fingerttest.fragments.lipstick;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.beans.LipColorBean;
import com.quarania.fingerttest.fragments.beans.LipColorBeanParent;

import java.util.ArrayList;
import java.util.List;

public class LipStickUtil {

    public static List< MultiItemEntity> listStickBeans = new ArrayList<>() ;
    /**
     * Public, mutable and static, so every reader shares the same five parents;
     * AllLipStickColorFragment copies them into its adapter list, and getBrandName casts each
     * element to LipColorBeanParent.
     */
    public static List< MultiItemEntity> listStickParentBeans = new ArrayList<>() ;

    /**
     * Runs once when the class is initialised, before any static member is read, so the lists are
     * already full when getBrandName or a fragment reaches them.
     */
    static
    {
        List<  MultiItemEntity> armani = new ArrayList<>();
        // These are colour-based entries: the second argument is a 0xff-prefixed hex value and the
        // third is 0. The image-based groups further down reverse this, passing 0 and an R.mipmap
        // id.
        armani.add(new LipColorBean("阿玛尼",0xff9f2e21,0,"#400","阿玛尼红","The white"));

        armani.add(new LipColorBean("阿玛尼",0xff7f1d00,0,"#405","番茄红","Sultan "));
        armani.add(new LipColorBean("阿玛尼",0xff88140c,0,"#206","陶土红棕","(MATTE NATURE) "));
        armani.add(new LipColorBean("阿玛尼",0xff801f18,0,"#415","赤木红棕","(MATTE NATURE) "));
        armani.add(new LipColorBean("阿玛尼",0xffb65c40,0,"#103G","琉金奶茶橘","(GOLD MANIA)"));
        armani.add(new LipColorBean("阿玛尼",0xffa61f1f,0,"#416G","金闪红棕","（GOLD MANIA）"));
        armani.add(new LipColorBean("阿玛尼",0xffbb2029,0,"#417G","金闪樱桃红","（GOLD MANIA）"));
        armani.add(new LipColorBean("阿玛尼",0xffad5862,0,"#418G","金闪蔷薇粉","（GOLD MANIA）"));
        armani.add(new LipColorBean("阿玛尼",0xff842b26,0,"#602G","金闪浆果紫","（GOLD MANIA）"));
        armani.add(new LipColorBean("阿玛尼",0xff7b3039,0,"#207","果木酒棕","(MATTE NATURE)"));
        armani.add(new LipColorBean("阿玛尼",0xff7c363b,0,"#524","玫瑰木棕","(MATTE NATURE)"));
        armani.add(new LipColorBean("阿玛尼",0xffe62026,0,"#402","草莓红","Chinese Lacquer"));
        armani.add(new LipColorBean("阿玛尼",0xffc61b16,0,"#401","鲜柿子色","The Tibetan Orange"));
        armani.add(new LipColorBean("阿玛尼",0xff7a2c25,0,"#200","吃土色","Terra"));
        armani.add(new LipColorBean("阿玛尼",0xff660500,0,"#201","牛血色","Dark Velvet"));

        armani.add(new LipColorBean("阿玛尼",0xff8b3e3d,0,"#204","冰豆沙","nuda（Lip Freeze）"));
        armani.add(new LipColorBean("阿玛尼",0xffb75b5c,0,"#500","豆沙色","Blush"));
        armani.add(new LipColorBean("阿玛尼",0xff9c4348,0,"#501","玫瑰豆沙","Casual Pink"));
        armani.add(new LipColorBean("阿玛尼",0xff871f23,0,"#509","紫罗兰色","Ruby Nude"));


        // Every group follows the same pattern: a parent gets the shade list, a brand label with
        // the same text as its children's first constructor argument, and a position.
        LipColorBeanParent armaniParent = new LipColorBeanParent();
        armaniParent.listStickBeans = armani;
        armaniParent.brand = "阿玛尼";
        // position equals the index this parent ends up at in listStickParentBeans: 阿玛尼 is added
        // fourth, so it sits at index 3. Changing either one alone makes them disagree.
        armaniParent.position = 3;



        //mac
        List<  MultiItemEntity> mac = new ArrayList<>();
        // MAC codes are bare numbers, without the # that the 阿玛尼 codes carry.
        mac.add(new LipColorBean("MAC",0xffe43d45,0,"308","初恋西柚色","Mandarin O"));
        mac.add(new LipColorBean("MAC",0xffe8aa93,0,"309","清透米色","Best Of Me"));
        mac.add(new LipColorBean("MAC",0xffcd0c27,0,"315","糖霜草莓色","Lasting Passion"));
        mac.add(new LipColorBean("MAC",0xffeaa181,0,"311","肉桂土橘色","My Tweedy"));
        mac.add(new LipColorBean("MAC",0xffd87c89,0,"304","珊瑚暖粉色","Sultriness"));
        mac.add(new LipColorBean("MAC",0xffd39387,0,"310","焦糖裸橘色","Influentially It"));

        mac.add(new LipColorBean("MAC",0xffba0b08,0,"922","初恋苹果红","Werk, Werk, Werk"));
        mac.add(new LipColorBean("MAC",0xffbc554e,0,"921","棕糖蜜桃","Sultry Move"));
        mac.add(new LipColorBean("MAC",0xffaf3832,0,"316","柔雾小辣椒","Devoted To Chili"));
        mac.add(new LipColorBean("MAC",0xffc13d4a,0,"301","烟粉豆沙色","A Little Tamed"));
        mac.add(new LipColorBean("MAC",0xffc76864,0,"314","白桃奶茶色","Mull It Over"));
        mac.add(new LipColorBean("MAC",0xffb26f54,0,"312","巧克力裸棕","Impulsive"));
        mac.add(new LipColorBean("MAC",0xffb51e3f,0,"306","复古红莓","Shocking Revelation"));
        mac.add(new LipColorBean("MAC",0xfff78c82,0,"313","哑光肉粉色","Scattered Petals"));
        mac.add(new LipColorBean("MAC",0xffcc746a,0,"302","暖调杏粉色","Sweet, No Sugar"));
        mac.add(new LipColorBean("MAC",0xff933a50,0,"305","梅子浆果色","Burning Love"));
        mac.add(new LipColorBean("MAC",0xfffb236a,0,"307","丝绒芭比粉","Fall In Love"));
        mac.add(new LipColorBean("MAC",0xffe02f05,0,"303","胡萝卜汁色","Style Shocked"));
        mac.add(new LipColorBean("MAC",0xffd87c89,0,"304","糖渍樱花","Stay Curious"));
        mac.add(new LipColorBean("MAC",0xffba3a39,0,"923","梅子浆果色","Sultriness"));




        LipColorBeanParent macParent = new LipColorBeanParent();
        macParent.listStickBeans = mac;
        macParent.brand = "MAC";
        // MAC is the parent added first, so position 0 matches its index.
        macParent.position = 0;




        //圣罗兰
        List<  MultiItemEntity> stLaurent = new ArrayList<>();
        // These entries leave the fourth and sixth strings empty and carry only the hex value and
        // the Chinese name.
        stLaurent.add(new LipColorBean("圣罗兰",0xff9d2430,0,"","复古正红",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff8e2d2d,0,"","橙红番茄",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff88332e,0,"","棕调酒红",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xffb55358,0,"","干枯玫瑰",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff9c262d,0,"","呛口辣椒",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xffdb0024,0,"","西柚珊瑚",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff6a233d,0,"","浆果梅紫",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff602227,0,"","黑樱桃色",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff9e5d4f,0,"","焦糖杏仁",""));

        stLaurent.add(new LipColorBean("圣罗兰",0xffc24d61,0,"","樱花裸粉",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xffbb3c32,0,"","元气蜜橘",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xffaa5751,0,"","肉桂杏粉",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xffb8352d,0,"","纯正珊瑚",""));

        stLaurent.add(new LipColorBean("圣罗兰",0xffc32d4c,0,"","亮丽玫粉",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff9e2337,0,"","紫调玫红",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff793442,0,"","紫藤玫瑰",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xff561318,0,"","葡萄酒红",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xffe23f87,0,"","蜜糖亮粉",""));
        stLaurent.add(new LipColorBean("圣罗兰",0xffa90705,0,"","草莓水红",""));

        stLaurent.add(new LipColorBean("圣罗兰",0xff823c3f,0,"","巧克力红棕",""));


        LipColorBeanParent stLaurentParent = new LipColorBeanParent();
        stLaurentParent.listStickBeans = stLaurent;
        stLaurentParent.brand = "圣罗兰";
        // Added second, at index 1.
        stLaurentParent.position = 1;

        //迪奥
        List<  MultiItemEntity> dior = new ArrayList<>();
        // 迪奥 entries pass 0 and an R.mipmap id. The first three fill the fourth and fifth strings;
        // the rest leave the fourth empty and fill the fifth and sixth.
        dior.add(new LipColorBean("迪奥",0,R.mipmap.jiaorou_539_cs,"娇柔","杏桃橘粉",""));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.xingdong_559_cs,"心动","蔷薇粉",""));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.qisi_569_cs,"绮思","活力粉",""));

        dior.add(new LipColorBean("迪奥",0,R.mipmap.xingxi_635_cs,"","欣喜","枫叶砖红"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.meimeng_655,"","美梦","珊瑚粉"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.jile_707_cs,"","极乐","南瓜脏橘"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.huanyu_749_cs,"","欢悦","波普橙红"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.guili_786_cs,"","瑰丽","玫瑰棕"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.aifu_808_cs,"","爱抚","杏仁棕"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.tiaodou_860_cs,"","挑逗","星钻红"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.langman_866_cs,"","浪漫","樱桃红"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.yuwang_966_cs,"","欲望","宝石红"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.yidian_975_cs,"","伊甸","深酒红"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.chimi_989_cs,"","痴迷","梅子红"));
        dior.add(new LipColorBean("迪奥",0,R.mipmap.shenfang_999_cs,"","盛放","传奇红唇"));


        LipColorBeanParent diorParent = new LipColorBeanParent();
        diorParent.listStickBeans = dior;
        diorParent.brand = "迪奥";
        // Added third, at index 2.
        diorParent.position = 2;



        //香奈儿
        List<  MultiItemEntity> chanel = new ArrayList<>();
        // 香奈儿 entries set only the last string, next to the image resource id.
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.casual_52,"","","CASUAL"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.chicness_53,"","","CHICNESS"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.boy_54,"","","BOY"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.moment_56,"","","MOMENT"));

        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.furtive_86,"","","FURTIVE"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.live_82,"","","LIVE"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.immediat_84,"","","IMMÉDIAT"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.rush_72,"","","RUSH"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.flash_74,"","","FLASH"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.enthusiasm_76,"","","ENTHUSIASM"));

        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.jour_90,"","","JOUR"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.ferveur_97,"","","FERVEUR"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.emotion_78,"","","EMOTION"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.boheme_91,"","","BOHÈME"));

        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.ardent_64,"","","ARDENT"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.beat_60,"","","BEAT"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.pulse_66,"","","PULSE"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.ultime_68,"","","ULTIME"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.fire_62,"","","FIRE"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.amour_92,"","","AMOUR"));

        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.attitude_70,"","","ATTITUDE"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.desir_94,"","","DÉSIR"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.phenomene_96,"","","PHÉNOMÈNE"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.instinct_98,"","","INSTINCT"));

        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.noir_moderne_102,"","","NOIR MODERNE"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.temper_104,"","","TEMPER"));
        chanel.add(new LipColorBean("香奈儿",0,R.mipmap.dominant_106,"","","DOMINANT"));



        // 香奈儿 gets position 4 because it is the last parent added.
        LipColorBeanParent chanelParent = new LipColorBeanParent();
        chanelParent.listStickBeans = chanel;
        chanelParent.brand = "香奈儿";
        chanelParent.position = 4;


        // The order of these calls fixes the list order, and with it the index getBrandName uses:
        // 0 MAC, 1 圣罗兰, 2 迪奥, 3 阿玛尼, 4 香奈儿.
        listStickParentBeans.add( macParent);
        listStickParentBeans.add(stLaurentParent);
        listStickParentBeans.add(diorParent);
        listStickParentBeans.add(armaniParent);
        listStickParentBeans.add(chanelParent);

    }

    /**
     * Returns the brand label of the parent at position, or the fixed text 已通关 once position
     * reaches the list size. Example: with five parents, 2 gives 迪奥, and 5 or more gives 已通关. A
     * negative position is not checked, so List.get throws IndexOutOfBoundsException.
     */
    public static String getBrandName(int position)
    {
        // This default is returned only when position is past the last parent.
        String brandName = "已通关";
        if (position >= LipStickUtil.listStickParentBeans.size()) {
            return  brandName;
        }

        // The cast holds because the static initializer adds only LipColorBeanParent objects; any
        // other type added to this public list would throw ClassCastException here.
        LipColorBeanParent parent = ( LipColorBeanParent) LipStickUtil.listStickParentBeans.get(position);
         brandName = parent.brand;
        return  brandName;
    }
}
