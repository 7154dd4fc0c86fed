/*
 * Builds a fixed list of market events once, when the class loads, and keeps an id index over that
 * same list. all returns the events in the order they were added, and find looks one up by id.
 * Both views are unmodifiable.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class CampaignEventCatalog {

    private static final List<CampaignEventDefinition> ALL;
    private static final Map<String, CampaignEventDefinition> BY_ID;

    static {
        List<CampaignEventDefinition> events = new ArrayList<CampaignEventDefinition>();
        // Each event names a category and a price factor: factors above 1000 go with the rising
        // titles, and those below 1000 go with the cooling ones.
        events.add(new CampaignEventDefinition("daily_shortage", "日用品供应偏紧", "daily", 1250));
        events.add(new CampaignEventDefinition("tech_demand", "电子产品需求增加", "electronics", 1300));
        events.add(new CampaignEventDefinition("freight_slowdown", "运输周转放慢", "transport", 1220));
        events.add(new CampaignEventDefinition("culture_season", "收藏市场回暖", "culture", 1280));
        events.add(new CampaignEventDefinition("commodity_cycle", "原料价格走强", "commodity", 1240));
        events.add(new CampaignEventDefinition("finance_cooling", "高风险资产降温", "finance", 760));
        events.add(new CampaignEventDefinition("broad_cooling", "市场交易趋于谨慎", "all", 850));
        events.add(new CampaignEventDefinition("broad_recovery", "市场信心缓慢恢复", "all", 1120));
        ALL = Collections.unmodifiableList(events);
        // LinkedHashMap keeps the index in the order the events were added; if an id were added
        // twice, the later definition would replace the earlier one here while the list kept both.
        Map<String, CampaignEventDefinition> index = new LinkedHashMap<String, CampaignEventDefinition>();
        for (CampaignEventDefinition event : events) {
            index.put(event.getId(), event);
        }
        BY_ID = Collections.unmodifiableMap(index);
    }

    private CampaignEventCatalog() {
    }

    public static List<CampaignEventDefinition> all() {
        return ALL;
    }

    /**
     * Returns null for an unknown or null id, so callers must check the result.
     */
    public static CampaignEventDefinition find(String eventId) {
        return BY_ID.get(eventId);
    }
}
