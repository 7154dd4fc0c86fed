/*
 * Keeps a campaign's life log, the running list of narrated entries that goes with each state
 * change. enrich is called with the state before and after an action. It appends the caller's
 * entry, then adds entries derived from the difference between the two states: a newly active
 * event, a change of aging stage, or a newly reached ending. It then rebuilds the next state with
 * the updated log. Every insertion goes through append, which normalizes text, drops repeats of
 * the last entry and caps the log at 160 entries by evicting routine entries first.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.application;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeLogEntry;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignEventCatalog;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignEventDefinition;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers only; the private constructor prevents instances.
 */
final class CampaignLifeTimeline {

    private CampaignLifeTimeline() {
    }

    /**
     * Entries are added in a fixed order: caller text, event title, aging milestone, ending. The
     * ending check comes last so that it can see an "ending" entry the caller just added, for
     * example from ascend, and skip the generic ending text for that turn.
     */
    static LongCampaignState enrich(LongCampaignState previousState,
                                    LongCampaignState nextState,
                                    String kind,
                                    String text) {
        if (previousState == null || nextState == null) {
            throw new IllegalArgumentException("人生轨迹需要前后状态");
        }
        List<CampaignLifeLogEntry> entries = nextState.getLifeLog();
        append(entries, nextState.getTurn(), kind, text);

        String previousEvent = previousState.getActiveEventId();
        String nextEvent = nextState.getActiveEventId();
        // Only a change to a non-empty event id logs the title, so an event that stays active
        // across turns is written once.
        if (!nextEvent.isEmpty() && !nextEvent.equals(previousEvent)) {
            CampaignEventDefinition event = CampaignEventCatalog.find(nextEvent);
            if (event != null) {
                append(entries, nextState.getTurn(), "event", event.getTitle());
            }
        }

        CampaignLifeState previousLife = previousState.getLifeState();
        CampaignLifeState nextLife = nextState.getLifeState();
        // Both life states must exist; a stage change such as "declining" to "late_life" logs the
        // narrative for the new stage.
        if (previousLife != null
                && nextLife != null
                && !nextLife.getAgingStageId().equals(previousLife.getAgingStageId())) {
            append(entries, nextState.getTurn(), "milestone", agingNarrative(nextLife.getAgingStageId()));
        }

        // Fires only on the transition into completion, so later actions on a finished campaign
        // add no further ending entries.
        if (!previousState.isCompleted() && nextState.isCompleted()
                && !hasEndingAtCurrentTurn(entries, nextState.getTurn())) {
            append(entries, nextState.getTurn(), "ending", endingNarrative(nextState.getEndingId()));
        }
        // The log is set explicitly on the rebuilt state rather than relying on the list taken
        // from nextState reflecting the appends.
        return LongCampaignState.edit(nextState).setLifeLog(entries).build();
    }

    /**
     * Same rules as append, but it works on a new list so the caller's list is left unchanged; a
     * null source starts an empty log.
     */
    static List<CampaignLifeLogEntry> appendToCopy(List<CampaignLifeLogEntry> source,
                                                   int turn,
                                                   String kind,
                                                   String text) {
        List<CampaignLifeLogEntry> entries = source == null
                ? new ArrayList<CampaignLifeLogEntry>()
                : new ArrayList<CampaignLifeLogEntry>(source);
        append(entries, turn, kind, text);
        return entries;
    }

    /**
     * Silently ignores unknown kinds and null or blank text; callers pass null narratives to mean
     * "log nothing".
     */
    private static void append(List<CampaignLifeLogEntry> entries,
                               int turn,
                               String kind,
                               String text) {
        // Example: "  还清  " becomes "还清"; a null text becomes "" and is rejected below.
        String normalizedText = text == null ? "" : text.trim();
        if (!CampaignLifeLogEntry.isKnownKind(kind) || normalizedText.isEmpty()) {
            return;
        }
        // Text is capped at 160 characters, the same number as the entry cap used in trim.
        if (normalizedText.length() > 160) {
            normalizedText = normalizedText.substring(0, 160);
        }
        // Only the immediately preceding entry is compared, so an identical entry separated by
        // another one is still added.
        if (!entries.isEmpty()) {
            CampaignLifeLogEntry last = entries.get(entries.size() - 1);
            if (last != null && last.getTurn() == turn
                    && last.getKind().equals(kind)
                    && last.getText().equals(normalizedText)) {
                return;
            }
        }
        entries.add(new CampaignLifeLogEntry(turn, kind, normalizedText));
        // Each append adds at most one entry, so trim normally removes at most one.
        trim(entries);
    }

    /**
     * The first entry is never evicted here: with more than 160 entries, firstRoutineEntry always
     * returns an index of at least 1. Example: 161 entries whose first "progress" entry is at
     * index 3 lose index 3.
     */
    private static void trim(List<CampaignLifeLogEntry> entries) {
        while (entries.size() > 160) {
            entries.remove(firstRoutineEntry(entries));
        }
    }

    // Picks the first progress/event entry after the opening one; falls back to index 1.
    private static int firstRoutineEntry(List<CampaignLifeLogEntry> entries) {
        for (int i = 1; i < entries.size(); i++) {
            CampaignLifeLogEntry entry = entries.get(i);
            if (entry != null
                    && ("progress".equals(entry.getKind()) || "event".equals(entry.getKind()))) {
                return i;
            }
        }
        // Index 0 is returned only for lists of one entry or fewer, which trim never passes.
        return entries.size() > 1 ? 1 : 0;
    }

    /**
     * Scans backwards and stops at the first entry from an earlier turn or a null entry, so it
     * relies on turns never decreasing along the list. Example: turns 5, 7, 7(ending) with turn 7
     * gives true.
     */
    private static boolean hasEndingAtCurrentTurn(List<CampaignLifeLogEntry> entries, int turn) {
        for (int i = entries.size() - 1; i >= 0; i--) {
            CampaignLifeLogEntry entry = entries.get(i);
            if (entry == null || entry.getTurn() < turn) {
                return false;
            }
            if (entry.getTurn() == turn && "ending".equals(entry.getKind())) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any stage id not listed here, including a return to an earlier stage, gets the recovery
     * text.
     */
    private static String agingNarrative(String stageId) {
        if ("end_near".equals(stageId)) {
            return "晚景已至，许多事开始从容看待";
        }
        if ("late_life".equals(stageId)) {
            return "步入暮年，日子渐渐慢了下来";
        }
        if ("declining".equals(stageId)) {
            return "渐觉劳顿，开始重新衡量生活的轻重";
        }
        return "身体与心境恢复平稳";
    }

    /**
     * Unknown or empty ending ids fall back to the natural-death text.
     */
    private static String endingNarrative(String endingId) {
        if ("ascended".equals(endingId)) {
            return "尘缘已了，渡劫而去";
        }
        if ("sitting_death".equals(endingId)) {
            return "在修行中安然坐化";
        }
        if ("cultivation_death".equals(endingId)) {
            return "求道未竟，这段人生止于途中";
        }
        if ("legacy_ten_year".equals(endingId)) {
            return "十年经历在这里落下句点";
        }
        return "走完一生，安然离世";
    }
}
