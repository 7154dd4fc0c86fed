/*
 * Defines the storage contract for numbered campaign save slots. load reports a slot as a
 * CampaignSaveSlot, while create, save and replace write a slot, return the resulting state and
 * may throw IOException.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.io.IOException;

public interface CampaignSaveStore {
    CampaignSaveSlot load(int slot);
    LongCampaignState create(int slot, long seed, long now) throws IOException;
    LongCampaignState save(int slot, LongCampaignState state, long now) throws IOException;
    LongCampaignState replace(int slot, String expectedRevision, long seed,
                              long createdAt, long now) throws IOException;
}
