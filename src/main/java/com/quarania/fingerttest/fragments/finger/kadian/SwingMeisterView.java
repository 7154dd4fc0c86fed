/*
 * Runs a timing test on a translucent SurfaceView: a needle swings sinusoidally about a pivot, and
 * each tap is scored by how far the needle is from straight up. surfaceCreated starts a
 * Choreographer loop in which doFrame advances the swing phase, decays shake, flash and particle
 * effects, and calls renderScene; surfaceDestroyed stops that loop. performAction sends a tap to
 * start, resume or checkIntercept. checkIntercept scores the hit, shortens the swing period and
 * calls updateStageLogic, which recomputes colours and the good-zone width from mTotalLevel.
 * Shared fields such as mTotalLevel, MAX_LEVEL and mCurrentAngle drive both scoring and layout,
 * and results go out through OnGameListener.
 */
package com.quarania.fingerttest.fragments.finger.kadian;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Cap;
import android.graphics.Paint.Style;
import android.graphics.PixelFormat;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.RadialGradient;
import android.graphics.RectF;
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
 * 核心自定义视图类：处理节奏测试的所有渲染、物理计算和特效
 */
public class SwingMeisterView extends SurfaceView implements SurfaceHolder.Callback, Choreographer.FrameCallback {

    // 事件回调接口，用于和外部Activity/Fragment通信（如更新UI分数、控制音频）
    public interface OnGameListener {
        void onStart();
        void onPause(); // 暂停
        void onResume(); // 恢复
        /**
         * Sent after every scored hit that does not end the test, with the hit counter already
         * incremented and the combo including this hit.
         */
        void onLevelUp(int totalLevel, String levelName, int combo, boolean isPerfect);
        /**
         * score is this hit's base score plus its combo bonus; totalProgress is the running total
         * cast to int.
         */
        void onHitScore(int score, int totalProgress); // 实时分数回调
        /**
         * isFinished is false only in the zero-hit case of calculateFinalScore; stableScore is the
         * per-hit average that the rank is chosen from.
         */
        void onResult(int score, int stableScore, String rank, String accuracy, String levelName, boolean isFinished);
    }

    /**
     * performAction treats WAITING and COMPLETED alike: both start a new test.
     */
    public static final int STATE_WAITING = 0;
    public static final int STATE_RUNNING = 1;
    public static final int STATE_PAUSED = 2;
    public static final int STATE_COMPLETED = 3;

    private static final double STAGE1_START_FACTOR = 0.85;
    private static final double STAGE1_END_FACTOR = 0.45;
    private static final double STAGE2_START_FACTOR = 0.65;
    private static final double STAGE2_END_FACTOR = 0.25;

    // 变量与状态控制
    private int mGameState = STATE_WAITING;
    private boolean mIsDebugMode = false; // 开发测试模式开关

    /**
     * Number of scored hits per test, set to 20, 40 or 60 by the mode setters; half of it, by
     * integer division, is the last stage-1 level.
     */
    private int MAX_LEVEL = 40; // 各个难度最大拦截总数不一样
    /**
     * Starts at 1 and goes up by one on each hit, so after n hits it equals n + 1; the test
     * completes once it exceeds MAX_LEVEL.
     */
    private int mTotalLevel = 1;      // 当前进行到第几击
    private int mCurrentStage = 1;    // 当前阶段（1:地平线, 2:破晓）
    private String mLevelName = "地平线";

    // 游戏的连击与成绩记录
    private int mCombo = 0;
    private int mMaxCombo = 0;
    private int mPerfectHits = 0;
    private int mGoodHits = 0;

    private int mLowHits = 0;
    /**
     * Sum of the absolute needle angle in degrees at every tap; divided by the hit count, it gives
     * the consistency term of the accuracy.
     */
    private float mTotalErrorSum = 0;

    private int mThemeColor = Color.parseColor("#00E5FF"); // 动态 UI 主色
    private int mBgBaseColor = 0xFF000000; // 场景背景底色
    private int mBgGlowColor = 0x1A00E5FF; // 场景背景内光晕

    private DifficultyConfig mDiffConfig = new DifficultyConfig(); // 难度配置池，用于持有调参变量。
    // 记录真实累加的得分
    private long mRealTotalScore = 0;

    // --- 物理与动画数据 ---
    private final double BASE_DURATION_NS = 2500000000.0; // 初始单次往返总耗时 2.5 秒 (纳秒)
    /**
     * Length of one full sine cycle of the swing in nanoseconds, recomputed after every hit.
     */
    private double currentDurationNs = BASE_DURATION_NS; // 当前单次往返总耗时
    /**
     * Swing phase in radians; doFrame adds 2π times the elapsed time divided by currentDurationNs.
     */
    private double mCurrentPhase = 0;
    /**
     * Zero means there is no previous frame, so the next doFrame measures a delta of 0 instead of
     * a jump after a start or resume.
     */
    private long mLastFrameTime = 0; // 上一帧时间戳（由 Choreographer 驱动）
    private long mLastClickTime = 0; // 上次点击时间，用于判定快速重复点击

    /**
     * Signed degrees from straight up; checkIntercept scores its absolute value as the error.
     */
    private float mCurrentAngle = 0; // 指针当前角度的存储（用于拦截瞬间物理采样）
    public boolean mIsInvincible = false; // 作弊开关
    /**
     * Width of the good zone in degrees, centred on straight up, so a tap is good when its
     * absolute angle is at most half of this.
     */
    private float mTargetWidth = 90;
    /**
     * Flipped on every hit, which mirrors the swing direction without resetting the phase.
     */
    private boolean mIsReversed = false; // 记录每次拦截后摆动方向的反转状态


    // 飘字列表
    private List<FloatingText> mFloatingTexts = new ArrayList<>();

    // 最近一次命中点坐标
    private float mLastHitX = 0;
    private float mLastHitY = 0;

    // 震屏
    private float mShakeIntensity = 0; // 当前震屏强度，每帧逐渐减小
    // 屏幕闪光透明度
    private float mFlashAlpha = 0; // 当前屏幕闪光透明度，用于拦截成功时的屏幕反馈特效
    /**
     * Reset to 0 radius and 255 alpha on each hit; each unpaused frame adds 20 to the radius and
     * takes 15 from the alpha, so a ripple lasts 17 frames and reaches about 340 px.
     */
    private float mRippleRadius = 0; // 拦截成功时从命中圆弧处向外扩散的圆环半径
    private float mRippleAlpha = 0; // 圆环扩散的同时逐渐透明，实现视觉上的波纹消散效果

    private float mTextAlphaCounter = 0; // 计数器
    // 阶段切换特效变量
    private float mStageTransitionFlash = 0; // 白色闪光透明度
    private float mStageTransitionShake = 0; // 转场震动幅度

    private SurfaceHolder mHolder;
    private boolean mIsRendering = false;
    private Random mRandom = new Random();
    private RectF mArcRect = new RectF(); // 绘制用的轨道矩形缓存，预先实例化并在绘制前动态赋值坐标，避免在每一帧（每秒60/120次）都进行新对象的创建
    private OnGameListener mListener;

    // --- 画笔 ---
    private Paint mTrackPaint, mPerfectBorderPaint, mGoodBorderPaint, mLowBorderPaint;
    private Paint mNeedlePaint, mNeedleGlowPaint, mGridPaint, mParticlePaint;
    private Paint mRipplePaint, mBgGlowPaint, mPivotPaint, mTextPaint, mSubTextPaint, mFirePaint;
    private Paint mFloatingTextPaint;
    private Paint mStartTextPaint;

    // --- 背景与效果 ---
    private List<Entity> mParticles = new ArrayList<>();
    private List<PointF> mBgParticles = new ArrayList<>();
    private List<FireParticle> mFireParticles = new ArrayList<>(); // 烟花特效

    /**
     * Grows by 5 per running frame and by 2 per completed frame; it scrolls the background dots
     * and drives the breathing alpha of the perfect arc and the start prompt.
     */
    private float mWorldZ = 0; // 环境流动Z轴偏移量

    public SwingMeisterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public boolean isTesting() {
        return mGameState == STATE_RUNNING;
    }

    public boolean isPaused() {
        return mGameState == STATE_PAUSED;
    }

    public String getCurrentLevelName() {
        return mLevelName;
    }

    private void init() {
        mHolder = getHolder();
        mHolder.addCallback(this);
        // Places the surface above the window and makes it translucent, so every frame clears to
        // transparent before drawing.
        setZOrderOnTop(true);
        mHolder.setFormat(PixelFormat.TRANSLUCENT); // 开启透明图层

        // 基础背景与轨道
        mTrackPaint = createP("#15FFFFFF", 2, Style.STROKE);
        mPerfectBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        mPerfectBorderPaint.setStyle(Style.STROKE);
        mPerfectBorderPaint.setStrokeWidth(5f);
        mPerfectBorderPaint.setStrokeCap(Cap.ROUND); // 添加圆角衔接
        mGoodBorderPaint = createP("#AA00E5FF", 3, Style.STROKE);
        // 创建灰色失败范围画笔
        mLowBorderPaint = createP("#55AAAAAA", 2, Style.STROKE);
        // 指针画笔
        mNeedlePaint = createP("#FFFFFF", 4, Style.STROKE);
        mNeedlePaint.setStrokeCap(Cap.ROUND);
        // 指针辉光
        mNeedleGlowPaint = createP("#4400E5FF", 16, Style.STROKE);
        mNeedleGlowPaint.setStrokeCap(Cap.ROUND);
        // 画笔复用与初始化
        mGridPaint = createP("#08FFFFFF", 1.5f, Style.STROKE);
        mParticlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mParticlePaint.setStyle(Style.FILL);
        // 扩散波纹（复制指针辉光画笔）
        mRipplePaint = new Paint(mNeedleGlowPaint);
        mRipplePaint.setStrokeWidth(5f);
        mBgGlowPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBgGlowPaint.setStyle(Style.FILL); // 用于渐变背景光晕
        mPivotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        // 烟花粒子画笔
        mFirePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFirePaint.setStyle(Style.FILL);

        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setTextAlign(Align.CENTER);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mTextPaint.setTextSize(90);

        mSubTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSubTextPaint.setTextAlign(Align.CENTER);
        mSubTextPaint.setColor(Color.LTGRAY);
        mSubTextPaint.setTextSize(36);

        mFloatingTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mFloatingTextPaint.setTextAlign(Align.CENTER);
        mFloatingTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        // 启动提示画笔
        mStartTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mStartTextPaint.setTextAlign(Align.CENTER);
        mStartTextPaint.setColor(Color.WHITE);
        mStartTextPaint.setTextSize(60);
        mStartTextPaint.setAlpha(200);
        // 初始化背景粒子
        for (int i = 0; i < 40; i++)
            mBgParticles.add(new PointF(mRandom.nextFloat(), mRandom.nextFloat()));
        // Computes the theme colours and target width for level 1 before the first frame draws
        // with them.
        updateStageLogic();
    }

    private Paint createP(String color, float width, Style style) {
        Paint p = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.DITHER_FLAG);
        p.setColor(Color.parseColor(color)); p.setStrokeWidth(width); p.setStyle(style);
        return p;
    }

    /**
     * Each mode setter fixes MAX_LEVEL and swaps in a DifficultyConfig; setDifficultyConfig then
     * recomputes the stage state at once.
     */
    public void setEasyMode() {
        mIsZenMode = false;
        MAX_LEVEL = 20;
        setDifficultyConfig(DifficultyConfig.easy());
    }

    public void setNormalMode() {
        mIsZenMode = false;

        MAX_LEVEL = 40;
        setDifficultyConfig(DifficultyConfig.normal());
    }

    private boolean mIsZenMode = false; // 隐藏模式开关

    /**
     * MAX_LEVEL becomes 60 and the zen config is applied for either value of isZen; the flag
     * itself only thickens the perfect arc in renderScene.
     */
    public void setZenMode(boolean isZen) {
        mIsZenMode = isZen;
        MAX_LEVEL = 60;
        setDifficultyConfig(DifficultyConfig.zen()); // 明确的配置传递
    }

    /**
     * Turning the mode on also fires a white flash of alpha 180 and a shake of 15 as feedback;
     * turning it off triggers no effect.
     */
    public void setInvincible(boolean invincible) {
        mIsInvincible = invincible;
        if (mIsInvincible) {
            mFlashAlpha = 180f;
            mShakeIntensity = 15f;
        }
    }

    // 动态更改难度参数。
    public void setDifficultyConfig(DifficultyConfig config) {
        // A null config is ignored. When the frame loop is not running, redrawOnce paints one
        // frame so the new zone width shows right away.
        if (config != null) {
            this.mDiffConfig = config;
            updateStageLogic(); // 立即应用
            if (!mIsRendering)
                redrawOnce();
        }
    }

    public void setDebugMode(boolean isDebug) {
        this.mIsDebugMode = isDebug;
        updateStageLogic(); // 切换后立即应用难度（如放宽判定区）
    }

    public void setOnGameListener(OnGameListener listener) {
        this.mListener = listener;
    }

    /**
     * Draws a single frame outside the Choreographer loop; when lockCanvas gives no canvas,
     * nothing is drawn.
     */
    private void redrawOnce() {
        try {
            Canvas canvas = mHolder.lockCanvas();
            if (canvas != null) {
                canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
                renderScene(canvas);
                mHolder.unlockCanvasAndPost(canvas);
            }
        } catch (Exception ignored) {
        }
    }

    /**
     * 动作执行分发：区分是等待开始、暂停状态还是运行拦截
     */
    public void performAction() {
        // A tap while running scores a hit, while paused it resumes, and in the waiting or
        // completed state it starts a fresh test.
        if (mGameState == STATE_RUNNING) checkIntercept();
        else if (mGameState == STATE_PAUSED) resumeTest();
        else startNewGame();
    }

    // 外部接口：执行暂停与恢复。
    public void pauseTest() {
        // Only a running test can pause; doFrame then stops advancing the phase and the effect
        // decay, and renderScene draws the dimmed overlay.
        if (mGameState == STATE_RUNNING) {
            mGameState = STATE_PAUSED;
            if (mListener != null) mListener.onPause();
        }
    }

    public void resumeTest() {
        if (mGameState == STATE_PAUSED) {
            mGameState = STATE_RUNNING;
            mLastFrameTime = 0; // 重置物理心跳，防止时间差跳变导致指针突然飞跃
            if (mListener != null) mListener.onResume();
        }
    }

    /**
     * 启动新一场测试：重置所有辅助统计变量、重置物理参数并清空残留粒子
     */
    private void startNewGame() {
        // Resets every counter that scoring and the final grade read; mLastClickTime of 0 makes
        // the first tap count as non-rapid.
        mTotalLevel = 1; mCombo = 0; mMaxCombo = 0; mPerfectHits = 0; mGoodHits = 0; mLowHits = 0; mTotalErrorSum = 0;
        mRealTotalScore = 0; // 清零累积总分
        currentDurationNs = BASE_DURATION_NS; mCurrentPhase = 0; mLastFrameTime = 0; mLastClickTime = 0;
        mStageTransitionFlash = 0; mStageTransitionShake = 0; mTextAlphaCounter = 0;
        mGameState = STATE_RUNNING;
        mParticles.clear(); mFireParticles.clear(); mFloatingTexts.clear();
        // Must run after mTotalLevel is reset, so the stage, colours and target width go back to
        // their level-1 values.
        updateStageLogic();
        if (mListener != null) mListener.onStart();
    }

    /*
     * 拦截判定核心逻辑、物理曲线调速与奖励反馈：
     * 1. 快速点击判断：若距上次点击过快（<80ms），不产生粒子与震屏反馈。
     * 2. 精度等级分化：超出判定宽度为 low，判定宽度内为 good，偏差小于 5 度为完美拦截。
     * 3. 视觉流：根据命中区初始化粒子、震屏、飘字与圆环波动扩散。
     * 4. 时间物理宏观调控：每轮缩短往返耗时，并在特定点触发阶段跃迁。
     */
    private void checkIntercept() {
        if (mGameState != STATE_RUNNING) return;

        // 1. 获取当前时间戳
        long now = System.currentTimeMillis();

        // 2. 判定是否为快速重复点击
        boolean isRapid = (now - mLastClickTime) < 80;
        // Updated on every tap, rapid ones included, so a burst of taps each under 80 ms apart
        // stays rapid throughout.
        mLastClickTime = now;

        // 3. 计算绝对偏离量并确定命中区（绝对 Perfect / 相对 Good）
        float dist = Math.abs(mCurrentAngle);
        // The two flags are set independently. Example: -3.2° is perfect; 30° with mTargetWidth 90
        // is good (30 ≤ 45); 50° is low.
        boolean isPerfect = dist < 5f;
        boolean isGood = dist <= mTargetWidth / 2f;

        // 作弊模式下，无论多远都视为好击。
        if (mIsInvincible) {
            isGood = true;
            isPerfect = dist < 8f;
        }


        // 4. 坐标计算与逻辑步进
        calculateHitPosition(); // 更新 mLastHitX, mLastHitY
        mTotalLevel++;
        mIsReversed = !mIsReversed;

        // 5. 得分（只算正分，按角度线性计算）
        int baseScore = (int) ((1400 - (dist * 18.75f))>0 ?(1400 - (dist * 18.75f)):0); // 避免负分

        // 5.1 连击奖励
        int comboBonus = 0;
        // The tier is chosen from the combo before this hit is counted: combos 0–10 add 350, 11–30
        // add 400, 31 and up add 450. Non-perfect hits get no bonus.
        if (isPerfect) {
            if (mCombo<11) comboBonus = 350;
            else if (mCombo<31) comboBonus = 400;
            else comboBonus = 450;
        }
        int scoreToAdd = baseScore+comboBonus; // 本击总得分
        // UI飘字
        mRealTotalScore += scoreToAdd;
        // Labels are added only while fewer than 15 are alive; the first shows the base score, and
        // a second, offset up and right, shows the combo bonus.
        if (mFloatingTexts.size() < 15) {
            int baseColor = isPerfect ? Color.YELLOW : (isGood ? Color.WHITE : 0xFFAAAAAA);
            float baseSize = isPerfect ? 65f : (isGood ? 45f : 35f);

            mFloatingTexts.add(new FloatingText(mLastHitX, mLastHitY - 60, "+" + baseScore, baseColor, baseSize));
            // 连击奖励飘字
            if (comboBonus > 0) {
                mFloatingTexts.add(new FloatingText(mLastHitX + 60, mLastHitY - 150, "+" + comboBonus, 0xFFE8B923, 65f));
            }
        }
        // 6. 统计误差、连击与命中等级
        mTotalErrorSum += dist;
        // Good hits, which here include every perfect hit within the zone, extend the combo; a low
        // hit resets it to 0.
        if (isGood) mCombo++;
        else mCombo = 0;
        if (mCombo>mMaxCombo) mMaxCombo = mCombo;
        if (isPerfect) {
            mPerfectHits++;
        }else if (isGood) {
            mGoodHits++;
        }else {
            mLowHits++;
        }

        // 根据进度缩短单次往返耗时（两个阶段各自线性递减）
        double halfLevel = MAX_LEVEL / 2.0;
        if (mTotalLevel <= halfLevel) {
            currentDurationNs = -1E09 * ((mTotalLevel - 1) / halfLevel) + 2.125E09;
        } else {
            currentDurationNs = -1E09 * ((mTotalLevel - halfLevel - 1.0) / halfLevel) + 1.625E09;
        }
        // 进入第二阶段时触发转场闪光与震动
        if (mTotalLevel == MAX_LEVEL / 2 + 1) {
            mCurrentStage = 2;
            mStageTransitionFlash = 255f;
            mStageTransitionShake = 60f;
        }

        // Perfect, good and low hits set a shake of 25, 15 or 8 and spawn 20, 15 or 8 particles.
        // The colour set here applies to every live particle, because they all share one paint.
        if (!isRapid) {
            // 非连续击打才产生物理反馈：震屏。
            // 粒子：不管击中哪种范围，只要不是重复点就该爆炸
            if (isPerfect) { mShakeIntensity = 25f; mParticlePaint.setColor(Color.YELLOW); for(int i=0; i<20; i++) mParticles.add(new Entity(mLastHitX, mLastHitY, true)); }
            else if (isGood) { mShakeIntensity = 15f; mParticlePaint.setColor(mThemeColor); for(int i=0; i<15; i++) mParticles.add(new Entity(mLastHitX, mLastHitY, true)); }
            else { mShakeIntensity = 8f; mParticlePaint.setColor(Color.GRAY); for(int i=0; i<8; i++) mParticles.add(new Entity(mLastHitX, mLastHitY, true)); }
        }
        // The ripple restarts on every hit, even a rapid one.
        mRippleRadius = 0;
        mRippleAlpha = 255f;// 完全不透明
        // FULL COMBO 奖励
        if (mTotalLevel == MAX_LEVEL + 1 && mPerfectHits == MAX_LEVEL) {
            int fcBonus = MAX_LEVEL * 100;
            mRealTotalScore += fcBonus; // 计入真实总分榜
            if (mFloatingTexts.size() < 15) {
                // 奖项区
                mFloatingTexts.add(new FloatingText(getWidth()/2f, getHeight()/2f - 200f, "+FULL COMBO", 0xFFFF1744, 120f));
                // 加分区
                mFloatingTexts.add(new FloatingText(getWidth()/2f, getHeight()/2f - 20f, "+"+fcBonus, 0xFFFFEB3B, 140f));
            }
        }
        // 7. 测试结束判定
        if (mTotalLevel > MAX_LEVEL) {
            mGameState = STATE_COMPLETED;
            mFlashAlpha = 255f; mShakeIntensity = 70f;
            calculateFinalScore(true);
            return;
        }


        // 8. 更新 UI 状态（名称、颜色、难度参数）
        int hitParticleColor = mParticlePaint.getColor();
        updateStageLogic();
        mParticlePaint.setColor(hitParticleColor);

        // 9. 推送最新等级、连击数和判定结果回调至外部界面
        if (mListener != null) {
            mListener.onLevelUp(mTotalLevel, mLevelName, mCombo, isPerfect);
            mListener.onHitScore(scoreToAdd, (int)mRealTotalScore);
        }
    }

    private int getCurrentScore() {
        return (int) mRealTotalScore;
    }

    /*
     * 计算最终成绩与评级
     * @param notify 是否发送结果回调
     * @return 最终得分
     */
    private int calculateFinalScore(boolean notify) {
        // 使用 mTotalLevel-1 作为有效参与的击打轮次
        int effectiveHits = mTotalLevel - 1;

        // With no scored hits the result is rank E at 0%, sent with isFinished false.
        if (effectiveHits <= 0) {
            if (notify && mListener != null) {
                mListener.onResult(0, 0, "E", "0%", mLevelName, false);
            }
            return 0;
        }

        // 按每次拦截的平均得分评级
        int totalScore = (int) (mRealTotalScore / effectiveHits);

        if (notify) {
            String rank = totalScore >= 1700 ? "SSS" : totalScore >= 1500 ? "SS" : totalScore >= 1300 ? "S" : totalScore >= 1100 ? "A" : totalScore >= 900 ? "B" : totalScore >= 700 ? "C" : totalScore >= 500 ? "D" : "E";
            // Consistency falls from 1 to 0 as the average error goes from 0° to 20°; a 4° average
            // gives 0.8.
            float consistency = Math.max(0, 1.0f - mTotalErrorSum / effectiveHits / 20f);
            float comboRate = Math.min(1, (float) mMaxCombo / effectiveHits);
            // 准确率以完成的击打次数为基数
            float base = ((float) mPerfectHits / effectiveHits * 40f) + (consistency * 40f) + (comboRate * 20f);
            float accuracy = Math.min(100f, base);
            // An all-perfect run shows exactly 100%, whatever the formula yields.
            String accuracyVal = mPerfectHits == effectiveHits ? "100%" : String.format("%.0f%%", accuracy);

            if (mListener != null) {
                // 回调累积总分与平均分
                mListener.onResult((int) mRealTotalScore, totalScore, rank, accuracyVal, mLevelName, true);
            }
        }
        // Returns the accumulated total, while the rank and the stableScore argument use the
        // per-hit average.
        return (int) mRealTotalScore;
    }

    /**
     * 阶段逻辑调度器：根据当前等级切换背景颜色、UI 主题色和判定率调整
     */
    private void updateStageLogic() {
        float interp; int colorStart, colorEnd, bgStart, bgEnd, bgGlowStart, bgGlowEnd;
        //如果小于当前一半的最大等级，那么过了1/2后就进入金色模式
        if (mTotalLevel <= MAX_LEVEL / 2) {
            mCurrentStage = 1; mLevelName = "地平线";
            interp = (float)(mTotalLevel-1) / ((float)(MAX_LEVEL / 2) -1);
            // 主色冰蓝，背景由黑渐变至深蓝
            colorStart = Color.parseColor("#00E5FF"); colorEnd = Color.parseColor("#2979FF");
            bgStart = Color.parseColor("#000000"); bgEnd = Color.parseColor("#001020");
            bgGlowStart = Color.argb(10, 0, 229, 255); bgGlowEnd = Color.argb(40, 41, 121, 255);
        } else {
            mCurrentStage = 2; mLevelName = "破晓";
            interp = (float)(mTotalLevel-(MAX_LEVEL / 2)-1) / ((float)(MAX_LEVEL / 2) -1);
            // 转场色：橙红色辉光
            colorStart = Color.parseColor("#FFC400"); colorEnd = Color.parseColor("#FF1744");
            bgStart = Color.parseColor("#100500"); bgEnd = Color.parseColor("#401500");
            bgGlowStart = Color.argb(60, 255, 69, 0); bgGlowEnd = Color.argb(160, 255, 215, 0);
        }

        // Clamped because the counter after the last hit, 41 for MAX_LEVEL 40, would give 20/19,
        // about 1.05.
        float factor = Math.min(1.0f, Math.max(0.0f, interp));
        mThemeColor = interpolateColor(colorStart, colorEnd, factor);
        mBgBaseColor = interpolateColor(bgStart, bgEnd, factor);
        mBgGlowColor = interpolateColor(bgGlowStart, bgGlowEnd, factor);

        mGoodBorderPaint.setColor(mThemeColor);
        mParticlePaint.setColor(mThemeColor);
        // 核心难点：随着总次数增加宽度递减
        mTargetWidth = Math.max(mDiffConfig.minTargetWidth, mDiffConfig.baseTargetWidth - (mTotalLevel * mDiffConfig.widthShrinkPerLevel));
        // Debug mode sets a fixed 160° zone, ±80°, equal to the stage-1 swing amplitude, so every
        // stage-1 tap is good.
        if (mDiffConfig.debugWideTarget || mIsDebugMode) mTargetWidth = 160f;
    }

    /**
     * Blends each ARGB channel linearly and truncates; halfway from 0 to 255 gives 127. t must
     * stay within 0..1 to keep each channel within 8 bits.
     */
    private int interpolateColor(int a, int b, float t) {
        int aA = (a >> 24) & 0xff, aR = (a >> 16) & 0xff, aG = (a >> 8) & 0xff, aB = a & 0xff;
        int bA = (b >> 24) & 0xff, bR = (b >> 16) & 0xff, bG = (b >> 8) & 0xff, bB = b & 0xff;
        return (int)(aA+(bA-aA)*t)<<24 | (int)(aR+(bR-aR)*t)<<16 | (int)(aG+(bG-aG)*t)<<8 | (int)(aB+(bB-aB)*t);
    }

    /**
     * The pivot stays at 95% of the height through stage 1, then rises linearly to 50% over stage
     * 2; with MAX_LEVEL 40, level 30 gives 0.95 - 0.45 × 0.5 = 0.725.
     */
    private float getInterpPivotY() {
        if (mTotalLevel <= (MAX_LEVEL / 2)) return 0.95f;
        float p = Math.min(1.0f, (float)(mTotalLevel-(MAX_LEVEL / 2))/(MAX_LEVEL/2));
        return 0.95f - (0.95f - 0.50f) * p;
    }

    /**
     * The radius shrinks from 46% to 32% of the width over stage 2, ending at the same 0.32 radius
     * and half-height centre that the completed screen uses.
     */
    private float getInterpRadius() {
        if (mTotalLevel <= MAX_LEVEL / 2) return 0.46f;
        float p = Math.min(1.0f, (float)(mTotalLevel-(MAX_LEVEL / 2))/(MAX_LEVEL/2));
        return 0.46f - 0.14f * p;
    }

    /**
     * Converts the needle angle to a point on the arc: 0° becomes 270°, which with y growing
     * downward is directly above the pivot at (cx, cy - r).
     */
    private void calculateHitPosition() {
        float cx = getWidth()/2f; float cy = getHeight()*getInterpPivotY(); float r = getWidth()*getInterpRadius();
        // 顶部中心点基准（指针默认指向正上方）
        double beamRad = Math.toRadians(mCurrentAngle + 270);
        mLastHitX = (float) (cx + r * Math.cos(beamRad)); mLastHitY = (float) (cy + r * Math.sin(beamRad));
    }

    /**
     * 获取帧调度器原始时间戳（系统启动时间）进行坐标与视觉增量补偿
     */
    @Override
    public void doFrame(long frameTimeNanos) {
        // When rendering has stopped, the method returns without reposting, which ends the loop
        // until surfaceCreated posts again.
        if (!mIsRendering) return;
        Canvas canvas = mHolder.lockCanvas();
        if (canvas != null) {
            canvas.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);

            // 物理计算：运行状态下推进角度
            if (mGameState == STATE_RUNNING) {
                if (mLastFrameTime == 0) mLastFrameTime = frameTimeNanos;
                long delta = frameTimeNanos - mLastFrameTime; mLastFrameTime = frameTimeNanos;
                // One full sine cycle per currentDurationNs; a 16.7 ms frame at 2.5 s adds about
                // 0.042 rad.
                mCurrentPhase += (2 * Math.PI * (delta / currentDurationNs));
                float dir = mIsReversed ? -1 : 1;

                // 摆动幅度随第二阶段进度增大
                float visualOffset = (mTotalLevel > (MAX_LEVEL / 2)) ?
                        80 + (Math.min(1, (float) (mTotalLevel - (MAX_LEVEL / 2)) / (MAX_LEVEL / 2)) * mDiffConfig.stage2ExtraAngle) : 80;
                // The amplitude is 80° through stage 1 and grows linearly to 80 + stage2ExtraAngle
                // over stage 2; dir mirrors the swing after each hit.
                mCurrentAngle = dir * (float) (visualOffset * Math.sin(mCurrentPhase));
                mWorldZ += 5.0f;// 统一设定基础流动速度
            } else if (mGameState == STATE_COMPLETED) {
                // --- 结束状态：动态烟花 + 动态太阳 ---
                updateVictoryParticles(getWidth()/2f, getHeight()*0.5f, getWidth()*0.32f);
                mTextAlphaCounter += 0.08f;
                mWorldZ += 2.0f;
            } else {
                mTextAlphaCounter += 0.08f;
            }

            // 全局效果更新：非暂停时震屏与闪光逐渐衰减
            if (mGameState != STATE_PAUSED && mStageTransitionShake > 0.1f) {
                // Translates randomly by up to half the intensity each way, and the offset stays
                // in effect for renderScene. Decaying by 0.8 per frame, the 60 set at the stage
                // change falls below 0.1 after about 29 frames.
                canvas.translate((mRandom.nextFloat() - 0.5f) * mStageTransitionShake, (mRandom.nextFloat() - 0.5f) * mStageTransitionShake);
                mStageTransitionShake *= 0.8f;
            }
            if (mGameState != STATE_PAUSED && mShakeIntensity > 0.1f) {
                // A hit shake of 25 decaying by 0.85 per frame stops after about 34 frames.
                canvas.translate((mRandom.nextFloat() - 0.5f) * mShakeIntensity, (mRandom.nextFloat() - 0.5f) * mShakeIntensity);
                mShakeIntensity *= 0.85f;
            }
            // 渲染拦截命中瞬间的扩散圆环
            if (mGameState != STATE_PAUSED && mRippleAlpha > 0) {
                mRipplePaint.setColor(mThemeColor);
                mRipplePaint.setAlpha((int) mRippleAlpha);
                mRippleRadius += 20.0f;
                canvas.drawCircle(mLastHitX, mLastHitY, mRippleRadius, mRipplePaint);
                mRippleAlpha -= 15f;
            }

            // 更新飘散粒子与感叹词生命值
            if (mGameState != STATE_PAUSED) {
                // Particles and floating labels age only while unpaused, so pausing freezes them
                // in place.
                Iterator<Entity> it = mParticles.iterator();
                while (it.hasNext()) if (!it.next().tick()) it.remove();
                
                // 批量飘字更新
                Iterator<FloatingText> ftIt = mFloatingTexts.iterator();
                while (ftIt.hasNext()) if (!ftIt.next().update()) ftIt.remove();
            }

            renderScene(canvas);
            // Both flashes are drawn after the scene, so they tint everything beneath them.
            if (mGameState != STATE_PAUSED && mStageTransitionFlash > 0) {
                canvas.drawColor(Color.argb((int) mStageTransitionFlash, 255, 255, 255));
                mStageTransitionFlash *= 0.85f;
            }
            if (mGameState != STATE_PAUSED && mFlashAlpha > 0) {
                canvas.drawColor(Color.argb((int) mFlashAlpha, 255, 255, 255));
                mFlashAlpha *= 0.88f;
            }
            mHolder.unlockCanvasAndPost(canvas);
        }
        // Reposting on every frame keeps the loop going even when lockCanvas returns null.
        Choreographer.getInstance().postFrameCallback(this);
    }

    private void renderScene(Canvas canvas) {
        float w = getWidth(); float h = getHeight(); float cx = w/2f;
        float cy = h * getInterpPivotY(); float r = w * getInterpRadius();
        // The completed screen uses a fixed centre at half height and a radius of 32% of the width
        // for the sun.
        if (mGameState == STATE_COMPLETED) { cy = h * 0.5f; r = w * 0.32f; }
        mArcRect.set(cx-r, cy-r, cx+r, cy+r);
        if (mGameState != STATE_COMPLETED) {
            // In the completed state no base colour is painted, so only the sun glow covers the
            // cleared surface.
            canvas.drawColor(mBgBaseColor);
        }

        // --- 终点特效 ---
        if (mGameState == STATE_COMPLETED) {
            drawVictorySun(canvas, cx, cy, w, h, r);
        } else {
            if (mCurrentStage == 1) {
                // A new RadialGradient is built each frame because the glow colour changes with
                // the level.
                mBgGlowPaint.setShader(new RadialGradient(cx, h, w * 0.9f, mBgGlowColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawRect(0, h * 0.5f, w, h, mBgGlowPaint);
                mGridPaint.setColor(Color.WHITE); mGridPaint.setStyle(Style.STROKE);
                for (PointF p : mBgParticles) {
                    // Dots scroll upward by 0.2 per unit of mWorldZ and wrap; Java's % keeps the
                    // sign, so negatives are shifted back into 0..h. Only the lower 60% is drawn,
                    // fading from alpha 0 at 40% of the height to 60 at the bottom.
                    float py = (p.y * h - mWorldZ * 0.2f) % h; if (py < 0) py += h;
                    if (py > h * 0.4f) {
                        mGridPaint.setAlpha((int) (((py - h * 0.4f) * 60) / (h * 0.6f)));
                        canvas.drawCircle(p.x * w, py, 2, mGridPaint);
                    }
                }
            } else {
                // 阶段2：飘落光点特效
                mBgGlowPaint.setShader(new RadialGradient(cx, cy, w * 0.8f, mBgGlowColor, Color.TRANSPARENT, Shader.TileMode.CLAMP));
                canvas.drawRect(0, 0, w, h, mBgGlowPaint);
                mGridPaint.setStyle(Style.FILL); mGridPaint.setColor(0xFFFFD700);
                for (PointF p : mBgParticles) {
                    // The fall speed comes from the dot's x: p.x*5 % 3 lies in 0..3, so the speed
                    // is 1.5 to 6 per unit of mWorldZ.
                    float speed = (p.x * 5 % 3 + 1) * 1.5f;
                    float py = (p.y * h + mWorldZ * speed) % h; float px = p.x * w;
                    int pulse = (int)(40 + 20 * Math.sin(mWorldZ/20f + p.x*10));
                    // The pulse cycles between 20 and 60, and dots inside a diamond of half the
                    // width around the pivot glow 40 brighter.
                    if (Math.abs(px-cx)+Math.abs(py-cy) < w*0.5f) pulse += 40;
                    mGridPaint.setAlpha(Math.min(255, pulse));
                    canvas.drawCircle(px, py, 2+(p.y*10%3), mGridPaint);
                }
                mGridPaint.setStyle(Style.STROKE);
            }
        }

        if (mGameState != STATE_COMPLETED) {
            // 3. 绘制轨道背景圈
            if (mTotalLevel > (MAX_LEVEL / 2)) {
                mTrackPaint.setColor(0x22FFFFFF); // 半透明白色轨道
                canvas.drawCircle(cx, cy, r, mTrackPaint);
            }
            // Arcs start at 270 - offset and sweep 2 × offset degrees, so they centre on straight
            // up, the same zero that scoring uses.
            float visualOffset = (mTotalLevel > (MAX_LEVEL / 2)) ? 80 + (Math.min(1, (float) (mTotalLevel - (MAX_LEVEL / 2)) / (MAX_LEVEL / 2)) * 100) : 80;
            mTrackPaint.setColor(0x15FFFFFF); canvas.drawArc(mArcRect, 270-visualOffset, visualOffset * 2, false, mTrackPaint);
            // 灰色失败范围指示
            mLowBorderPaint.setAlpha(120);
            canvas.drawArc(mArcRect, 270 - visualOffset, visualOffset * 2, false, mLowBorderPaint);
            mGoodBorderPaint.setAlpha(180); canvas.drawArc(mArcRect, 270-mTargetWidth/2, mTargetWidth, false, mGoodBorderPaint);
            if (mCurrentStage == 2) {
                mPerfectBorderPaint.setColor(0xFFCC00FF);
                // 隐藏模式下完美区域稍微加粗
                mPerfectBorderPaint.setStrokeWidth(mIsZenMode ? 7f : 5.5f);
                // Alpha breathes between 105 and 255 in stage 2; stage 1 uses 150 to 250.
                int breathAlpha = (int) (Math.sin(mWorldZ / 6) * 75) + 180;
                // 呼吸透明度
                mPerfectBorderPaint.setAlpha(Math.min(255, breathAlpha));
            } else {
                // 阶段1完美区域：较细且带呼吸感
                mPerfectBorderPaint.setColor(0xFFFFD700);
                mPerfectBorderPaint.setStrokeWidth(mIsZenMode ? 6f : 4f);
                mPerfectBorderPaint.setAlpha((int) (Math.sin(mWorldZ / 8) * 50) + 200);
            }
            // The perfect arc spans 265° to 275°, matching the ±5° perfect test in checkIntercept.
            canvas.drawArc(mArcRect, 270-5, 10, false, mPerfectBorderPaint);
            for (Entity p : mParticles) { mParticlePaint.setAlpha(p.alpha); canvas.drawCircle(p.x, p.y, p.radius, mParticlePaint); }
            if (mRippleAlpha > 0) { mRipplePaint.setColor(mThemeColor); mRipplePaint.setAlpha((int)mRippleAlpha); canvas.drawCircle(mLastHitX, mLastHitY, mRippleRadius, mRipplePaint); }
            // The needle is drawn straight up and rotated about the pivot; positive angles turn
            // clockwise, matching calculateHitPosition, and save/restore keep the rotation off
            // later drawing.
            canvas.save(); canvas.rotate(mCurrentAngle, cx, cy);
            mNeedleGlowPaint.setColor(mThemeColor); mNeedleGlowPaint.setAlpha(50);
            // Starts 14 px from the pivot, just outside the pivot ring, and ends 5 px past the
            // arc.
            canvas.drawLine(cx, cy-14, cx, cy-r-5, mNeedleGlowPaint); canvas.drawLine(cx, cy-14, cx, cy-r-5, mNeedlePaint);
            canvas.restore();
            mPivotPaint.setStyle(Style.STROKE); mPivotPaint.setStrokeWidth(3); mPivotPaint.setColor(mThemeColor); mPivotPaint.setAlpha(200);
            canvas.drawCircle(cx, cy, 14, mPivotPaint);
            mPivotPaint.setStyle(Style.FILL); mPivotPaint.setColor(Color.WHITE); canvas.drawCircle(cx, cy, 4, mPivotPaint);
        }

        // The prompt alpha pulses between 145 and 255.
        if (mGameState == STATE_WAITING) { mStartTextPaint.setAlpha((int) (200 + 55 * Math.sin(mWorldZ / 10f))); canvas.drawText("点击任意位置开始", cx, h / 2f, mStartTextPaint); }
        else if (mGameState == STATE_PAUSED) {
            // A translucent black fill dims the frozen scene behind the pause text.
            canvas.drawColor(0x99000000); mStartTextPaint.setAlpha(255); canvas.drawText("测试已暂停", cx, h / 2f - 35, mStartTextPaint);
            mSubTextPaint.setColor(Color.WHITE); mSubTextPaint.setAlpha(210); canvas.drawText("点击继续", cx, h / 2f + 40, mSubTextPaint);
        }

        // 渲染所有飞行中的感叹词
        for (FloatingText ft : mFloatingTexts) {
            ft.draw(canvas);
        }

        drawEndGameText(canvas, w, h);
    }

    /**
     * Spawns 8 sparks per completed frame on a ring at 0.9–1.1 r, moving outward at 3–7 px per
     * frame, then ages all sparks and removes expired ones.
     */
    private void updateVictoryParticles(float cx, float cy, float r) {
        // 更新阶段：生成粒子
        for (int i = 0; i < 8; i++) {
            double rad = Math.toRadians(mRandom.nextFloat() * 360f);
            float startR = r * (0.9f + mRandom.nextFloat() * 0.2f);
            float sx = cx + (float) Math.cos(rad) * startR;
            float sy = cy + (float) Math.sin(rad) * startR;
            float speed = 3f + mRandom.nextFloat() * 4f;
            mFireParticles.add(new FireParticle(sx, sy, (float) Math.cos(rad) * speed, (float) Math.sin(rad) * speed));
        }
        // 统一更新所有粒子位置与生命周期，删除过期粒子
        Iterator<FireParticle> fit = mFireParticles.iterator();
        while (fit.hasNext()) {
            if (!fit.next().update()) fit.remove();
        }
    }

    /**
     * Draws the glow, then the sparks, then the white core, so the core sits on top.
     */
    private void drawVictorySun(Canvas canvas, float cx, float cy, float w, float h, float r) {
        // # 背景太阳辉光
        mBgGlowPaint.setShader(new RadialGradient(cx, cy, w*0.9f,
                new int[]{0xAAFF4500, 0x44FF0000, 0x00000000}, null, Shader.TileMode.CLAMP));
        canvas.drawRect(0, 0, w, h, mBgGlowPaint);

        // # 烟花粒子渲染（由 updateVictoryParticles 维护）
        for (FireParticle p : mFireParticles) {
            // Colour steps by remaining life: white above 80%, then gold, then orange-red, then
            // dark red below 20%, with alpha falling linearly to 0.
            float lifeRatio = p.life / p.maxLife;
            int c = lifeRatio > 0.8f ? Color.WHITE : lifeRatio > 0.5f ? 0xFFFFD700 : lifeRatio > 0.2f ? 0xFFFF4500 : 0xFF8B0000;
            mFirePaint.setColor(c);
            mFirePaint.setAlpha((int) (255 * lifeRatio));
            canvas.drawCircle(p.x, p.y, p.size, mFirePaint);
        }

        // # 中央高亮白核
        mFirePaint.setColor(Color.WHITE);
        mFirePaint.setAlpha(255);
        canvas.drawCircle(cx, cy, r * 0.4f, mFirePaint);
    }

    private void drawEndGameText(Canvas canvas, float w, float h) {
        if (mGameState == STATE_COMPLETED) {
            int mainTxtColor = 0xFF3E2723;// 主文字颜色
            int subTxtColor = 0xAA3E2723;// 辅助文字颜色
            // The gold shadow layer set here stays on mTextPaint for any later text it draws.
            mTextPaint.setColor(mainTxtColor);  mTextPaint.setShadowLayer(25, 0, 0, 0xFFFFD700); mTextPaint.setAlpha(255);
            canvas.drawText("测试完成", w/2, h/2-20, mTextPaint);

            mSubTextPaint.setColor(subTxtColor); mSubTextPaint.setAlpha(255);
            canvas.drawText("点击重新开始", w/2, h/2+80, mSubTextPaint);
        }
    }

    /**
     * Creating the surface starts the frame loop and destroying it stops it; doFrame also checks
     * mIsRendering, so a frame already queued does nothing.
     */
    @Override public void surfaceCreated(SurfaceHolder h) { mIsRendering = true; Choreographer.getInstance().postFrameCallback(this); }
    @Override public void surfaceDestroyed(SurfaceHolder h) { mIsRendering = false; Choreographer.getInstance().removeFrameCallback(this); }
    @Override public void surfaceChanged(SurfaceHolder h, int f, int w, int ht) {}

    /**
     * A spark with per-frame velocity, a 5–20 px size and a life of 20 to 50 frames.
     */
    private class FireParticle {
        float x, y, vx, vy, size, life, maxLife;
        FireParticle(float x, float y, float vx, float vy) {
            this.x = x; this.y = y; this.vx = vx; this.vy = vy;
            this.size = mRandom.nextFloat() * 15f + 5f;
            this.maxLife = mRandom.nextFloat() * 30 + 20;
            this.life = maxLife;
        }
        /**
         * Each call applies 4% drag, random jitter and an upward drift of 0.2 (screen y grows
         * downward), shrinks the size by 6% and ages the spark one frame; it returns false once
         * life runs out.
         */
        boolean update() {
            x += vx; y += vy; vx *= 0.96f; vy *= 0.96f;
            vx += (mRandom.nextFloat()-0.5f)*1.5f;
            vy += (mRandom.nextFloat()-0.5f)*1.5f - 0.2f;
            size *= 0.94f;
            life -= 1.0f;
            return life > 0;
        }
    }

    /**
     * Hit debris with a radius of 2–8 px and a velocity of ±10 px per frame on each axis; the
     * boolean argument is not read.
     */
    private class Entity {
        float x, y, vx, vy, radius; int alpha = 255;
        Entity(float x, float y, boolean hit) { this.x = x; this.y = y; radius = mRandom.nextFloat() * 6 + 2; vx = (mRandom.nextFloat()-0.5f)*20; vy = (mRandom.nextFloat()-0.5f)*20; }
        /**
         * Gravity adds 0.3 to vy each tick, and alpha drops by 15, so each particle lives 17
         * ticks.
         */
        boolean tick() { x += vx; y += vy; vy += 0.3f; alpha -= 15; return alpha > 0; }
    }

    /**
     * A score label that rises 5 px per frame but fades by wall-clock age rather than by frame
     * count.
     */
    private class FloatingText {
        float x, y, vy;
        String text;
        int color, alpha = 255;
        float size;
        long birthTime;
        
        FloatingText(float x, float y, String text, int color, float size) {
            this.x = x; this.y = y; this.text = text;
            this.color = color;
            this.size = size;
            this.vy = -5f; // 飘起速度
            this.birthTime = System.nanoTime();
        }
        
        /**
         * Lifetime is measured in real time: at 750 ms alpha is 127, and after 1500 ms the label
         * is removed.
         */
        boolean update() {
            long elapsed = (System.nanoTime() - birthTime) / 1000000; // ms
            if (elapsed > 1500) return false;// 1.5秒消失

            y += vy;
            // 线性淡出
            alpha = (int) (255 * (1.0f - (float) elapsed / 1500f));
            return true;
        }
        
        /**
         * All labels share one paint, so colour, alpha and size are set before every draw.
         */
        void draw(Canvas c) {
            mFloatingTextPaint.setColor(color);
            mFloatingTextPaint.setAlpha(alpha);
            mFloatingTextPaint.setTextSize(size);
            c.drawText(text, x, y, mFloatingTextPaint);
        }
    }

}
