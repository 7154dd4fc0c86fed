/*
 * Defines the fixed set of life endings and chooses one for a completed campaign. determine first
 * checks a mystic-deal counter, then picks an ending by final net worth bands. all exposes the
 * endings in display order, and findById looks one up by id. LifeEnding is the immutable record
 * each ending uses.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public final class CampaignLifeEndingCatalog {

    private static final LifeEnding ZHAI_LIU = new LifeEnding(
            "life_ending_zhailiu",
            "债留后人",
            "账本合上时仍是赤字。这一生忙忙碌碌，欠下的比留下的多。",
            "以负资产走完一生",
            1,
            false);

    private static final LifeEnding FANFU = new LifeEnding(
            "life_ending_fanfu",
            "贩夫走卒",
            "推车摆摊，赚一天吃一天。市井烟火里，你是最普通也最坚韧的那一个。",
            "以微薄身家走完一生",
            1,
            false);

    private static final LifeEnding WENBAO = new LifeEnding(
            "life_ending_wenbao",
            "温饱人家",
            "柴米油盐不再发愁，逢年过节能添新衣。小日子不响亮，却踏实。",
            "以温饱身家走完一生",
            2,
            false);

    private static final LifeEnding XIAOKANG = new LifeEnding(
            "life_ending_xiaokang",
            "小康人家",
            "宅院齐整，儿孙不愁。街坊提起你，都说是个会过日子的人。",
            "以殷实身家走完一生",
            3,
            false);

    private static final LifeEnding FUGU = new LifeEnding(
            "life_ending_fugu",
            "一方富贾",
            "半城铺面有你的股，码头的货压着你的印。你的名字就是行情。",
            "以巨富身家走完一生",
            4,
            false);

    private static final LifeEnding CHUANQI = new LifeEnding(
            "life_ending_chuanqi",
            "商界传奇",
            "从街头一文起家，到富可敌国。后来跑商的人，都听着你的故事入行。",
            "以传奇身家走完一生",
            5,
            false);

    private static final LifeEnding FANGWAI = new LifeEnding(
            "life_ending_fangwai",
            "方外之人",
            "银钱铺面终是身外物。你从经营的一生里抬起头，望见了另一条路。",
            "???",
            5,
            true);

    private static final LifeEnding QIHUO = new LifeEnding(
            "life_ending_qihuo",
            "奇货可居",
            "与神秘客商的几番豪赌都赢了。有些门路寻常人一辈子碰不到，你走通了两次。",
            "???",
            4,
            true);

    /**
     * This order, not the tier, is the one all() returns: wealth endings first from lowest to
     * highest, then the debt ending, then the two secret ones.
     */
    private static final List<LifeEnding> ALL = Collections.unmodifiableList(Arrays.asList(
            FANFU,
            WENBAO,
            XIAOKANG,
            FUGU,
            CHUANQI,
            ZHAI_LIU,
            FANGWAI,
            QIHUO));

    private CampaignLifeEndingCatalog() {
    }

    public static List<LifeEnding> all() {
        return ALL;
    }

    /**
     * A linear scan over eight entries; it returns null for an unknown id, and for a null id
     * because no ending id equals null.
     */
    public static LifeEnding findById(String endingId) {
        for (LifeEnding ending : ALL) {
            if (ending.getId().equals(endingId)) {
                return ending;
            }
        }
        return null;
    }

    public static LifeEnding determine(LongCampaignState state) {
        // An unfinished campaign gets no ending, so callers should only ask once the state is
        // completed.
        if (state == null || !state.isCompleted()) {
            return null;
        }
        // The counter is checked before net worth, so two or more successes give QIHUO even for a
        // campaign that ends in debt; a missing counter counts as zero.
        Long mysticSuccess = state.getCounters().get("choice_mystic_success");
        if (mysticSuccess != null && mysticSuccess >= 2L) {
            return QIHUO;
        }
        long netWorth = state.getFinalNetWorth();
        if (netWorth < 0L) {
            return ZHAI_LIU;
        }
        // Each upper bound is exclusive: 49,999 gives FANFU, 50,000 gives WENBAO, and anything
        // from 50,000,000 upward gives CHUANQI.
        if (netWorth < 50000L) {
            return FANFU;
        }
        if (netWorth < 500000L) {
            return WENBAO;
        }
        if (netWorth < 5000000L) {
            return XIAOKANG;
        }
        if (netWorth < 50000000L) {
            return FUGU;
        }
        return CHUANQI;
    }

    /**
     * Secret endings carry "???" as their locked hint in this catalog, and tier runs from 1 to 5
     * across the entries above.
     */
    public static final class LifeEnding {

        private final String id;
        private final String name;
        private final String flavor;
        private final String lockedHint;
        private final int tier;
        private final boolean secret;

        LifeEnding(String id, String name, String flavor, String lockedHint, int tier, boolean secret) {
            this.id = id;
            this.name = name;
            this.flavor = flavor;
            this.lockedHint = lockedHint;
            this.tier = tier;
            this.secret = secret;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public String getFlavor() {
            return flavor;
        }

        public String getLockedHint() {
            return lockedHint;
        }

        public int getTier() {
            return tier;
        }

        public boolean isSecret() {
            return secret;
        }
    }
}
