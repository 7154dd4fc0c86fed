/*
 * Holds one finished auto-clicker test as immutable values and converts it to and from a compact
 * JSON object with one- to five-letter keys. fromJson rejects any object without a positive
 * timestamp, and the constructor turns a null or empty grade into "D".
 */
package com.quarania.fingerttest.fragments.finger.autoclicker;

import org.json.JSONObject;

public final class AutoClickerHistoryRecord {

    public final long testedAtMillis;
    public final int durationSec;
    public final double avgCps;
    public final int peakCps;
    public final String grade;

    public AutoClickerHistoryRecord(long testedAtMillis, int durationSec,
                                    double avgCps, int peakCps, String grade) {
        this.testedAtMillis = testedAtMillis;
        this.durationSec = durationSec;
        this.avgCps = avgCps;
        this.peakCps = peakCps;
        this.grade = grade == null || grade.isEmpty() ? "D" : grade;
    }

    /**
     * Any exception from put is swallowed, so a value that JSONObject rejects (a NaN or infinite
     * avgCps) leaves that key out and a partial object is returned.
     */
    JSONObject toJson() {
        JSONObject object = new JSONObject();
        try {
            object.put("t", testedAtMillis);
            object.put("d", durationSec);
            object.put("cps", avgCps);
            object.put("peak", peakCps);
            object.put("g", grade);
        } catch (Exception ignored) {
        }
        return object;
    }

    static AutoClickerHistoryRecord fromJson(JSONObject object) {
        if (object == null) {
            return null;
        }
        // A missing or non-numeric "t" reads as 0, so the timestamp doubles as the validity check
        // for a stored entry.
        long testedAtMillis = object.optLong("t", 0L);
        if (testedAtMillis <= 0L) {
            return null;
        }
        // Other missing fields fall back to 0 or "D"; a stored empty grade still becomes "D"
        // through the constructor.
        return new AutoClickerHistoryRecord(
                testedAtMillis,
                object.optInt("d", 0),
                object.optDouble("cps", 0d),
                object.optInt("peak", 0),
                object.optString("g", "D"));
    }
}
