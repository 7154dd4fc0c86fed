/*
 * Keeps a local SQLite queue of app sessions and events until they are uploaded. Callers record
 * rows with startSession, finishSession and addEvent. readBatch turns the oldest pending rows into
 * one JSON payload and returns their ids in a PendingBatch. After a successful upload,
 * markUploaded marks those sessions as sent and deletes those events. Each insert ends with trim,
 * which caps the row counts.
 */
package com.quarania.fingerttest.analytics;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AnalyticsStore extends SQLiteOpenHelper {
    private static final String DB_NAME = "product_analytics.db";
    private static final int DB_VERSION = 1;

    AnalyticsStore(Context context) {
        super(context.getApplicationContext(), DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // A session row stays dirty = 1 until markUploaded clears it, and ended_at stays null
        // while the session is open; readBatch and trim both select on these two columns.
        db.execSQL("create table sessions (" +
                "id text primary key," +
                "started_at integer not null," +
                "ended_at integer," +
                "duration_seconds integer not null default 0," +
                "dirty integer not null default 1)");
        // Uploaded event rows are deleted, so every row here is still pending; session_id,
        // duration_ms and properties_json may be null.
        db.execSQL("create table events (" +
                "id text primary key," +
                "session_id text," +
                "event_name text not null," +
                "event_category text not null," +
                "occurred_at integer not null," +
                "duration_ms integer," +
                "properties_json text)");
        db.execSQL("create index idx_events_occurred on events(occurred_at)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    void startSession(String id, long startedAt) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("started_at", startedAt);
        values.put("duration_seconds", 0);
        values.put("dirty", 1);
        // A repeated id leaves the existing row unchanged rather than restarting the session.
        getWritableDatabase().insertWithOnConflict("sessions", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        trim();
    }

    void finishSession(String id, long endedAt, long durationSeconds) {
        ContentValues values = new ContentValues();
        values.put("ended_at", endedAt);
        values.put("duration_seconds", Math.max(0L, durationSeconds));
        values.put("dirty", 1);
        // This only updates: an id that was never started changes no row. Setting dirty again puts
        // a finished session into the next batch.
        getWritableDatabase().update("sessions", values, "id = ?", new String[]{id});
    }

    void addEvent(String id, String sessionId, String name, String category, long occurredAt,
                  Long durationMs, String propertiesJson) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("session_id", sessionId);
        values.put("event_name", name);
        values.put("event_category", category);
        values.put("occurred_at", occurredAt);
        // A missing duration is stored as SQL NULL, which readBatch turns into an absent
        // durationMs field.
        if (durationMs == null) {
            values.putNull("duration_ms");
        } else {
            values.put("duration_ms", durationMs);
        }
        values.put("properties_json", propertiesJson);
        // Duplicate event ids are dropped silently, so re-adding the same event does not create a
        // second row.
        getWritableDatabase().insertWithOnConflict("events", null, values, SQLiteDatabase.CONFLICT_IGNORE);
        trim();
    }

    /**
     * Reads at most 50 finished, unsent sessions and at most 100 events, oldest first, and changes
     * no row. The batch stays pending until markUploaded is called with it, so calling this twice
     * with nothing changed in between returns the same rows.
     */
    PendingBatch readBatch(JSONObject installation, JSONObject appTemplate) throws JSONException {
        JSONArray sessions = new JSONArray();
        JSONArray events = new JSONArray();
        List<String> sessionIds = new ArrayList<>();
        List<String> eventIds = new ArrayList<>();
        SQLiteDatabase db = getReadableDatabase();

        try (Cursor cursor = db.query("sessions", null, "dirty = 1 and ended_at is not null",
                null, null, null, "started_at asc", "50")) {
            while (cursor.moveToNext()) {
                // Each session starts from a fresh copy of appTemplate, made through its string
                // form, so the fields put below never reach the template or other sessions.
                JSONObject app = new JSONObject(appTemplate.toString());
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                app.put("id", id);
                app.put("startedAt", iso(cursor.getLong(cursor.getColumnIndexOrThrow("started_at"))));
                int endedIndex = cursor.getColumnIndexOrThrow("ended_at");
                if (!cursor.isNull(endedIndex)) {
                    app.put("endedAt", iso(cursor.getLong(endedIndex)));
                }
                app.put("durationSeconds", cursor.getLong(cursor.getColumnIndexOrThrow("duration_seconds")));
                sessions.put(app);
                sessionIds.add(id);
            }
        }

        try (Cursor cursor = db.query("events", null, null, null, null, null,
                "occurred_at asc", "100")) {
            while (cursor.moveToNext()) {
                JSONObject event = new JSONObject();
                String id = cursor.getString(cursor.getColumnIndexOrThrow("id"));
                event.put("id", id);
                int sessionIndex = cursor.getColumnIndexOrThrow("session_id");
                if (!cursor.isNull(sessionIndex)) event.put("sessionId", cursor.getString(sessionIndex));
                event.put("name", cursor.getString(cursor.getColumnIndexOrThrow("event_name")));
                event.put("category", cursor.getString(cursor.getColumnIndexOrThrow("event_category")));
                event.put("occurredAt", iso(cursor.getLong(cursor.getColumnIndexOrThrow("occurred_at"))));
                int durationIndex = cursor.getColumnIndexOrThrow("duration_ms");
                if (!cursor.isNull(durationIndex)) event.put("durationMs", cursor.getLong(durationIndex));
                int propertiesIndex = cursor.getColumnIndexOrThrow("properties_json");
                if (!cursor.isNull(propertiesIndex)) {
                    // Stored properties text is parsed back into an object; text that is not a
                    // JSON object throws JSONException out of readBatch.
                    event.put("properties", new JSONObject(cursor.getString(propertiesIndex)));
                }
                events.put(event);
                eventIds.add(id);
            }
        }

        JSONObject payload = new JSONObject();
        payload.put("installation", installation);
        payload.put("sessions", sessions);
        payload.put("events", events);
        // The id lists let markUploaded act on exactly the rows in this payload, even if new rows
        // arrive during the upload.
        return new PendingBatch(payload, sessionIds, eventIds);
    }

    /**
     * Applies an upload's result in one transaction: either every listed session is marked sent
     * and every listed event removed, or, if something throws, none of it is.
     */
    void markUploaded(PendingBatch batch) {
        SQLiteDatabase db = getWritableDatabase();
        db.beginTransaction();
        try {
            for (String id : batch.sessionIds) {
                ContentValues values = new ContentValues();
                values.put("dirty", 0);
                db.update("sessions", values, "id = ?", new String[]{id});
            }
            for (String id : batch.eventIds) {
                // Events are removed outright, while sessions stay as dirty = 0 history until trim
                // drops them.
                db.delete("events", "id = ?", new String[]{id});
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Keeps the newest 10000 events, the newest 2000 finished unsent sessions and the newest 500
     * sent sessions; open sessions are not touched. In SQLite, limit -1 offset N selects every row
     * after the first N, so only rows past the cap are deleted.
     */
    private void trim() {
        SQLiteDatabase db = getWritableDatabase();
        // For example, with 10003 events the three with the oldest occurred_at are deleted.
        db.execSQL("delete from events where id in (select id from events " +
                "order by occurred_at desc limit -1 offset 10000)");
        db.execSQL("delete from sessions where dirty = 1 and ended_at is not null and id in " +
                "(select id from sessions where dirty = 1 and ended_at is not null " +
                "order by started_at desc limit -1 offset 2000)");
        db.execSQL("delete from sessions where dirty = 0 and id in " +
                "(select id from sessions where dirty = 0 " +
                "order by started_at desc limit -1 offset 500)");
    }

    private static String iso(long millis) {
        // Formats epoch milliseconds as a UTC ISO-8601 string, e.g. 0 gives
        // 1970-01-01T00:00:00.000Z. A new formatter per call avoids sharing SimpleDateFormat,
        // which is not thread-safe.
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        return format.format(new Date(millis));
    }

    /**
     * Ties a payload to the session and event ids it contains, so the same batch can be passed to
     * markUploaded after sending.
     */
    static final class PendingBatch {
        final JSONObject payload;
        final List<String> sessionIds;
        final List<String> eventIds;

        PendingBatch(JSONObject payload, List<String> sessionIds, List<String> eventIds) {
            this.payload = payload;
            this.sessionIds = sessionIds;
            this.eventIds = eventIds;
        }

        /**
         * True when no session or event was read; the payload then holds only the installation
         * object and empty arrays.
         */
        boolean isEmpty() {
            return sessionIds.isEmpty() && eventIds.isEmpty();
        }
    }
}
