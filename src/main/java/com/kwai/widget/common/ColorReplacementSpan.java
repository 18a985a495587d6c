package com.kwai.widget.common;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

/** Draws its text in one colour; measured like the plain text. */
public class ColorReplacementSpan extends ReplacementSpan {
  private final int color;

  public ColorReplacementSpan(int color) {
    this.color = color;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    return Math.round(paint.measureText(text, start, end));
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint paint) {
    int oldColor = paint.getColor();
    paint.setColor(color);
    canvas.drawText(text, start, end, x, y, paint);
    paint.setColor(oldColor);
  }
}
