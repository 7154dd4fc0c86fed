/*
 * Holds one business row's display data, which the caller fills in and CampaignBusinessAdapter
 * reads directly. The row always reports item type 0, the only type that the adapter registers.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import com.chad.library.adapter.base.entity.MultiItemEntity;

final class CampaignBusinessRow implements MultiItemEntity {

    final String id;
    final String name;
    final int level;
    final int maximumLevel;
    final int requiredReputation;
    final long nextCost;
    final long incomePerTurn;
    final long nextIncomePerTurn;
    final boolean unlocked;
    /**
     * Set by the caller; the adapter does not compare nextCost with cash itself.
     */
    final boolean affordable;
    /**
     * Shown against requiredReputation only while the row is locked.
     */
    final int currentReputation;

    CampaignBusinessRow(String id, String name, int level, int maximumLevel,
                        int requiredReputation, long nextCost, long incomePerTurn,
                        long nextIncomePerTurn, boolean unlocked, boolean affordable,
                        int currentReputation) {
        this.id = id;
        this.name = name;
        this.level = level;
        this.maximumLevel = maximumLevel;
        this.requiredReputation = requiredReputation;
        this.nextCost = nextCost;
        this.incomePerTurn = incomePerTurn;
        this.nextIncomePerTurn = nextIncomePerTurn;
        this.unlocked = unlocked;
        this.affordable = affordable;
        this.currentReputation = currentReputation;
    }

    @Override
    public int getItemType() {
        return 0;
    }
}
