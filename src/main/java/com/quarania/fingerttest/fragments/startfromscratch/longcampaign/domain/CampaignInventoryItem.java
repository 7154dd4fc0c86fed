/*
 * Records one held product by id, with a count and an average cost, both longs. The fields are set
 * only in the constructor and read through getters.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain;

public final class CampaignInventoryItem {
    private String productId;
    private long count;
    private long averageCost;

    public CampaignInventoryItem(String productId, long count, long averageCost) {
        this.productId = productId;
        this.count = count;
        this.averageCost = averageCost;
    }

    public String getProductId() { return productId; }
    public long getCount() { return count; }
    public long getAverageCost() { return averageCost; }
}
