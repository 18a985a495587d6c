package com.velbeno.utility;

import android.app.Activity;

import java.io.File;

/** Cuts an image down to the size limits (through {@link ImageCompressor}) into the given directory. */
public final class ImageCropper {
  private static File lastDir;

  public interface Callback {
    void onCropped(String cropPath);

    void onCropFailed(Throwable throwable);
  }

  /** Deletes the files left in the directory of the previous crop. */
  public static void clearCache() {
    File[] files = lastDir == null ? null : lastDir.listFiles();
    if (files != null) {
      for (File f : files) {
        if (f.isFile()) {
          f.delete();
        }
      }
    }
  }

  public static void crop(Activity activity, File dir, String sourcePath, int maxWidth, int maxHeight, int maxBytes,
      final Callback callback) {
    lastDir = dir;
    ImageCompressor.getInstance().compress(activity, dir, sourcePath, maxWidth, maxHeight, maxBytes,
        new ImageCompressor.Callback() {
          @Override
          public void onSuccess(String outputPath) {
            callback.onCropped(outputPath);
          }

          @Override
          public void onFailure(Throwable e) {
            callback.onCropFailed(e);
          }
        });
  }
}
