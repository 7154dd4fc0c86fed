/*
 * Draws a rounded skip pill with a countdown number in the top-right corner of the view. Colours
 * and a 12 dp text size are fixed in code, and XML attributes are not read. Nothing is drawn until
 * setCountdown gives a value of zero or more, and each setter only stores its value and posts a
 * redraw.
 */
package com.renvivel.dynamicview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.renvivel.mgutil.AdUtils;
import com.renvivel.mgutil.DensityUtils;
import com.teltenix.R;

public class CommonTextProgressView extends View {

  private Paint textPaint;

  private Paint bgPaint;
  private float textHeight;
  private float textWidth;

  public CommonTextProgressView(Context context, AttributeSet attrs) {
    super(context, attrs);
    readAttributes(context, attrs);
    initPaints();
  }

  public CommonTextProgressView(Context context) {
    super(context);
    readAttributes(context, null);
    initPaints();
  }

  private int textColor;
  private int bgColor;
  private float textSize = 0;
  private int paddingH;
  private int paddingV;

  private int progressValue;
  private int countdown;
  private RectF rect;

  private void readAttributes(Context context, AttributeSet attrs) {
      textColor = AdUtils.parseColor("ffffffff");
      bgColor = AdUtils.parseColor("99000000");
      textSize =DensityUtils.dpToPx(getContext(),12);
  }

  private void initPaints() {
    // 纯色，底范湖
    bgPaint = new Paint();
    bgPaint.setAntiAlias(true);
    bgPaint.setColor(bgColor);
    bgPaint.setStyle(Paint.Style.FILL);

    // 中间文字
    textPaint = new Paint();
    textPaint.setAntiAlias(true);
    textPaint.setStyle(Paint.Style.FILL);
    textPaint.setColor(textColor);
    textPaint.setTextSize(textSize);
    textPaint.setShadowLayer(2, 1, 1, Color.parseColor("#000000"));
    rect = new RectF();
    Paint.FontMetrics fm = textPaint.getFontMetrics();
    paddingH = DensityUtils.dpToPx(getContext(),4);
    paddingV = DensityUtils.dpToPx(getContext(),3);
    // Adds 3 dp of padding above and below the font height; the result is the pill's height.
    textHeight = (int) Math.ceil(fm.descent - fm.ascent) + paddingV*2;

    // -1 keeps the pill hidden until a real countdown arrives.
    countdown = -1;
  }

  @Override protected void onDraw(Canvas canvas) {
    // Width is measured once, from the label plus " 100" and 4 dp of padding on each side, so the
    // pill keeps one width for counts of up to three digits instead of shrinking as the number
    // falls.
    if(textWidth <= 0) {
      String text = getContext().getResources().getString(R.string.mgmi_boot_ad_skip) + " 100";
      textWidth = textPaint.measureText(text, 0, text.length())+paddingH*2;
    }
    if(countdown >= 0) {

      String text = getContext().getResources().getString(R.string.mgmi_boot_ad_skip) + " " + countdown;
      float curWidth = textPaint.measureText(text, 0, text.length());

      // The pill is placed at the top-right corner of the view, in the view's own coordinates.
      // The text is centred horizontally inside the pill.
      rect.left = getWidth() - textWidth;
      rect.top = 0;
      rect.right = getWidth() ;
      rect.bottom = rect.top + textHeight;
      // Corner radii are a fixed 30 px whatever the screen density.
      canvas.drawRoundRect(rect, 30,30, bgPaint);

      canvas.drawText(text,
              getWidth()-textWidth +(textWidth-curWidth)/2 , rect.top + textHeight/2 + paddingV,
              textPaint
      ); // 画出跳过文字和倒计时
    }
  }

  public void setProgress(int value) {
      // 记录新值并重绘
    progressValue = value;
      postInvalidate();
  }

  public void setCountdown(int value) {
    // 记录新值并重绘
    countdown = value;
    postInvalidate();
  }
}
