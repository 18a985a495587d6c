/*
 * Draws barNum vertical bars across the padded width, each bar's height following |sin| of its own
 * starting angle plus a shared phaseOffset. onLayout rebuilds the starting angles and the gap.
 * frameRunnable, posted on the main-thread handler, redraws and advances phaseOffset every
 * frequency milliseconds until stop or pause removes it.
 */
package com.kwai.widget.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.kwai.widget.common.ResourceIds.StyleableIds;

import java.util.ArrayList;
import java.util.List;

/**
 * 频谱图，可以实现如下的效果
 * |.   . = 柱子
 * |.   .
 * |. . .
 * |_______ = 屏幕
 * 屏幕被柱子均匀分割。每个柱子的高度随时间正弦变化，并且相邻柱子位相不同
 */

public class SpectrumView extends View {

  private int color;

  private int barNum;

  private int barWidth;

  /**
   * Set in onLayout with integer division. A width of 100 with 4 bars of 10px gives (100 - 40) / 3
   * = 20, so the bars start at 0, 30, 60 and 90.
   */
  private float barGap;

  //a list of angle
  private List<Float> barAngles;

  //刷新间隔(ms)
  private int frequency;
  //总位相偏移
  private float phaseOffset;

  /**
   * Bound to the main looper, so frameRunnable and its invalidate call run on the UI thread.
   */
  private Handler handler = new Handler(Looper.getMainLooper());

  private Paint paint;

  public SpectrumView(Context context) {
    this(context, null);
  }

  public SpectrumView(Context context, @Nullable AttributeSet attrs) {
    this(context, attrs, 0);
  }

  public SpectrumView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);

    TypedArray ta = context.obtainStyledAttributes(attrs, StyleableIds.SpectrumView);
    color = ta.getColor(StyleableIds.SpectrumView_color, 0xFFFF8000);
    barNum = ta.getInt(StyleableIds.SpectrumView_bar_num, 4);
    barWidth = ta.getDimensionPixelSize(StyleableIds.SpectrumView_bar_width, 1);
    frequency = ta.getInt(StyleableIds.SpectrumView_frequence, 100);
    ta.recycle();
    paint = new Paint();
    paint.setAntiAlias(true);
    paint.setColor(color);
    barAngles = new ArrayList<>();

  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    super.onLayout(changed, left, top, right, bottom);
    // Cleared first so each layout pass leaves exactly barNum angles, which onDraw reads by index.
    barAngles.clear();
    int width = getWidth() - getPaddingRight() - getPaddingLeft();
    for (int i = 0; i < barNum; i++) {
      //偶数位与奇数位柱子的初始位相不同
      if (i % 2 == 0) {
        barAngles.add((float) Math.PI / 4);
      } else {
        barAngles.add((float) Math.PI / 2);
      }
    }

    barGap = barNum > 1 ? (width - barWidth * barNum) / (barNum - 1) : 0;
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    float startLeft = getPaddingLeft() + 0;
    float baseLine = getHeight() - getPaddingBottom();
    int maxHeight = getHeight() - getPaddingBottom() - getPaddingTop();

    for (int i = 0; i < barNum; i++) {
      // At phaseOffset 0, even bars stand at sin(π/4) ≈ 0.71 of maxHeight and odd bars at full
      // height. |sin| repeats every π, so each bar cycles in about 32 frames, around 3.1 s at 100
      // ms.
      float top = baseLine - (float) Math.abs(Math.sin(barAngles.get(i) + phaseOffset)) * maxHeight;
      canvas.drawRect(startLeft, top,
              startLeft + barWidth,
              baseLine, paint);
      startLeft += barWidth + barGap;
    }
  }

  /**
   * Callbacks are removed before posting, so repeated calls keep a single loop running; the phase
   * restarts from 0.
   */
  public final void start() {
    setVisibility(View.VISIBLE);
    handler.removeCallbacks(frameRunnable);
    phaseOffset = 0;
    handler.post(frameRunnable);

  }

  public final void stop() {
    handler.removeCallbacks(frameRunnable);
    setVisibility(View.INVISIBLE);
  }

  /**
   * Unlike stop, this keeps the view visible with its current frame. start resets the phase rather
   * than resuming it.
   */
  public final void pause() {
    handler.removeCallbacks(frameRunnable);
  }

  private Runnable frameRunnable = new Runnable() {
    @Override
    public void run() {
      invalidate();
      // The runnable reposts itself, so the loop runs until removeCallbacks is called.
      phaseOffset += 0.1f;
      handler.postDelayed(frameRunnable, frequency);
    }
  };

}
