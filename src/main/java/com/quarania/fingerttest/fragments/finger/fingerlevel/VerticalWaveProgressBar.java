/*
 * Draws a rectangle with optionally rounded corners, filled from the bottom by a moving wave whose
 * level shows a progress value from 0 to 100. Two ValueAnimators drive it. One loops forever and
 * shifts the wave sideways through one wavelength. The other moves the shown progress toward a
 * target over one second. Both call invalidate, so onDraw rebuilds the path from mWaveOffset and
 * mCurrentProgress. onSizeChanged sizes the border and starts the wave, while attaching to and
 * detaching from the window restart and cancel the animators.
 */
package com.quarania.fingerttest.fragments.finger.fingerlevel;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.LinearInterpolator;

import com.quarania.fingerttest.R;

public class VerticalWaveProgressBar extends View {
    // 默认参数
    private static final int DEFAULT_WAVE_COLOR = Color.parseColor("#40B7FE");
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#40B7FE");
    private static final float DEFAULT_BORDER_WIDTH = 6f; // 默认边框宽度(dp)
    private static final int DEFAULT_WAVE_LENGTH_DP = 100; // 默认波长(dp)
    private static final int DEFAULT_WAVE_AMPLITUDE_DP = 10; // 默认波幅(dp)
    private static final int DEFAULT_WAVE_SPEED_MS = 1500; // 波浪动画周期(ms)
    private static final float DEFAULT_ROUND_CORNER_RADIUS = 0f; // 默认圆角半径

    // 画笔
    private Paint mWavePaint;
    private Paint mBorderPaint;

    // 波浪路径
    private Path mWavePath;

    // 矩形区域
    private RectF mBorderRect;

    // 属性变量
    private int mWaveColor;
    private int mBorderColor;
    private float mBorderWidth;
    private int mWaveLength;
    private int mWaveAmplitude;
    private int mWaveSpeed;
    private float mRoundCornerRadius;

    // 动画相关
    private ValueAnimator mWaveAnimator;
    private ValueAnimator mProgressAnimator;
    private int mWaveOffset = 0;
    private int mCurrentProgress = 0;
    private int mTargetProgress = 0;

    // 尺寸
    private int mWidth;
    private int mHeight;

    public VerticalWaveProgressBar(Context context) {
        this(context, null);
    }

    public VerticalWaveProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalWaveProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // 加载自定义属性（按 styleable 下标读取）
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.VerticalWaveProgressBar);
        // Attributes are read by raw index into the styleable, so each number must match that
        // attribute's position in the styleable; the XML progress is not range-checked here,
        // unlike in setProgress.
        mTargetProgress = a.getInteger(2, 0);
        mWaveColor = a.getColor(5, DEFAULT_WAVE_COLOR);
        mBorderColor = a.getColor(0, DEFAULT_BORDER_COLOR);
        mBorderWidth = a.getDimension(1, dp2px(DEFAULT_BORDER_WIDTH));
        mWaveLength = (int) a.getDimension(6, dp2px(DEFAULT_WAVE_LENGTH_DP));
        mWaveAmplitude = (int) a.getDimension(4, dp2px(DEFAULT_WAVE_AMPLITUDE_DP));
        mWaveSpeed = a.getInteger(7, DEFAULT_WAVE_SPEED_MS);
        // Unlike the other dimension defaults, the corner radius default is already in px, so it
        // is not passed through dp2px.
        mRoundCornerRadius = a.getDimension(3, DEFAULT_ROUND_CORNER_RADIUS);
        a.recycle();

        // 初始化进度
        mCurrentProgress = mTargetProgress;

        // 初始化画笔
        mWavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mWavePaint.setColor(mWaveColor);
        mWavePaint.setStyle(Paint.Style.FILL);

        mBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mBorderPaint.setColor(mBorderColor);
        mBorderPaint.setStrokeWidth(mBorderWidth);
        mBorderPaint.setStyle(Paint.Style.STROKE);

        // 初始化路径和矩形
        mWavePath = new Path();
        mBorderRect = new RectF();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;

        // 设置边框矩形（考虑边框宽度）
        mBorderRect.set(
                mBorderWidth / 2,
                mBorderWidth / 2,
                w - mBorderWidth / 2,
                h - mBorderWidth / 2
        );

        // 启动波浪动画
        startWaveAnimation();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 计算波浪y坐标（进度对应的高度）
        float progressHeight = mHeight * (1 - mCurrentProgress / 100f);

        // 重置波浪路径
        mWavePath.reset();
        // Starting one wavelength left of the view, shifted by the offset, keeps the left edge
        // covered while the offset runs from 0 to mWaveLength.
        mWavePath.moveTo(-mWaveLength + mWaveOffset, progressHeight);

        // 绘制波浪
        int waveCount = (mWidth + mWaveLength) / mWaveLength + 1;
        for (int i = 0; i < waveCount; i++) {
            mWavePath.rQuadTo(mWaveLength / 4f, -mWaveAmplitude, mWaveLength / 2f, 0);
            mWavePath.rQuadTo(mWaveLength / 4f, mWaveAmplitude, mWaveLength / 2f, 0);
        }

        // 封闭路径，从波浪线到底部
        mWavePath.lineTo(mWidth, mHeight);
        mWavePath.lineTo(0, mHeight);
        mWavePath.close();

        // 绘制圆角矩形裁剪区域（确保波浪不会超出圆角）
        Path clipPath = new Path();
        // Clipping to the same rounded rect keeps the fill inside the corners; the border is drawn
        // last so it sits on top of the fill.
        clipPath.addRoundRect(mBorderRect, mRoundCornerRadius, mRoundCornerRadius, Path.Direction.CW);
        canvas.clipPath(clipPath);

        // 绘制波浪填充
        canvas.drawPath(mWavePath, mWavePaint);

        // 绘制圆角矩形边框
        canvas.drawRoundRect(mBorderRect, mRoundCornerRadius, mRoundCornerRadius, mBorderPaint);
    }

    /**
     * 设置进度
     * @param progress 0-100的进度值
     */
    public void setProgress(int progress) {
        // Values out of range are ignored, not clamped, so the target stays unchanged.
        if (progress < 0 || progress > 100) {
            return;
        }
        mTargetProgress = progress;
        startProgressAnimation();
    }

    /**
     * 启动进度变化动画
     */
    private void startProgressAnimation() {
        // The running animator is cancelled so that two animators never write mCurrentProgress at
        // once.
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }

        // The animation starts from the value shown now, so a new target set mid-animation
        // continues smoothly from the current level.
        mProgressAnimator = ValueAnimator.ofFloat(mCurrentProgress, mTargetProgress);
        mProgressAnimator.setDuration(1000); // 1秒完成进度变化
        mProgressAnimator.addUpdateListener(animation -> {
            // The value is cut to an int, so 42.7 shows as 42.
            mCurrentProgress = (int) ((float) animation.getAnimatedValue());
            invalidate();
        });
        mProgressAnimator.start();
    }

    /**
     * 启动波浪动画
     */
    private void startWaveAnimation() {
        if (mWaveAnimator != null) {
            mWaveAnimator.cancel();
        }

        // Shifting by exactly one wavelength per cycle with a linear interpolator makes the repeat
        // seamless, because the wave pattern repeats every wavelength.
        mWaveAnimator = ValueAnimator.ofInt(0, mWaveLength);
        mWaveAnimator.setDuration(mWaveSpeed);
        mWaveAnimator.setRepeatCount(ValueAnimator.INFINITE);
        mWaveAnimator.setInterpolator(new LinearInterpolator());
        mWaveAnimator.addUpdateListener(animation -> {
            mWaveOffset = (int) animation.getAnimatedValue();
            invalidate();
        });
        mWaveAnimator.start();
    }

    /**
     * The wave animator is started from onSizeChanged and restarted on re-attach.
     */
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Before the first layout, onSizeChanged starts the wave, so here it is only restarted
        // once a size is known.
        if (mWidth > 0 && mHeight > 0) {
            startWaveAnimation();
            // This resumes a progress change that was cancelled by detaching.
            if (mCurrentProgress != mTargetProgress) {
                startProgressAnimation();
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // 停止动画
        if (mWaveAnimator != null) {
            mWaveAnimator.cancel();
        }
        if (mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }
    }

    /**
     * dp转px
     */
    private int dp2px(float dp) {
        final float scale = getContext().getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds to the nearest pixel: at density 2.75, 10 dp gives 27.5 + 0.5 and
        // becomes 28.
        return (int) (dp * scale + 0.5f);
    }

    /**
     * Builds on mTargetProgress, so calls made while animating keep raising the pending target.
     */
    public void addProgress() {
        // At a target of 100 this asks for 101, which setProgress drops.
        setProgress(mTargetProgress + 1);
    }
}
