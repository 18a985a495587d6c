/*
 * Decodes, orients, resizes, saves and crops Android bitmaps. Image paths use getImageSize and
 * EXIF data to pick a decode sample size and an upright rotation, and paths matching MediaPatterns
 * are handed to VideoProbe instead. Resizing runs from scaleBitmap through scaleBitmapWithConfig
 * to resizeBitmap, which may recycle the bitmaps it is given. fitToScreen runs scaleToScreenHeight
 * before cropToScreen because the crop takes a screen-sized region and needs a bitmap at least
 * that large.
 */
package com.velbeno.ringtone.edit.utils;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.util.DisplayMetrics;

import com.lsjwzh.utils.io.FileUtils;
import com.velbeno.utility.GlobalConfig;
import com.velbeno.utility.PathUtils;
import com.velbeno.utility.Size;
import com.velbeno.utility.StringUtils;

import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapUtil {

    public enum BitmapCropMode {
        TOP, CENTER, BOTTOM
    }

    /**
     * One static Paint with anti-aliasing, bitmap filtering and dithering, shared by every caller,
     * so any change to it is seen everywhere.
     */
    public static final Paint defaultPaint = new Paint(Paint.ANTI_ALIAS_FLAG
            | Paint.FILTER_BITMAP_FLAG | Paint.DITHER_FLAG);

    /**
     * Returns the upright size by decoding only the header and swapping the sides when EXIF says
     * 90 or 270 degrees: a 4000x3000 photo tagged ROTATE_90 reports 3000x4000. Paths ending in
     * .jif or .mp4, in any case, are measured by VideoProbe instead.
     */
    public static Size getImageSize(String path) {
        String lowerPath = PathUtils.toLowerCase(path);
        if (lowerPath.endsWith(".jif") || lowerPath.endsWith(".mp4")) {
            return VideoProbe.getVideoSize(path);
        }
        BitmapFactory.Options bmpInfoOptions = new BitmapFactory.Options();
        bmpInfoOptions.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bmpInfoOptions);

        int rotation = getExifRotation(path);
        if (rotation == 90 || rotation == 270) {
            return new Size(bmpInfoOptions.outHeight, bmpInfoOptions.outWidth);
        } else {
            return new Size(bmpInfoOptions.outWidth, bmpInfoOptions.outHeight);
        }
    }

    /**
     * Gives 90, 180 or 270 for the three pure rotation tags. It gives 0 for a normal, flipped or
     * transposed tag, a missing tag, or a file whose EXIF can't be read.
     */
    public static int getExifRotation(String imagePath) {
        int rotation = 0;
        try {
            ExifInterface exif = new ExifInterface(imagePath);
            int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, 1);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    rotation = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    rotation = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    rotation = 270;
                    break;
                default:
                    break;
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return rotation;
    }

    public static Bitmap loadBitmapFromFile(File imgFile, int width,
                                            int height, boolean keepOriginalRatio) {
        return loadScaledBitmap(imgFile.getAbsolutePath(), width, height, keepOriginalRatio);
    }

    public static Bitmap loadBitmapFromPath(String path) {
        return loadScaledBitmap(path, 0, 0, false);
    }

    /**
     * Video and media extensions get a frame from VideoProbe. Images are sampled while decoding,
     * turned upright (JPEG and PNG only), and resized only when both requested sides are positive.
     * With cropToFill the result is stretched to exactly reqWidth x reqHeight. Otherwise a result
     * larger than the request is scaled to the rect from Size.computeFitRect, each side at least
     * 1. Returns null for a null path or an undecodable file.
     */
    public static Bitmap loadScaledBitmap(String path, int reqWidth, int reqHeight,
                                          boolean cropToFill) {
        if (path == null) {
            return null;
        }
        // Checked before any image decoding, so .gif paths, which are in the video pattern, also
        // go to getVideoFrame.
        if (MediaPatterns.getMediaPattern().matcher(path).matches() ||
                MediaPatterns.getVideoPattern().matcher(path).matches()) {
            return VideoProbe.getVideoFrame(path, reqWidth, reqHeight);
        }

        Size sourceSize = getImageSize(path);
        BitmapFactory.Options bmpOptions = new BitmapFactory.Options();
        // Integer division takes the coarser ratio: a 4000x3000 source for 1000x1000 gives max(4,
        // 3) = 4 and decodes about 1000x750. The source size is already rotated, so the ratio
        // matches the upright image.
        if (reqWidth > 0 && reqHeight > 0 && (sourceSize.width > reqWidth || sourceSize.height > reqHeight)) {
            bmpOptions.inSampleSize = Math.max(sourceSize.width / reqWidth, sourceSize.height / reqHeight);
        }
        Bitmap bitmap = null;
        try {
            // Any decode error, including OutOfMemoryError, ends in the null return below.
            bitmap = BitmapFactory.decodeFile(path, bmpOptions);
        } catch (Throwable ignore) {
        }

        if (bitmap == null) {
            return null;
        }

        if (FileUtils.isJpeg(PathUtils.getExtension(path)) || StringUtils.hasExtension(path, new String[]{"png"})) {
            try {
                int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1);
                int rotate = 0;
                if (orientation != -1) {
                    switch (orientation) {
                        case ExifInterface.ORIENTATION_ROTATE_90:
                            rotate = 90;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_270:
                            rotate = 270;
                            break;
                        case ExifInterface.ORIENTATION_ROTATE_180:
                            rotate = 180;
                            break;
                    }
                }

                if (rotate != 0) {
                    Matrix matrix = new Matrix();
                    matrix.setRotate(rotate);
                    Bitmap rotateBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(),
                            bitmap.getHeight(), matrix, false);
                    // createBitmap can hand back the same instance, so the source is recycled only
                    // when a new bitmap was made.
                    if (rotateBitmap != bitmap) {
                        bitmap.recycle();
                    }
                    bitmap = rotateBitmap;
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        if (reqWidth > 0 && reqHeight > 0) {
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            if (cropToFill) {
                // The aspect ratio is not kept: the 1000x750 bitmap from above becomes 1000x1000.
                if (width != reqWidth || height != reqHeight) {
                    bitmap = Bitmap.createScaledBitmap(bitmap, reqWidth, reqHeight, true);
                }
            } else {
                if (width > reqWidth || height > reqHeight) {
                    Rect newSize = Size.computeFitRect(width, height, reqWidth, reqHeight);
                    bitmap = Bitmap.createScaledBitmap(bitmap,
                            Math.max(1, newSize.width()), Math.max(1, newSize.height()), true);
                }
            }
        }
        return bitmap;
    }

    /**
     * saveBitmap runs only on subscription. An IOException it throws reaches the observer as an
     * error, a missing file afterwards gives IllegalStateException, and nothing is emitted once
     * the subscriber is disposed.
     */
    public static Observable<File> saveBitmapAsync(final Bitmap bitmap, final String path,
                                                   final int quality) {
        return Observable.create(new ObservableOnSubscribe<File>() {
            @Override
            public void subscribe(ObservableEmitter<File> subscriber) throws Exception {
                saveBitmap(bitmap, path, quality);
                File file = new File(path);
                if (!subscriber.isDisposed()) {
                    if (file.exists()) {
                        subscriber.onNext(file);
                        subscriber.onComplete();
                    } else {
                        subscriber.tryOnError(new IllegalStateException("file not exist"));
                    }
                }
            }
        });
    }

    /**
     * Picks JPEG or PNG from the path's extension; quality affects only JPEG. Any other extension
     * throws before the stream is opened, so no file is created. The finally block closes the
     * stream even if compress throws.
     */
    public static void saveBitmap(Bitmap bitmap, String path, int quality) throws IOException {
        Bitmap.CompressFormat format;
        if (FileUtils.isJpeg(PathUtils.getExtension(path))) {
            format = Bitmap.CompressFormat.JPEG;
        } else if (StringUtils.hasExtension(path, new String[]{"png"})) {
            format = Bitmap.CompressFormat.PNG;
        } else {
            throw new IOException("Unknown file extension");
        }
        FileOutputStream stream = new FileOutputStream(path);
        try {
            bitmap.compress(format, quality, stream);
        } finally {
            FileUtils.close(stream);
        }
    }

    /**
     * An IOException is dropped, so the caller can't tell whether the file was written.
     */
    public static void saveBitmapQuietly(Bitmap bitmap, String path, int quality) {
        try {
            saveBitmap(bitmap, path, quality);
        } catch (IOException ignore) {
        }
    }

    /**
     * Shrinks only when both sides exceed the target, using the larger ratio so the result still
     * covers it: 400x300 to 200x100 gives max(0.5, 0.33) = 0.5, hence 200x150. When it scales, the
     * input is recycled and the result is mutable in the input's config; otherwise the input
     * itself is returned.
     */
    public static Bitmap scaleBitmap(Bitmap bitmap, int newWidth, int newHeight) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        if (width > newWidth && height > newHeight) {
            float scale = Math.max(newWidth * 1.0f / width, newHeight * 1.0f / height);
            bitmap = scaleBitmapWithConfig(bitmap, (int) (width * scale), (int) (height * scale),
                    bitmap.getConfig());
        }
        return bitmap;
    }

    public static Bitmap scaleBitmapWithConfig(Bitmap bitmap, int newWidth, int newHeight,
                                               Bitmap.Config config) {
        return resizeBitmap(bitmap, newWidth, newHeight, config, true);
    }

    /**
     * Scales when the size differs, then copies to a mutable bitmap in config, or in the input's
     * config when config is null, if needed. With recycle true the input is recycled whenever it
     * is replaced. Returns null for a null input.
     */
    public static Bitmap resizeBitmap(Bitmap bitmap, int newWidth, int newHeight,
                                      Bitmap.Config config, boolean recycle) {
        if (bitmap == null) {
            return null;
        }
        if (config == null) {
            config = bitmap.getConfig();
        }
        boolean recycleOld = false;
        if (newWidth != bitmap.getWidth() || newHeight != bitmap.getHeight()) {
            Bitmap tmpBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
            if (recycle) {
                bitmap.recycle();
            }
            bitmap = tmpBitmap;
            // Marks the current bitmap as made here, so the copy step may recycle it even when
            // recycle is false.
            recycleOld = true;
        }
        // A bitmap that is already mutable and in the right config is returned without a copy.
        if (!bitmap.isMutable() || !bitmap.getConfig().equals(config)) {
            Bitmap tmpBitmap = bitmap.copy(config, true);
            if (recycleOld || recycle) {
                bitmap.recycle();
            }
            bitmap = tmpBitmap;
        }
        return bitmap;
    }

    /**
     * Finds the MediaStore row whose DATA equals the exact path and uses its first row's id to ask
     * for a thumbnail of the given kind. If that yields nothing, ThumbnailUtils decodes one from
     * the file. Returns null when both fail.
     */
    public static Bitmap getVideoThumbnail(String path, int kind) {
        ContentResolver resolver = GlobalConfig.context.getContentResolver();
        Cursor cursor = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Video.Media._ID, MediaStore.Video.Media.DATA},
                MediaStore.Video.Media.DATA + "=?",
                new String[]{path},
                null);
        Bitmap bitmap = null;
        try {
            if (cursor.moveToNext()) {
                int videoId = cursor.getInt(0);
                bitmap = MediaStore.Video.Thumbnails.getThumbnail(resolver, videoId, kind, null);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        } finally {
            cursor.close();
        }

        if (bitmap == null) {
            try {
                bitmap = ThumbnailUtils.createVideoThumbnail(path, kind);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    public static Bitmap fitToScreen(Bitmap bitmap, DisplayMetrics metrics) {
        bitmap = scaleToScreenHeight(bitmap, metrics);
        return cropToScreen(bitmap, metrics);
    }

    /**
     * Scales the bitmap to cover the screen. A bitmap relatively wider than the screen is matched
     * to the screen height; otherwise it takes the screen width, with height at least the
     * screen's. On 1080x1920, 1000x1000 (ratio 1.0 < 1.78) becomes 1920x1920, and 1000x2500 (ratio
     * 2.5) becomes 1080x2700.
     */
    private static Bitmap scaleToScreenHeight(Bitmap bitmap, DisplayMetrics metrics) {
        final int screenHeight = metrics.heightPixels;
        final int screenWidth = metrics.widthPixels;

        final double aspectRatio = (double) bitmap.getHeight() / (double) bitmap.getWidth();
        int newWidth, newHeight;
        if (aspectRatio < (double) screenHeight / (double) screenWidth) {
            newWidth = (int) ((double) screenHeight / aspectRatio);
            newHeight = screenHeight;
        } else {
            newWidth = screenWidth;
            newHeight = Math.max(screenHeight, (int) ((double) screenWidth * aspectRatio));
        }
        return Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
    }

    /**
     * Cuts a centered screen-sized region, across x when the bitmap is wider than the screen,
     * otherwise across y. Continuing the example, 1920x1920 is cut at x = (1920 - 1080) / 2 = 420,
     * and 1080x2700 at y = (2700 - 1920) / 2 = 390.
     */
    private static Bitmap cropToScreen(Bitmap bitmap, DisplayMetrics metrics) {
        final int bitmapHeight = bitmap.getHeight();
        final int bitmapWidth = bitmap.getWidth();

        final int screenHeight = metrics.heightPixels;
        final int screenWidth = metrics.widthPixels;

        if (bitmapWidth > screenWidth) {
            final int xOffset = (bitmapWidth - screenWidth) / 2;
            return Bitmap.createBitmap(bitmap, xOffset, 0, screenWidth, screenHeight);
        } else {
            final int yOffset = (bitmapHeight - screenHeight) / 2;
            return Bitmap.createBitmap(bitmap, 0, yOffset, screenWidth, screenHeight);
        }
    }

    /** Decodes the file at 1/sampleSize of its size (null when it can't be decoded). */
    public static Bitmap decodeSampledBitmap(String path, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        return BitmapFactory.decodeFile(path, options);
    }
}
