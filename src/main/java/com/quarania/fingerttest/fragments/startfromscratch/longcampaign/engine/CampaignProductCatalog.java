/*
 * Holds the fixed product table the long campaign trades in, built once when the class loads. Each
 * entry ties an id to one location, a category used for event matching, a base price and
 * volatility, a reputation threshold and a base stock. all and find expose the shared read-only
 * list and id index. forLocation returns a fresh filtered copy in table order, which is the order
 * in which CampaignMarketGenerator quotes them.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import com.quarania.fingerttest.fragments.startfromscratch.game.GameLocation;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** 固定的商品目录：火车站、寺庙、交易所各 8 种商品。 */
public final class CampaignProductCatalog {
  /**
   * Kept in the static block's declaration order and unmodifiable, so callers share it without
   * copying.
   */
  private static final List<CampaignProductDefinition> ALL;
  private static final Map<String, CampaignProductDefinition> BY_ID;

  static {
    // The columns are id, display name, location, category, base price, volatility in permille,
    // minimum reputation and base stock. Within each location, a higher base price comes with a
    // higher reputation threshold and a lower base stock.
    List<CampaignProductDefinition> products = new ArrayList<>();
    products.add(product("station_water", "瓶装水", GameLocation.TRAIN_STATION,
        "daily", 3L, 180, 0, 160L));
    products.add(product("station_socks", "袜子", GameLocation.TRAIN_STATION,
        "daily", 5L, 220, 0, 140L));
    products.add(product("station_mask", "口罩", GameLocation.TRAIN_STATION,
        "daily", 15L, 280, 0, 100L));
    products.add(product("station_memory_card", "存储卡", GameLocation.TRAIN_STATION,
        "electronics", 120L, 300, 4, 70L));
    products.add(product("station_phone", "功能手机", GameLocation.TRAIN_STATION,
        "electronics", 800L, 320, 10, 45L));
    products.add(product("station_appliance", "小家电", GameLocation.TRAIN_STATION,
        "electronics", 3000L, 300, 20, 30L));
    products.add(product("station_van", "面包车", GameLocation.TRAIN_STATION,
        "transport", 80000L, 260, 40, 8L));
    products.add(product("station_logistics_equipment", "物流设备", GameLocation.TRAIN_STATION,
        "transport", 500000L, 230, 65, 4L));

    products.add(product("temple_snack", "点心", GameLocation.TEMPLE,
        "daily", 8L, 200, 0, 120L));
    products.add(product("temple_handicraft", "手工摆件", GameLocation.TEMPLE,
        "culture", 60L, 300, 0, 85L));
    products.add(product("temple_sneaker", "球鞋", GameLocation.TEMPLE,
        "culture", 2000L, 360, 8, 35L));
    products.add(product("temple_jade", "玉石", GameLocation.TEMPLE,
        "culture", 5000L, 420, 18, 24L));
    products.add(product("temple_nanmu", "金丝楠木", GameLocation.TEMPLE,
        "culture", 10000L, 380, 28, 18L));
    products.add(product("temple_incense", "沉香", GameLocation.TEMPLE,
        "culture", 20000L, 420, 38, 14L));
    products.add(product("temple_watch", "机械表", GameLocation.TEMPLE,
        "luxury", 500000L, 350, 68, 5L));
    products.add(product("temple_antique", "旧藏", GameLocation.TEMPLE,
        "luxury", 2000000L, 430, 85, 2L));

    products.add(product("exchange_grain", "粮食", GameLocation.EXCHANGE,
        "commodity", 25L, 180, 0, 120L));
    products.add(product("exchange_copper", "铜材", GameLocation.EXCHANGE,
        "commodity", 120L, 240, 2, 85L));
    products.add(product("exchange_gold", "黄金", GameLocation.EXCHANGE,
        "commodity", 350L, 260, 6, 65L));
    products.add(product("exchange_chip", "芯片", GameLocation.EXCHANGE,
        "electronics", 1200L, 340, 14, 40L));
    products.add(product("exchange_oil", "原油", GameLocation.EXCHANGE,
        "commodity", 3000L, 320, 24, 28L));
    products.add(product("exchange_digital_asset", "数字资产", GameLocation.EXCHANGE,
        "finance", 50000L, 520, 45, 10L));
    products.add(product("exchange_electric_car", "电动轿车", GameLocation.EXCHANGE,
        "transport", 300000L, 280, 62, 5L));
    products.add(product("exchange_company_share", "公司份额", GameLocation.EXCHANGE,
        "finance", 2000000L, 480, 82, 2L));
    ALL = Collections.unmodifiableList(products);
    // Insertion order is kept so that iterating the index matches the table.
    Map<String, CampaignProductDefinition> byId = new LinkedHashMap<>();
    for (CampaignProductDefinition product : products) {
      // A duplicate id aborts class initialisation, so the class fails on first use instead of one
      // entry silently shadowing another.
      if (byId.put(product.getId(), product) != null) {
        throw new IllegalStateException("长期经营商品 ID 重复: " + product.getId());
      }
    }
    BY_ID = Collections.unmodifiableMap(byId);
  }

  private CampaignProductCatalog() {
  }

  public static List<CampaignProductDefinition> all() {
    return ALL;
  }

  /**
   * Returns null for an unknown id.
   */
  public static CampaignProductDefinition find(String id) {
    return BY_ID.get(id);
  }

  public static List<CampaignProductDefinition> forLocation(String locationId, int reputation) {
    List<CampaignProductDefinition> result = new ArrayList<>();
    // Matches the exact location id and a reputation at or above the threshold; a null location
    // matches nothing. For example, reputation 10 at the train station unlocks water, socks, mask,
    // memory card and phone, but not the appliance, which needs 20.
    for (CampaignProductDefinition product : ALL) {
      if (product.getLocationId().equals(locationId) && product.getMinimumReputation() <= reputation) {
        result.add(product);
      }
    }
    return result;
  }

  /**
   * Stores the location as its id string so it compares directly with state location ids.
   */
  private static CampaignProductDefinition product(String id, String name, GameLocation location,
      String category, long basePrice, int volatility, int minimumReputation, long baseStock) {
    return new CampaignProductDefinition(id, name, location.getId(), category, basePrice,
        volatility, minimumReputation, baseStock);
  }
}
