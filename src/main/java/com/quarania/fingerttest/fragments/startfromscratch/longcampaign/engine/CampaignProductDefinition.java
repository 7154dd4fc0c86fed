/*
 * Immutable record of one catalog entry, filled once by CampaignProductCatalog and read by the
 * market generator. Price and stock are bases that quotes scale. Volatility is the half-width, in
 * permille, of the price noise. Location and category decide where the product is sold and which
 * events move its price.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

/** 商品静态定义。 */
public final class CampaignProductDefinition {
  private final String id;
  private final String name;
  private final String locationId;
  private final String categoryId;
  private final long basePrice;
  private final int volatilityPermille;
  private final int minimumReputation;
  private final long baseStock;

  /**
   * Package-private, so entries are only created inside the engine package.
   */
  CampaignProductDefinition(String id, String name, String locationId, String categoryId,
      long basePrice, int volatilityPermille, int minimumReputation, long baseStock) {
    this.id = id;
    this.name = name;
    this.locationId = locationId;
    this.categoryId = categoryId;
    this.basePrice = basePrice;
    this.volatilityPermille = volatilityPermille;
    this.minimumReputation = minimumReputation;
    this.baseStock = baseStock;
  }

  public String getId() { return id; }
  public String getName() { return name; }
  public String getLocationId() { return locationId; }
  public String getCategoryId() { return categoryId; }
  public long getBasePrice() { return basePrice; }
  public int getVolatilityPermille() { return volatilityPermille; }
  public int getMinimumReputation() { return minimumReputation; }
  public long getBaseStock() { return baseStock; }
}
