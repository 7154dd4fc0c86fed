/*
 * Stores which game mode is active, classic or long campaign, and the chosen save slot, in private
 * SharedPreferences. Writes use commit, so they are synchronous and report success as a boolean.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application;

import android.content.Context;
import android.content.SharedPreferences;

public final class CampaignModeStore {

    private static final String PREFS_NAME = "START_FROM_SCRATCH_MODE";
    private static final String KEY_PROFILE = "active_profile";
    private static final String KEY_SLOT = "active_long_campaign_slot";
    private static final String PROFILE_CLASSIC = "classic";
    private static final String PROFILE_LONG = "long_campaign";

    private final SharedPreferences preferences;

    /**
     * Uses the application context, so the store does not hold on to an Activity.
     */
    public CampaignModeStore(Context context) {
        preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    /**
     * When nothing is stored, the profile defaults to classic.
     */
    public boolean isLongCampaignActive() {
        return PROFILE_LONG.equals(preferences.getString(KEY_PROFILE, PROFILE_CLASSIC));
    }

    /**
     * Clamps the stored slot to 1..3, so an out-of-range stored value reads as the nearest valid
     * slot. Example: 7 reads as 3.
     */
    public int getActiveSlot() {
        return Math.max(1,
                Math.min(3,
                        preferences.getInt(KEY_SLOT, 1)));
    }

    /**
     * Only the profile is changed; the last long-campaign slot stays stored.
     */
    public boolean selectClassic() {
        return preferences.edit().putString(KEY_PROFILE, PROFILE_CLASSIC).commit();
    }

    /**
     * The range check throws before anything is written.
     */
    public boolean selectLongCampaign(int slot) {
        if (slot < 1 || slot > 3) {
            throw new IllegalArgumentException("存档槽位必须是 1-3");
        }
        return preferences.edit()
                .putString(KEY_PROFILE, PROFILE_LONG)
                .putInt(KEY_SLOT, slot)
                .commit();
    }
}
