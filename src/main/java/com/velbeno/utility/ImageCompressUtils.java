package com.velbeno.utility;

import android.app.Activity;

import java.io.File;

/** Static form of {@link ImageCompressor}. */
public final class ImageCompressUtils {
  public interface Callback extends ImageCompressor.Callback {
  }

  public static void init() {
    ImageCompressor.prepare();
  }

  public static void compress(Activity activity, File cacheDir, String sourcePath, int maxWidth, int maxHeight,
      int maxBytes, Callback callback) {
    ImageCompressor.getInstance().compress(activity, cacheDir, sourcePath, maxWidth, maxHeight, maxBytes, callback);
  }
}
