/*
 * Keeps the daily pacing state in two JSON files under the app's files directory and runs each
 * checkpoint against them under one process-wide lock. A checkpoint reads both copies, prefers a
 * valid primary, falls back to a valid backup, and starts fresh when neither file exists. If files
 * exist but none decodes, it stores a fail-closed state. The engine's decision is written back
 * when it changed or a copy needs repair. Any I/O or runtime failure yields a fail-closed decision
 * marked as not durably persisted.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

import android.content.Context;
import android.util.AtomicFile;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

public final class DailyPacingRepository implements PacingCheckpointStore {

    private static final String DIRECTORY = "start_from_scratch/pacing";
    private static final String PRIMARY_FILE = "daily_budget.json";
    private static final String BACKUP_FILE = "daily_budget.backup.json";
    /**
     * Static, so every repository instance in the process serializes its read-modify-write cycle
     * on the same files.
     */
    private static final Object PROCESS_LOCK = new Object();

    private final DailyPacingCodec codec;
    private final DailyPacingEngine engine;
    private final File directory;

    public DailyPacingRepository(Context context) {
        if (context == null) {
            throw new IllegalArgumentException("Context不能为空");
        }
        // Only the application context's files directory is used; the passed context is not kept.
        Context applicationContext = context.getApplicationContext();
        directory = new File(applicationContext.getFilesDir(), DIRECTORY);
        codec = new DailyPacingCodec();
        engine = new DailyPacingEngine();
    }

    @Override
    public PacingDecision checkpoint(
            long dayOrdinal,
            long activeDeltaMs,
            long elapsedRealtimeMs,
            PacingPolicy policy,
            PacingActionType actionType) {
        synchronized (PROCESS_LOCK) {
            try {
                ReadAttempt primary = readAttempt(primary());
                ReadAttempt backup = readAttempt(backup());
                // A file that exists but cannot be read counts as present, so only truly absent
                // files lead to a fresh start.
                boolean allMissing = !primary.present && !backup.present;
                ReadAttempt source = null;
                if (primary.isValid()) {
                    source = primary;
                } else if (backup.isValid()) {
                    source = backup;
                }
                // Records exist but none is valid. Instead of resetting usage to zero, both copies
                // are overwritten with a fail-closed state, which keeps progress blocked until a
                // day rollover replaces it.
                if (source == null && !allMissing) {
                    PacingDecision fallback = engine.failClosed(
                            dayOrdinal, elapsedRealtimeMs, policy, actionType);
                    persistUnrecoverable(fallback.getState());
                    return fallback.withDurablyPersisted(true);
                }

                DailyPacingState currentState = source == null ? null : source.result.getState();
                PacingDecision decision = engine.checkpoint(
                        currentState,
                        dayOrdinal,
                        activeDeltaMs,
                        elapsedRealtimeMs,
                        policy,
                        actionType
                );
                // A valid backup used while the primary is bad means the primary must be
                // rewritten. A valid primary with a bad backup means the backup must be refilled,
                // which persistNormal does by copying the old primary bytes.
                boolean repairPrimary = source == backup && !primary.isValid();
                boolean mirrorBackup = primary.isValid() && !backup.isValid();
                if (decision.isStateChanged() || allMissing || repairPrimary || mirrorBackup) {
                    persistNormal(decision.getState(), primary, allMissing, repairPrimary);
                }
                return decision.withDurablyPersisted(true);
            } catch (IOException | RuntimeException exception) {
                PacingDecision fallback = engine.failClosed(
                        dayOrdinal, elapsedRealtimeMs, policy, actionType);
                return fallback.withDurablyPersisted(false);
            }
        }
    }

    /**
     * Same as checkpoint with zero active time; it can still write files, for example on first
     * use, at a day rollover or to repair a copy.
     */
    public PacingDecision inspect(
            long dayOrdinal,
            long elapsedRealtimeMs,
            PacingPolicy policy,
            PacingActionType actionType) {
        return checkpoint(dayOrdinal, 0L, elapsedRealtimeMs, policy, actionType);
    }

    private void persistNormal(
            DailyPacingState state,
            ReadAttempt primary,
            boolean allMissing,
            boolean repairPrimary) throws IOException {
        ensureDirectory();
        byte[] payload = encode(state);
        // Keep the previous valid primary copy as the backup before overwriting the primary.
        if (primary.isValid()) {
            // The backup thus trails the primary by one write, so a primary that later fails to
            // decode falls back to the previous state.
            write(backup(), primary.bytes);
        }
        write(primary(), payload);
        // With no earlier copy, the backup also receives the new payload, and a failure there is
        // tolerated.
        if (allMissing) {
            try {
                write(backup(), payload);
            } catch (IOException ignored) {
                // The primary copy has already been written.
            }
        }
    }

    private void persistUnrecoverable(DailyPacingState state) throws IOException {
        ensureDirectory();
        byte[] payload = encode(state);
        write(primary(), payload);
        try {
            write(backup(), payload);
        } catch (IOException ignored) {
            // The fail-closed state is already stored in the primary copy.
        }
    }

    private ReadAttempt readAttempt(AtomicFile file) {
        try {
            byte[] bytes = file.readFully();
            return ReadAttempt.present(
                    bytes,
                    codec.decode(new String(bytes, StandardCharsets.UTF_8))
            );
        } catch (FileNotFoundException exception) {
            // Only a missing file maps to missing; any other read error below becomes present but
            // invalid.
            return ReadAttempt.missing();
        } catch (IOException exception) {
            return ReadAttempt.present(
                    new byte[0],
                    DailyPacingCodec.DecodeResult.failure("每日节奏记录读取失败")
            );
        }
    }

    private byte[] encode(DailyPacingState state) {
        return codec.encode(state).getBytes(StandardCharsets.UTF_8);
    }

    /**
     * AtomicFile writes a new file and replaces the target only in finishWrite; failWrite discards
     * the partial write and leaves the original in place.
     */
    private void write(AtomicFile target, byte[] payload) throws IOException {
        FileOutputStream output = null;
        try {
            output = target.startWrite();
            output.write(payload);
            output.flush();
            target.finishWrite(output);
        } catch (IOException exception) {
            if (output != null) {
                target.failWrite(output);
            }
            throw exception;
        }
    }

    private void ensureDirectory() throws IOException {
        if (!directory.exists() && !directory.mkdirs()) {
            throw new IOException("无法创建每日节奏目录");
        }
    }

    private AtomicFile primary() {
        return new AtomicFile(new File(directory, PRIMARY_FILE));
    }

    private AtomicFile backup() {
        return new AtomicFile(new File(directory, BACKUP_FILE));
    }

    /**
     * Outcome of reading one file: whether it exists, its raw bytes for copying into the backup,
     * and the decode result.
     */
    private static final class ReadAttempt {
        final boolean present;
        final byte[] bytes;
        final DailyPacingCodec.DecodeResult result;

        private ReadAttempt(
                boolean present,
                byte[] bytes,
                DailyPacingCodec.DecodeResult result) {
            this.present = present;
            this.bytes = bytes;
            this.result = result;
        }

        static ReadAttempt missing() {
            return new ReadAttempt(
                    false, new byte[0], DailyPacingCodec.DecodeResult.failure("每日节奏记录不存在")
            );
        }

        static ReadAttempt present(byte[] bytes, DailyPacingCodec.DecodeResult result) {
            return new ReadAttempt(true, bytes, result);
        }

        boolean isValid() {
            return present && result.isSuccess();
        }
    }
}
