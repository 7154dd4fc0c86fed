/*
 * Runs a two-lane rhythm tapping test on a SurfaceView. Once the surface exists, a Choreographer
 * frame callback loops through doFrame, which calls update to advance the game and then render to
 * draw it. Notes spawn from eight-step patterns and scroll down toward a judge line. A touch on
 * the left or right half calls checkHit, which judges the nearest note by its distance from the
 * line, using windows that scale with scroll speed. Game time is wall-clock time minus paused
 * time, while note movement uses clamped frame deltas. When the timer runs out or stopTest is
 * called, endGame computes a weighted 0–100 grade and reports it through the listener.
 */
package com.quarania.fingerttest.fragments.finger.xietiao;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.SparseIntArray;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Serves as its own surface callback and frame callback, so the frame loop runs only between
 * surfaceCreated and surfaceDestroyed.
 */
public class CoordinationTestView extends SurfaceView implements SurfaceHolder.Callback, android.view.Choreographer.FrameCallback {

    /**
     * Callbacks fire from the touch handlers and from the frame callback. onRealtimeUpdate fires
     * on every running frame.
     */
    public interface OnCoordinationListener {
        /**
         * timeLeft is whole seconds rounded up, bpm receives hits per second, and accuracy is a
         * percentage.
         */
        void onRealtimeUpdate(int timeLeft, int score, float bpm, String info, int combo, float accuracy);
        void onHitFeedback(boolean isPerfect);
        /**
         * score is the raw point total, while round receives the 0–100 weighted grade;
         * rightHitRate and accuracy are percentages.
         */
        void onResult(int score, int maxCombo, float avgBpm, float rightHitRate, float accuracy, String rank, int color, int round, boolean completedByTimer);
        void onStart();
        void onPause();
        void onResume();
    }

    private SurfaceHolder mHolder;

    /**
     * Lifecycle: startTest sets RUNNING from any state; pauseTest and resumeTest toggle RUNNING
     * and PAUSED; endGame sets COMPLETED; cancelTest returns to WAITING.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;

    private int mGameState = STATE_WAITING;
    private float mScreenWidth;
    private float mScreenHeight;

    /**
     * Layout values stay zero until surfaceChanged sets them from the surface size.
     */
    private float mJudgeLineY;
    private float mLeftTrackX;
    private float mRightTrackX;
    private static final float NOTE_HEIGHT = 160f;

    private static final float JUDGE_LINE_RATIO = 0.85f;
    /**
     * Caps the per-frame step, so a stall moves notes by at most 0.05 s worth of scrolling (60 px
     * at 1200 px/s).
     */
    private static final float MAX_FRAME_DELTA_SECONDS = 0.05f;
    /**
     * Windows are in seconds and become pixels when multiplied by the scroll speed, so timing
     * tolerance stays constant as speed rises: at 1500 px/s, perfect is under 135 px and good
     * under 270 px.
     */
    private static final float PERFECT_WINDOW_SECONDS = 0.09f;
    private static final float GOOD_WINDOW_SECONDS = 0.18f;

    // Initial values; updated from game progress in updateDifficultyAndNotify().
    private float mCurrentScrollSpeed = 1200f;
    private long mSpawnInterval = 400;

    /**
     * mStartTime and mLastSpawnTime are wall-clock ms, and mElapsedTime excludes paused time.
     * mLastFrameTime holds Choreographer nanoseconds, where 0 means no previous frame.
     */
    private long mStartTime = 0;
    private long mElapsedTime = 0;
    private long mLastSpawnTime = 0;
    private long mLastFrameTime = 0;
    private long mGameDurationMs = 60_000L;
    private long mPausedAt = 0;
    private long mTotalPausedTime = 0;

    /**
     * mPatternIndex is the next step to play in mCurrentPattern, and the name travels with the
     * pattern for the status line.
     */
    private int[] mCurrentPattern = RHYTHM_PATTERNS[0];
    private String mCurrentPatternName = RHYTHM_PATTERN_NAMES[0];
    private int mPatternIndex = 0;

    private int mScore = 0;
    private int mCombo = 0;
    private int mMaxCombo = 0;
    private int mPerfectCount = 0;
    private int mGoodCount = 0;
    private int mMissCount = 0;
    private int mWrongTapCount = 0;
    private int mLeftHits = 0;
    private int mRightHits = 0;
    /**
     * Successful hits per second over elapsed time, recomputed each frame after the first second.
     */
    private float mCurrentOPS = 0f;

    /**
     * These flags only drive the receptor highlight and are rebuilt from mPointerTracks.
     */
    private boolean isLeftPressed = false;
    private boolean isRightPressed = false;

    private final int COLOR_LEFT = 0xFF00E5FF;
    private final int COLOR_RIGHT = 0xFFD500F9;
    private final int COLOR_TRACK_BG = 0x11FFFFFF;

    private List<Note> mNotes = new ArrayList<>();
    private List<Particle> mParticles = new ArrayList<>();
    private List<FloatingText> mFloatingTexts = new ArrayList<>();

    private Paint mBgPaint;
    private Paint mGridPaint;
    private Paint mTextPaint;
    private Paint mSlotPaint;
    private Paint mSlotFillPaint;

    private OnCoordinationListener mListener;
    private boolean mIsRendering = false;
    private Random mRandom = new Random();
    /**
     * Maps each active pointer id to the lane (0 left, 1 right) it touched down in.
     */
    private final SparseIntArray mPointerTracks = new SparseIntArray();
    private final int mTouchSlop;
    private float mGestureDownX;
    private float mGestureDownY;
    private boolean mTapCandidate;

    /**
     * Step codes: 0 spawns nothing, 1 spawns left, 2 spawns right, 3 spawns both. Each step uses
     * one spawn interval.
     */
    private static final int[][] RHYTHM_PATTERNS = {
            {1, 2, 1, 2, 1, 2, 1, 2}, {3, 0, 3, 0, 3, 0, 3, 0}, {1, 1, 2, 0, 1, 1, 2, 0},
            {1, 0, 2, 0, 1, 0, 2, 0}, {1, 2, 1, 0, 2, 1, 2, 0}, {1, 2, 1, 1, 2, 1, 2, 2},
            {1, 1, 2, 2, 1, 1, 2, 2}, {1, 1, 0, 0, 2, 2, 0, 0}, {1, 3, 1, 3, 2, 3, 2, 3},
            {1, 1, 1, 1, 2, 2, 2, 2}
    };

    /**
     * Parallel to RHYTHM_PATTERNS, so index i names pattern i; both arrays must keep the same
     * order and length.
     */
    private static final String[] RHYTHM_PATTERN_NAMES = {
            "左右交替", "同步双押",
            "切分节奏",
            "基础律动",
            "三连切换",
            "交错连击",
            "双侧滚奏",
            "左右摆动",
            "双押加花",
            "耐力连打"
    };

    public CoordinationTestView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Slop is the movement allowed before an idle touch stops counting as a tap.
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        init();
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);

        mBgPaint = new Paint();
        mBgPaint.setColor(Color.BLACK);

        mGridPaint = new Paint();
        mGridPaint.setColor(0x15FFFFFF);
        mGridPaint.setStrokeWidth(2);

        mSlotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSlotPaint.setStyle(Paint.Style.STROKE);
        mSlotPaint.setStrokeWidth(8f);
        mSlotPaint.setStrokeCap(Paint.Cap.SQUARE);

        mSlotFillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSlotFillPaint.setStyle(Paint.Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
    }

    public void setOnCoordinationListener(OnCoordinationListener listener) {
        this.mListener = listener;
    }

    public boolean isTesting() {
        return mGameState == STATE_RUNNING;
    }

    public boolean isPaused() {
        return mGameState == STATE_PAUSED;
    }

    /**
     * Ignored while a run is active. Values below 10 clamp to 10, so 5 gives 10,000 ms. A
     * completed run is reset to WAITING so the next tap starts with the new duration.
     */
    public void setGameDurationSeconds(int seconds) {
        if (mGameState == STATE_RUNNING || mGameState == STATE_PAUSED) {
            return;
        }
        mGameDurationMs = Math.max(10, seconds) * 1000L;
        if (mGameState == STATE_COMPLETED) {
            cancelTest();
        }
    }

    /**
     * Resets all counters and timers from any state, so it also works as a restart.
     */
    public void startTest() {
        mGameState = STATE_RUNNING;
        mScore = 0;
        mCombo = 0;
        mMaxCombo = 0;
        mPerfectCount = 0;
        mGoodCount = 0;
        mMissCount = 0;
        mWrongTapCount = 0;
        mLeftHits = 0;
        mRightHits = 0;
        mCurrentOPS = 0f;
        mNotes.clear();
        mParticles.clear();
        mFloatingTexts.clear();

        final long now = System.currentTimeMillis();
        mStartTime = now;
        mElapsedTime = 0;
        mLastFrameTime = 0;
        mPausedAt = 0;
        mTotalPausedTime = 0;
        mCurrentScrollSpeed = 1200f;
        mSpawnInterval = 450;
        mCurrentPattern = RHYTHM_PATTERNS[0];
        mCurrentPatternName = RHYTHM_PATTERN_NAMES[0];
        mPatternIndex = 0;
        // Back-dating the last spawn makes the first running frame spawn at once:
        // updateDifficultyAndNotify drops the interval to 400, and at least 450 ms have "passed",
        // which is more than 400.
        mLastSpawnTime = now - mSpawnInterval;

        if (mListener != null) mListener.onStart();
    }

    public void stopTest() {
        if (mGameState != STATE_RUNNING && mGameState != STATE_PAUSED) return;
        endGame(false);
    }

    /**
     * Pressed state is cleared because touch ups during a pause go to the idle handler, not the
     * lane tracker.
     */
    public void pauseTest() {
        if (mGameState != STATE_RUNNING) return;
        mGameState = STATE_PAUSED;
        mPausedAt = System.currentTimeMillis();
        clearPressedState();
        if (mListener != null) mListener.onPause();
    }

    /**
     * Shifting both the paused total and the last spawn time by the pause length keeps elapsed
     * time and spawn cadence continuous. Zeroing mLastFrameTime makes the next frame's delta 0.
     */
    public void resumeTest() {
        if (mGameState != STATE_PAUSED) return;
        long pausedDuration = Math.max(0, System.currentTimeMillis() - mPausedAt);
        mTotalPausedTime += pausedDuration;
        mLastSpawnTime += pausedDuration;
        mPausedAt = 0;
        mLastFrameTime = 0;
        mGameState = STATE_RUNNING;
        if (mListener != null) mListener.onResume();
    }

    /**
     * Makes no listener call; score fields keep their values until the next startTest.
     */
    public void cancelTest() {
        mGameState = STATE_WAITING;
        clearPressedState();
        mNotes.clear();
        mParticles.clear();
        mFloatingTexts.clear();
    }

    private void clearPressedState() {
        mPointerTracks.clear();
        isLeftPressed = false;
        isRightPressed = false;
    }

    /**
     * Reposts itself each frame while rendering is enabled. render runs in every state so the
     * overlays draw, but update only changes anything while RUNNING.
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        if (!mIsRendering) return;
        if (mLastFrameTime == 0) mLastFrameTime = frameTimeNanos;
        // Nanoseconds to seconds, so 16,666,667 ns gives about 0.0167 s.
        float dt = (frameTimeNanos - mLastFrameTime) / 1_000_000_000f;
        mLastFrameTime = frameTimeNanos;

        update(Math.min(dt, MAX_FRAME_DELTA_SECONDS));
        render();
        android.view.Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * The end of a run is decided by wall-clock elapsed time, not by summing dt, so clamped frames
     * do not stretch the test.
     */
    private void update(float dt) {
        if (mGameState == STATE_RUNNING) {
            long currentTime = System.currentTimeMillis();
            mElapsedTime = currentTime - mStartTime - mTotalPausedTime;
            if (mElapsedTime >= mGameDurationMs) {
                endGame(true);
                return;
            }

            updateDifficultyAndNotify();
            // The last spawn is set to the current time rather than advanced by one interval, so a
            // late frame delays later spawns instead of catching up.
            if (currentTime - mLastSpawnTime > mSpawnInterval) {
                spawnNote();
                mLastSpawnTime = currentTime;
            }

            Iterator<Note> it = mNotes.iterator();
            // A note is dropped once it is a full good window below the line, so late hits remain
            // possible until then; at 1200 px/s that is 216 px.
            float missOffsetPx = mCurrentScrollSpeed * GOOD_WINDOW_SECONDS;
            while (it.hasNext()) {
                Note note = it.next();
                note.y += mCurrentScrollSpeed * dt;
                if (note.y > mJudgeLineY + missOffsetPx) {
                    if (!note.isHit) onMiss();
                    it.remove();
                }
            }

            // Particles and texts advance only here, so they freeze while paused.
            Iterator<Particle> pIt = mParticles.iterator();
            while (pIt.hasNext()) {
                Particle p = pIt.next();
                p.update(dt);
                if (p.life <= 0) pIt.remove();
            }

            Iterator<FloatingText> ftIt = mFloatingTexts.iterator();
            while (ftIt.hasNext()) {
                FloatingText ft = ftIt.next();
                ft.update(dt);
                if (ft.life <= 0) ftIt.remove();
            }
        }
    }

    /**
     * Phases by progress; with the default 60 s they switch at 9.6 s, 30 s and 49.8 s. Speed and
     * interval are rewritten on every frame, not only at phase changes.
     */
    private void updateDifficultyAndNotify() {
        float progress = (float) mElapsedTime / (float) mGameDurationMs;
        String status;

        if (progress < 0.16f) {
            mCurrentScrollSpeed = 1200f;
            mSpawnInterval = 400;
            status = "热身阶段";
        } else if (progress < 0.5f) {
            mCurrentScrollSpeed = 1500f;
            mSpawnInterval = 320;
            status = "加速阶段";
        } else if (progress < 0.83f) {
            mCurrentScrollSpeed = 1800f;
            mSpawnInterval = 250;
            status = "技巧挑战";
        } else {
            mCurrentScrollSpeed = 2200f;
            mSpawnInterval = 180;
            status = "极速冲刺";
        }

        // Waiting past one second avoids dividing by a tiny time; for example, 45 hits at 30 s
        // gives 1.5 per second.
        if (mElapsedTime > 1000) {
            mCurrentOPS = (float) (mPerfectCount + mGoodCount) / (mElapsedTime / 1000f);
        }

        if (mListener != null) {
            // Adding 999 rounds up, so 59,001 ms left reports 60 seconds.
            int remainingSeconds = (int) Math.max(0, (mGameDurationMs - mElapsedTime + 999) / 1000);
            int totalJudged = mPerfectCount + mGoodCount + mMissCount + mWrongTapCount;
            // Reads 100 before anything is judged, and wrong taps count against it like misses.
            float accuracy = totalJudged == 0 ? 100f : ((float) (mPerfectCount + mGoodCount) / totalJudged) * 100f;
            mListener.onRealtimeUpdate(remainingSeconds, mScore, mCurrentOPS, status + " · " + mCurrentPatternName, mCombo, accuracy);
        }
    }

    /**
     * A type 0 step spawns nothing but still advances the index. After the eighth step, a new
     * pattern is picked.
     */
    private void spawnNote() {
        int type = mCurrentPattern[mPatternIndex];
        if (type == 1) mNotes.add(new Note(0));
        else if (type == 2) mNotes.add(new Note(1));
        else if (type == 3) {
            mNotes.add(new Note(0));
            mNotes.add(new Note(1));
        }

        mPatternIndex++;
        if (mPatternIndex >= mCurrentPattern.length) {
            mPatternIndex = 0;
            pickNewPattern();
        }
    }

    /**
     * The bounds are exclusive, so warmup picks from patterns 0–1, acceleration from 0–4,
     * challenge from 0–7, and the final phase from all ten. Above 0.83 progress, half the picks
     * are forced to pattern 0.
     */
    private void pickNewPattern() {
        float progress = (float) mElapsedTime / (float) mGameDurationMs;
        int nextIdx;
        int maxPatternIndex;
        if (progress < 0.16f) {
            maxPatternIndex = 2;
        } else if (progress < 0.5f) {
            maxPatternIndex = 5;
        } else if (progress < 0.83f) {
            maxPatternIndex = 8;
        } else {
            maxPatternIndex = RHYTHM_PATTERNS.length;
        }
        if (progress > 0.83f && mRandom.nextBoolean()) {
            nextIdx = 0;
        } else {
            nextIdx = mRandom.nextInt(maxPatternIndex);
        }
        mCurrentPattern = RHYTHM_PATTERNS[nextIdx];
        mCurrentPatternName = RHYTHM_PATTERN_NAMES[nextIdx];
    }

    /**
     * While RUNNING, each down or pointer-down is one hit attempt. MOVE is ignored, so sliding a
     * finger does not change its lane.
     */
    @Override
    public boolean onTouchEvent(android.view.MotionEvent event) {
        if (mGameState == STATE_WAITING || mGameState == STATE_COMPLETED || mGameState == STATE_PAUSED) {
            return handleIdleGesture(event);
        }
        if (mGameState != STATE_RUNNING) return true;

        int action = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        if (action == android.view.MotionEvent.ACTION_DOWN
                || action == android.view.MotionEvent.ACTION_POINTER_DOWN) {
            // The lane is chosen by which half of the width the new pointer lands in.
            int track = event.getX(actionIndex) < mScreenWidth / 2 ? 0 : 1;
            mPointerTracks.put(event.getPointerId(actionIndex), track);
            if (track == 0) isLeftPressed = true;
            else isRightPressed = true;
            checkHit(track);
        } else if (action == android.view.MotionEvent.ACTION_UP
                || action == android.view.MotionEvent.ACTION_POINTER_UP) {
            // Rebuilding from the remaining pointers keeps a lane lit while another finger still
            // holds it.
            mPointerTracks.delete(event.getPointerId(actionIndex));
            refreshPressedStates();
        } else if (action == android.view.MotionEvent.ACTION_CANCEL) {
            clearPressedState();
        }
        return true;
    }

    /**
     * A tap is one finger going down and up without moving past the slop. An up in PAUSED resumes;
     * in WAITING or COMPLETED it starts a new run.
     */
    private boolean handleIdleGesture(android.view.MotionEvent event) {
        switch (event.getActionMasked()) {
            case android.view.MotionEvent.ACTION_DOWN:
                mGestureDownX = event.getX();
                mGestureDownY = event.getY();
                mTapCandidate = true;
                return true;
            case android.view.MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - mGestureDownX) > mTouchSlop
                        || Math.abs(event.getY() - mGestureDownY) > mTouchSlop) {
                    mTapCandidate = false;
                }
                return true;
            case android.view.MotionEvent.ACTION_UP:
                boolean shouldStart = mTapCandidate;
                mTapCandidate = false;
                if (shouldStart) {
                    // Reports the tap as a click, as the framework expects for accessibility,
                    // before changing state.
                    performClick();
                    if (mGameState == STATE_PAUSED) resumeTest();
                    else startTest();
                }
                return true;
            case android.view.MotionEvent.ACTION_POINTER_DOWN:
                // A second finger cancels the pending tap, so two-finger gestures never start or
                // resume.
                mTapCandidate = false;
                return true;
            case android.view.MotionEvent.ACTION_CANCEL:
                mTapCandidate = false;
                return true;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        super.performClick();
        return true;
    }

    private void refreshPressedStates() {
        isLeftPressed = false;
        isRightPressed = false;
        for (int i = 0; i < mPointerTracks.size(); i++) {
            if (mPointerTracks.valueAt(i) == 0) isLeftPressed = true;
            else isRightPressed = true;
        }
    }

    /**
     * Picks the unhit note in the lane nearest the judge line, above or below it. No note, or a
     * nearest note outside the good window, counts as a wrong tap. At 1800 px/s, a note 200 px
     * away falls between 162 and 324 px, so it scores GOOD (+3).
     */
    private void checkHit(int track) {
        Note bestNote = null;
        float minDiff = Float.MAX_VALUE;
        for (Note note : mNotes) {
            if (note.trackIdx == track && !note.isHit) {
                float diff = Math.abs(note.y - mJudgeLineY);
                if (diff < minDiff) {
                    minDiff = diff;
                    bestNote = note;
                }
            }
        }

        float perfectRange = mCurrentScrollSpeed * PERFECT_WINDOW_SECONDS;
        float goodRange = mCurrentScrollSpeed * GOOD_WINDOW_SECONDS;
        if (bestNote != null && minDiff < goodRange) {
            bestNote.isHit = true;
            // Removing the note right away means one note can never be judged twice.
            mNotes.remove(bestNote);
            boolean isPerfect = minDiff < perfectRange;
            if (track == 0) mLeftHits++;
            else mRightHits++;

            if (isPerfect) {
                mScore += 5;
                mPerfectCount++;
                mCombo++;
                spawnFloatingText("PERFECT", true);
            } else {
                mScore += 3;
                mGoodCount++;
                mCombo++;
                spawnFloatingText("GOOD", false);
            }
            if (mCombo > mMaxCombo) mMaxCombo = mCombo;
            spawnExplosion(track == 0 ? mLeftTrackX : mRightTrackX, mJudgeLineY, isPerfect);
            performHapticFeedback(android.view.HapticFeedbackConstants.KEYBOARD_TAP);
            if (mListener != null) mListener.onHitFeedback(isPerfect);
        } else {
            onWrongTap();
        }
    }

    /**
     * Costs one point, floored at 0, and breaks the combo.
     */
    private void onWrongTap() {
        mWrongTapCount++;
        mCombo = 0;
        mScore = Math.max(0, mScore - 1);
        spawnFloatingText("空击", false);
        performHapticFeedback(android.view.HapticFeedbackConstants.CLOCK_TICK);
    }

    /**
     * A miss breaks the combo but takes no points.
     */
    private void onMiss() {
        mMissCount++;
        mCombo = 0;
        spawnFloatingText("MISS", false);
    }

    /**
     * A perfect gives 16 white particles; a good gives 8 in the lane's colour, chosen by which
     * half cx lies in.
     */
    private void spawnExplosion(float cx, float cy, boolean isPerfect) {
        int pColor = isPerfect ? Color.WHITE : (cx < mScreenWidth / 2 ? COLOR_LEFT : COLOR_RIGHT);
        int count = isPerfect ? 16 : 8;
        for (int i = 0; i < count; i++) mParticles.add(new Particle(cx, cy, pColor));
    }

    /**
     * Colour is chosen by the exact text passed in, so the labels here must match the callers'
     * strings.
     */
    private void spawnFloatingText(String text, boolean isPerfect) {
        float x = mScreenWidth / 2;
        float y = mJudgeLineY - 200;
        int color;
        if (isPerfect) color = 0xFFFFD700;
        else if (text.equals("MISS") || text.equals("空击")) color = 0xFFFF5252;
        else color = 0xFF4CAF50;
        mFloatingTexts.add(new FloatingText(text, x, y, color));
    }

    /**
     * lockCanvas returns null while the surface is not ready. The canvas is posted in finally only
     * if it was locked.
     */
    private void render() {
        Canvas canvas = null;
        try {
            canvas = mHolder.lockCanvas();
            if (canvas == null) return;

            canvas.drawColor(Color.BLACK);
            drawGrid(canvas);

            // Notes and receptors are 28% of the width, centred at 25% and 75%.
            float arrowW = mScreenWidth * 0.28f;
            float arrowH = NOTE_HEIGHT;

            drawHUDReceptor(canvas, mLeftTrackX, mJudgeLineY, arrowW, 180f, isLeftPressed, COLOR_LEFT);
            drawHUDReceptor(canvas, mRightTrackX, mJudgeLineY, arrowW, 180f, isRightPressed, COLOR_RIGHT);

            for (Note note : mNotes) {
                float cx = (note.trackIdx == 0) ? mLeftTrackX : mRightTrackX;
                int color = (note.trackIdx == 0) ? COLOR_LEFT : COLOR_RIGHT;
                drawBeamNote(canvas, cx, note.y, arrowW, arrowH, color);
            }

            for (Particle p : mParticles) p.draw(canvas);
            for (FloatingText ft : mFloatingTexts) ft.draw(canvas, mTextPaint);

            // Resets the shared paint, because FloatingText.draw left its colour, alpha and size
            // changed.
            mTextPaint.setColor(Color.WHITE);
            mTextPaint.setAlpha(255);
            if (mGameState == STATE_WAITING) {
                mTextPaint.setTextSize(60);
                canvas.drawText("协调测试", mScreenWidth / 2, mScreenHeight / 2 - 90, mTextPaint);
                mTextPaint.setTextSize(36);
                canvas.drawText("音符到达判定线时点击左右分区", mScreenWidth / 2, mScreenHeight / 2, mTextPaint);
                mTextPaint.setTextSize(30);
                mTextPaint.setAlpha(180);
                canvas.drawText("双束同时出现时，用双指一起按", mScreenWidth / 2, mScreenHeight / 2 + 55, mTextPaint);
                canvas.drawText("点击开始", mScreenWidth / 2, mScreenHeight / 2 + 120, mTextPaint);
            } else if (mGameState == STATE_PAUSED) {
                canvas.drawColor(0x99000000);
                mTextPaint.setTextSize(60);
                canvas.drawText("测试已暂停", mScreenWidth / 2, mScreenHeight / 2 - 30, mTextPaint);
                mTextPaint.setTextSize(36);
                canvas.drawText("点击继续", mScreenWidth / 2, mScreenHeight / 2 + 45, mTextPaint);
            } else if (mGameState == STATE_COMPLETED) {
                canvas.drawColor(0x88000000);
                mTextPaint.setTextSize(60);
                canvas.drawText("测试结束", mScreenWidth / 2, mScreenHeight / 2, mTextPaint);
                mTextPaint.setTextSize(40);
                canvas.drawText("点击重试", mScreenWidth / 2, mScreenHeight / 2 + 80, mTextPaint);
            } else if (mCombo > 1) {
                mTextPaint.setTextSize(80);
                mTextPaint.setAlpha(100);
                canvas.drawText("" + mCombo, mScreenWidth / 2, mScreenHeight / 2, mTextPaint);
                mTextPaint.setAlpha(255);
            }

        } catch (Exception e) {
        } finally {
            if (canvas != null) mHolder.unlockCanvasAndPost(canvas);
        }
    }

    /**
     * Each lane background is the note width plus 10 px padding on each side.
     */
    private void drawGrid(Canvas canvas) {
        // 绘制两个半透明的轨道背景
        float lineY = 0f;
        float arrowW = mScreenWidth * 0.28f;
        mSlotFillPaint.setColor(COLOR_TRACK_BG);
        // setAlpha after setColor replaces the colour's own alpha.
        mSlotFillPaint.setAlpha(15);

        canvas.drawRect(mLeftTrackX - arrowW / 2 - 10, lineY, mLeftTrackX + arrowW / 2 + 10, mScreenHeight, mSlotFillPaint);
        canvas.drawRect(mRightTrackX - arrowW / 2 - 10, lineY, mRightTrackX + arrowW / 2 + 10, mScreenHeight, mSlotFillPaint);

        // 中间分隔线
        canvas.drawLine(mScreenWidth/2, lineY, mScreenWidth/2, mScreenHeight, mGridPaint);
    }

    /**
     * Draws corner brackets whose arms are 30% of the width. When pressed, it adds a translucent
     * fill and a 4 px line along the judge line.
     */
    private void drawHUDReceptor(Canvas canvas, float x, float y, float w, float h, boolean isPressed, int color) {
        float left = x - w/2;
        float right = x + w/2;
        float top = y - h/2;
        float bottom = y + h/2;
        float cornerLen = w * 0.3f;

        if (isPressed) {
            mSlotFillPaint.setColor(color);
            mSlotFillPaint.setAlpha(100);
            canvas.drawRect(left, top, right, bottom, mSlotFillPaint);

            mSlotFillPaint.setAlpha(200);
            canvas.drawRect(left, y - 2, right, y + 2, mSlotFillPaint);

            mSlotPaint.setColor(Color.WHITE);
            mSlotPaint.setAlpha(255);
        } else {
            // 未按下时使用较淡的线条
            mSlotPaint.setColor(0x66FFFFFF);
            mSlotPaint.setAlpha(100);
        }

        // 绘制四角框
        canvas.drawLine(left, top, left + cornerLen, top, mSlotPaint);
        canvas.drawLine(left, top, left, top + cornerLen, mSlotPaint);
        canvas.drawLine(right, top, right - cornerLen, top, mSlotPaint);
        canvas.drawLine(right, top, right, top + cornerLen, mSlotPaint);
        canvas.drawLine(left, bottom, left + cornerLen, bottom, mSlotPaint);
        canvas.drawLine(left, bottom, left, bottom - cornerLen, mSlotPaint);
        canvas.drawLine(right, bottom, right - cornerLen, bottom, mSlotPaint);
        canvas.drawLine(right, bottom, right, bottom - cornerLen, mSlotPaint);
    }

    /**
     * note.y is the centre. The gradient runs from transparent at the top to the lane colour at
     * 80%, then white at the bottom edge, which is the edge that reaches the line first.
     */
    private void drawBeamNote(Canvas canvas, float cx, float cy, float w, float h, int color) {
        Paint p = new Paint();
        LinearGradient shader = new LinearGradient(
                cx, cy - h/2, cx, cy + h/2,
                new int[]{ 0x00FFFFFF, color, Color.WHITE },
                new float[]{ 0.0f, 0.8f, 1.0f },
                Shader.TileMode.CLAMP);
        p.setShader(shader);
        canvas.drawRect(cx - w/2, cy - h/2, cx + w/2, cy + h/2, p);
    }

    /**
     * The grade weights accuracy at 45%, hit quality at 25% (good counts 0.7), left/right balance
     * at 20% and combo at 10%, with a combo of 30 or more scoring full. Example: 50 perfect and 30
     * good (40 per side), 10 misses, 10 wrong taps, max combo 30 gives 100×(0.8×0.45 + 0.8875×0.25
     * + 1×0.2 + 1×0.1) = 88.19, which rounds to 88 and ranks S.
     */
    private void endGame(boolean completedByTimer) {
        mGameState = STATE_COMPLETED;
        clearPressedState();
        if (mListener != null) {
            int totalHits = mLeftHits + mRightHits;
            int judged = totalHits + mMissCount + mWrongTapCount;
            float accuracyRatio = judged == 0 ? 0f : (float) totalHits / judged;
            float hitQuality = totalHits == 0 ? 0f : ((float) mPerfectCount + mGoodCount * 0.7f) / totalHits;
            float balance = totalHits == 0 ? 0f : 1f - (float) Math.abs(mLeftHits - mRightHits) / totalHits;
            float comboScore = Math.min(1f, mMaxCombo / 30f);
            float finalScore = 100f * (accuracyRatio * 0.45f + hitQuality * 0.25f + balance * 0.2f + comboScore * 0.1f);
            int score = Math.round(finalScore);
            String rank;
            int rankColor;

            if (score >= 95) { rank = "SSS"; rankColor = 0xFFFFD700; }
            else if (score >= 90) { rank = "SS"; rankColor = 0xFF00E5FF; }
            else if (score >= 82) { rank = "S"; rankColor = 0xFF00C853; }
            else if (score >= 72) { rank = "A"; rankColor = 0xFF2979FF; }
            else if (score >= 60) { rank = "B"; rankColor = 0xFFFF9800; }
            else if (score >= 45) { rank = "C"; rankColor = 0xFF8D6E63; }
            else { rank = "D"; rankColor = 0xFF78909C; }

            // Reports an even 50% when there were no hits.
            float rightRate = totalHits == 0 ? 50f : ((float) mRightHits / totalHits) * 100f;

            // The score argument is the raw point total and the bpm argument is the last
            // per-second rate; the weighted grade goes in the round slot.
            mListener.onResult(mScore, mMaxCombo, mCurrentOPS, rightRate, accuracyRatio * 100f, rank, rankColor, score, completedByTimer);
        }
    }

    /**
     * Starts the frame loop, with a zero first delta.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        mIsRendering = true;
        mLastFrameTime = 0;
        android.view.Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Derives all layout from the surface size; for example, a height of 2000 puts the judge line
     * at 1700.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        mScreenWidth = width;
        mScreenHeight = height;
        mJudgeLineY = mScreenHeight * JUDGE_LINE_RATIO;
        mLeftTrackX = mScreenWidth * 0.25f;
        mRightTrackX = mScreenWidth * 0.75f;
    }

    /**
     * Stops the loop but leaves the game state alone. Because elapsed time is wall-clock, a run
     * that was RUNNING keeps counting and may end on the first frame after the surface returns.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        mIsRendering = false;
        android.view.Choreographer.getInstance().removeFrameCallback(this);
    }

    /**
     * y is the note's centre in pixels, starting 200 px above the top edge; trackIdx is 0 for left
     * and 1 for right.
     */
    private static class Note {
        int trackIdx;
        float y;
        boolean isHit;
        Note(int t) { this.trackIdx = t; this.y = -200; }
    }

    private static class Particle {
        float x, y, vx, vy, life = 1.0f;
        int color;
        Particle(float x, float y, int c) {
            this.x = x; this.y = y; this.color = c;
            // A random direction of about one full turn and a speed of 300–800 px/s. Life falls by
            // 3 per second, so a particle lasts about a third of a second.
            double angle = Math.random() * 6.28;
            float speed = (float)(300 + Math.random() * 500);
            this.vx = (float)Math.cos(angle) * speed;
            this.vy = (float)Math.sin(angle) * speed;
        }
        void update(float dt) { x += vx * dt; y += vy * dt; life -= dt * 3.0f; }
        void draw(Canvas canvas) {
            Paint p = new Paint();
            p.setColor(color);
            p.setAlpha((int)(255 * life));
            canvas.drawRect(x - 6, y - 6, x + 6, y + 6, p);
        }
    }

    private static class FloatingText {
        String text;
        float x, y, life = 1.0f;
        int color;
        FloatingText(String t, float x, float y, int c) {
            this.text = t; this.x = x; this.y = y; this.color = c;
        }
        /**
         * Rises 100 px per second and fades out over half a second.
         */
        void update(float dt) { y -= 100 * dt; life -= dt * 2.0f; }
        void draw(Canvas canvas, Paint p) {
            p.setColor(color);
            p.setAlpha((int)(255 * life));
            p.setTextSize(50);
            canvas.drawText(text, x, y, p);
        }
    }
}
