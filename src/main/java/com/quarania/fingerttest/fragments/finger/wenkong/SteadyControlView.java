/*
 * Runs a side-scrolling tap game on a SurfaceView. Choreographer frame callbacks start in
 * surfaceCreated and stop in surfaceDestroyed; each frame locks the canvas, advances physics
 * through updateTest while running, blends stage colours and draws through renderScene.
 * performAction is the single input entry point, and it starts, taps, resumes or restarts
 * depending on mGameState. startTest builds every zone up front along a height path the indicator
 * can reach; updateTest scores each zone as it scrolls past the indicator and fires listener
 * callbacks, and calculateResult turns the totals and position history into a rank and a stability
 * percentage. All state lives in fields shared by these methods and the inner classes, which also
 * draw from the outer mRandom.
 */
package com.quarania.fingerttest.fragments.finger.wenkong;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.Choreographer;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * 稳定控制测试视图 (SurfaceView)
 * <p>
 * 由 Choreographer 逐帧驱动，物理更新按帧间隔时间换算。
 */
public class SteadyControlView extends SurfaceView implements SurfaceHolder.Callback, Choreographer.FrameCallback {

    /**
     * Callbacks for game events. onStart, onPause, onResume and onStop run on whichever thread
     * calls performAction, pauseTest or stopTest. onStageChange, onLevelUp, onHitScore and the
     * completion onResult run from inside the frame callback.
     */
    public interface OnGameListener {
        void onStart();
        void onPause();
        void onResume();
        void onStop();
        /**
         * updateTest passes the running passed-zone count as both levelId and level.
         */
        void onLevelUp(int levelId, String levelName, int level, boolean isPerfect);
        void onStageChange(int stage, String stageName);
        void onHitScore(int score, int totalScore);
        void onResult(int totalScore, int averageScore, String rankName, int rankColor, String stability, String gameName, boolean isCompleted);
    }

    private OnGameListener mListener;

    // 游戏状态
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;

    /**
     * Transitions: WAITING to RUNNING in startTest, RUNNING and PAUSED swap through pauseTest and
     * resumeTest, RUNNING or PAUSED go to COMPLETED through stopTest or testCompleted, and
     * COMPLETED returns to RUNNING once the restart cooldown has passed.
     */
    private int mGameState = STATE_WAITING;
    /**
     * Sets how many zones are built and how many passes finish a run, split into thirds per stage.
     * The zone layout is built only in startTest, but getCurrentSpeed and the stage checks read
     * this value every frame.
     */
    private int MAX_ZONES = 30;
    /**
     * Wall-clock milliseconds set only in testCompleted; stopTest leaves it unchanged, so a
     * restart after a stop is gated by the last natural completion.
     */
    private long mCompletionTime = 0;
    private static final long RESTART_COOLDOWN = 1500;

    /**
     * Scroll speeds in pixels per 60 fps frame; each stage interpolates from start to end across
     * its share of zones.
     */
    private float mStage1StartSpeed = 6;
    private float mStage1EndSpeed = 8.5f;
    private float mStage2StartSpeed = 8.5f;
    private float mStage2EndSpeed = 11;
    private float mStage3StartSpeed = 11;
    private float mStage3EndSpeed = 13.5f;

    /**
     * Counts zones already scored; it drives the scroll speed, the stage switches and completion.
     */
    private int mPassedZones = 0;
    private int mTotalTaps = 0;

    // 指示器Y坐标
    private float mIndicatorY = 0;
    private float mIndicatorVelocity = 0;

    // 测试区域
    private static final float ZONE_SPACING = 420f;
    private static final float ZONE_HEIGHT = 240f;
    private static final float ZONE_WIDTH = 150f;
    /**
     * Indicator diameter; half of it is the clamp margin at the top and bottom edges.
     */
    private static final float INDICATOR_SIZE = 50f;

    /**
     * Total world scroll; a zone's screen x is zone.x minus this.
     */
    private float mScrollX = 0;

    // 物理常数
    private static final float GRAVITY = 0.5f;
    private static final float TAP_FORCE = -10f;
    /**
     * Wall-clock time of the last accepted tap, used by the 80 ms debounce in tap.
     */
    private long mLastTapTime = 0;
    /**
     * Length in milliseconds of the colour blend between stages.
     */
    private static final long STAGE_CHANGE_DURATION = 500;

    // 统计
    private int mPerfectCount = 0;
    private int mGoodCount = 0;
    private int mNormalCount = 0;
    private int mMissCount = 0;
    private int mRealTotalScore = 0;
    /**
     * Sum of absolute pixel deviations, one entry per scored zone.
     */
    private float mTotalDeviation = 0f;
    /**
     * Indicator y divided by view height, recorded once per running frame and capped at 1000
     * samples (about 16.7 s at 60 fps); calculateStability reads it.
     */
    private List<Float> mPositionHistory;

    // 测试区域列表
    private List<TestZone> mZones;

    // 分数文字
    private List<ScoreText> mScoreTexts;

    // 视觉效果
    private float mShakeX = 0;
    private float mShakeY = 0;

    // 连击与完成特效
    private int mComboCount = 0;
    private int mComboGlowAlpha = 0;
    private boolean mIsCompletionAnimating = false;
    private long mCompletionAnimStartTime = 0;
    private int mFlashAlpha = 0;

    // 主题颜色
    private int mThemeColorStage1 = Color.parseColor("#1976D2");
    private int mThemeColorStage2 = Color.parseColor("#283593");
    private int mThemeColorStage3 = Color.parseColor("#6A1B9A");

    private int mBgColorStage1 = Color.parseColor("#000000");
    private int mBgColorStage2 = Color.parseColor("#0A0A1A");
    private int mBgColorStage3 = Color.parseColor("#0D0520");

    /**
     * Colours shown at the moment; doFrame copies them into mIndicatorPaint and mBgPaint while a
     * blend runs.
     */
    private int mCurrentThemeColor = mThemeColorStage1;
    private int mCurrentBgColor = mBgColorStage1;

    // 当前阶段
    private int mCurrentStage = 1;
    private boolean mIsStageChanging = false;
    private long mStageChangeStartTime = 0;
    /**
     * Banner for the current stage switch, or null when none is showing.
     */
    private StageChangeText mStageChangeText = null;

    /**
     * Star field of normalized positions; renderScene draws only a leading slice of the list,
     * sized by stage.
     */
    private List<Star> mStars;
    /**
     * Set on natural completion; it hides the grid, zones, indicator and texts so only the stars
     * and the end message remain.
     */
    private boolean mShowUniverseScene = false;

    // Paint 对象 (缓存复用)
    private Paint mBgPaint;
    private Paint mIndicatorPaint;
    private Paint mIndicatorStrokePaint;
    private Paint mZonePaint;
    private Paint mZoneBorderPaint;
    private Paint mCenterLinePaint;
    private Paint mTextPaint;
    private Paint mSmallTextPaint;
    private Paint mStarPaint;
    private Paint mGridPaint;

    private SurfaceHolder mHolder;
    /**
     * Gates doFrame; the surface callbacks switch it. A zero mLastFrameTime means no previous
     * frame, so the next running frame uses dt 0.
     */
    private boolean mIsRendering = false;
    private long mLastFrameTime = 0;
    /**
     * The physics constants are tuned per frame at 60 fps; updateTest converts real time to frame
     * units and caps one step at 0.05 s, which is 3 frames.
     */
    private static final float TARGET_FRAME_RATE = 60f;
    private static final float MAX_FRAME_DELTA_SECONDS = 0.05f;

    private Random mRandom = new Random();

    /**
     * Constructor used for layout inflation with XML attributes.
     */
    public SteadyControlView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mPositionHistory = new ArrayList<>();
        mZones = new ArrayList<>();
        mScoreTexts = new ArrayList<>();
        mStars = new ArrayList<>();

        mHolder = getHolder();
        mHolder.addCallback(this);
        // Places the surface above the window and makes it translucent, so pixels cleared in
        // doFrame show whatever lies beneath.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT);

        mBgPaint = new Paint();
        mBgPaint.setColor(mCurrentBgColor);

        mIndicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorPaint.setColor(mCurrentThemeColor);
        mIndicatorPaint.setStyle(Paint.Style.FILL);

        mIndicatorStrokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mIndicatorStrokePaint.setColor(Color.WHITE);
        mIndicatorStrokePaint.setStyle(Paint.Style.STROKE);
        mIndicatorStrokePaint.setStrokeWidth(3);

        mZonePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mZonePaint.setStyle(Paint.Style.FILL);

        mZoneBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mZoneBorderPaint.setStyle(Paint.Style.STROKE);
        mZoneBorderPaint.setStrokeWidth(2);

        mCenterLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mCenterLinePaint.setColor(0xFF4CAF50);
        mCenterLinePaint.setStyle(Paint.Style.STROKE);
        mCenterLinePaint.setStrokeWidth(2);
        mCenterLinePaint.setPathEffect(new DashPathEffect(new float[]{10, 10}, 0));

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setTextSize(72);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);

        mSmallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSmallTextPaint.setColor(0xAAFFFFFF);
        mSmallTextPaint.setTextAlign(Paint.Align.CENTER);
        mSmallTextPaint.setTextSize(40);

        mGridPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mGridPaint.setColor(0x15FFFFFF);
        mGridPaint.setStyle(Paint.Style.STROKE);
        mGridPaint.setStrokeWidth(1);

        mStarPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStarPaint.setColor(Color.WHITE);

        initStars();
    }

    /**
     * Replaces every star with a fresh random one; called from init and again from each
     * surfaceCreated.
     */
    private void initStars() {
        mStars.clear();
        // 初始化 300 颗星星
        for (int i = 0; i < 300; i++) {
            mStars.add(new Star());
        }
    }

    public void setOnGameListener(OnGameListener listener) {
        mListener = listener;
    }

    /**
     * Takes effect for layout at the next startTest, as described on MAX_ZONES.
     */
    public void setMaxZones(int maxZones) {
        MAX_ZONES = maxZones;
    }

    /**
     * These speed ranges are read by startTest for zone layout and by getCurrentSpeed on each
     * frame.
     */
    public void setStage1Speed(float start, float end) {
        mStage1StartSpeed = start;
        mStage1EndSpeed = end;
    }

    public void setStage2Speed(float start, float end) {
        mStage2StartSpeed = start;
        mStage2EndSpeed = end;
    }

    public void setStage3Speed(float start, float end) {
        mStage3StartSpeed = start;
        mStage3EndSpeed = end;
    }

    /**
     * 检查是否正在测试
     */
    public boolean isTesting() {
        return mGameState == STATE_RUNNING;
    }

    /**
     * 检查是否已暂停
     */
    public boolean isPaused() {
        return mGameState == STATE_PAUSED;
    }

    /**
     * 外部调用的核心操作，根据当前状态决定下一步
     */
    public void performAction() {
        // While running, a call is a tap; while paused, it resumes; after completion, it restarts
        // only once the cooldown has passed; while waiting, it starts.
        if (mGameState == STATE_RUNNING) {
            tap(); // 游戏中，执行点击触发 tap 逻辑
        } else if (mGameState == STATE_PAUSED) {
            resumeTest();
        } else if (mGameState == STATE_COMPLETED) {
            // 游戏完成后，检查冷却时间
            if (System.currentTimeMillis() - mCompletionTime >= RESTART_COOLDOWN) {
                // Calls made inside the 1500 ms cooldown are ignored, and the completed screen
                // shows the remaining time.
                startTest();
            }
        } else {
            startTest();
        }
    }

    /**
     * 开始测试
     */
    private void startTest() {
        // Resets every counter, the physics, the stage colours and the zone list, so a restart
        // from the completed state begins clean.
        mGameState = STATE_RUNNING;
        mPassedZones = 0;
        mTotalTaps = 0;

        // The height is floored at 290 so that the 145 px margins stay ordered even before layout,
        // when getHeight is 0: then minY and maxY are both 145. For a 1000 px view, maxY is 855
        // and the indicator starts at 500.
        float height = Math.max(getHeight(), 290f);
        float minY = 145;
        float maxY = Math.max(minY, height - minY);
        mIndicatorY = (minY + maxY) / 2;
        mIndicatorVelocity = 0;
        mScrollX = 0;
        // Zero makes the first running frame use dt 0 instead of the time since some older frame.
        mLastFrameTime = 0; // 重置帧时间

        mPerfectCount = 0;
        mGoodCount = 0;
        mNormalCount = 0;
        mMissCount = 0;
        mTotalDeviation = 0;
        mRealTotalScore = 0;
        mPositionHistory.clear();

        mZones.clear();
        mScoreTexts.clear();

        mCurrentStage = 1;
        mCurrentThemeColor = mThemeColorStage1;
        mCurrentBgColor = mBgColorStage1;
        mIndicatorPaint.setColor(mCurrentThemeColor);
        mBgPaint.setColor(mCurrentBgColor);
        mIsStageChanging = false;
        mStageChangeText = null;
        mShowUniverseScene = false;

        // Each zone's height is chosen relative to the one before it, starting from the
        // indicator's start height.
        float centerY = mIndicatorY;

        // Integer thirds with the remainder in stage 3: 30 zones give 10/10/10, and 31 give
        // 10/10/11.
        int stage1Count = MAX_ZONES / 3;
        int stage2Count = MAX_ZONES / 3;
        int stage3Count = MAX_ZONES - stage1Count - stage2Count;

        for (int i = 0; i < MAX_ZONES; i++) {
            // The first zone sits 1200 world pixels ahead and each later zone 420 px further on.
            float x = 1200 + i * ZONE_SPACING;
            float currentSpeed;

            // Estimates the scroll speed while this zone approaches, using the same per-stage
            // interpolation as getCurrentSpeed, so the height limits fit that speed.
            if (i < stage1Count) {
                float progress = stage1Count > 0 ? (float) i / stage1Count : 0;
                currentSpeed = lerp(mStage1StartSpeed, mStage1EndSpeed, progress);
            } else if (i < stage1Count + stage2Count) {
                float progress = stage2Count > 0 ? (float) (i - stage1Count) / stage2Count : 0;
                currentSpeed = lerp(mStage2StartSpeed, mStage2EndSpeed, progress);
            } else {
                float progress = stage3Count > 0 ? (float) (i - stage1Count - stage2Count) / stage3Count : 0;
                currentSpeed = lerp(mStage3StartSpeed, mStage3EndSpeed, progress);
            }

            // 以当前速度滚过一个区域间距所需的帧数
            float timeToPass = ZONE_SPACING / currentSpeed;

            // 这段时间内自由下落距离的 85%，作为下一个区域允许下降的最大高度
            float maxDrop = 0.5f * GRAVITY * timeToPass * timeToPass * 0.85f;

            // 下一个区域最高不超过上一个区域上方 0.45 倍屏高
            float targetY = Math.max(minY, centerY - height * 0.45f);
            // Example with height 1000 and the previous centre at 500: targetY = max(145, 50) =
            // 145 and maxAllowedY = min(855, 1541) = 855, so the next centre falls uniformly in
            // 145..855.
            float maxAllowedY = Math.min(maxY, centerY + maxDrop);

            // 在允许范围内随机选取高度
            if (maxAllowedY > targetY) {
                // When maxAllowedY is not above targetY, the zone stays at targetY, the upper
                // limit.
                targetY += mRandom.nextFloat() * (maxAllowedY - targetY);
            }
            centerY = targetY;

            mZones.add(new TestZone(x, centerY));
        }

        if (mListener != null) {
            // Fires only after the whole layout is built.
            mListener.onStart();
        }
    }

    /**
     * 暂停测试
     */
    public void pauseTest() {
        // Only a running game pauses. Frames keep rendering the dimmed overlay, but updateTest is
        // skipped, so the scroll and physics freeze.
        if (mGameState == STATE_RUNNING) {
            mGameState = STATE_PAUSED;
            if (mListener != null) {
                mListener.onPause();
            }
        }
    }

    /**
     * 恢复测试
     */
    public void resumeTest() {
        if (mGameState == STATE_PAUSED) {
            mGameState = STATE_RUNNING;
            // Without this reset, the first frame after resuming would measure the whole pause as
            // its dt (the 0.05 s cap would then bound it).
            mLastFrameTime = 0; // 重置帧时间
            if (mListener != null) {
                mListener.onResume();
            }
        }
    }

    /**
     * 停止测试
     */
    public void stopTest() {
        // Ends early: onResult is sent with isCompleted false before onStop. The universe scene
        // and the completion time are not set here.
        if (mGameState == STATE_RUNNING || mGameState == STATE_PAUSED) {
            mGameState = STATE_COMPLETED;
            calculateResult(false);
            if (mListener != null) {
                mListener.onStop();
            }
        }
    }

    /**
     * 点击 - 触发向上跳动
     * 使用系统时钟过滤过快的连续点击
     */
    private void tap() {
        // Taps closer than 80 ms by wall clock are dropped. Setting the velocity rather than
        // adding to it means quick taps do not stack into a bigger jump.
        long now = System.currentTimeMillis();
        // 点击间隔至少 80ms
        if (now - mLastTapTime < 80) return;
        mLastTapTime = now;

        mIndicatorVelocity = TAP_FORCE;
        mTotalTaps++;
    }

    /**
     * Speed comes from zones passed so far, and the boundaries use <=. With 30 zones: 10 passed
     * gives stage 1 at progress 1, so 8.5; 11 gives stage 2 at 0.1, so 8.75; 21 gives stage 3 at
     * 0.1, so 11.25.
     */
    private float getCurrentSpeed() {
        int stage1EndZones = MAX_ZONES / 3;
        int stage2EndZones = MAX_ZONES / 3 + MAX_ZONES / 3;

        if (mPassedZones <= stage1EndZones) {
            float progress = stage1EndZones > 0 ? (float) mPassedZones / stage1EndZones : 0;
            return lerp(mStage1StartSpeed, mStage1EndSpeed, progress);
        } else if (mPassedZones <= stage2EndZones) {
            float progress = stage1EndZones > 0 ? (float) (mPassedZones - stage1EndZones) / (stage2EndZones - stage1EndZones) : 0;
            return lerp(mStage2StartSpeed, mStage2EndSpeed, progress);
        } else {
            float progress = stage2EndZones > 0 ? (float) (mPassedZones - stage2EndZones) / (MAX_ZONES - stage2EndZones) : 0;
            return lerp(mStage3StartSpeed, mStage3EndSpeed, progress);
        }
    }

    /**
     * t is clamped to [0, 1], so progress past the end of a range holds the end value.
     */
    private float lerp(float a, float b, float t) {
        t = Math.min(1, Math.max(0, t));
        return a + (b - a) * t;
    }

    /**
     * Interpolates each ARGB channel linearly and truncates to int; doFrame passes a progress
     * already clamped to [0, 1].
     */
    private int lerpColor(int color1, int color2, float ratio) {
        int a1 = Color.alpha(color1), r1 = Color.red(color1), g1 = Color.green(color1), b1 = Color.blue(color1);
        int a2 = Color.alpha(color2), r2 = Color.red(color2), g2 = Color.green(color2), b2 = Color.blue(color2);
        int a = (int)(a1 + (a2 - a1) * ratio);
        int r = (int)(r1 + (r2 - r1) * ratio);
        int g = (int)(g1 + (g2 - g1) * ratio);
        int b = (int)(b1 + (b2 - b1) * ratio);
        return Color.argb(a, r, g, b);
    }

    // ====== 核心同步渲染循环 ======
    @Override
    public void doFrame(long frameTimeNanos) {
        // After surfaceDestroyed this returns without reposting, which ends the frame loop.
        if (!mIsRendering) return;

        Canvas canvas = null;
        try {
            // lockCanvas can return null while the surface is unavailable; the frame is then
            // skipped but still reposted below.
            canvas = mHolder.lockCanvas();
            if (canvas != null) {
                // 先清除为全透明
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

                // 更新数据
                if (mGameState == STATE_RUNNING) {
                    // The first running frame after a reset sets the previous time to now, giving
                    // dt 0.
                    if (mLastFrameTime == 0) {
                        mLastFrameTime = frameTimeNanos;
                    }
                    long nanosDelta = frameTimeNanos - mLastFrameTime;
                    mLastFrameTime = frameTimeNanos;
                    // Nanoseconds to seconds: a 16,666,667 ns gap gives about 0.0167 s.
                    float dt = nanosDelta / 1_000_000_000f;
                    updateTest(dt);
                }

                // 渐变主题色
                if (mIsStageChanging) {
                    // Progress uses wall-clock time and sits outside the running check, so a blend
                    // keeps going while paused. Example: 250 ms elapsed gives 0.5.
                    long elapsed = System.currentTimeMillis() - mStageChangeStartTime;
                    float progress = Math.min(1f, (float)elapsed / STAGE_CHANGE_DURATION);

                    // Stage 2 blends stage 1 colours toward stage 2, and stage 3 blends stage 2
                    // toward stage 3.
                    if (mCurrentStage == 2) {
                        mCurrentThemeColor = lerpColor(mThemeColorStage1, mThemeColorStage2, progress);
                        mCurrentBgColor = lerpColor(mBgColorStage1, mBgColorStage2, progress);
                    } else if (mCurrentStage == 3) {
                        mCurrentThemeColor = lerpColor(mThemeColorStage2, mThemeColorStage3, progress);
                        mCurrentBgColor = lerpColor(mBgColorStage2, mBgColorStage3, progress);
                    }

                    mBgPaint.setColor(mCurrentBgColor);
                    mIndicatorPaint.setColor(mCurrentThemeColor);

                    if (progress >= 1f) {
                        mIsStageChanging = false;
                    }
                }

                // 更新星星
                for (Star star : mStars) {
                    // Stars twinkle and drift in every state, including waiting, paused and
                    // completed.
                    star.update();
                }

                // 特效衰减
                if (mComboGlowAlpha > 0) mComboGlowAlpha -= 3;
                if (mIsCompletionAnimating && mFlashAlpha > 0) mFlashAlpha -= 5;
                // The translation applies only to this frame's canvas, so the whole scene shifts
                // once. Example: a 6 px shake shrinks 6, 4.8, 3.84 and so on, falling below 0.1
                // after 19 frames.
                if (Math.abs(mShakeX) > 0.1f || Math.abs(mShakeY) > 0.1f) {
                    canvas.translate(mShakeX, mShakeY);
                    mShakeX *= 0.8f;
                    mShakeY *= 0.8f;
                }

                renderScene(canvas);
                mHolder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception e) {
            // Releases the canvas even after a failure, so the surface is not left locked for the
            // next lockCanvas; the exception itself is dropped.
            if (canvas != null) {
                try { mHolder.unlockCanvasAndPost(canvas); } catch (Exception ignored) {}
            }
        }

        // 驱动下一帧重绘
        Choreographer.getInstance().postFrameCallback(this);
    }

    /**
     * Advances one step while running. All motion is in 60 fps frame units scaled by timeFactor;
     * scoring and the banner lifetimes run on their own clocks.
     */
    private void updateTest(float dt) {
        int height = getHeight();
        // Does nothing before layout, since positions are in pixels of the view height.
        if (height <= 0) return;
        // 以 60FPS 为基准，换算本帧经历的帧数
        dt = Math.min(dt, MAX_FRAME_DELTA_SECONDS);
        // Example: a 33 ms frame gives timeFactor 2, and a 200 ms stall is capped to 0.05 s,
        // giving 3.
        float timeFactor = dt * TARGET_FRAME_RATE;

        // 应用重力 (适配时间)
        mIndicatorVelocity += GRAVITY * timeFactor;
        mIndicatorY += mIndicatorVelocity * timeFactor;

        // Clamps to the edges and zeroes the velocity, so the indicator rests against an edge
        // instead of bouncing.
        if (mIndicatorY < INDICATOR_SIZE / 2) {
            mIndicatorY = INDICATOR_SIZE / 2;
            mIndicatorVelocity = 0;
        } else if (mIndicatorY > height - INDICATOR_SIZE / 2) {
            mIndicatorY = height - INDICATOR_SIZE / 2;
            mIndicatorVelocity = 0;
        }

        if (mPositionHistory.size() < 1000) {
            mPositionHistory.add(mIndicatorY / height);
        }

        // 滚动 (适配时间)
        float speed = getCurrentSpeed();
        mScrollX += speed * timeFactor;

        // 阶段通知
        int stage1EndZones = MAX_ZONES / 3;
        int stage2EndZones = MAX_ZONES / 3;
        if (mPassedZones == stage1EndZones && mCurrentStage == 1 && !mIsStageChanging) {
            mCurrentStage = 2;
            mIsStageChanging = true;
            mStageChangeStartTime = System.currentTimeMillis();
            mStageChangeText = new StageChangeText("太阳系", "速度提升");
            if (mListener != null) mListener.onStageChange(2, "太阳系");
        } else if (mPassedZones == stage1EndZones + stage2EndZones && mCurrentStage == 2 && !mIsStageChanging) {
            mCurrentStage = 3;
            mIsStageChanging = true;
            mStageChangeStartTime = System.currentTimeMillis();
            mStageChangeText = new StageChangeText("银河系", "速度再次提升");
            if (mListener != null) mListener.onStageChange(3, "银河系");
        }

        // The indicator is drawn at 20% of the width; a zone is scored once its screen x moves 20
        // px left of that line.
        float indicatorX = getWidth() * 0.2f;
        for (TestZone zone : mZones) {
            float zoneX = zone.x - mScrollX;

            // The passed flag makes sure each zone is scored only once.
            if (!zone.passed && zoneX < indicatorX - 20) {
                zone.passed = true;

                // 计算偏差
                float centerY = zone.centerY;
                // Example: indicator at 530 and zone centre at 500 give a deviation of 30, under
                // 36, so the pass is perfect and scores 1500 - 240 = 1260.
                float deviation = Math.abs(mIndicatorY - centerY);
                mTotalDeviation += deviation;

                int hitScore;
                String levelName;
                int levelColor;
                boolean isPerfect = false;

                // Score ranges by band: perfect 1500 down to about 1212 at 36 px; good 1170 down
                // to 990 at 72 px; normal 884 down to 740 at 120 px; a miss scores 0. Bigger
                // errors also shake harder: ±4, ±2.5, ±1.5 and ±6 px.
                if (deviation <= ZONE_HEIGHT / 2) {
                    if (deviation < ZONE_HEIGHT * 0.15f) {
                        mPerfectCount++;
                        hitScore = (int) (1500 - deviation * 8);
                        levelName = "完美";
                        levelColor = 0xFFFFD700;
                        isPerfect = true;
                        mShakeX = (mRandom.nextFloat() - 0.5f) * 8;
                        mShakeY = (mRandom.nextFloat() - 0.5f) * 8;
                    } else if (deviation < ZONE_HEIGHT * 0.3f) {
                        mGoodCount++;
                        hitScore = (int) (1350 - deviation * 5);
                        levelName = "良好";
                        levelColor = 0xFF4CAF50;
                        mShakeX = (mRandom.nextFloat() - 0.5f) * 5;
                        mShakeY = (mRandom.nextFloat() - 0.5f) * 5;
                    } else {
                        mNormalCount++;
                        hitScore = (int) (1100 - deviation * 3);
                        levelName = "一般";
                        levelColor = 0xFFFF9800;
                        mShakeX = (mRandom.nextFloat() - 0.5f) * 3;
                        mShakeY = (mRandom.nextFloat() - 0.5f) * 3;
                    }
                } else {
                    mMissCount++;
                    hitScore = 0;
                    levelName = "未通过";
                    levelColor = 0xFFFF5252;
                    mShakeX = (mRandom.nextFloat() - 0.5f) * 12;
                    mShakeY = (mRandom.nextFloat() - 0.5f) * 12;
                }

                // 累加真实成绩
                mRealTotalScore += hitScore;

                // Incremented before the callbacks, so onLevelUp reports a 1-based count.
                mPassedZones++;

                // The text starts at the zone's screen x at pass time and does not scroll with the
                // zone afterwards.
                mScoreTexts.add(new ScoreText(zoneX, centerY, levelName, levelColor));

                if (mListener != null) {
                    mListener.onLevelUp(mPassedZones, levelName, mPassedZones, isPerfect);
                    mListener.onHitScore(hitScore, mRealTotalScore);
                }

                if (mPassedZones >= MAX_ZONES) {
                    // Returns at once, so later zones and the text and banner updates are skipped
                    // on the finishing frame.
                    testCompleted();
                    return;
                }
            }
        }

        // 更新分数文字
        Iterator<ScoreText> iter = mScoreTexts.iterator();
        // Removal goes through the iterator, so expired texts can be dropped during the loop.
        while (iter.hasNext()) {
            ScoreText text = iter.next();
            if (!text.update()) {
                iter.remove();
            }
        }

        // 更新切换文字
        if (mStageChangeText != null) {
            if (!mStageChangeText.update()) {
                mStageChangeText = null;
            }
        }
    }

    /**
     * Order matters: the state and timestamp are set first, so the end screen and the cooldown
     * apply at once; then onStageChange(4) runs, then the result.
     */
    private void testCompleted() {
        mGameState = STATE_COMPLETED;
        mCompletionTime = System.currentTimeMillis();
        mShowUniverseScene = true;
        if (mListener != null) {
            mListener.onStageChange(4, "宇宙");
        }
        calculateResult(true);
    }

    private void calculateResult(boolean isCompleted) {
        // With no zones scored, a fixed zero result is sent, so the average below never divides by
        // zero.
        if (mPassedZones == 0) {
            if (mListener != null) {
                mListener.onResult(0, 0, "\uD83D\uDC15 二哈模式 (E)", Color.parseColor("#9E9E9E"),
                        "0%", "微控测试", isCompleted);
            }
            return;
        }

        // 直接使用真实总成绩
        int totalScore = mRealTotalScore;
        // Integer division truncates: 12,345 over 10 zones gives 1234.
        int avgScore = totalScore / mPassedZones;

        float stability = calculateStability();

        // The rank name and colour come from the object StBean.getRank returns for the average
        // score.
        StBean rankResult = StBean.getRank(avgScore);
        // Rounds to a whole percent: 87.6 becomes "88%".
        String stabilityText = String.format("%.0f%%", stability);

        if (mListener != null) {
            mListener.onResult(totalScore, avgScore, rankResult.rankName, rankResult.rankColor,
                    stabilityText, "微控测试", isCompleted);
        }
    }

    /**
     * Takes the variance of the normalized positions and returns 100 - variance*400. Because the
     * samples lie in 0..1, the variance is at most 0.25, which maps to 0. Example: variance 0.05
     * gives 80. Fewer than two samples give 0.
     */
    private float calculateStability() {
        if (mPositionHistory.size() < 2) return 0;

        float mean = 0;
        for (Float pos : mPositionHistory) {
            mean += pos;
        }
        mean /= mPositionHistory.size();

        float variance = 0;
        for (Float pos : mPositionHistory) {
            float diff = pos - mean;
            variance += diff * diff;
        }

        float stability = 100 - (variance / mPositionHistory.size()) * 400;
        return Math.min(100, Math.max(0, stability));
    }

    // ====== 版面绘制 ======
    private void renderScene(Canvas canvas) {
        // Draws back to front: background, stars, grid, then zones, indicator and floating texts
        // unless waiting or finished, then the overlay for the state.
        float screenWidth = getWidth();
        float screenHeight = getHeight();

        canvas.drawRect(0, 0, screenWidth, screenHeight, mBgPaint);

        // 星星绘制
        int visibleStars = 300;

        // More stars appear as the stages advance (30, 100, 200); every other state shows all 300.
        if (mGameState == STATE_RUNNING) {
            if (mCurrentStage == 1) {
                visibleStars = 30;
            } else if (mCurrentStage == 2) {
                visibleStars = 100;
            } else if (mCurrentStage == 3) {
                visibleStars = 200;
            } else {
                visibleStars = 300;
            }
        }

        for (int i = 0; i < visibleStars && i < mStars.size(); i++) {
            Star star = mStars.get(i);
            mStarPaint.setAlpha(star.alpha);
            canvas.drawCircle(star.x * screenWidth, star.y * screenHeight, star.size, mStarPaint);
        }

        // 背景网格线
        if (!mShowUniverseScene) {
            // Horizontal grid lines every 80 px.
            mGridPaint.setAlpha(0x1E);
            for (int y = 0; y < screenHeight; y += 80) {
                canvas.drawLine(0, y, screenWidth, y, mGridPaint);
            }
        }

        if (mGameState != STATE_WAITING && !mShowUniverseScene) {

            // 渲染 ZONES
            for (TestZone zone : mZones) {
                float zoneX = zone.x - mScrollX;
                float zoneWidth = 100;

                // Skips zones well off-screen; a drawn zone spans from 20 px left of zoneX to 100
                // px right of it.
                if (zoneX + zoneWidth < -50 || zoneX > screenWidth + 50) continue;

                float zoneTop = zone.centerY - ZONE_HEIGHT / 2;
                float zoneBottom = zone.centerY + ZONE_HEIGHT / 2;

                if (!zone.passed) {
                    int glowAlpha = 0x40;

                    // 上下两端透明的渐变填充，突出目标区域
                    int zoneColor = glowAlpha << 24 | (mCurrentThemeColor & 0x00FFFFFF);

                    // The tint fades to transparent at the top and bottom and is full strength
                    // from 30% to 70% of the height. A new shader is built for each visible zone
                    // on every frame.
                    LinearGradient zoneGradient = new LinearGradient(zoneX, zoneTop, zoneX, zoneBottom,
                            new int[]{0x00FFFFFF, zoneColor, zoneColor, 0x00FFFFFF},
                            new float[]{0f, 0.3f, 0.7f, 1f},
                            Shader.TileMode.CLAMP);
                    mZonePaint.setShader(zoneGradient);

                    float leftEdge = zoneX - 20;
                    canvas.drawRect(leftEdge, zoneTop, zoneX + zoneWidth, zoneBottom, mZonePaint);

                    int borderAlpha = 0xAA;
                    int borderColor = borderAlpha << 24 | (mCurrentThemeColor & 0x00FFFFFF);
                    mZoneBorderPaint.setColor(borderColor);
                    mZoneBorderPaint.setStrokeWidth(3f);

                    canvas.drawLine(leftEdge, zoneTop, zoneX + zoneWidth, zoneTop, mZoneBorderPaint);
                    canvas.drawLine(leftEdge, zoneBottom, zoneX + zoneWidth, zoneBottom, mZoneBorderPaint);

                    // These dashed lines mark the scoring bands: gold at ±36 px for perfect, green
                    // at ±72 px for good.
                    float perfectTop = zone.centerY - ZONE_HEIGHT * 0.15f;
                    float perfectBottom = zone.centerY + ZONE_HEIGHT * 0.15f;
                    mCenterLinePaint.setColor(0xDDFFD700);
                    mCenterLinePaint.setStrokeWidth(3f);
                    canvas.drawLine(leftEdge, perfectTop, zoneX + zoneWidth, perfectTop, mCenterLinePaint);
                    canvas.drawLine(leftEdge, perfectBottom, zoneX + zoneWidth, perfectBottom, mCenterLinePaint);

                    float goodTop = zone.centerY - ZONE_HEIGHT * 0.3f;
                    float goodBottom = zone.centerY + ZONE_HEIGHT * 0.3f;
                    mCenterLinePaint.setColor(0xAA4CAF50);
                    mCenterLinePaint.setStrokeWidth(2.5f);
                    canvas.drawLine(leftEdge, goodTop, zoneX + zoneWidth, goodTop, mCenterLinePaint);
                    canvas.drawLine(leftEdge, goodBottom, zoneX + zoneWidth, goodBottom, mCenterLinePaint);
                }
            }

            // 指示器位置
            float indicatorX = screenWidth * 0.2f;

            // 先绘制指示器填充
            canvas.drawCircle(indicatorX, mIndicatorY, INDICATOR_SIZE / 2, mIndicatorPaint);
            // 再绘制描边
            canvas.drawCircle(indicatorX, mIndicatorY, INDICATOR_SIZE / 2, mIndicatorStrokePaint);

            // Built on every frame rather than cached like the other paints.
            Paint centerDotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
            centerDotPaint.setColor(0xFFFFFFFF);
            canvas.drawCircle(indicatorX, mIndicatorY, 6, centerDotPaint);

            // 绘制分数提示文字
            for (ScoreText text : mScoreTexts) {
                text.draw(canvas);
            }

            // 绘制不同阶段提示
            if (mStageChangeText != null) {
                mStageChangeText.draw(canvas, screenWidth, screenHeight);
            }
        }

        // 不同状态的 UI 提示
        if (mGameState == STATE_WAITING) {
            mTextPaint.setAlpha(0xFF);
            float centerX = screenWidth / 2;
            float centerY = screenHeight / 2;
            canvas.drawText("微控测试", centerX, centerY - 80, mTextPaint);
            mSmallTextPaint.setAlpha(200);
            canvas.drawText("点击开始测试", centerX, centerY + 20, mSmallTextPaint);
            mSmallTextPaint.setTextSize(32);
            mSmallTextPaint.setTextSize(40);
        } else if (mGameState == STATE_PAUSED) {
            // Dims the scene with semi-transparent black under the pause text.
            canvas.drawColor(0x99000000);
            mTextPaint.setAlpha(0xFF);
            float centerX = screenWidth / 2;
            float centerY = screenHeight / 2;
            canvas.drawText("测试已暂停", centerX, centerY - 40, mTextPaint);
            mSmallTextPaint.setAlpha(200);
            canvas.drawText("点击继续", centerX, centerY + 40, mSmallTextPaint);
        } else if (mGameState == STATE_COMPLETED) {
            mTextPaint.setAlpha(0xFF);
            float centerX = screenWidth / 2;
            float centerY = screenHeight / 2;
            canvas.drawText("宇宙深处", centerX, centerY - 50, mTextPaint);
            long currentTime = System.currentTimeMillis();
            long timeSinceCompletion = currentTime - mCompletionTime;
            // Example: 400 ms after completion, 1.1 s remain, and the countdown text shows that
            // number with one decimal.
            if (timeSinceCompletion < RESTART_COOLDOWN) {
                float remainingSeconds = (RESTART_COOLDOWN - timeSinceCompletion) / 1000f;
                String cooldownText = String.format("%.1f秒后可重新开始", remainingSeconds);
                mSmallTextPaint.setAlpha(0x96);
                canvas.drawText(cooldownText, centerX, centerY + 20, mSmallTextPaint);
            } else {
                mSmallTextPaint.setAlpha(200);
                canvas.drawText("点击重新测试", centerX, centerY + 50, mSmallTextPaint);
            }
        }
    }

    // ======== 生命周期 ========
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Starts the frame loop, resets frame timing and regenerates the star field for the new
        // surface.
        mIsRendering = true;
        mLastFrameTime = 0;
        initStars(); // 重新生成屏幕星星
        Choreographer.getInstance().postFrameCallback(this);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Clears the flag and removes any pending callback, so no frame tries to lock a destroyed
        // surface.
        mIsRendering = false;
        Choreographer.getInstance().removeFrameCallback(this);
    }

    // ======== 内部类定义 ========

    private class TestZone {
        /**
         * x is in world pixels, compared with mScrollX; centerY is in screen pixels; passed is set
         * when the zone is scored.
         */
        float x;
        float centerY;
        boolean passed;

        TestZone(float x, float centerY) {
            this.x = x;
            this.centerY = centerY;
            this.passed = false;
        }
    }

    /**
     * A floating verdict label that lives 800 ms by nanoTime. It rises 2 px per update call, not
     * per unit of time, and updates run only while running, so a paused label stops moving but
     * keeps ageing. Example: at 400 ms the alpha is 127.
     */
    private class ScoreText {
        float x;
        float y;
        String text;
        int color;
        int alpha;
        float vy;
        long birthTime;

        ScoreText(float x, float y, String text, int color) {
            this.x = x;
            this.y = y;
            this.text = text;
            this.color = color;
            this.alpha = 255;
            this.vy = -2f; // 向上漂浮
            this.birthTime = System.nanoTime();
        }

        boolean update() {
            long elapsedMs = (System.nanoTime() - this.birthTime) / 1_000_000;
            if (elapsedMs > 800) return false; // 0.8秒消失
            y += vy;
            alpha = (int) (255 * (1 - elapsedMs / 800f));
            return true;
        }

        void draw(Canvas canvas) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(color);
            p.setAlpha(alpha);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTextSize(44);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            canvas.drawText(text, x, y, p);
        }
    }

    /**
     * A stage banner that fades in over 0 to 500 ms, holds at full alpha until 1000 ms, then fades
     * out by 1500 ms; at 1250 ms the alpha is 127. The subtitle is drawn at 80% of the title's
     * alpha.
     */
    private class StageChangeText {
        String mainText;
        String subText;
        int alpha;
        long birthTime;
        StageChangeText(String mainText, String subText) {
            this.mainText = mainText;
            this.subText = subText;
            this.alpha = 255;
            this.birthTime = System.nanoTime();
        }
        boolean update() {
            long elapsedMs = (System.nanoTime() - this.birthTime) / 1_000_000;
            if (elapsedMs > 1500) return false;
            if (elapsedMs < 500) {
                alpha = (int) (255 * (elapsedMs / 500f));
            } else if (elapsedMs > 1000) {
                alpha = (int) (255 * (1 - (elapsedMs - 1000) / 500f));
            } else {
                alpha = 255;
            }
            return true;
        }
        void draw(Canvas canvas, float screenWidth, float screenHeight) {
            Paint p = new Paint(Paint.ANTI_ALIAS_FLAG);
            p.setColor(Color.WHITE);
            p.setAlpha(alpha);
            p.setTextAlign(Paint.Align.CENTER);
            p.setTypeface(Typeface.DEFAULT_BOLD);
            p.setTextSize(64);
            canvas.drawText(mainText, screenWidth / 2, screenHeight / 2 - 30, p);
            p.setTextSize(36);
            p.setAlpha(alpha * 8 / 10);
            canvas.drawText(subText, screenWidth / 2, screenHeight / 2 + 30, p);
        }
    }

    /**
     * Positions are fractions of the view, scaled in renderScene. Base alpha is 150 to 255, and
     * the twinkle factor swings between 0.2 and 1.0 of it at 0.01 to 0.04 radians per frame.
     */
    private class Star {
        float x;
        float y;
        float size;
        int alpha;
        int baseAlpha;
        float twinkleSpeed;
        float twinklePhase;

        Star() {
            reset();
        }

        void reset() {
            x = mRandom.nextFloat();
            y = mRandom.nextFloat();
            size = mRandom.nextFloat() * 2 + 1.5f;
            baseAlpha = 150 + mRandom.nextInt(106);
            alpha = baseAlpha;
            twinkleSpeed = 0.01f + mRandom.nextFloat() * 0.03f;
            twinklePhase = mRandom.nextFloat() * (float) Math.PI * 2;
        }

        void update() {
            twinklePhase += twinkleSpeed;
            float twinkle = (float) Math.sin(twinklePhase) * 0.4f + 0.6f;
            alpha = (int) (baseAlpha * twinkle);

            // 缓慢向下漂移，越过底部后从顶部随机位置重新出现
            y += 0.00005f;
            if (y > 1) {
                y = 0;
                x = mRandom.nextFloat();
            }
        }
    }
}
