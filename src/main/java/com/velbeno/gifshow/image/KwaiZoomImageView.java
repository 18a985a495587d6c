package com.velbeno.gifshow.image;

import android.content.Context;
import android.util.AttributeSet;

import java.io.File;

/**
 * The full-screen picture view of the picture pagers: shows a picture file from disk.
 */
public class KwaiZoomImageView extends KwaiImageView {

  public KwaiZoomImageView(Context context) {
    super(context);
  }

  public KwaiZoomImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public void bindFile(File file) {
    setFile(file);
  }

  public void bindPath(String path) {
    setFile(new File(path));
  }
}
