/*
 * Stores up to three long campaigns in the app's private files directory, each slot as a primary
 * file and a backup file written through AtomicFile and encoded by CampaignSaveCodec. Reads prefer
 * the primary, fall back to the backup, and report a slot as empty only when neither file exists.
 * Writes check the slot's current contents first. create refuses an occupied or unreadable slot,
 * while replace and save require the stored campaign id and revision to match what the caller
 * expects, so a stale copy is refused. Every public operation runs under one static lock shared by
 * all instances in the process.
 */
package com.quarania.fingerttest.fragments.startfromscratch.longcampaign.data;

import android.content.Context;
import android.util.AtomicFile;

import com.quarania.fingerttest.fragments.startfromscratch.longcampaign.domain.LongCampaignState;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

public final class CampaignSaveRepository implements CampaignSaveStore {

    /**
     * Slots are numbered from 1 to MAX_SLOTS, not from 0.
     */
    public static final int MAX_SLOTS = 3;

    /**
     * Static, so separate repository instances in the same process still take turns on the files.
     */
    private static final Object PROCESS_LOCK = new Object();

    private final File saveDirectory;
    private final CampaignSaveCodec codec;

    public CampaignSaveRepository(Context context) {
        this.saveDirectory = new File(context.getApplicationContext().getFilesDir(),
                "start_from_scratch/long_campaign");
        this.codec = new CampaignSaveCodec();
    }

    @Override
    public LongCampaignState create(int slot, long seed, long createdAt) throws IOException {
        synchronized (PROCESS_LOCK) {
            requireSlot(slot);
            // An unreadable slot counts as occupied, so create never overwrites files it could not
            // decode.
            CampaignSaveSlot existing = loadLocked(slot);
            if (existing.isOccupied()) {
                throw new IOException(existing.isUnreadable()
                        ? "原存档无法读取，已保留原文件"
                        : "该槽位已经有存档");
            }
            return writeNewCampaign(slot, seed, createdAt);
        }
    }

    @Override
    public LongCampaignState replace(int slot, String replacedCampaignId,
                                     long expectedReplacedRevision,
                                     long seed, long createdAt) throws IOException {
        synchronized (PROCESS_LOCK) {
            requireSlot(slot);
            CampaignSaveSlot existing = loadLocked(slot);
            // Replacing needs a decodable existing state to compare against; a state recovered
            // from the backup is accepted.
            if (existing.isUnreadable() || existing.getState() == null) {
                throw new IOException("原存档无法读取，已保留原文件");
            }
            // The caller passes the campaign id and revision it last saw; a mismatch on either
            // means the slot changed since then, and nothing is written.
            if (!existing.getState().getCampaignId().equals(replacedCampaignId)) {
                throw new IOException("该槽位已被另一份存档更新");
            }
            if (existing.getState().getRevision() != expectedReplacedRevision) {
                throw new IOException("存档已被更新，请重新载入");
            }
            return writeNewCampaign(slot, seed, createdAt);
        }
    }

    @Override
    public LongCampaignState save(int slot, LongCampaignState state, long savedAt)
            throws IOException {
        synchronized (PROCESS_LOCK) {
            requireSlot(slot);
            // The state must already belong to this slot; every read also checks the decoded slot
            // number.
            if (state == null || state.getSlot() != slot) {
                throw new IllegalArgumentException("存档槽位与状态不一致");
            }
            ensureDirectory();
            // Works on a copy so markSaved leaves the caller's object unchanged; the copy is what
            // gets written and returned.
            LongCampaignState deepCopy = state.copy();
            deepCopy.markSaved(savedAt);
            // Encoding runs before any file access, so an invalid state throws
            // IllegalArgumentException and the files stay untouched.
            byte[] encoded = codec.encode(deepCopy).getBytes(StandardCharsets.UTF_8);

            ReadAttempt primary = readAttempt(primary(slot), slot);
            ReadAttempt backup = readAttempt(backup(slot), slot);
            // A valid primary wins; otherwise a valid backup stands in, so saving still works
            // after the primary is damaged.
            ReadAttempt current = primary.isValid() ? primary : (backup.isValid() ? backup : null);
            // save never writes into an empty or fully unreadable slot; only create and replace
            // start a new campaign.
            if (current == null) {
                throw new IOException("现有存档无法读取，已取消本次写入");
            }
            LongCampaignState currentState = current.decodeResult.getState();
            if (!currentState.getCampaignId().equals(state.getCampaignId())) {
                throw new IOException("该槽位已属于另一份长期存档");
            }
            // Compares the revision of the caller's state, not of the copy that markSaved changed,
            // against the revision on disk.
            if (state.getRevision() != currentState.getRevision()) {
                throw new IOException("存档已被更新，请重新载入");
            }

            // When only the backup is valid it is left as it is and only the primary is rewritten,
            // so that good copy survives if the write below fails.
            if (primary.isValid()) {
                /* 主文件原样进入备份。 */
                write(backup(slot), primary.bytes);
            }
            // Written last: if the backup write above throws, the primary still holds the previous
            // save.
            write(primary(slot), encoded);
            return deepCopy;
        }
    }

    @Override
    public CampaignSaveSlot load(int slot) {
        synchronized (PROCESS_LOCK) {
            requireSlot(slot);
            return loadLocked(slot);
        }
    }

    /**
     * Returns one entry per slot, from 1 to MAX_SLOTS in order, each built the same way as load.
     */
    public List<CampaignSaveSlot> list() {
        synchronized (PROCESS_LOCK) {
            List<CampaignSaveSlot> slots = new ArrayList<>();
            for (int slot = 1; slot <= MAX_SLOTS; slot++) {
                slots.add(loadLocked(slot));
            }
            return slots;
        }
    }

    public void delete(int slot) {
        synchronized (PROCESS_LOCK) {
            requireSlot(slot);
            // The results of delete are ignored, so a missing file is not an error.
            primary(slot).delete();
            backup(slot).delete();
        }
    }

    /**
     * Caller must hold PROCESS_LOCK. The order is: valid primary, then recovered backup, then
     * empty when neither file exists, then unreadable with the primary's error if the primary
     * exists, otherwise the backup's.
     */
    private CampaignSaveSlot loadLocked(int slot) {
        ReadAttempt primary = readAttempt(primary(slot), slot);
        if (primary.isValid()) {
            return CampaignSaveSlot.valid(slot, primary.decodeResult.getState());
        }

        ReadAttempt backup = readAttempt(backup(slot), slot);
        if (backup.isValid()) {
            return CampaignSaveSlot.recovered(slot, backup.decodeResult.getState());
        }

        if (!primary.present && !backup.present) {
            return CampaignSaveSlot.empty(slot);
        }
        CampaignSaveCodec.DecodeResult failure = primary.present
                ? primary.decodeResult : backup.decodeResult;
        return CampaignSaveSlot.unreadable(slot, failure.getError());
    }

    /**
     * Keeps the raw bytes so save can copy a valid primary into the backup byte for byte; a
     * decoded save that names a different slot is turned into a failure.
     */
    private ReadAttempt readAttempt(AtomicFile file, int expectedSlot) {
        try {
            byte[] bytes = read(file);
            String text = new String(bytes, StandardCharsets.UTF_8);
            CampaignSaveCodec.DecodeResult decoded = codec.decode(text);
            if (decoded.isSuccess() && decoded.getState().getSlot() != expectedSlot) {
                decoded = CampaignSaveCodec.DecodeResult.failure("存档槽位不一致");
            }
            return ReadAttempt.present(bytes, decoded);
        } catch (FileNotFoundException absent) {
            return ReadAttempt.missing();
        } catch (IOException exception) {
            return ReadAttempt.present(new byte[0],
                    CampaignSaveCodec.DecodeResult.failure("存档读取失败"));
        }
    }

    private byte[] read(AtomicFile file) throws IOException {
        return file.readFully();
    }

    private LongCampaignState writeNewCampaign(int slot, long seed, long createdAt)
            throws IOException {
        ensureDirectory();
        LongCampaignState state = LongCampaignState.createNew(slot, seed, createdAt);
        byte[] encoded = codec.encode(state).getBytes(StandardCharsets.UTF_8);
        // The primary is written first; if this throws, the old backup has not been touched.
        write(primary(slot), encoded);

        /* 先删除旧备份，再写入与新主存档相同的备份。 */
        backup(slot).delete();
        try {
            write(backup(slot), encoded);
        } catch (IOException ignored) {
            /* AtomicFile 提交后，新主存档已经安全；下一次成功保存会补齐备份。 */
        }
        return state.copy();
    }

    /**
     * On success finishWrite commits the new content; on failure failWrite discards it and the
     * exception is rethrown, so the earlier file content stays in place.
     */
    private void write(AtomicFile file, byte[] bytes) throws IOException {
        FileOutputStream output = null;
        try {
            output = file.startWrite();
            output.write(bytes);
            output.flush();
            file.finishWrite(output);
        } catch (IOException exception) {
            if (output != null) {
                file.failWrite(output);
            }
            throw exception;
        }
    }

    /**
     * Files are named slot_N.json and slot_N.backup.json under the save directory; a new
     * AtomicFile is built on each call and holds no state between calls.
     */
    private AtomicFile primary(int slot) {
        return new AtomicFile(new File(saveDirectory, "slot_" + slot + ".json"));
    }

    private AtomicFile backup(int slot) {
        return new AtomicFile(new File(saveDirectory, "slot_" + slot + ".backup.json"));
    }

    private void ensureDirectory() throws IOException {
        // Checks exists first so that an existing directory does not count as a mkdirs failure.
        if (!saveDirectory.exists() && !saveDirectory.mkdirs()) {
            throw new IOException("无法创建长期存档目录");
        }
    }

    /**
     * Throws IllegalArgumentException, not IOException, for any slot outside 1..3.
     */
    private void requireSlot(int slot) {
        if (slot < 1 || slot > MAX_SLOTS) {
            throw new IllegalArgumentException("存档槽位必须是 1-3");
        }
    }

    /**
     * Result of reading one file: present is false only when the file did not exist.
     */
    private static final class ReadAttempt {
        final boolean present;
        final byte[] bytes;
        final CampaignSaveCodec.DecodeResult decodeResult;

        private ReadAttempt(boolean present, byte[] bytes,
                            CampaignSaveCodec.DecodeResult decodeResult) {
            this.present = present;
            this.bytes = bytes;
            this.decodeResult = decodeResult;
        }

        static ReadAttempt missing() {
            return new ReadAttempt(false, new byte[0],
                    CampaignSaveCodec.DecodeResult.failure("存档不存在"));
        }

        static ReadAttempt present(byte[] bytes, CampaignSaveCodec.DecodeResult result) {
            return new ReadAttempt(true, bytes, result);
        }

        /**
         * Valid requires both an existing file and a successful decode.
         */
        boolean isValid() {
            return present && decodeResult.isSuccess();
        }
    }
}
