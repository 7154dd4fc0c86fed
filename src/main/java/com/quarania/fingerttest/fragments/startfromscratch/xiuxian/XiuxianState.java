/*
 * Holds the whole mutable snapshot that Gson writes and reads. Instances come from createNew,
 * copy, or deserialization followed by sanitize. The package-private setters clamp most values,
 * and the log keeps at most MAX_LOG_ENTRIES entries while always keeping the first one.
 */
package com.quarania.fingerttest.fragments.startfromscratch.xiuxian;

import java.util.ArrayList;
import java.util.List;

/**
 * 修仙模式的完整持久状态，是本地 JSON 快照的根对象。
 */
public final class XiuxianState {
    public static final int MAX_LOG_ENTRIES = 60;

    private long seed;
    private long createdAtEpochMs;
    private int turn;                    // 阅历回合（每推进 1 = 1 月）
    private int stageIndex;              // 当前大境界索引，0=炼气 … 7=大乘
    private long cultivation;            // 当前阶段已积累修为
    private int daoxin;                  // 道心 0..100，影响突破成功率
    private int breakthroughFails;       // 累计突破失败次数
    private int tribulationFails;        // 渡劫累计失败次数
    private boolean ascended;            // 是否已渡劫飞升（终局）
    private List<String> log;

    /**
     * Private, so code outside the class builds instances only through createNew or copy; Gson
     * builds them during load.
     */
    private XiuxianState() {
    }

    public static XiuxianState createNew(long seed, long nowEpochMs) {
        XiuxianState s = new XiuxianState();
        s.seed = seed;
        s.createdAtEpochMs = nowEpochMs;
        s.turn = 0;
        s.stageIndex = 0;
        s.cultivation = 0L;
        // Daoxin starts at 50, the middle of its 0..100 range.
        s.daoxin = 50;
        s.breakthroughFails = 0;
        s.tribulationFails = 0;
        s.ascended = false;
        s.log = new ArrayList<>();
        s.log.add("十六岁这年，你辞别市井，踏入山门");
        return s;
    }

    public XiuxianState copy() {
        XiuxianState s = new XiuxianState();
        s.seed = seed;
        s.createdAtEpochMs = createdAtEpochMs;
        s.turn = turn;
        s.stageIndex = stageIndex;
        s.cultivation = cultivation;
        s.daoxin = daoxin;
        s.breakthroughFails = breakthroughFails;
        s.tribulationFails = tribulationFails;
        s.ascended = ascended;
        // The copy gets its own list, so appending to it does not change the original's log.
        s.log = log == null ? new ArrayList<>() : new ArrayList<>(log);
        return s;
    }

    /**
     * Repairs a loaded snapshot: it clamps the stage, daoxin and counters, turns negatives into
     * zero, and creates a missing log before trimming it. Cultivation is not capped at the stage
     * requirement.
     */
    public void sanitize() {
        stageIndex = Math.max(0, Math.min(XiuxianRules.STAGE_COUNT - 1, stageIndex));
        cultivation = Math.max(0L, cultivation);
        daoxin = Math.max(0, Math.min(100, daoxin));
        breakthroughFails = Math.max(0, breakthroughFails);
        tribulationFails = Math.max(0, tribulationFails);
        turn = Math.max(0, turn);
        if (log == null) log = new ArrayList<>();
        trimLog();
    }

    public long getSeed() { return seed; }
    public int getTurn() { return turn; }
    public int getStageIndex() { return stageIndex; }
    public long getCultivation() { return cultivation; }
    public int getDaoxin() { return daoxin; }
    public int getBreakthroughFails() { return breakthroughFails; }
    public int getTribulationFails() { return tribulationFails; }
    public boolean isAscended() { return ascended; }

    public List<String> getLog() {
        // Returns a copy, so changes by callers do not reach the stored log; appendLog is the way
        // to add entries.
        return log == null ? new ArrayList<>() : new ArrayList<>(log);
    }

    /**
     * One call is one month of in-game time.
     */
    void advanceTurn() { this.turn += 1; }
    /**
     * Unlike the other setters, this one does not clamp; sanitize bounds the stage only on load.
     */
    void setStageIndex(int stageIndex) { this.stageIndex = stageIndex; }
    void setCultivation(long cultivation) { this.cultivation = Math.max(0L, cultivation); }
    void setDaoxin(int daoxin) { this.daoxin = Math.max(0, Math.min(100, daoxin)); }
    void setBreakthroughFails(int breakthroughFails) { this.breakthroughFails = Math.max(0, breakthroughFails); }
    void setTribulationFails(int tribulationFails) { this.tribulationFails = Math.max(0, tribulationFails); }
    void setAscended(boolean ascended) { this.ascended = ascended; }

    void appendLog(String entry) {
        // Null or blank entries are dropped, and kept entries are stored trimmed.
        if (entry == null || entry.trim().isEmpty()) return;
        if (log == null) log = new ArrayList<>();
        log.add(entry.trim());
        trimLog();
    }

    private void trimLog() {
        // 保留第一条入门记录，从第二条开始丢弃最旧的
        while (log.size() > MAX_LOG_ENTRIES) log.remove(log.size() > 1 ? 1 : 0);
    }
}
