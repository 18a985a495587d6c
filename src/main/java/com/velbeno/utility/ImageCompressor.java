package com.velbeno.utility;

import android.app.Activity;

import com.kwai.app.common.utils.PhotoCompressor;

import java.io.File;

/** Reduces an image file to the given size limits; the work is done by {@link PhotoCompressor}. */
public class ImageCompressor {
  private static final ImageCompressor INSTANCE = new ImageCompressor();

  public interface Callback {
    void onSuccess(String outputPath);

    void onFailure(Throwable e);
  }

  public static ImageCompressor getInstance() {
    return INSTANCE;
  }

  /** Nothing needs setting up before a compress; kept for the callers that call it first. */
  public static void prepare() {
  }

  public void compress(Activity activity, File cacheDir, String sourcePath, int maxWidth, int maxHeight,
      int maxBytes, final Callback callback) {
    PhotoCompressor.getInstance().compress(activity, cacheDir, sourcePath, maxWidth, maxHeight, maxBytes,
        new PhotoCompressor.CompressCallback() {
          @Override
          public void onStart() {
          }

          @Override
          public void onSuccess(String filePath) {
            callback.onSuccess(filePath);
          }

          @Override
          public void onError(Throwable e) {
            callback.onFailure(e);
          }

          @Override
          public void onFinish(String filePath) {
          }
        });
  }
}
