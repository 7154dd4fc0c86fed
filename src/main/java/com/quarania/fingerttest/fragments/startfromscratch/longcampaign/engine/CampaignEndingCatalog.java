/*
 * Names the campaign ending ids as string constants, and isKnown checks an id against the set of
 * real endings.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

public final class CampaignEndingCatalog {

    /**
     * NONE is left out of IDS, so isKnown returns false for it, as it does for null and for any
     * unlisted id.
     */
    public static final String NONE = "";
    public static final String LEGACY_TEN_YEAR = "legacy_ten_year";
    public static final String NATURAL_DEATH = "natural_death";
    public static final String ASCENDED = "ascended";
    public static final String SITTING_DEATH = "sitting_death";
    public static final String CULTIVATION_DEATH = "cultivation_death";

    private static final Set<String> IDS = Collections.unmodifiableSet(new HashSet<String>(Arrays.asList(
            LEGACY_TEN_YEAR,
            NATURAL_DEATH,
            ASCENDED,
            SITTING_DEATH,
            CULTIVATION_DEATH)));

    private CampaignEndingCatalog() {
    }

    public static boolean isKnown(String endingId) {
        return IDS.contains(endingId);
    }
}
