package com.kwai.widget.common;

import android.graphics.Rect;

/**
 * A view that ignores its own touch handling inside the screen areas registered with it.
 */
public interface ExclusionRectHolder {
  void addExclusionRect(Rect exclusionRect);

  void removeExclusionRect(Rect exclusionRect);
}
