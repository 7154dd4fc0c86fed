/*
 * Builds a fixed table of eight choice events once, in a static initializer, and offers it two
 * ways: as an ordered read-only list and as a read-only map keyed by event id. Each entry pairs a
 * safe option with a risky option. The risky option has separate success and failure Effect
 * values, a success rate in permille, a scheduling weight, an occurrence cap and an optional chain
 * counter key. Both views are filled before all() or find() can run, so callers need no setup
 * call, and neither view can be changed afterwards.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择型随机事件内容表。
 *
 * <p>每件事件给出安全路与冒险路两种选择，冒险路按成功率分命中 / 失手两档反馈。
 * 事件按登记顺序保存，可按 {@link CampaignChoiceEventDefinition#getId() id} 查找。
 */
public final class CampaignChoiceEventCatalog {

    /**
     * 「神秘客商」事件的连锁进度键。
     */
    public static final String COUNTER_MYSTIC_SUCCESS = "choice_mystic_success";

    /**
     * Keeps the registration order of the entries below, so a walk over all() sees event 1 first
     * and event 8 last.
     */
    private static final List<CampaignChoiceEventDefinition> ALL;
    /**
     * Holds the same definition objects as ALL, indexed by id; the map stores references to the
     * list's entries, not copies.
     */
    private static final Map<String, CampaignChoiceEventDefinition> BY_ID;

    static {
        // Each entry passes its constructor arguments by position: id, title, lead-in, safe label,
        // risky label, safe effect, risky success permille, reputation flag, risky success effect,
        // risky failure effect, weight, cap and chain key. Each Effect in turn takes money
        // permille, money floor, money cap, reputation, health and skill deltas, then its
        // narrative. For example, the first event has a risky success rate of 650 out of 1000,
        // sets the reputation flag, has weight 1000 and may appear at most 3 times. Only the
        // mystic merchant event passes COUNTER_MYSTIC_SUCCESS; every other entry passes an empty
        // string.
        List<CampaignChoiceEventDefinition> list = new ArrayList<>();

        // ── 1. 老乡开口 ────────────
        list.add(new CampaignChoiceEventDefinition(
                "laoxiang_jieqian",
                "老乡开口",
                "同乡寻上门来，说家里急用钱，开口借一笔，许诺来年带利奉还。",
                "婉言回绝，各自艰难",
                "把钱借出去，赌他讲信用",
                new CampaignChoiceEventDefinition.Effect(
                        0, 0L, 0L, -1, 0, 0,
                        "你搪塞过去。对方没再多说，转身走进夜色里"),
                650, true,
                new CampaignChoiceEventDefinition.Effect(
                        120, 400L, 60_000L, 2, 0, 0,
                        "第二年开春他果然回来，本钱带利一并奉还，还替你在乡里扬了名"),
                new CampaignChoiceEventDefinition.Effect(
                        -80, 300L, 40_000L, 1, -2, 0,
                        "那笔钱再没了下文。夜里想起来堵得慌，好在乡里都说你仁义"),
                1000, 3, ""));

        // ── 2. 摊位拆迁 ────────────────
        list.add(new CampaignChoiceEventDefinition(
                "tanwei_chaiqian",
                "摊位拆迁",
                "市场要改造，你的摊位划进了红线。管事的递来一份补偿，签了字三天内搬走。",
                "领了补偿，另寻出路",
                "联合摊户去争一争",
                new CampaignChoiceEventDefinition.Effect(
                        60, 500L, 30_000L, 0, 0, 0,
                        "补偿不算厚道，但落袋为安，你连夜看好了新场口"),
                400, false,
                new CampaignChoiceEventDefinition.Effect(
                        150, 1200L, 80_000L, 1, -2, 0,
                        "闹了半个月，补偿翻了倍。搬走那天，老主顾一路送到街口"),
                new CampaignChoiceEventDefinition.Effect(
                        -40, 300L, 25_000L, 0, -5, 0,
                        "带头的散了，你被最后清场，货物磕碰不少，人也熬垮了半截"),
                900, 2, ""));

        // ── 3. 神秘客商 ──────────────
        //   本件带连锁进度键。
        list.add(new CampaignChoiceEventDefinition(
                "shenmi_keshang",
                "神秘客商",
                "一位口音听不出来路的客商找到你，出高价要一批“不好走账”的货，交货地点在城外。",
                "生意不熟不做",
                "接下这单，赌一把大的",
                new CampaignChoiceEventDefinition.Effect(
                        0, 0L, 0L, 0, 0, 0,
                        "你摇头送客。他也不恼，留下一句“后会有期”"),
                500, false,
                new CampaignChoiceEventDefinition.Effect(
                        200, 2000L, 200_000L, 0, 0, 2,
                        "城外交割，一手钱一手货。他清点完抱拳一笑：你是个可以共事的人"),
                new CampaignChoiceEventDefinition.Effect(
                        -120, 1500L, 120_000L, -3, 0, 0,
                        "货送到地方却没见到人，压在手里砸了个大窟窿，市面上还传起了闲话"),
                700, 3, COUNTER_MYSTIC_SUCCESS));

        // ── 4. 假货风波 ────────────────
        list.add(new CampaignChoiceEventDefinition(
                "jiahuo_fengbo",
                "假货风波",
                "上游供的一批货被同行验出问题，已经卖出去不少。买主们还蒙在鼓里。",
                "主动召回，赔钱赔笑",
                "压下消息，静观其变",
                new CampaignChoiceEventDefinition.Effect(
                        -60, 400L, 50_000L, 3, 0, 1,
                        "你挨家挨户上门赔付。破财不小，街面上却都说你做生意地道"),
                550, true,
                new CampaignChoiceEventDefinition.Effect(
                        0, 0L, 0L, 0, 0, 0,
                        "风声不知怎么就过去了，谁也没再提起这批货"),
                new CampaignChoiceEventDefinition.Effect(
                        -100, 800L, 90_000L, -5, -3, 0,
                        "事情捂不住，闹上了行会。赔付翻了倍不说，名声也折了进去"),
                900, 2, ""));

        // ── 5. 学徒单飞 ──────────────────
        list.add(new CampaignChoiceEventDefinition(
                "xuetu_danfei",
                "学徒单飞",
                "带了两年的伙计要出去自立门户，临走问你：愿不愿意入一股？",
                "好聚好散，送他出门",
                "掏钱入股他的新摊",
                new CampaignChoiceEventDefinition.Effect(
                        0, 0L, 0L, 2, 0, 0,
                        "你摆了桌酒送他。往后他逢人便说，是你把他带出来的"),
                600, true,
                new CampaignChoiceEventDefinition.Effect(
                        90, 600L, 70_000L, 1, 0, 1,
                        "新摊子立住了，年底分红送上门，他还是喊你一声师傅"),
                new CampaignChoiceEventDefinition.Effect(
                        -50, 400L, 40_000L, 0, 0, 1,
                        "摊子不到半年就散了。钱是没了，人情和教训都留了下来"),
                850, 2, ""));

        // ── 6. 夜市让摊 ────────────────
        list.add(new CampaignChoiceEventDefinition(
                "yeshi_tanwei",
                "夜市让摊",
                "夜市口那个黄金摊位的老主人要回乡了，放话只让给守信的人，价钱却不便宜。",
                "位置虽好，不接这盘",
                "咬牙盘下黄金摊位",
                new CampaignChoiceEventDefinition.Effect(
                        0, 0L, 0L, 0, 0, 0,
                        "你在原地守着旧摊。夜市的灯火，看看也就罢了"),
                700, true,
                new CampaignChoiceEventDefinition.Effect(
                        50, 500L, 60_000L, 3, 0, 2,
                        "摊位到手客似云来，连带旧铺的生意都被带旺了"),
                new CampaignChoiceEventDefinition.Effect(
                        -100, 800L, 80_000L, -1, -2, 0,
                        "接手才知道夜市要整治，热闹散了大半，你守着贵摊位喝了半年西北风"),
                800, 2, ""));

        // ── 7. 旧友相邀 ──────────────────
        list.add(new CampaignChoiceEventDefinition(
                "jiuyou_xiangyao",
                "旧友相邀",
                "跑外码头的旧友捎信来，说邻县有桩新营生，邀你亲自走一趟看看。",
                "守着摊子，不折腾",
                "关店几日，同去考察",
                new CampaignChoiceEventDefinition.Effect(
                        0, 0L, 0L, 0, 3, 0,
                        "你回了封信道声珍重，守着铺面过了几天安稳日子"),
                500, false,
                new CampaignChoiceEventDefinition.Effect(
                        0, 0L, 0L, 1, -4, 3,
                        "一路风尘不虚此行，你把那边的门道看了个通透，回来生意都做得更明白"),
                new CampaignChoiceEventDefinition.Effect(
                        -30, 200L, 20_000L, 0, -6, 1,
                        "去了才知道是空欢喜一场，路费搭进去不说，人也折腾病了"),
                800, 3, ""));

        // ── 8. 庙会包摊 ────────────────
        list.add(new CampaignChoiceEventDefinition(
                "miaohui_baotan",
                "庙会包摊",
                "开春庙会的主事找上门：整排摊位打包出租，包下来是大生意，也是大本钱。",
                "只租一个摊，稳稳当当",
                "整排包下，做回大的",
                new CampaignChoiceEventDefinition.Effect(
                        30, 300L, 20_000L, 0, 0, 0,
                        "庙会三天你起早贪黑，小摊小赚，落个踏实"),
                450, true,
                new CampaignChoiceEventDefinition.Effect(
                        180, 1500L, 150_000L, 2, -2, 2,
                        "三天庙会人山人海，整排摊位转手分租，你数钱数到手软"),
                new CampaignChoiceEventDefinition.Effect(
                        -90, 800L, 80_000L, 0, -3, 1,
                        "偏赶上连阴雨，香客寥寥。押金折了大半，你在雨棚下守到散场"),
                750, 2, ""));

        // Wrapping the local list makes ALL read-only from outside. The local variable stays in
        // scope only inside this block, where it still feeds the map below.
        ALL = Collections.unmodifiableList(list);

        // LinkedHashMap keeps the ids in the same registration order as ALL, so the map's
        // iteration order matches all().
        Map<String, CampaignChoiceEventDefinition> map = new LinkedHashMap<>();
        for (CampaignChoiceEventDefinition d : list) {
            // If two entries shared an id, put would keep only the later one here while ALL would
            // still hold both. The eight ids registered above are all distinct.
            map.put(d.getId(), d);
        }
        BY_ID = Collections.unmodifiableMap(map);
    }

    /**
     * The private constructor means the class is reached only through its static members.
     */
    private CampaignChoiceEventCatalog() {
    }

    /**
     * Returns the same unmodifiable list on every call; any attempt to add or remove through it
     * throws UnsupportedOperationException.
     */
    public static List<CampaignChoiceEventDefinition> all() {
        return ALL;
    }

    /**
     * Returns null for an id that was never registered, so callers must check the result before
     * reading from it.
     */
    public static CampaignChoiceEventDefinition find(String id) {
        return BY_ID.get(id);
    }
}
