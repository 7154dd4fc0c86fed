/*
 * Upgrades a saved payload from schema 1 or 2 to schema 3 by editing its JSON tree in place, then
 * binds the tree to LongCampaignState with the shared Gson. The version passed in from the
 * envelope must match the payload's own schemaVersion field. Each step checks the fields it reads,
 * adds new ones and raises schemaVersion, and the steps chain so a version 1 save passes through
 * both. Any runtime exception is caught and returned as a failure result.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignCultivationState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeLogEntry;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.CampaignLifeState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.util.ArrayList;
import java.util.List;

final class CampaignSaveMigrator {

    /**
     * CampaignSaveCodec uses this lower bound too; the upper bound 3 is a literal in both classes,
     * so raising the version means changing both.
     */
    static final int OLDEST_SUPPORTED_SCHEMA_VERSION = 1;

    private final Gson gson;

    CampaignSaveMigrator(Gson gson) {
        this.gson = gson;
    }

    MigrationResult migrate(int schemaVersion, String payload) {
        // Repeats the envelope's range check so this method also rejects bad versions when called
        // directly.
        if (schemaVersion < OLDEST_SUPPORTED_SCHEMA_VERSION
                || schemaVersion > 3) {
            return MigrationResult.failure("存档版本不受支持");
        }
        try {
            JsonElement root = new JsonParser().parse(payload);
            if (!root.isJsonObject()) {
                return MigrationResult.failure("存档内容损坏");
            }
            JsonObject object = root.getAsJsonObject();
            // A non-numeric primitive makes getAsInt throw, and the catch reports that as a
            // corrupted save.
            JsonElement declaredVersion = object.get("schemaVersion");
            if (declaredVersion == null
                    || !declaredVersion.isJsonPrimitive()
                    || declaredVersion.getAsInt() != schemaVersion) {
                return MigrationResult.failure("存档内外版本不一致");
            }

            // The steps are separate ifs, not else-ifs, so a v1 object becomes v2 and then goes
            // through the v2-to-v3 step.
            int currentVersion = schemaVersion;
            if (currentVersion == 1) {
                migrateV1ToV2(object);
                currentVersion = 2;
            }
            if (currentVersion == 2) {
                migrateV2ToV3(object);
            }
            // Binding happens once, after all steps, so only the final shape has to match
            // LongCampaignState.
            LongCampaignState state = gson.fromJson(object, LongCampaignState.class);
            return MigrationResult.success(state);
        } catch (RuntimeException exception) {
            return MigrationResult.failure("存档内容损坏");
        }
    }

    /**
     * Example: turn 10 of totalTurns 10 with completed true passes; turn 5 of 10 with completed
     * true fails, because completed must equal turn == totalTurns.
     */
    private void migrateV1ToV2(JsonObject object) {
        JsonElement seedElement = object.get("seed");
        JsonElement completedElement = object.get("completed");
        JsonElement turnElement = object.get("turn");
        JsonElement totalTurnsElement = object.get("totalTurns");
        // Each field must be present and a JSON primitive before it is read as a number or
        // boolean.
        if (seedElement == null
                || !seedElement.isJsonPrimitive()
                || completedElement == null
                || !completedElement.isJsonPrimitive()
                || turnElement == null
                || !turnElement.isJsonPrimitive()
                || totalTurnsElement == null
                || !totalTurnsElement.isJsonPrimitive()) {
            throw new IllegalArgumentException("v1 lifecycle fields missing");
        }
        long seed = seedElement.getAsLong();
        boolean completed = completedElement.getAsBoolean();
        int turn = turnElement.getAsInt();
        int totalTurns = totalTurnsElement.getAsInt();
        // Rejects totalTurns of zero or less or above one million, and any turn outside
        // 0..totalTurns.
        if (totalTurns <= 0
                || totalTurns > 1_000_000
                || turn < 0
                || turn > totalTurns
                || completed != (turn == totalTurns)) {
            throw new IllegalArgumentException("v1 progress invalid");
        }

        // The v1 totalTurns is replaced by the natural lifespan of a default life state built from
        // the saved seed; turn is kept as stored.
        CampaignLifeState lifeState = CampaignLifeState.createDefault(seed);
        object.addProperty("schemaVersion", 2);
        object.addProperty("totalTurns", lifeState.getNaturalLifespanTurns());
        object.add("lifeState", gson.toJsonTree(lifeState));
        object.add("cultivationState",
                gson.toJsonTree(CampaignCultivationState.createHidden()));
        /* 已完成的 v1 存档统一记为 legacy_ten_year 结局 */
        object.addProperty("endingId", completed ? "legacy_ten_year" : "");
    }

    /**
     * Reads only turn; every other v2 field is carried over untouched.
     */
    private void migrateV2ToV3(JsonObject object) {
        JsonElement turnElement = object.get("turn");
        if (turnElement == null || !turnElement.isJsonPrimitive()) {
            throw new IllegalArgumentException("v2 progress missing");
        }
        int turn = turnElement.getAsInt();
        if (turn < 0) {
            throw new IllegalArgumentException("v2 progress invalid");
        }
        List<CampaignLifeLogEntry> lifeLog = new ArrayList<>();
        // Each migrated log starts with an origin entry at turn 0.
        lifeLog.add(new CampaignLifeLogEntry(0, "origin", "一贫如洗，在街头落脚"));
        // A second entry at the current turn marks where the recorded history begins; it is
        // skipped at turn 0 so the log never holds two turn-0 entries.
        if (turn > 0) {
            lifeLog.add(new CampaignLifeLogEntry(
                    turn,
                    "milestone",
                    "从这一天起，往后的经历开始被记下"));
        }
        object.add("lifeLog", gson.toJsonTree(lifeLog));
        object.addProperty("schemaVersion", 3);
    }

    /**
     * Same shape as CampaignSaveCodec.DecodeResult: a null state means failure.
     */
    static final class MigrationResult {
        private final LongCampaignState state;
        private final String error;

        private MigrationResult(LongCampaignState state, String error) {
            this.state = state;
            this.error = error;
        }

        static MigrationResult success(LongCampaignState state) {
            return new MigrationResult(state, null);
        }

        static MigrationResult failure(String error) {
            return new MigrationResult(null, error);
        }

        boolean isSuccess() {
            return state != null;
        }

        LongCampaignState getState() {
            return state;
        }

        String getError() {
            return error;
        }
    }
}
