/*
 * Builds the fixed set of four explorable areas as WildBean entries in a MultiItemEntity list,
 * ready for WildOptionAdapter to show as buttons. Each WildBean takes three numbers and four
 * narration strings in its constructor, then gets its display name set afterwards. Only the first
 * area is given monsters. The list order (果园, 神庙, 南湖, 墓地) is the order in which they are
 * displayed.
 */
package com.quarania.fingerttest.summer;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.summer.beans.MonsterEnum;
import com.quarania.fingerttest.summer.beans.WildBean;

import java.util.ArrayList;
import java.util.List;

public class WildUtil {
    /**
     * The list and all four WildBean objects are created anew on every call, so a caller can
     * change names or monster lists without affecting the next call. The first two areas pass an
     * empty fourth narration string.
     */
    public static List<MultiItemEntity> getWildBeansOfXiaoZhan() {
        List<MultiItemEntity> multiItemEntities = new ArrayList<>();
        WildBean wildGarden = new WildBean(10, 15, 20,
                "你在果园中漫步前进,果园中各种果树郁郁葱葱,你慢慢欣赏着",
                "你在果园种漫步前进,水果的芳香扑鼻而来,你的心情十分舒畅",
                "你在果园中漫步前进,耳边不时传来欢快的鸟鸣声,你也被这动听的声音感染了,哼起了小调调",
                "");
        wildGarden.name = "果园";
        // Two separate getNewMonster calls put two chicken entries into the garden's monster list.
        wildGarden.monsterBeanList.add(MonsterUtil.getNewMonster(MonsterEnum.chicken));
        wildGarden.monsterBeanList.add(MonsterUtil.getNewMonster(MonsterEnum.chicken));

        WildBean wildTemple = new WildBean(8, 12, 15,
                "这座神庙庄严肃穆,你的眼神略过神庙中的上上下下,角角落落,内心似有所思",
                "\"这座神庙是为了谁而建造的呢？\"你边走边思考着",
                "\"从那次旅游中的事件发生以后,就来到了这个世界,能不能想办法回去呢？\"你停下脚步思索着",
                "");
        wildTemple.name = "神庙";

        WildBean wildlake = new WildBean(12, 16, 15,
                "\"听村民说,南湖是这座村庄村民不太经常去的地方,说是会有野兽出没\"你回忆起了之前村民的话",
                "你漫步了100米,路两边的景色十分优美,一望无际,令人心旷神怡",
                "你漫步了100米,虫鸣声,蛙叫声,还有微风拍打草叶的声音,十分好听",
                "\"嗷呜~\",你听到了一声狼吟声。内心不禁有些忐忑。");
        wildlake.name = "南湖";

        WildBean wildGrave = new WildBean(12, 16, 15,
                "你沿着墓地中的小道逡巡向前,一阵冷风吹过,你忍不住打了个寒颤",
                "你漫步向前,高高低低的墓碑,墓堆,环绕着,你想着是不是尽快离开这个地方",
                "你漫步了一百米,\"嘿嘿嘿！！！~\",似乎有什么声音,你一回头,却什么也没看见。",
                "\"搜搜\",似乎不远处的高高的荒草中有什么动静,你没有理睬,继续向前");
        wildGrave.name = "墓地";

        // The insertion order here decides the row order in the adapter.
        multiItemEntities.add(wildGarden);
        multiItemEntities.add(wildTemple);
        multiItemEntities.add(wildlake);
        multiItemEntities.add(wildGrave);
        return multiItemEntities;
    }
}
