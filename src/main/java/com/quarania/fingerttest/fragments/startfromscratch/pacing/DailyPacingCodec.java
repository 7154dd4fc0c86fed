/*
 * Converts a DailyPacingState to a JSON envelope text and back. encode validates the state,
 * serializes it with Gson, and wraps that payload string with a schema version and its SHA-256
 * checksum. decode reverses these steps and reports every rejection as a DecodeResult failure
 * instead of throwing. The envelope is also JSON, so the payload sits inside it as an escaped
 * string, and the checksum is computed over that exact payload text.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

final class DailyPacingCodec {

    /**
     * Upper bound on the input length, 65,536 characters, checked before any parsing.
     */
    private static final int MAX_CHARACTERS = 64 * 1024;

    private final Gson gson = new Gson();

    String encode(DailyPacingState state) {
        // Refusing an invalid state here means decode, which runs the same isValid check, can read
        // back whatever encode wrote.
        if (!DailyPacingEngine.isValid(state)) {
            throw new IllegalArgumentException("每日节奏状态无效");
        }
        String payload = gson.toJson(state);
        Envelope envelope = new Envelope();
        envelope.schemaVersion = 1;
        envelope.payload = payload;
        // The hash covers the payload text exactly as serialized, so decode must hash the stored
        // string rather than a re-serialized state.
        envelope.checksum = sha256(payload);
        return gson.toJson(envelope);
    }

    DecodeResult decode(String text) {
        if (text == null || text.trim().isEmpty()) {
            return DecodeResult.failure("每日节奏记录为空");
        }
        if (text.length() > MAX_CHARACTERS) {
            return DecodeResult.failure("每日节奏记录体积异常");
        }
        try {
            // Malformed JSON makes Gson throw, and the catch below turns that into a failure; a
            // JSON null text yields null, which the next check handles.
            Envelope envelope = gson.fromJson(text, Envelope.class);
            if (envelope == null
                    || envelope.schemaVersion != 1
                    || envelope.payload == null
                    || envelope.checksum == null) {
                return DecodeResult.failure("每日节奏记录版本不受支持");
            }
            // The comparison is exact, so the stored checksum must be lowercase hex as sha256
            // produces it.
            if (!envelope.checksum.equals(sha256(envelope.payload))) {
                return DecodeResult.failure("每日节奏记录校验失败");
            }
            DailyPacingState state = gson.fromJson(envelope.payload, DailyPacingState.class);
            return DailyPacingEngine.isValid(state)
                    ? DecodeResult.success(state)
                    : DecodeResult.failure("每日节奏记录内容无效");
        } catch (RuntimeException exception) {
            return DecodeResult.failure("每日节奏记录损坏");
        }
    }

    private String sha256(String value) {
        try {
            MessageDigest digest = MessageDigest.getInstance("SHA-256");
            byte[] bytes = digest.digest(value.getBytes(StandardCharsets.UTF_8));
            StringBuilder builder = new StringBuilder(bytes.length * 2);
            for (byte item : bytes) {
                // For a byte argument, %x prints the unsigned value, so each byte gives exactly
                // two digits, 64 in all.
                builder.append(String.format("%02x", item));
            }
            return builder.toString();
        } catch (NoSuchAlgorithmException exception) {
            throw new IllegalStateException("SHA-256 unavailable", exception);
        }
    }

    private static final class Envelope {
        int schemaVersion;
        String payload;
        String checksum;
    }

    static final class DecodeResult {
        private final DailyPacingState state;
        private final String error;

        private DecodeResult(DailyPacingState state, String error) {
            // The state is copied on the way in and again in getState, so no caller shares an
            // instance with this result.
            this.state = state == null ? null : state.copy();
            this.error = error == null ? "" : error;
        }

        static DecodeResult success(DailyPacingState state) {
            return new DecodeResult(state, "");
        }

        static DecodeResult failure(String error) {
            return new DecodeResult(null, error);
        }

        boolean isSuccess() {
            return state != null;
        }

        DailyPacingState getState() {
            return state == null ? null : state.copy();
        }

        String getError() {
            return error;
        }
    }
}
