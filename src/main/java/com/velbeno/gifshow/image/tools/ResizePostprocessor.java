/*
 * Scales a source bitmap into a newly allocated bitmap as a Fresco postprocessor. In
 * KEEP_WIDTH_HEIGHT mode the target width and height are used directly. In the other modes one
 * uniform ratio is derived from whichever targets are positive. The source is drawn through a
 * scale matrix, and the result goes back as a cloned reference while the local reference is
 * closed. The cache key combines width, height and mode, so instances set up differently get
 * separate cache entries.
 */
package com.velbeno.gifshow.image.tools;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

import com.facebook.cache.common.SimpleCacheKey;
import com.facebook.imagepipeline.request.BasePostprocessor;

public final class ResizePostprocessor extends BasePostprocessor {
    private int targetWidth;
    private int targetHeight;
    private ResizeType resizeType;

    /**
     * USE_MAX_RATIO scales until the image covers both targets and may exceed one of them;
     * USE_MIN_RATIO scales until it fits inside both; KEEP_WIDTH_HEIGHT stretches to the exact
     * target size and ignores aspect ratio.
     */
    public enum ResizeType {
        USE_MAX_RATIO,
        USE_MIN_RATIO,
        KEEP_WIDTH_HEIGHT
    }

    @Override
    public final com.facebook.cache.common.CacheKey getPostprocessorCacheKey() {
        // Produces keys such as "200x100_USE_MAX_RATIO"; anything that changes the output must be
        // part of this string, or cached results would be shared wrongly.
        return new SimpleCacheKey(this.targetWidth + "x" + this.targetHeight + "_" + this.resizeType);
    }

    @Override
    public final com.facebook.common.references.CloseableReference<Bitmap> process(Bitmap sourceBitmap,
            com.facebook.imagepipeline.bitmaps.PlatformBitmapFactory bitmapFactory) {
        int destWidth, destHeight;
        if (resizeType == ResizeType.KEEP_WIDTH_HEIGHT) {
            destWidth = targetWidth;
            destHeight = targetHeight;
        } else {
            int sourceWidth = sourceBitmap.getWidth();
            int sourceHeight = sourceBitmap.getHeight();
            float widthRatio = 0.0F;
            if (this.targetWidth > 0) {
                widthRatio = 1.0F * (float) this.targetWidth / (float) sourceWidth;
            }
            float heightRatio = 0.0F;
            if (this.targetHeight > 0) {
                heightRatio = 1.0F * (float) this.targetHeight / (float) sourceHeight;
            }
            // A ratio left at 0 means that target was not positive, so it takes no part in
            // choosing the ratio.
            float ratio = 1.0F;
            // Worked example: source 400x200, target 200x200 gives widthRatio 0.5 and heightRatio
            // 1.0; USE_MAX_RATIO picks 1.0 and yields 400x200, USE_MIN_RATIO picks 0.5 and yields
            // 200x100.
            if (widthRatio != 0.0F && heightRatio != 0.0F) {
                if (resizeType == ResizeType.USE_MAX_RATIO) {
                    ratio = Math.max(widthRatio, heightRatio);
                } else {
                    ratio = Math.min(widthRatio, heightRatio);
                }
            } else if (widthRatio == 0.0F) {
                // With only one positive target, that axis alone sets the ratio; with neither
                // positive the call throws.
                if (heightRatio != 0.0F) {
                    ratio = heightRatio;
                } else {
                    throw new IllegalArgumentException("width and height can't all be null.");
                }
            } else {
                ratio = widthRatio;
            }
            // The float-to-int cast truncates, so 333 * 0.5 gives 166, not 167.
            destWidth = (int) ((float) sourceWidth * ratio);
            destHeight = (int) ((float) sourceHeight * ratio);
        }
        com.facebook.common.references.CloseableReference<Bitmap> destBitmapRefs = bitmapFactory
                .createBitmap(destWidth, destHeight, sourceBitmap.getConfig());
        Bitmap bitmap = destBitmapRefs.get();
        Bitmap destBitmap = destBitmapRefs.get();
        // Scale factors are recomputed from the final integer sizes, so in the ratio modes scaleX
        // and scaleY can differ slightly because of truncation.
        float scaleX = (float) destWidth / (float) sourceBitmap.getWidth();
        float scaleY = (float) destHeight / (float) sourceBitmap.getHeight();
        Matrix matrix = new Matrix();
        matrix.setScale(scaleX, scaleY);
        Canvas canvas = new Canvas();
        Paint paint = new Paint();
        paint.setFilterBitmap(true);
        // A pure scale matrix always keeps rectangles as rectangles, so with this matrix only
        // bitmap filtering applies and anti-aliasing stays off.
        if (!matrix.rectStaysRect()) {
            paint.setAntiAlias(true);
        }
        destBitmap.setDensity(sourceBitmap.getDensity());
        destBitmap.setHasAlpha(sourceBitmap.hasAlpha());
        canvas.setBitmap(destBitmap);
        canvas.concat(matrix);
        canvas.drawBitmap(sourceBitmap, 0.0F, 0.0F, paint);
        // Detaches the canvas so it no longer refers to the destination bitmap.
        canvas.setBitmap(null);
        // cloneOrNull gives the caller its own reference; the finally block closes the local one,
        // so the bitmap's life is tied only to the returned clone.
        try {
            return com.facebook.common.references.CloseableReference.cloneOrNull(destBitmapRefs);
        } finally {
            com.facebook.common.references.CloseableReference.closeSafely(destBitmapRefs);
        }
    }
}
