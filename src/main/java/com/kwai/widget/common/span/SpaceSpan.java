package com.kwai.widget.common.span;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ReplacementSpan;

/** A fixed-width gap inside text. */
public class SpaceSpan extends ReplacementSpan {
  private final int width;

  public SpaceSpan(int width) {
    this.width = width;
  }

  /** One character drawn as a gap of the given width in pixels. */
  public static CharSequence create(int width) {
    SpannableString space = new SpannableString(" ");
    space.setSpan(new SpaceSpan(width), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    return space;
  }

  @Override
  public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {
    return width;
  }

  @Override
  public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y,
      int bottom, Paint paint) {
  }
}
