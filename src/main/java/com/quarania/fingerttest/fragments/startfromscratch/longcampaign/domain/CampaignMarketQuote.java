/*
 * Captures one price observation for a product at a location on a given turn: the current price,
 * the previous price and the available count. The shorter constructor delegates to the full one
 * and reuses the current price as the previous price.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain;

public final class CampaignMarketQuote {
    private String productId;
    private String locationId;
    private int turn;
    private long price;
    private long previousPrice;
    private long availableCount;

    private CampaignMarketQuote() {}

    /**
     * With no earlier price given, price and previousPrice start equal, so a quote built this way
     * shows no change. For example, price 120 gives previousPrice 120.
     */
    public CampaignMarketQuote(String productId, String locationId, int turn,
                               long price, long availableCount) {
        this(productId, locationId, turn, price, price, availableCount);
    }

    public CampaignMarketQuote(String productId, String locationId, int turn,
                               long price, long previousPrice, long availableCount) {
        this.productId = productId;
        this.locationId = locationId;
        this.turn = turn;
        this.price = price;
        this.previousPrice = previousPrice;
        this.availableCount = availableCount;
    }

    public String getProductId() { return productId; }
    public String getLocationId() { return locationId; }
    public int getTurn() { return turn; }
    public long getPrice() { return price; }
    public long getPreviousPrice() { return previousPrice; }
    public long getAvailableCount() { return availableCount; }
}
