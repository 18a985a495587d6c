/*
 * Static helpers that load, shrink, rotate and JPEG-encode bitmaps for sharing. The path and file
 * decoders funnel into decodeScaledPathWithDensity, which samples during decode, bakes in the EXIF
 * rotation and then resizes to a box. decodeCompressedFile calls it repeatedly to shrink an image
 * file until its JPEG bytes fit a limit. Encoding goes through compressBitmap.
 */
package com.kwai.middleware.sharekit.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.util.Log;

import com.kwai.middleware.azeroth.utils.CloseUtils;
import com.kwai.middleware.azeroth.utils.TextHelper;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Locale;

public final class BitmapUtil {
  static final String TAG = "BitmapUtil";

  /**
   * A single Paint shared process-wide, with anti-aliasing, bitmap filtering and dithering; a
   * caller that changes it changes it for every user.
   */
  public static final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG
      | Paint.FILTER_BITMAP_FLAG
      | Paint.DITHER_FLAG);

  /**
   * Writes the bitmap as JPEG at the given quality and returns the target File even when the write
   * failed. An IOException is only logged, together with whether the parent directory exists and
   * is writable.
   */
  public static File saveBitmap(Bitmap resBitmap, String path, int quality) {
    final File targetFile = new File(path);
    BufferedOutputStream outputStream = null;
    try {
      outputStream = new BufferedOutputStream(new FileOutputStream(targetFile));
      resBitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
      outputStream.flush();
    } catch (IOException e) {
      Log.e(TAG, "Unexpected exception " + path + ", " + Log.getStackTraceString(e));
      File parent = new File(path).getParentFile();
      if (parent == null) {
        Log.e(TAG, "Not exists file parent " + path);
      } else {
        Log.e(TAG, "Unexpected exception " + parent.exists() + ", " + parent.canWrite());
      }
    } finally {
      CloseUtils.closeQuietly(outputStream);
    }
    return targetFile;
  }

  /**
   * Returns null for a null bitmap, so toJpegBytes and decodeThumbnailBytes pass null through.
   */
  public static byte[] compressBitmap(Bitmap bitmap, int quality) {
    if (bitmap == null) {
      return null;
    }
    ByteArrayOutputStream baos = new ByteArrayOutputStream();
    bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
    byte[] bytes = baos.toByteArray();
    CloseUtils.closeQuietly(baos);
    return bytes;
  }

  public static byte[] toJpegBytes(Bitmap bitmap) {
    return compressBitmap(bitmap, 98);
  }

  /**
   * The file must be readable and writable because it is overwritten in place. A non-positive
   * maxSize or an undecodable file yields null.
   */
  public static Bitmap decodeCompressedFile(File file, int maxSize) {
    if (file == null
        || !file.exists() || !file.canWrite() || !file.canRead()) {
      return null;
    }

    if (maxSize <= 0) {
      return null;
    }

    BitmapFactory.Options options = new BitmapFactory.Options();
    Bitmap resBitmap = BitmapFactory.decodeFile(file.getPath(), options);
    if (resBitmap == null) {
      return null;
    }
    // Shrink by 10% per pass and overwrite the file until the JPEG fits maxSize.
    while (toJpegBytes(resBitmap).length > maxSize) {
      // Each pass decodes the rewritten file at 90% of the current size, for example 1000x800 to
      // 900x720 to 810x648, so the shrinking compounds. The file is saved at quality 100, while
      // the loop condition tests the quality-98 encoding.
      float scale = 0.9f;
      int width = (int) (scale * (resBitmap == null ? options.outWidth : resBitmap.getWidth()));
      int height = (int) (scale * (resBitmap == null ? options.outHeight : resBitmap.getHeight()));
      resBitmap = decodeScaledFile(file, width, height, false);
      if (resBitmap == null) {
        return null;
      }
      FileOutputStream fos = null;
      try {
        fos = new FileOutputStream(file);
        resBitmap.compress(Bitmap.CompressFormat.JPEG, 100, fos);
      } catch (Exception e) {
        e.printStackTrace();
      } finally {
        CloseUtils.closeQuietly(fos);
      }
    }
    return resBitmap;
  }

  /**
   * Encodes the shrunken bitmap and recycles it in finally, so the caller gets only bytes, or null
   * when decoding failed.
   */
  public static byte[] decodeThumbnailBytes(File file, int maxSize) {
    Bitmap thumb = BitmapUtil.decodeCompressedFile(file, maxSize);
    try {
      return BitmapUtil.toJpegBytes(thumb);
    } finally {
      if (null != thumb) {
        thumb.recycle();
      }
    }
  }

  public static Bitmap decodeScaledFile(File file, int maxWidth, int maxHeight, boolean exactMode) {
    return decodeScaledPath(file.getAbsolutePath(), maxWidth, maxHeight, exactMode);
  }

  public static Bitmap decodeScaledPath(String path, int maxWidth, int maxHeight,
      boolean exactMode) {
    // Passing -1 for both densities leaves density scaling off.
    return decodeScaledPathWithDensity(path, maxWidth, maxHeight, exactMode, -1, -1);
  }

  public static Bitmap decodeScaledPathWithDensity(String path, int maxWidth, int maxHeight,
      boolean exactMode, int targetDensity, int density) {
    if (path == null || !new File(path).exists()) {
      return null;
    }
    // The first pass reads only the bounds. Width and height are swapped for a 90 or 270 degree
    // EXIF rotation, so sampling is judged against the upright size.
    BitmapFactory.Options ops = new BitmapFactory.Options();
    ops.inJustDecodeBounds = true;
    BitmapFactory.decodeFile(path, ops);
    int rotation = readExifRotation(path);
    final int outWidth = rotation == 90 || rotation == 270 ? ops.outHeight : ops.outWidth;
    final int outHeight = rotation == 90 || rotation == 270 ? ops.outWidth : ops.outHeight;
    BitmapFactory.Options params = new BitmapFactory.Options();
    // Exact mode takes the smaller ratio so the decode stays at least as large as the box before
    // stretching; otherwise the larger ratio fits the decode inside the box. For example,
    // 4000x3000 into 1000x1500 gives 2 in exact mode and 4 otherwise.
    if (maxWidth > 0 && maxHeight > 0 && (outWidth > maxWidth || outHeight > maxHeight)) {
      params.inSampleSize = exactMode
          ? Math.min(outWidth / maxWidth, outHeight / maxHeight)
          : Math.max(outWidth / maxWidth, outHeight / maxHeight);
    }
    if (targetDensity > 0 && density > 0) {
      params.inTargetDensity = targetDensity;
      params.inDensity = density;
    }
    Bitmap bitmap = null;
    // Throwable is caught so that errors such as OutOfMemoryError end in a null return.
    try {
      bitmap = BitmapFactory.decodeFile(path, params);
    } catch (Throwable t) {
      t.printStackTrace();
    }
    if (bitmap == null) {
      return null;
    }
    String upperPath = path.toUpperCase(Locale.US);
    // Only paths accepted by isJpeg or isPng, tested on the upper-cased path, get the EXIF
    // rotation applied to the pixels.
    if (isJpeg(upperPath) || isPng(upperPath)) {
      rotation = readExifRotation(path);
      if (rotation != 0) {
        Matrix matrix = new Matrix();
        matrix.setRotate(rotation);
        Bitmap oldBmp = bitmap;
        bitmap = Bitmap.createBitmap(bitmap, 0, 0,
            bitmap.getWidth(), bitmap.getHeight(),
            matrix, false);
        // createBitmap can return its input unchanged, so the source is recycled only when a new
        // bitmap was made.
        if (bitmap != oldBmp) {
          oldBmp.recycle();
        }
      }
    }
    if (maxWidth > 0 && maxHeight > 0) {
      int bitmapWidth = bitmap.getWidth();
      int bitmapHeight = bitmap.getHeight();
      // Exact mode stretches to exactly maxWidth by maxHeight, ignoring aspect ratio.
      if (exactMode) {
        if (bitmapWidth != maxWidth || bitmapHeight != maxHeight) {
          bitmap = Bitmap.createScaledBitmap(bitmap, maxWidth, maxHeight, true);
        }
      } else {
        // Otherwise an oversized bitmap is scaled, keeping its aspect ratio, to the size that
        // centerCropRect fits inside the box.
        if (bitmapWidth > maxWidth || bitmapHeight > maxHeight) {
          Rect centerCropRect = centerCropRect(bitmapWidth, bitmapHeight, maxWidth, maxHeight);
          bitmap = Bitmap.createScaledBitmap(bitmap,
              centerCropRect.width(), centerCropRect.height(), true);
        }
      }
    }
    return bitmap;
  }

  public static boolean isJpeg(String target) {
    return TextHelper.endsWithAny(target, "jpg", "jpeg");
  }

  public static boolean isPng(String target) {
    return TextHelper.endsWithAny(target, "png");
  }

  /**
   * Finds the largest rectangle with the width:height aspect that fits in the max box, centred on
   * the spare axis; longs keep the cross products from overflowing. For example, 1000x750 in
   * 800x800 gives height 600 and offset 100, so the rectangle is (0,100,800,700). A zero side
   * returns the whole box.
   */
  public static Rect centerCropRect(long width, long height, long maxWidth, long maxHeight) {
    long realWidth = maxWidth;
    long realHeight = maxHeight;
    long offsetWidth = 0;
    long offsetHeight = 0;
    if (width == 0L || height == 0L) {
      return new Rect((int) offsetWidth, (int) offsetHeight, (int) realWidth,
          (int) realHeight);
    }
    if (width * maxHeight > maxWidth * height) {
      realHeight = maxWidth * height / width;
      offsetHeight = (maxHeight - realHeight) / 2L;
    } else {
      realWidth = width * maxHeight / height;
      offsetWidth = (maxWidth - realWidth) / 2L;
    }
    return new Rect((int) offsetWidth, (int) offsetHeight, (int) (realWidth + offsetWidth),
        (int) (realHeight + offsetHeight));
  }

  /**
   * Maps the EXIF orientation tag to 90, 180 or 270 degrees. Every other tag, including the
   * mirrored ones, and any read error give 0.
   */
  public static int readExifRotation(String path) {
    int ret = 0;
    try {
      ExifInterface exif = new ExifInterface(path);
      int tag =
          exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
      switch (tag) {
        case ExifInterface.ORIENTATION_ROTATE_90:
          ret = 90;
          break;
        case ExifInterface.ORIENTATION_ROTATE_180:
          ret = 180;
          break;
        case ExifInterface.ORIENTATION_ROTATE_270:
          ret = 270;
          break;
        default:
          break;
      }
    } catch (Exception e) {
      e.printStackTrace();
    }
    return ret;
  }

  public enum BitmapCropMode {
    TOP, CENTER, BOTTOM
  }
}
