/*
 * Shrinks and re-encodes an image file off the UI thread and reports the outcome through
 * CompressCallback. compress wraps its arguments in a CompressTask and submits it through Async,
 * and the task's run calls compressImage and hands the result to the callback. compressImage first
 * reads only the image bounds, picks a target size from the limits, decodes with subsampling,
 * scales, applies the EXIF rotation and re-encodes as JPEG to fit the byte limit. It writes the
 * result into the cache folder, or returns the source path when the image is already small enough.
 */
package com.kwai.app.common.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import com.kwai.async.Async;
import com.lsjwzh.util.IoUtils;
import com.velbeno.utility.Log;
import com.velbeno.utility.UiThreadUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.ref.WeakReference;

public class PhotoCompressor {

    /**
     * The holder class creates the single shared instance the first time getInstance touches it.
     */
    private static final class SingletonHolder {
        private static final PhotoCompressor INSTANCE = new PhotoCompressor();
    }

    public static PhotoCompressor getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * A negative width or height limit makes compressImage pick a default. maxDiffBytes is both
     * the threshold for skipping work and the target size for the JPEG.
     */
    public void compress(Activity activity, File cacheDir, String sourceFilePath, int maxDiffWidth, int maxDiffHeight, int maxDiffBytes,
                         CompressCallback callback) {
        CompressTask task = new CompressTask(
                activity,
                cacheDir,
                sourceFilePath,
                maxDiffWidth,
                maxDiffHeight,
                maxDiffBytes
        );
        task.setCallback(callback);
        Async.submit(task);
    }

    public interface CompressCallback {
        void onStart();

        void onSuccess(String filePath);

        void onError(Throwable e);

        void onFinish(String filePath);
    }

    static class CompressTask implements Runnable {
        private final int maxBytes;
        private final File file;
        private final String path;
        private final int maxWidth;
        private final int maxHeight;
        /**
         * Held weakly so a queued task does not keep a closed activity in memory; callbacks are
         * skipped once the activity is gone.
         */
        private final WeakReference<Activity> activityRef;
        /**
         * 默认为空的对象，可控制回调
         */
        private CompressCallback callback;

        public CompressTask(Activity activity, File file, String path, int maxWidth, int maxHeight, int maxBytes) {
            this.file = file;
            this.activityRef = new WeakReference<>(activity);
            this.path = path;
            this.maxWidth = maxWidth;
            this.maxHeight = maxHeight;
            this.maxBytes = maxBytes;
        }

        /*图片压缩*/
        private static String compressImage(File cacheDir, String sourceFilePath, int maxDiffWidth, int maxDiffHeight,
                                            int maxDiffBytes) throws Exception {
            /**得到图片压缩率*/
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(sourceFilePath, opts);
            //压缩处理
            float maxWidth = maxDiffWidth < 0 ? 1080f : maxDiffWidth;
            float originWidth = opts.outWidth;
            float originHeight = opts.outHeight;
            float maxHeight = maxDiffHeight < 0 ? 1080f / (originWidth / originHeight) : maxDiffHeight;
            float maxFactor = maxWidth / maxHeight;
            float bitmapFactor = originWidth / originHeight;
            float destWidth = originWidth;
            float destHeight = originHeight;
            // With limits of 1000x1000, a 4000x3000 image has ratio 1.33, above 1, so it becomes
            // 1000x750. A 3000x4000 image has ratio 0.75, below 1, and becomes 750x1000.
            if (originWidth > maxWidth || originHeight > maxHeight) {

                if (bitmapFactor < maxFactor) {
                    destHeight = maxHeight;
                    destWidth = destHeight * bitmapFactor;
                } else if (bitmapFactor > maxFactor) {
                    destWidth = maxWidth;
                    destHeight = destWidth / bitmapFactor;
                } else {
                    destHeight = maxHeight;
                    destWidth = maxWidth;
                }
            } else {
                // An image within both limits keeps its size. It is returned untouched only when
                // the file is also smaller than maxDiffBytes; otherwise it is re-encoded at full
                // size.
                File file = new File(sourceFilePath);
                if (file.length() < maxDiffBytes) {
                    // 宽高不足够，大小也不足以压缩
                    return sourceFilePath;
                }
            }
            opts.inSampleSize = calculateInSampleSize(opts, destWidth, destHeight);
            opts.inJustDecodeBounds = false;

            // do decode
            Bitmap proccedBitmap = BitmapFactory.decodeFile(sourceFilePath, opts);

            Bitmap scaledBitmap = Bitmap.createScaledBitmap(proccedBitmap, (int) destWidth, (int) (destHeight), true);
            // createScaledBitmap can return the same bitmap when no scaling is needed, so the
            // source is recycled only when a new bitmap was made.
            if (scaledBitmap != proccedBitmap) {
                proccedBitmap.recycle();
            }
            //修复bitmap 需要旋转照片的问题
            Matrix matrix = new Matrix();
            ExifInterface originFile = new ExifInterface(sourceFilePath);
            int oritation = originFile.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_UNDEFINED);
            // 6, 3 and 8 are the values ExifInterface names ORIENTATION_ROTATE_90,
            // ORIENTATION_ROTATE_180 and ORIENTATION_ROTATE_270. Any other value, including
            // undefined, leaves the matrix as identity.
            if (oritation == 6) {
                matrix.postRotate(90);
            } else if (oritation == 3) {
                matrix.postRotate(180);
            } else if (oritation == 8) {
                matrix.postRotate(270);
            }
            //经过上面的处理后，此时的 bitmap 就是摆正了的bitmap
            Bitmap bitmap = Bitmap.createBitmap(scaledBitmap, 0, 0, scaledBitmap.getWidth(), scaledBitmap.getHeight(), matrix, true);
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 85, baos);
            // Quality starts at 85 and then drops by 10 while the output is larger than
            // maxDiffBytes, so the attempts are 85, 75, 65 ... 5. If quality 5 is still too large,
            // that last output is kept.
            int options = 75;
            int curSize = baos.toByteArray().length;
            while (options > 0 && curSize > maxDiffBytes) {
                baos.reset();//重置baos即清空baos
                bitmap.compress(Bitmap.CompressFormat.JPEG, options, baos);//这里压缩options%，把压缩后的数据存放到baos中
                curSize = baos.toByteArray().length;
                options -= 10;//每次都减少10
            }
            bitmap.recycle();
            // The cache name is the source path's hashCode followed by its file name; for example,
            // hash 12345 and a.jpg give 12345a.jpg inside cacheDir.
            String cachePath = buildCachePath(cacheDir, sourceFilePath);
            // A file already at that path from an earlier run on the same source is returned as it
            // is, and the bytes just encoded are dropped.
            if (new File(cachePath).exists()) {
                return cachePath;
            }
            FileOutputStream fos = null;
            BufferedOutputStream bos = null;
            try {
                fos = new FileOutputStream(cachePath);
                bos = new BufferedOutputStream(fos);
                bos.write(baos.toByteArray());
                bos.flush();
                Log.d("compress", cachePath);
            } catch (Exception e) {
                // The partial file is removed before rethrowing; otherwise the existence check
                // above would return it on the next call.
                new File(cachePath).delete();
                throw e;
            } finally {
                IoUtils.closeQuietly(baos);
                IoUtils.closeQuietly(fos);
                IoUtils.closeQuietly(bos);
            }
            return cachePath;
        }

        /**
         * Takes the smaller of the two rounded shrink ratios. Shrinking 4000x3000 to 1000x750
         * gives 4 and 4, so 4; an image already within the target gives 1.
         */
        private static int calculateInSampleSize(BitmapFactory.Options opts, float destWidth, float destHeight) {
            float height = opts.outHeight;
            float width = opts.outWidth;

            int inSampleSize = 1;
            if (width > destWidth || height > destHeight) {
                int widthRatio = Math.round(width / destWidth);
                int heightRatio = Math.round(height / destHeight);
                inSampleSize = Math.min(widthRatio, heightRatio);
            }
            return inSampleSize;
        }

        private static String buildCachePath(File cacheDir, String originalPath) {
            File originalFile = new File(originalPath);
            return new File(cacheDir, originalPath.hashCode() + originalFile.getName()).getAbsolutePath();
        }

        public void setCallback(CompressCallback callback) {
            this.callback = callback;
        }

        private boolean isActivityGone() {
            return activityRef.get() == null || activityRef.get().isFinishing();
        }

        /**
         * onStart, onFinish and onError are posted to the UI thread, but onSuccess runs directly
         * on the worker thread. Each callback is skipped when none is set or the activity is gone
         * or finishing.
         */
        @Override
        public void run() {
            UiThreadUtils.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (callback != null && !isActivityGone()) {
                        callback.onStart();
                    }
                }
            });
            try {
                final String compressedPath = compressImage(file, path, maxWidth, maxHeight, maxBytes);
                if (callback != null && !isActivityGone()) {
                    callback.onSuccess(compressedPath);
                }
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !isActivityGone()) {
                            callback.onFinish(compressedPath);
                        }
                    }
                });
            } catch (final Throwable e) {
                e.printStackTrace();
                UiThreadUtils.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (callback != null && !isActivityGone()) {
                            callback.onError(e);
                        }
                    }
                });
            }
        }
    }

}
