/*
 * Keeps cross-campaign progress in a private SharedPreferences file: legacy points, a count of
 * completed lives, the set of unlocked ending ids, and a comma-joined list of campaign ids already
 * credited. recordLifeResult is the main write path. It reads the current totals and checks the
 * campaign id against the credited list, so a repeated report adds no points. It then commits
 * points, life count, id list and ending in one editor. Level and starting-money bonus are derived
 * from the stored points on each read and have no key of their own.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public final class CampaignLegacyStore {

    private static final String PREFS_NAME = "LIFE_MODE_LEGACY";
    private static final String KEY_POINTS = "legacy_points";
    private static final String KEY_LIVES = "lives_completed";
    private static final String KEY_ENDINGS = "endings_unlocked";
    private static final String KEY_RECORDED = "recorded_campaigns";

    /**
     * Equals the last index of LEVEL_THRESHOLDS, so the clamp in levelForPoints only takes effect
     * if that table gains entries.
     */
    public static final int MAX_LEGACY_LEVEL = 5;
    /**
     * Caps the stored credited-id list; an id dropped from the front of the list is no longer
     * recognised as credited.
     */
    private static final int MAX_RECORDED_CAMPAIGNS = 60;


    /**
     * Minimum points for each level, indexed by level: 2 points reach level 1, 30 points reach
     * level 5.
     */
    private static final long[] LEVEL_THRESHOLDS = {0, 2, 6, 12, 20, 30};

    private final SharedPreferences preferences;

    public CampaignLegacyStore(Context context) {
        // Uses the application context so the store keeps no reference to a shorter-lived context.
        this.preferences = context.getApplicationContext()
                .getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public long getLegacyPoints() {
        // A negative stored value reads as zero.
        return Math.max(0L, preferences.getLong(KEY_POINTS, 0L));
    }

    public long getLivesCompleted() {
        return Math.max(0L, preferences.getLong(KEY_LIVES, 0L));
    }

    public int getLegacyLevel() {
        return levelForPoints(getLegacyPoints());
    }

    public long getStartingMoneyBonus() {
        // The multiplication is done in long before dividing; for example, level 3 gives 3 * 1000
        // / 10 = 300.
        return getLegacyLevel() * 1000L / 10L;
    }

    public boolean isEndingUnlocked(String endingId) {
        // A null id is reported as locked instead of being looked up in the set.
        return endingId != null && getUnlockedEndings().contains(endingId);
    }

    public Set<String> getUnlockedEndings() {
        Set<String> stored = preferences.getStringSet(KEY_ENDINGS, null);
        // Returns a new HashSet so callers never modify the set SharedPreferences handed back;
        // when nothing is stored the result is an immutable empty set.
        return stored == null ? Collections.<String>emptySet() : new HashSet<>(stored);
    }


    /**
     * levelBefore and levelAfter in the result let callers detect a level-up without reading the
     * store again.
     */
    public LifeResult recordLifeResult(String campaignId, String endingId, int finalScore) {
        long pointsBefore = getLegacyPoints();
        int levelBefore = levelForPoints(pointsBefore);


        // A null campaign id is treated as already credited, so it earns nothing and is never
        // added to the list.
        boolean duplicate = campaignId == null || isRecorded(campaignId);
        boolean endingWasNew = endingId != null && !endingId.isEmpty()
                && !isEndingUnlocked(endingId);

        if (duplicate) {

            // A repeat report still unlocks a new ending in its own edit, but it leaves points and
            // life count unchanged.
            if (endingWasNew) {
                unlockEnding(endingId);
            }
            return new LifeResult(0, pointsBefore, levelBefore, levelBefore,
                    endingWasNew, getLivesCompleted(), false);
        }

        // Clamps the score to 1..5: 0 or any negative score earns 1, 9 earns 5, and 3 earns 3.
        int earned = Math.max(1, Math.min(5, finalScore));
        long pointsAfter = pointsBefore + earned;
        long livesAfter = getLivesCompleted() + 1L;

        // All keys go through one editor, so points, life count and the credited list are applied
        // together.
        SharedPreferences.Editor editor = preferences.edit()
                .putLong(KEY_POINTS, pointsAfter)
                .putLong(KEY_LIVES, livesAfter)
                .putString(KEY_RECORDED, appendRecorded(campaignId));
        // endingWasNew was computed before this edit, so it reflects whether the ending was
        // unlocked before the call.
        if (endingId != null && !endingId.isEmpty()) {
            Set<String> endings = new HashSet<>(getUnlockedEndings());
            endings.add(endingId);
            editor.putStringSet(KEY_ENDINGS, endings);
        }
        // apply writes asynchronously; the returned totals come from local values, not from a
        // re-read.
        editor.apply();

        return new LifeResult(earned, pointsAfter, levelBefore,
                levelForPoints(pointsAfter), endingWasNew, livesAfter, true);
    }

    public void unlockEnding(String endingId) {
        // Returns without writing for null, empty or already unlocked ids.
        if (endingId == null || endingId.isEmpty() || isEndingUnlocked(endingId)) {
            return;
        }
        Set<String> endings = new HashSet<>(getUnlockedEndings());
        endings.add(endingId);
        preferences.edit().putStringSet(KEY_ENDINGS, endings).apply();
    }



    private boolean isRecorded(String campaignId) {
        return recordedList().contains(campaignId);
    }

    /**
     * Returns a mutable list; an empty stored string yields an empty list rather than the single
     * empty element that split would produce.
     */
    private List<String> recordedList() {
        String raw = preferences.getString(KEY_RECORDED, "");
        if (raw == null || raw.isEmpty()) {
            return new ArrayList<>();
        }
        return new ArrayList<>(Arrays.asList(raw.split(",")));
    }

    /**
     * Appends the id, trims the oldest entries down to the cap, then joins with commas and skips
     * empty entries.
     */
    private String appendRecorded(String campaignId) {
        List<String> list = recordedList();
        list.add(campaignId);
        /* 超过上限时丢弃最旧的记录 */
        while (list.size() > MAX_RECORDED_CAMPAIGNS) {
            list.remove(0);
        }
        StringBuilder builder = new StringBuilder();
        for (String id : list) {
            if (id == null || id.isEmpty()) {
                continue;
            }
            if (builder.length() > 0) {
                builder.append(',');
            }
            builder.append(id);
        }
        return builder.toString();
    }

    /**
     * Takes the highest index whose threshold is met: 7 points meets 2 and 6 but not 12, giving
     * level 2, while 0 or 1 point stays at level 0.
     */
    private static int levelForPoints(long points) {
        int level = 0;
        for (int index = 1; index < LEVEL_THRESHOLDS.length; index++) {
            if (points >= LEVEL_THRESHOLDS[index]) {
                level = index;
            }
        }
        return Math.min(MAX_LEGACY_LEVEL, level);
    }

    /**
     * Snapshot returned by recordLifeResult; on a repeat report pointsEarned is 0 and both levels
     * are equal.
     */
    public static final class LifeResult {
        public final int pointsEarned;
        public final long totalPoints;
        public final int levelBefore;
        public final int levelAfter;
        public final boolean endingNewlyUnlocked;
        public final long livesCompleted;
        /* 本次是不是首次记录（false 表示重复上报） */
        public final boolean firstTimeRecorded;

        LifeResult(int pointsEarned, long totalPoints, int levelBefore, int levelAfter,
                   boolean endingNewlyUnlocked, long livesCompleted, boolean firstTimeRecorded) {
            this.pointsEarned = pointsEarned;
            this.totalPoints = totalPoints;
            this.levelBefore = levelBefore;
            this.levelAfter = levelAfter;
            this.endingNewlyUnlocked = endingNewlyUnlocked;
            this.livesCompleted = livesCompleted;
            this.firstTimeRecorded = firstTimeRecorded;
        }
    }
}
