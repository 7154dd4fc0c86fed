/*
 * Draws a circular skip button with a progress ring: a filled disc, a full background ring, and,
 * once progress is above zero, a progress arc plus the skip label in the centre. Sizes and colours
 * come from CircleProgressViewStyle attributes when inflated from XML, or from fixed dp and colour
 * defaults when built in code. setProgress stores the value against a fixed maximum of 100 and
 * requests a redraw.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvivel.mgutil.AdUtils;
import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;

public class CircleProgressView extends View {

  private Paint textPaint;

  private Paint bgPaint;
  private Paint ringPaint;
  private Paint strokePaint;
  private float textHeight;
  private float textWidth;

  public CircleProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    initPaints();
  }

  public CircleProgressView(Context context) {
    super(context);
    readAttributes(context, null);
    initPaints();
  }

  private float radius;
  private float strokeWidth;
  private float halfStroke;

  private int circleColor;
  private int ringColor;
  private int textColor;
  private int ringBgColor;
  private int centerX;
  private int centerY;

  private int maxProgress = 100;// 总的进度
  private int progress;// 加载的进度

  /**
   * halfStroke is the radius of the ring's centre line: radius 80 with strokeWidth 10 gives 85, so
   * the 10-wide stroke spans 80 to 90 and sits just outside the filled circle.
   */
  private void readAttributes(Context context, AttributeSet attrs) {
    if (attrs != null) {
      TypedArray attributes = context.getTheme().obtainStyledAttributes(
              attrs, R.styleable.CircleProgressViewStyle, 0, 0
      );

      // getDimension's fallbacks here are raw pixel values, not dp.
      radius = attributes.getDimension(
              R.styleable.CircleProgressViewStyle_radius, 80
      );
      strokeWidth = attributes.getDimension(
              R.styleable.CircleProgressViewStyle_strokeWidth, 10
      );
      circleColor = attributes.getColor(
              R.styleable.CircleProgressViewStyle_circleColor, Color.WHITE
      );
      ringColor = attributes.getColor(
              R.styleable.CircleProgressViewStyle_ringColor, Color.WHITE
      );
      textColor = attributes.getColor(
              R.styleable.CircleProgressViewStyle_textColor, Color.WHITE
      );
      ringBgColor = attributes.getColor(
              R.styleable.CircleProgressViewStyle_ringBgColor, Color.WHITE
      );
      halfStroke = radius + strokeWidth / 2;
    } else {
      radius = DensityUtils.dpToPx(getContext(),18);
      strokeWidth = DensityUtils.dpToPx(getContext(),4);;
      circleColor = AdUtils.parseColor("000000");
      ringColor = AdUtils.parseColor("FF5F00");
      textColor = AdUtils.parseColor("ffffff");
      ringBgColor = AdUtils.parseColor("5eBCBCBC");
      halfStroke = radius + strokeWidth / 2;
    }
  }

  /**
   * Paints are built once from the values read above. Text size is three fifths of the radius,
   * e.g. 48 for a radius of 80, and textHeight is the rounded-up font height used to place the
   * label.
   */
  private void initPaints() {
    // 纯色，底范湖
    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setColor(circleColor);
    bgPaint.setStyle(Paint.Style.FILL);

    // 环，垫底
    strokePaint = new Paint();
    strokePaint.setAntiAlias(true);
    strokePaint.setColor(ringBgColor);
    strokePaint.setStyle(Paint.Style.STROKE);
    strokePaint.setStrokeWidth(strokeWidth);

    // 进度环
    ringPaint = new Paint();
    ringPaint.setAntiAlias(true);
    ringPaint.setColor(ringColor);
    ringPaint.setStyle(Paint.Style.STROKE);
    ringPaint.setStrokeWidth(strokeWidth);
    ringPaint.setStrokeCap(Paint.Cap.ROUND);

    // 中间文字
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(textColor);
    textPaint.setTextSize(radius * 3 / 5);
    textPaint.setShadowLayer(2, 1, 1, Color.parseColor("#000000"));
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    textHeight = (int) Math.ceil(fm.descent - fm.ascent);
  }

  @Override protected void onDraw(Canvas canvas) {
    centerX = getWidth() / 2;
    centerY = getHeight() / 2;
    // 圆
    canvas.drawCircle(centerX, centerY, radius, bgPaint);

    // 最底下
    RectF oval = new RectF();
    // A square of side 2 × halfStroke around the centre, so the arc follows the ring's centre
    // line.
    oval.left = (centerX - halfStroke);
    oval.top = (centerY - halfStroke);
    oval.right = halfStroke * 2 + (centerX - halfStroke);
    oval.bottom = halfStroke * 2 + (centerY - halfStroke);
    canvas.drawArc(oval, 0, 360, false, strokePaint);

    if (progress > 0) {
      // 中间环
      RectF oval2 = new RectF();
      oval2.left = (centerX - halfStroke);
      oval2.top = (centerY - halfStroke);
      oval2.right = halfStroke * 2 + (centerX - halfStroke);
      oval2.bottom = halfStroke * 2 + (centerY - halfStroke);
      // The sweep starts at -90 degrees, the top, and grows clockwise with progress: 25 of 100
      // sweeps 90 degrees and ends at the right.
      canvas.drawArc(oval2, -90, ((float) progress / maxProgress) * 360, false, ringPaint); // 绘制进度圆弧

      String text = getContext().getResources().getString(R.string.mgmi_boot_ad_skip);
      textWidth = textPaint.measureText(text, 0, text.length());
      // Shifting left by half the measured width centres the label horizontally; a baseline a
      // quarter of textHeight below centre roughly centres it vertically.
      canvas.drawText(text,
              centerX - textWidth / 2, centerY + textHeight / 4,
              textPaint
      ); // 画出跳过文字
    }
  }

  /**
   * postInvalidate lets this be called from any thread; the redraw itself runs on the UI thread.
   */
  public void setProgress(int progressValue) {
      // 若有新进度要显示，则执行invalidate(),重绘进度圆圈
      progress = progressValue;
      postInvalidate();
  }
}
