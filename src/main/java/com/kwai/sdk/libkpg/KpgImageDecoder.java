/*
 * Decodes KPG images into bitmaps for Fresco. decode first records the image size on the
 * EncodedImage, then decodeKpg parses the header and picks a path. On KitKat and newer, unless
 * sNativeDisabled is set, native code fills a pooled bitmap that goes back to the pool when
 * released. Otherwise it fills a new RGB_565 bitmap that is tracked by the bitmap counter. Each
 * step asks the EncodedImage for its input stream again, because the KpgUtil readers consume or
 * close the stream they get; running out of memory during allocation yields a null image.
 */
package com.kwai.sdk.libkpg;

import android.graphics.Bitmap;
import android.os.Build;
import android.support.annotation.RequiresApi;
import android.util.Log;
import android.util.Pair;

import com.facebook.common.internal.Preconditions;
import com.facebook.common.internal.Throwables;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.webp.BitmapCreator;
import com.facebook.imagepipeline.bitmaps.HoneycombBitmapCreator;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.common.TooManyBitmapsException;
import com.facebook.imagepipeline.decoder.ImageDecoder;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.EncodedImage;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.image.QualityInfo;
import com.facebook.imagepipeline.memory.BitmapCounter;
import com.facebook.imagepipeline.memory.BitmapCounterProvider;
import com.facebook.imagepipeline.memory.BitmapPool;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imageutils.BitmapUtil;

import java.io.InputStream;

import com.kwai.chat.log.Logger;

public class KpgImageDecoder implements ImageDecoder {

    /**
     * Once set from any thread, later decodes take the pre-KitKat path even on newer devices;
     * volatile makes the write visible to the decoding threads.
     */
    public static volatile boolean sNativeDisabled = false;
    private BitmapPool bitmapPool;
    private BitmapCounter bitmapCounter;
    private BitmapCreator bitmapCreator;

    private boolean isAboveKitKatEnabled() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT &&
                !sNativeDisabled;
    }

    public KpgImageDecoder(PoolFactory poolFactory) {
        bitmapPool = poolFactory.getBitmapPool();
        bitmapCounter = BitmapCounterProvider.get();
        bitmapCreator =
                new HoneycombBitmapCreator(poolFactory);
    }

    @Override
    public CloseableImage decode(
            EncodedImage encodedImage,
            int length,
            QualityInfo qualityInfo,
            ImageDecodeOptions options) {
        // Sets width and height on the EncodedImage from its header; if the first chunk is not
        // KWVC, the size is left as it was and decoding still goes on.
        ensureSize(encodedImage);
        CloseableReference<Bitmap> bitmapReference =
                decodeKpg(encodedImage, options.bitmapConfig);
        if (bitmapReference == null) {
            return null;
        }

        // The CloseableStaticBitmap takes its own clone of the reference, so closing this one in
        // finally leaves the image as the only owner.
        try {
            return new CloseableStaticBitmap(
                    bitmapReference,
                    ImmutableQualityInfo.FULL_QUALITY,
                    encodedImage.getRotationAngle());
        } finally {
            bitmapReference.close();
        }
    }

    public CloseableReference<Bitmap> decodeKpg(
            EncodedImage encodedImage, Bitmap.Config bitmapConfig) {
        try {
            // Parsing consumes and closes this stream, so each decode path below asks for a fresh
            // one and skips to the payload from the start.
            KpgUtil.KpgHeader kpgHeader = KpgUtil.parseKpgHeader(encodedImage.getInputStream());
            if (kpgHeader == null) {
                throw new IllegalArgumentException("parse kpg header fail");
            }
            CloseableReference<Bitmap> bitmap;
            // For Android 4.3 and below, this method is unsupported.
            if (isAboveKitKatEnabled()) {
                Log.d("KpgImageDecoder", "use decodeKpgFromStreamAboveKitKat");
                bitmap = decodeAboveKitKat(
                        encodedImage.getInputStream(),
                        kpgHeader,
                        bitmapConfig);
            } else {
                Log.d("KpgImageDecoder", "use decodeKpgFromStreamBelowKitKat");
                bitmap = decodeBelowKitKat(
                        encodedImage.getInputStream(),
                        kpgHeader);
            }
            return bitmap;
        } catch (IllegalArgumentException ie) {
            Logger.error("decodeKpgFromEncodedImage, re:%s", ie);
            throw ie;
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.KITKAT)
    private CloseableReference<Bitmap> decodeAboveKitKat(InputStream inputStream, KpgUtil.KpgHeader kpgHeader, Bitmap.Config bitmapConfig) {
        Preconditions.checkNotNull(inputStream);
        // decodeStreamAboveKitkat reconfigures the bitmap to ARGB_8888 whatever config was
        // requested, so the pooled bitmap must hold the larger of both sizes. For example, 100x50
        // needs 10000 bytes in RGB_565 but 20000 in ARGB_8888, so 20000 is requested.
        int sizeInBytes = Math.max(
                BitmapUtil.getSizeInByteForBitmap(kpgHeader.width, kpgHeader.height, bitmapConfig),
                BitmapUtil.getSizeInByteForBitmap(kpgHeader.width, kpgHeader.height, Bitmap.Config.ARGB_8888));
        // the pooled bitmap is reconfigured to the image size before decoding
        Bitmap bitmap;
        try {
            bitmap = bitmapPool.get(sizeInBytes);
            if (bitmap == null) {
                throw new NullPointerException("BitmapPool.get returned null");
            }
        } catch (OutOfMemoryError err) {
            Logger.error("mBitmapPool.get fail(due to OutOfMemoryError) excepition:%s", err);
            return null;
        } catch (Throwable ex) {
            Logger.error("mBitmapPool.get fail exception :%s", ex);
            throw Throwables.propagate(ex);
        }

        Bitmap decodeBitmap;
        try {
            decodeBitmap = KpgUtil.decodeStreamAboveKitkat(inputStream, kpgHeader, bitmap);
        } catch (RuntimeException re) {
            bitmapPool.release(bitmap);
            throw re;
        }
        // decodeStreamAboveKitkat returns null when native decoding fails; that case also lands
        // here and ends in IllegalStateException after the pooled bitmap is released.
        if (bitmap != decodeBitmap) {
            // unpooled bitmap and reusedBitmap should be the same. We don't want to leak
            // the extra bitmap.
            bitmapPool.release(bitmap);
            if (decodeBitmap != null) {
                decodeBitmap.recycle();
            }
            throw new IllegalStateException();
        }
        return CloseableReference.of(decodeBitmap, bitmapPool);
    }

    /**
     * Allocates a bitmap of exactly the header size in RGB_565 and has native code fill it in
     * place; no reconfigure is needed because the size already matches.
     */
    private CloseableReference<Bitmap>  decodeBelowKitKat(InputStream inputStream, KpgUtil.KpgHeader kpgHeader) {
        Preconditions.checkNotNull(inputStream);
        Bitmap bitmap;
        try {
            bitmap = bitmapCreator.createNakedBitmap(kpgHeader.width, kpgHeader.height, Bitmap.Config.RGB_565);
        } catch (OutOfMemoryError ex) {
            Logger.error("createNakedBitmap fail :%s", ex);
            return null;
        } catch (Throwable ex) {
            Logger.error("createNakedBitmap fail :%s", ex);
            Throwables.propagate(ex);
            return null;
        }
        // The flag lets finally recycle the bitmap on any failure, including a native decode that
        // returned null, while a successful bitmap survives to be wrapped.
        boolean decoded = false;
        try {
            Object result = KpgUtil.decodeStreamBelowKitKatInPlace(bitmap, inputStream, kpgHeader);
            if (result == null || Boolean.FALSE.equals(result)) {
                throw new IllegalStateException("decode kpg in place fail");
            }
            decoded = true;
        } finally {
            if (!decoded) {
                bitmap.recycle();
            }
        }
        return wrapBitmap(bitmap);
    }

    private CloseableReference<Bitmap> wrapBitmap(Bitmap bitmap) {
        // Unpooled bitmaps count against the BitmapCounter limits. When the counter refuses one,
        // it is recycled and TooManyBitmapsException is thrown; otherwise closing the reference
        // calls the counter's releaser to decrement it.
        if (!bitmapCounter.increase(bitmap)) {
            bitmap.recycle();
            throw new TooManyBitmapsException();
        }
        return CloseableReference.of(bitmap, bitmapCounter.getReleaser());
    }

    private static void ensureSize(EncodedImage encodedImage) {
        readImageSize(encodedImage);
    }

    private static boolean readImageSize(EncodedImage input) {
        if (input == null) {
            return false;
        }
        Pair<Integer, Integer> dimensions = KpgUtil.getSize(input.getInputStream());
        if (dimensions != null) {
            input.setWidth(dimensions.first);
            input.setHeight(dimensions.second);
        }
        return dimensions != null;
    }

}
