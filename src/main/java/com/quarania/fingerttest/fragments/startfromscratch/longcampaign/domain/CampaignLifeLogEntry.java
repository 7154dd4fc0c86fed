/*
 * Represents one life log line: the turn it belongs to, a kind string and its text. The constants
 * declare an entry limit, a text length limit and the known kinds, but this class enforces none of
 * them. isKnownKind is the only check offered.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public final class CampaignLifeLogEntry {
    public static final int MAX_ENTRIES = 160;
    public static final int MAX_TEXT_LENGTH = 160;
    public static final String KIND_ORIGIN = "origin";
    public static final String KIND_PROGRESS = "progress";
    public static final String KIND_MILESTONE = "milestone";
    public static final String KIND_EVENT = "event";
    public static final String KIND_CULTIVATION = "cultivation";
    public static final String KIND_ENDING = "ending";
    private static final Set<String> KINDS = new HashSet<>(Arrays.asList(
            KIND_ORIGIN, KIND_PROGRESS, KIND_MILESTONE, KIND_EVENT,
            KIND_CULTIVATION, KIND_ENDING));

    private int turn;
    private String kind;
    private String text;

    private CampaignLifeLogEntry() {}

    public CampaignLifeLogEntry(int turn, String kind, String text) {
        this.turn = turn;
        this.kind = kind;
        this.text = text;
    }

    public CampaignLifeLogEntry copy() {
        return new CampaignLifeLogEntry(turn, kind, text);
    }

    public int getTurn() { return turn; }
    /**
     * A null kind reads as an empty string, which isKnownKind rejects because it is not in KINDS.
     */
    public String getKind() { return kind == null ? "" : kind; }
    /**
     * Text likewise never comes back as null, so callers can measure it against MAX_TEXT_LENGTH
     * without a null check.
     */
    public String getText() { return text == null ? "" : text; }

    public static boolean isKnownKind(String kind) { return KINDS.contains(kind); }
}
