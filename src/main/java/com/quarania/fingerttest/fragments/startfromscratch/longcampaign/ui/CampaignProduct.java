/*
 * Adds four public fields to Product: availableCount, bidPrice, quotedTurn and stableId.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import com.quarania.fingerttest.fragments.startfromscratch.trade.Product;

public class CampaignProduct extends Product {
    public long availableCount;
    public long bidPrice;
    public int quotedTurn;
    public String stableId;
}
