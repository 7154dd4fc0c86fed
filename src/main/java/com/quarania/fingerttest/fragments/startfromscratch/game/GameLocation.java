/*
 * Maps each game location to a fixed string id and back; fromId scans every constant and compares
 * ids exactly.
 */
package com.quarania.fingerttest.fragments.startfromscratch.game;

/**
 * High-level location in the game.
 */
public enum GameLocation {
    HOME("home"),
    TRAIN_STATION("train_station"),
    TEMPLE("temple"),
    EXCHANGE("exchange"),
    WORK("work");

    private final String id;

    GameLocation(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }

    public static GameLocation fromId(String id) {
        if (id != null) {
            for (GameLocation value : values()) {
                if (value.id.equals(id)) {
                    return value;
                }
            }
        }
        // A null id or one that matches no constant falls back to HOME, so callers never get null.
        return HOME;
    }
}
