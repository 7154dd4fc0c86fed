/*
 * Fills a status bar view with the campaign's life description, money, debt and inventory usage
 * against a capacity derived from the house level. It returns without doing anything if the view,
 * state or engine is null, and expects the view to contain the four text views it looks up.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.ui;

import android.view.View;
import android.widget.TextView;

import com.quarania.fingerttest.R;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignEngine;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.LongCampaignRules;

public final class CampaignStatusUtil {

    private CampaignStatusUtil() {}

    public static void doSetLongCampaignStatus(View sb, LongCampaignState state,
                                               LongCampaignEngine engine) {
        if (sb == null || state == null || engine == null) {
            return;
        }
        TextView mTimeSb = sb.findViewById(R.id.tv_time);
        TextView mPropertySb = sb.findViewById(R.id.tv_property);
        TextView mDebtSb = sb.findViewById(R.id.tv_debt);
        TextView mSpaceSb = sb.findViewById(R.id.tv_space);

        // The time text comes from LongCampaignRules rather than from a raw turn number.
        mTimeSb.setText(LongCampaignRules.describeLife(state));
        mPropertySb.setText(String.valueOf(state.getMoney()));
        mDebtSb.setText(String.valueOf(state.getDebt()));
        // Capacity depends only on the house level, while the current count comes from the engine;
        // the bar shows them as, e.g., "12/40".
        long maximum = LongCampaignRules.inventoryCapacity(state.getHouseLevel());
        mSpaceSb.setText(engine.currentInventoryCount(state) + "/" + maximum);
    }
}
