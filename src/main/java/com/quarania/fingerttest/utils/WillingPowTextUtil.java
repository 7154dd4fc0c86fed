package com.quarania.fingerttest.utils;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.quarania.fingerttest.fragments.beans.BeansOfOthers;

import java.util.ArrayList;
import java.util.List;

/**
 * Milestone texts of the willpower egg (10000 hits). Every count below is the number of hits done,
 * 10000 minus what is left. The entry for 0 hits is the starting text, so getDatas never returns
 * an empty list and WillingPowerFragment only prompts to share from the second entry on.
 */
public class WillingPowTextUtil {

    private static final int[] COUNTS = {0, 10, 50, 100, 300, 500, 1000, 2000, 3000, 5000, 7000,
            8000, 9000, 9900, 10000};

    private static final String[] TEXTS = {
            "坚持不懈，您就能砸开这颗金蛋",
            "砸了10下，金蛋纹丝不动，继续加油",
            "50下了，手指才刚刚热身",
            "100下！很多人到这里就放弃了，你还在",
            "300下，金蛋好像有一点点松动了",
            "500下！你的毅力开始让金蛋害怕了",
            "1000下！金蛋出现了第一道裂纹",
            "2000下，手指酸了吗？别停，裂纹在变大",
            "3000下，毅力惊人，金蛋开始发光",
            "5000下！已经过半，剩下的路只会越来越短",
            "7000下，你就是传说中的毅力王者",
            "8000下，金蛋上布满了裂纹",
            "9000下，胜利就在眼前，千万别放弃",
            "只剩最后100下了！",
            "恭喜！你砸开了金蛋，毅力无人能及！"
    };

    /**
     * The milestones reached after hitCount hits, oldest first: title "第N次", content the text.
     */
    public static List<MultiItemEntity> getDatas(int hitCount) {
        List<MultiItemEntity> list = new ArrayList<>();
        for (int i = 0; i < COUNTS.length && COUNTS[i] <= hitCount; i++) {
            BeansOfOthers bean = new BeansOfOthers();
            bean.title = "第" + COUNTS[i] + "次";
            bean.content = TEXTS[i];
            list.add(bean);
        }
        return list;
    }

    /** The text of the last milestone reached after hitCount hits. */
    public static String getTextOfWillingPow(int hitCount) {
        String text = TEXTS[0];
        for (int i = 0; i < COUNTS.length && COUNTS[i] <= hitCount; i++) {
            text = TEXTS[i];
        }
        return text;
    }
}
