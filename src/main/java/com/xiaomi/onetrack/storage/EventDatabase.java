/*
 * Stores event records in one SQLite table behind a lazily created, process-wide instance whose
 * nested helper creates the table when the database is first opened. Records are written by
 * doInsert, either directly through the static insertRecord or through an InsertTask queued by
 * insertAsync. queryEvents reads them back in batches of at most 100 and skips rows whose retry
 * wait has not yet passed. Rows are removed by deleteByIds or deleteOldest, and the constructor
 * schedules a CleanupTask. Every method except clearAll and getEventCount locks on the shared
 * dbHelper, so those callers run one at a time.
 */
package com.xiaomi.onetrack.storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteBlobTooBigException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.xiaomi.onetrack.core.AppContextProvider;
import com.xiaomi.onetrack.core.EventCallback;
import com.xiaomi.onetrack.policy.RetryPolicy;
import com.xiaomi.onetrack.storage.batch.EventBatch;
import com.xiaomi.onetrack.storage.model.EventRecord;
import com.xiaomi.onetrack.storage.task.TaskExecutor;
import com.xiaomi.onetrack.util.Logger;

import ijiami_1011.xor.s;

import java.util.ArrayList;

/**
 * 事件数据库管理类
 * 负责事件数据的持久化存储、增删改查等操作
 * 使用单例模式确保全局只有一个数据库实例
 */
public class EventDatabase {

    private static final String TAG = s.d(new byte[]{}, "");
    private static final String ORDER_BY = s.d(new byte[]{}, "");
    private static final int MAX_CACHE_BYTES = 200 * 1024;
    private static final int MAX_EVENT_COUNT = 300;
    private static final int MAX_AGE_DAYS = 7;
    /**
     * queryEvents never returns a row whose retry count is this value or higher, because
     * isIntervalElapsed rejects such rows.
     */
    private static final int RETRY_LIMIT = 4;
    /**
     * Upper bound on the records placed in one EventBatch by queryEvents.
     */
    private static final int MAX_BATCH_SIZE = 100;               // 最大批处理大小

    private static EventDatabase instance;
    private final DatabaseHelper dbHelper;

    /**
     * The application context comes from AppContextProvider, not from a caller. The cleanup task
     * is scheduled once per construction, which happens only once because of the singleton.
     */
    private EventDatabase() {
        Context context = AppContextProvider.getContext();
        dbHelper = new DatabaseHelper(context);
        scheduleCleanup();
    }

    /**
     * Synchronous insert path. It returns the new row id, or -1 if the record is invalid or the
     * write fails.
     */
    public static long insertRecord(EventDatabase database, EventRecord record) {
        return database.doInsert(record);
    }

    public static DatabaseHelper getDbHelper(EventDatabase database) {
        return database.dbHelper;
    }

    /**
     * Double-checked locking means only the first caller constructs the instance. The context
     * argument is not read, because the constructor gets its context from AppContextProvider.
     */
    public static void init(Context context) {
        if (instance == null) {
            synchronized (EventDatabase.class) {
                if (instance == null) {
                    instance = new EventDatabase();
                }
            }
        }
    }

    /**
     * Lazily creates the instance on first access, so callers do not need to call init first.
     */
    public static EventDatabase getInstance() {
        if (instance == null) {
            init(AppContextProvider.getContext());
        }
        return instance;
    }

    /**
     * A null where clause makes SQLiteDatabase.delete remove every row of the table. Failures are
     * printed and not rethrown. queryEvents calls this while already holding the dbHelper lock.
     */
    private void clearAll() {
        try {
            dbHelper.getWritableDatabase().delete(s.d(new byte[]{}, ""), null, null);
            Logger.i(TAG, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Queues a CleanupTask on TaskExecutor with a delay of 1000 ms.
     */
    public void scheduleCleanup() {
        CleanupTask clearEventTask = new CleanupTask(this);
        TaskExecutor.schedule(clearEventTask, 1000L);
    }

    /**
     * The caller never sees a failure: any Throwable from building or submitting the InsertTask is
     * logged and swallowed.
     */
    public void insertAsync(EventCallback callback) {
        try {
            TaskExecutor.execute(new InsertTask(this, callback));
        } catch (Throwable throwable) {
            Logger.i(TAG, s.d(new byte[]{}, "") + throwable.getMessage());
        }
    }

    /**
     * Holding the dbHelper lock keeps the insert from interleaving with the deletes, updates and
     * batch reads. Five values from the record are written. SQLiteDatabase.insert itself returns
     * -1 on failure, and the invalid and exception paths also fall through to -1.
     */
    private long doInsert(EventRecord record) {
        synchronized (dbHelper) {
            try {
                if (record.isValid()) {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    ContentValues values = new ContentValues();
                    values.put(s.d(new byte[]{}, ""), record.getSize());
                    values.put(s.d(new byte[]{}, ""), record.getType());
                    values.put(s.d(new byte[]{}, ""), record.getEventName());
                    values.put(s.d(new byte[]{}, ""), record.getTime());
                    values.put(s.d(new byte[]{}, ""), record.getContent());
                    long rowId = db.insert(s.d(new byte[]{}, ""), null, values);
                    Logger.i(TAG, s.d(new byte[]{}, "") + rowId);
                    // The count is an extra full query, so it runs only in debug builds.
                    if (Logger.DEBUG) {
                        Logger.i(TAG, s.d(new byte[]{}, "") + getEventCount());
                    }
                    return rowId;
                } else {
                    Logger.e(TAG, s.d(new byte[]{}, "") + record.getEventName());
                }
            } catch (Throwable throwable) {
                Logger.i(TAG, s.d(new byte[]{}, "") + throwable.getMessage());
            }
            return -1;
        }
    }

    public void deleteOldest() {
        synchronized (dbHelper) {
            Cursor cursor = null;
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                String where = s.d(new byte[]{}, "");
                // The single selection argument is bound as the string "4".
                String[] whereArgs = new String[]{Long.toString(4L)};
                // The rows are queried only to learn whether any match. The delete below reuses
                // the same where and whereArgs and runs only on a nonzero count, so an empty match
                // makes no write.
                cursor = db.query(s.d(new byte[]{}, ""), new String[]{s.d(new byte[]{}, "")}, where, whereArgs, null, null, ORDER_BY);
                // condition should be same as delete
                if (cursor.getCount() != 0) {
                    int num = db.delete(s.d(new byte[]{}, ""), where, whereArgs);
                    Logger.i(TAG, s.d(new byte[]{}, "") + num);
                }
                if (Logger.DEBUG) {
                    Logger.i(TAG, s.d(new byte[]{}, "") + this.getEventCount());
                }
            } catch (Exception e) {
                Logger.d(TAG, s.d(new byte[]{}, "") + e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
        }
    }

    /**
     * Returns the number of rows deleted. A null or empty list returns 0 without opening the
     * database, and any exception also leaves 0.
     */
    public int deleteByIds(final ArrayList<Integer> idList) {
        synchronized (dbHelper) {
            int num = 0;
            if (idList != null && idList.size() != 0) {
                try {
                    SQLiteDatabase db = dbHelper.getWritableDatabase();
                    String tmp = Long.toString(idList.get(0));
                    // This is only a capacity hint; StringBuilder grows if it is exceeded. For
                    // example, ids [12, 345, 6] give 3 * (2 + 1) + 16 = 25 characters, sized from
                    // the digits of the first id.
                    int where_len = idList.size() * (tmp.length() + 1) + 16;
                    StringBuilder where = new StringBuilder(where_len);
                    where.append(s.d(new byte[]{}, "")).append(s.d(new byte[]{}, "")).append(idList.get(0));
                    int len = idList.size();
                    for (int i = 1; i < len; i++) {
                        where.append(s.d(new byte[]{}, "")).append(idList.get(i));
                    }
                    where.append(s.d(new byte[]{}, ""));
                    // The ids are appended into the clause as integers, so no selection arguments
                    // are passed.
                    num = db.delete(s.d(new byte[]{}, ""), where.toString(), null);
                    Logger.i(TAG, s.d(new byte[]{}, "") + num);
                    if (Logger.DEBUG) {
                        Logger.i(TAG, s.d(new byte[]{}, "") + this.getEventCount());
                    }
                } catch (Exception e) {
                    Logger.w(TAG, s.d(new byte[]{}, "") + e);
                }
            }
            return num;
        }
    }

    /**
     * Runs one statement per id inside a single transaction. setTransactionSuccessful is reached
     * only after every statement succeeds, so an exception makes endTransaction roll back the
     * whole batch.
     */
    public void updateStatus(final ArrayList<Integer> idList) {
        synchronized (dbHelper) {
            try {
                if (idList != null && idList.size() > 0) {
                    SQLiteDatabase db = null;
                    try {
                        db = dbHelper.getWritableDatabase();
                        db.beginTransaction();
                        for (int each : idList) {
                            String format = s.d(new byte[]{}, "");
                            // Each id is substituted as an int into the format string, together
                            // with four names.
                            String sql = String.format(format,
                                    s.d(new byte[]{}, ""),
                                    s.d(new byte[]{}, ""),
                                    s.d(new byte[]{}, ""),
                                    s.d(new byte[]{}, ""),
                                    each);
                            db.execSQL(sql);
                        }
                        db.setTransactionSuccessful();
                    } catch (Exception e) {
                        Logger.w(TAG, s.d(new byte[]{}, "") + e.getMessage());
                    } finally {
                        if (db != null) {
                            try {
                                db.endTransaction();
                                // Closing here does not stop later calls, because
                                // getWritableDatabase on the helper reopens the database.
                                db.close();
                            } catch (Exception e) {
                                Logger.w(TAG, s.d(new byte[]{}, "") + e.getMessage());
                            }
                        }
                    }
                }
            } catch (Throwable throwable) {
                Logger.i(TAG, s.d(new byte[]{}, "") + throwable.getMessage());
            }
        }
    }

    /**
     * Not locked on dbHelper. On any error it returns 0, which looks the same as an empty table.
     */
    public long getEventCount() {
        long count = 0;
        try {
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            count = DatabaseUtils.queryNumEntries(db, s.d(new byte[]{}, ""));
        } catch (Exception e) {
            String str = s.d(new byte[]{}, "") + e.getMessage();
            Logger.w(TAG, str);
        }
        return count;
    }

    /**
     * Walks every row in ORDER_BY order and keeps only rows that isIntervalElapsed accepts,
     * stopping at MAX_BATCH_SIZE. It returns null after any exception.
     */
    public EventBatch queryEvents() {
        synchronized (dbHelper) {
            SQLiteDatabase db = null;
            Cursor cursor = null;
            try {
                db = dbHelper.getReadableDatabase();
                cursor = db.query(s.d(new byte[]{11, 14, 89, 81, 67, 91, 19}, ""), null, null, null, null, null, ORDER_BY);
                int idIndex = cursor.getColumnIndex(s.d(new byte[]{102, 12, 83}, ""));
                int statusIndex = cursor.getColumnIndex(s.d(new byte[]{3, 65, 64, 90, 81}, ""));
                int typeIndex = cursor.getColumnIndex(s.d(new byte[]{71, 85, 7, 82, 87, 1, 4}, ""));
                int sizeIndex = cursor.getColumnIndex(s.d(new byte[]{87, 66, 0, 92, 66, 105, 15, 4, 85, 7}, ""));
                int timeIndex = cursor.getColumnIndex(s.d(new byte[]{22, 8, 12, 0, 75, 18, 0, 8, 72}, ""));
                int contentIndex = cursor.getColumnIndex(s.d(new byte[]{17, 75, 14}, ""));
                int retryIndex = cursor.getColumnIndex(s.d(new byte[]{66, 84, 15, 7, 109, 91, 14, 16, 86, 22}, ""));

                ArrayList<EventRecord> recordList = new ArrayList<>();
                // Read once, so every row in this pass is compared against the same instant.
                long currentTime = System.currentTimeMillis();
                int count = 0;
                while (cursor.moveToNext()) {
                    int retry = cursor.getInt(retryIndex);
                    long time = cursor.getLong(timeIndex);
                    // Rows that are skipped do not count toward the batch limit.
                    if (isIntervalElapsed(currentTime, time, retry)) {
                        int id = cursor.getInt(idIndex);
                        String content = cursor.getString(contentIndex);

                        EventRecord exceptionRecord = new EventRecord();
                        exceptionRecord.setContent(content);
                        exceptionRecord.setId(id);
                        exceptionRecord.setTime(time);
                        exceptionRecord.setRetryCount(retry);
                        recordList.add(exceptionRecord);
                        count++;
                        // Breaking leaves the cursor on the 100th kept row. With 250 eligible rows
                        // the loop stops there and isAfterLast is false.
                        if (count >= MAX_BATCH_SIZE) {
                            break;
                        }
                    }

                }
                // true when the cursor has no more rows left to read
                boolean isCursorLast = true;
                // With an empty list the loop must have read to the end, so the flag stays true.
                // After a break the flag is false, even when the 100th record was the final row.
                if (recordList.size() > 0) {
                    Logger.i(TAG, s.d(new byte[]{85, 85, 67, 66, 84, 82, 65, 8, 87, 12, 95, 22, 93, 66, 23, 17, 92, 76, 4, 69, 2}, "") + recordList.size());
                    if (!cursor.isAfterLast()) {
                        isCursorLast = false;
                    } else {
                        Logger.i(TAG, s.d(new byte[]{91, 67, 22, 16, 87, 68, 65, 12, 75, 35, 80, 22, 93, 68, 40, 2, 75, 66}, ""));
                    }
                }
                // count always equals recordList.size() here.
                EventBatch eventBatch = new EventBatch(count, recordList, isCursorLast);
                return eventBatch;
            } catch (SQLiteBlobTooBigException e) {
                // Thrown when a row is too large to read into the cursor window. The whole table
                // is then wiped through clearAll and the method returns null.
                Logger.w(TAG, s.d(new byte[]{80, 94, 93, 83, 16, 16, 14, 10, 24, 0, 95, 5, 18, 24, 24, 27}, ""), e);
                clearAll();
            } catch (Exception e) {
                Logger.i(TAG, "", e);
            } finally {
                if (cursor != null) {
                    cursor.close();
                }
            }
            return null;
        }
    }

    /**
     * Decides whether a row may be sent again. A count of zero or below is always eligible. A
     * count from 1 to 3 uses RetryPolicy.getDelay(count - 1) as a wait in milliseconds, compared
     * with the absolute gap between now and the stored time. For example, count 2 waits
     * getDelay(1). A count of RETRY_LIMIT or more never passes.
     */
    public boolean isIntervalElapsed(long current, long time, int count) {
        if (count <= 0) {
            return true;
        }

        if (count < RETRY_LIMIT) {
            int i = count - 1;
            int interval = RetryPolicy.getDelay(i);
            if (Math.abs(current - time) >= interval) {
                return true;
            }
        }
        return false;
    }

    /**
     * Opens the event database file and runs CREATE_TABLE_SQL when the file is first created. The
     * public name constants are shared with EventDatabase's queries and writes.
     */
    public static class DatabaseHelper extends SQLiteOpenHelper {

        public static final String TABLE_EVENT = s.d(new byte[]{}, "");
        public static final String COLUMN_ID = s.d(new byte[]{}, "");
        public static final String COLUMN_TIME = s.d(new byte[]{}, "");
        public static final String COLUMN_TYPE = s.d(new byte[]{}, "");
        public static final String COLUMN_CONTENT = s.d(new byte[]{}, "");
        public static final String COLUMN_RETRY = s.d(new byte[]{}, "");
        public static final String COLUMN_STATUS = s.d(new byte[]{}, "");
        public static final String COLUMN_SIZE = s.d(new byte[]{}, "");
        public static final String COLUMN_EXTRA = s.d(new byte[]{}, "");
        /**
         * Raising this number invokes onUpgrade, whose body is empty, so existing databases would
         * keep their current schema.
         */
        private final static int DB_VERSION = 1;
        private static final String CREATE_TABLE_SQL = s.d(new byte[]{}, "");

        public DatabaseHelper(Context context) {
            // A null cursor factory means the default cursor is used.
            super(context, s.d(new byte[]{}, ""), null, DB_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(CREATE_TABLE_SQL);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        }
    }

}
