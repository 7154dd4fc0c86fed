/*
 * Fixed table of six business definitions, built once in the static initializer and exposed both
 * as an ordered, unmodifiable list and as an unmodifiable map keyed by id. Lookups go through
 * find, and bookValue uses the same definitions to total what a set of business levels has cost in
 * upgrades.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.game.MoneyMath;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 生涯经营项目定义集中在此。
 */
public final class CampaignBusinessCatalog {
    private static final List<CampaignBusinessDefinition> ALL;
    private static final Map<String, CampaignBusinessDefinition> BY_ID;

    static {
        // Entries are added from cheapest to most expensive: each base upgrade cost is ten times
        // the previous one, and the reputation requirement rises with it. The list keeps this
        // order.
        List<CampaignBusinessDefinition> definitions = new ArrayList<>();
        definitions.add(new CampaignBusinessDefinition(
                "street_stall",
                "流动小摊",
                5_000L,
                10L,
                5,
                5
        ));
        definitions.add(new CampaignBusinessDefinition(
                "small_shop",
                "街边小店",
                50_000L,
                70L,
                15,
                5
        ));
        definitions.add(new CampaignBusinessDefinition(
                "warehouse",
                "周转仓",
                500_000L,
                500L,
                30,
                5
        ));
        definitions.add(new CampaignBusinessDefinition(
                "logistics_team",
                "运输队",
                5_000_000L,
                3_500L,
                50,
                5
        ));
        definitions.add(new CampaignBusinessDefinition(
                "trading_company",
                "贸易公司",
                50_000_000L,
                25_000L,
                72,
                5
        ));
        definitions.add(new CampaignBusinessDefinition(
                "holding_group",
                "实业集团",
                500_000_000L,
                180_000L,
                90,
                5
        ));
        ALL = Collections.unmodifiableList(definitions);

        // LinkedHashMap keeps the list order in the index. An id added twice would keep only the
        // later definition here but both in ALL.
        Map<String, CampaignBusinessDefinition> index = new LinkedHashMap<>();
        for (CampaignBusinessDefinition definition : definitions) {
            index.put(definition.getId(), definition);
        }
        BY_ID = Collections.unmodifiableMap(index);
    }

    private CampaignBusinessCatalog() {
    }

    public static List<CampaignBusinessDefinition> all() {
        return ALL;
    }

    /**
     * Returns null for an id that is not in the table, so callers must check the result.
     */
    public static CampaignBusinessDefinition find(String id) {
        return BY_ID.get(id);
    }

    /**
     * 所有项目按当前等级已投入的升级费用总值。
     */
    public static long bookValue(Map<String, Integer> levels) {
        if (levels == null) {
            return 0L;
        }
        long total = 0L;
        for (Map.Entry<String, Integer> entry : levels.entrySet()) {
            CampaignBusinessDefinition business = find(entry.getKey());
            int level = entry.getValue() == null ? 0 : Math.max(0, entry.getValue());
            if (business == null) {
                continue;
            }
            // Adds the cost of each upgrade already taken, at levels 0 to level-1, with the level
            // capped at maximumLevel. For example, street_stall at level 2 gives 5,000 + 20,000 =
            // 25,000.
            for (int i = 0; i < Math.min(level, business.getMaximumLevel()); i++) {
                total = MoneyMath.saturatingAdd(total, business.getUpgradeCost(i));
            }
        }
        return Math.max(0L, total);
    }

}
