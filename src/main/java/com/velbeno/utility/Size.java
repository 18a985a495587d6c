package com.velbeno.utility;

import android.graphics.Rect;

/** A width and a height in pixels. */
public final class Size {
  public final int width;
  public final int height;

  public Size(int width, int height) {
    this.width = width;
    this.height = height;
  }

  public int getWidth() {
    return width;
  }

  public int getHeight() {
    return height;
  }

  /** The largest rectangle of the source's aspect ratio that fits the target, centred in it. */
  public static Rect computeFitRect(int width, int height, int targetWidth, int targetHeight) {
    if (width <= 0 || height <= 0) {
      return new Rect(0, 0, targetWidth, targetHeight);
    }
    float scale = Math.min(targetWidth / (float) width, targetHeight / (float) height);
    int w = Math.round(width * scale);
    int h = Math.round(height * scale);
    int left = (targetWidth - w) / 2;
    int top = (targetHeight - h) / 2;
    return new Rect(left, top, left + w, top + h);
  }
}
