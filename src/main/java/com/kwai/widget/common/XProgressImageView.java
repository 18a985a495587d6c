/*
 * An ImageView that paints a filled circle and a ring behind its image, then a progress arc over
 * it, all centred in the view. The geometry (centre, radius R and the arc's bounds) is recomputed
 * on every measure pass. setProgress and the color setters change state and request a redraw
 * through postInvalidate, which may be called off the UI thread.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.support.annotation.ColorInt;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.kwai.widget.common.ResourceIds.StyleableIds;

/**
 * 绘图原理如下
 * 三种颜色的画笔用 setStrokeWidth 设置一模一样的宽度 w，R 为宽高较小值的一半
 * 环以半径 R-w 描边，覆盖 R-3/2w 到 R-1/2w 的区域
 * 中心实心圆半径为 R-2w
 * 则环和中心圆之间留有差值区，为一个圆环
 * 进度弧沿内缩 w 的矩形描边
 */
public class XProgressImageView extends AppCompatImageView {

  private Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  /**
   * Default stroke width w in pixels, used by all three paints and in every radius offset.
   */
  private int progressWidth = 5;
  private int radius;
  private float progress;
  private Point center = new Point();
  private RectF arcRect;

  /**
   * Read only in the constructor to color the paints. setRingColor and setProgressColor change the
   * paints and leave these fields as they were.
   */
  private @ColorInt int circleColor = Color.WHITE;
  private @ColorInt int ringColor = Color.BLACK;
  private @ColorInt int progressColor = Color.RED;

  public XProgressImageView(Context context, AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    // Makes sure onDraw is called for this view.
    setWillNotDraw(false);
    setScaleType(ScaleType.CENTER_INSIDE);
    // Without an attribute set, the field defaults above stay in effect.
    if (attrs != null) {
      TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.XProgressImageView);
      circleColor = ta.getColor(StyleableIds.XProgressImageView_circleColor, Color.WHITE);
      ringColor = ta.getColor(StyleableIds.XProgressImageView_ringColor, Color.BLACK);
      progressColor = ta.getColor(StyleableIds.XProgressImageView_progressColor, Color.RED);
      progressWidth = ta.getDimensionPixelOffset(StyleableIds.XProgressImageView_progressWidth, 5);
      ta.recycle();
    }
    centerPaint.setStyle(Paint.Style.FILL);
    ringPaint.setStyle(Paint.Style.STROKE);
    progressPaint.setStyle(Paint.Style.STROKE);
    // centerPaint fills, so its stroke width does not change the circle it draws.
    centerPaint.setStrokeWidth(progressWidth);
    ringPaint.setStrokeWidth(progressWidth);
    progressPaint.setStrokeWidth(progressWidth);
    centerPaint.setColor(circleColor);
    ringPaint.setColor(ringColor);
    progressPaint.setColor(progressColor);

  }

  public XProgressImageView(Context context) {
    this(context, null);
  }

  public XProgressImageView(Context context, AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public float getProgress() {
    return progress;
  }

  /**
   * progress is a fraction of a full turn, so 0.25 sweeps 90 degrees.
   */
  public void setProgress(float progress) {
    this.progress = progress;
    postInvalidate();
  }

  public void setRingColor(@ColorInt int ringColor) {
    ringPaint.setColor(ringColor);
    postInvalidate();
  }

  public void setProgressColor(@ColorInt int progressColor) {
    progressPaint.setColor(progressColor);
    postInvalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    updateGeometry(getMeasuredWidth(), getMeasuredHeight());
  }

  @Override
  protected void onDraw(Canvas canvas) {
    if (arcRect == null) {
      updateGeometry(getMeasuredWidth(), getMeasuredHeight());
    }

    // For a 100x100 view with w = 5: R = 50, the ring is stroked at radius 45 and the centre
    // circle is filled to 40, leaving the band from 40 to 42.5 empty.
    canvas.drawCircle(center.x, center.y, radius - progressWidth, ringPaint);
    canvas.drawCircle(center.x, center.y, radius - 2 * progressWidth, centerPaint);
    // The image is drawn between the circles and the arc, so it covers the circles and the arc
    // lies on top of it.
    super.onDraw(canvas);
    float sweepAngle = progress * 360;
    // -90 degrees starts the arc at the top, and positive sweeps run clockwise.
    canvas.drawArc(arcRect, -90, sweepAngle, false, progressPaint);
  }

  private void updateGeometry(int width, int height) {
    center.x = width / 2;
    center.y = height / 2;
    radius = Math.min(width, height) / 2;
    // A square of side min(width, height) around the centre, inset by w. For 100x100 and w = 5 it
    // spans 5..95, an arc of radius 45 on the ring.
    arcRect = new RectF(center.x - radius + progressWidth, center.y - radius + progressWidth,
        center.x + radius - progressWidth,
        center.y + radius - progressWidth);
  }

}
