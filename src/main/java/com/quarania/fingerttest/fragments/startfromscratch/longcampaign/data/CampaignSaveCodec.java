/*
 * Turns a LongCampaignState into a save string and back. encode validates the state, serialises it
 * to JSON with Gson, and wraps that JSON text in an envelope with schema version 3 and the SHA-256
 * hex digest of the payload. decode checks, in order, size, envelope shape, version range and
 * checksum. It then hands the payload to CampaignSaveMigrator to bring older schemas up to 3 and
 * validates the result again. Each decode failure comes back as a DecodeResult holding a message
 * instead of being thrown.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data;

import com.google.gson.Gson;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;
import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.engine.CampaignStateValidator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public final class CampaignSaveCodec {

    /**
     * Compared with String.length, so the limit counts UTF-16 chars, not bytes.
     */
    private static final int MAX_SAVE_CHARACTERS = 2_000_000;

    private final Gson gson = new Gson();
    private final CampaignSaveMigrator migrator = new CampaignSaveMigrator(gson);

    public String encode(LongCampaignState state) {

        // Because validation runs before serialising, an invalid state never becomes a save string
        // and the caller gets IllegalArgumentException.
        Validation validation = validate(state);
        if (!validation.isValid()) {
            throw new IllegalArgumentException(validation.getMessage());
        }

        // The payload is kept as a JSON string inside the envelope JSON, so the checksum covers
        // exactly the text that was hashed.
        String payload = gson.toJson(state);
        Envelope envelope = new Envelope();
        envelope.schemaVersion = 3;
        envelope.checksum = sha256(payload);
        envelope.payload = payload;
        return gson.toJson(envelope);
    }

    public DecodeResult decode(String rawSaveData) {
        // Blank also covers whitespace-only input.
        if (rawSaveData == null || rawSaveData.trim().isEmpty()) {
            return DecodeResult.failure("存档为空");
        }
        // The size cap runs before parsing, so oversized input never reaches Gson.
        if (rawSaveData.length() > MAX_SAVE_CHARACTERS) {
            return DecodeResult.failure("存档体积异常");
        }

        try {
            Envelope envelope = gson.fromJson(rawSaveData, Envelope.class);
            // Gson leaves absent fields null, and an absent schemaVersion becomes 0, which the
            // range check below rejects.
            if (envelope == null || envelope.payload == null || envelope.checksum == null) {
                return DecodeResult.failure("存档版本不受支持");
            }
            if (envelope.schemaVersion < CampaignSaveMigrator.OLDEST_SUPPORTED_SCHEMA_VERSION
                    || envelope.schemaVersion > 3) {
                return DecodeResult.failure("存档版本不受支持");
            }
            // The checksum is recomputed over the payload text as stored, so any change to that
            // text fails here.
            if (!envelope.checksum.equals(sha256(envelope.payload))) {
                return DecodeResult.failure("存档校验失败");
            }

            // Versions 1 and 2 are upgraded; a version 3 payload is only parsed.
            CampaignSaveMigrator.MigrationResult migration =
                    migrator.migrate(envelope.schemaVersion, envelope.payload);
            if (!migration.isSuccess()) {
                return DecodeResult.failure(migration.getError());
            }
            LongCampaignState state = migration.getState();

            // Validated again because a payload that passes the checksum can still hold a state
            // the validator rejects.
            Validation validation = validate(state);
            if (!validation.isValid()) {
                return DecodeResult.failure(validation.getMessage());
            }
            return DecodeResult.success(state);
        } catch (RuntimeException exception) {
            return DecodeResult.failure("存档内容损坏");
        }
    }

    /**
     * Package-private so other code in this package can run the same check; converts the engine
     * validator's result into this class's Validation.
     */
    Validation validate(LongCampaignState state) {
        CampaignStateValidator.Validation validation =
                CampaignStateValidator.validate(state, 3);
        return validation.isValid()
                ? Validation.success()
                : Validation.failure(validation.getMessage());
    }

    /**
     * Returns 64 lowercase hex characters, two per digest byte; %02x prints a negative byte as its
     * unsigned value, so -1 becomes ff.
     */
    private String sha256(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder result = new StringBuilder(bytes.length * 2);
            for (byte item : bytes) {
                result.append(String.format("%02x", item));
            }
            return result.toString();
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 unavailable", exception);
        }
    }

    static final class Validation {
        private final boolean valid;
        private final String message;

        private Validation(boolean valid, String message) {
            this.valid = valid;
            this.message = message;
        }

        static Validation success() {
            return new Validation(true, "");
        }

        static Validation failure(String message) {
            return new Validation(false, message);
        }

        boolean isValid() {
            return valid;
        }

        String getMessage() {
            return message;
        }
    }

    /**
     * Gson fills these fields by name.
     */
    private static final class Envelope {
        int schemaVersion;
        String checksum;
        String payload;
    }

    /**
     * Success is judged by a non-null state, so a failure carries a null state and an error
     * message.
     */
    public static final class DecodeResult {
        private final LongCampaignState state;
        private final String error;

        private DecodeResult(LongCampaignState state, String error) {
            this.state = state;
            this.error = error;
        }

        static DecodeResult success(LongCampaignState state) {
            return new DecodeResult(state, null);
        }

        static DecodeResult failure(String error) {
            return new DecodeResult(null, error);
        }

        public boolean isSuccess() {
            return state != null;
        }

        public LongCampaignState getState() {
            return state;
        }

        public String getError() {
            return error;
        }
    }
}
