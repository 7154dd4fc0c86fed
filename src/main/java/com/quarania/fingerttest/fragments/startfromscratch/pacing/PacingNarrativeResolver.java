/*
 * Maps a pacing decision to a short cultivation-themed notice. A null decision or the CLEAR stage
 * gives an empty string, and storage failure gives a fixed line. RESTING, MIND_UNSTEADY and the
 * fallthrough stage each have a plain and an intensified variant, picked by the flag.
 */
package com.quarania.fingerttest.fragments.startfromscratch.pacing;

/**
 * 修仙语境的克制提示，仅负责从节奏结果映射文案。
 */
public final class PacingNarrativeResolver {
    private PacingNarrativeResolver() {}

    public static String message(PacingDecision decision, boolean intensified) {
        if (decision == null || decision.getStage() == PacingStage.CLEAR) return "";
        if (decision.getStage() == PacingStage.STORAGE_UNAVAILABLE) {
            return "今日的经历暂时无法妥善记下。为免前后错乱，先把余事放一放。";
        }
        if (decision.getStage() == PacingStage.RESTING) {
            if (intensified) {
                return "心神浮动，灵机不续。再强行推演只会扰乱根基，余事留待下一次清明。";
            }
            return "心力已竭，再作决定只会失了分寸。你合上账册，将余事留待心绪澄明时再议。";
        }
        if (decision.getStage() == PacingStage.MIND_UNSTEADY) {
            if (intensified) {
                return "心神已有些浮动，眼下这段安排结束后，宜暂且收束念头。";
            }
            return "连续经营许久，你发现自己的判断开始重复，宜在这段安排后歇一歇。";
        }
        // Any stage not matched above ends up here, and among PacingStage's values that can only
        // be MIND_TIRING.
        if (intensified) {
            return "长久推演之后，灵机已经不如先前连贯。";
        }
        return "事情接连不断，你隐约感到心力正在变慢。";
    }
}
