/*
 * Produces a bitmap for a request's source file, doing the work on a given executor inside a
 * cancellable runnable. If a cached JPEG thumbnail exists, it reads that. Otherwise it decodes the
 * source, writes the decode to the thumbnail file and scales it. The result goes to the consumer
 * as a closeable static bitmap, and a callback on the producer context forwards cancellation to
 * the runnable.
 */
package com.velbeno.ringtone.image;

import android.graphics.Bitmap;

import com.facebook.common.internal.ImmutableMap;
import com.facebook.common.references.CloseableReference;
import com.facebook.imagepipeline.bitmaps.SimpleBitmapReleaser;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.image.CloseableStaticBitmap;
import com.facebook.imagepipeline.image.ImmutableQualityInfo;
import com.facebook.imagepipeline.producers.BaseProducerContextCallbacks;
import com.facebook.imagepipeline.producers.Consumer;
import com.facebook.imagepipeline.producers.Producer;
import com.facebook.imagepipeline.producers.ProducerContext;
import com.facebook.imagepipeline.producers.ProducerListener;
import com.facebook.imagepipeline.producers.StatefulProducerRunnable;
import com.facebook.imagepipeline.request.ImageRequest;
import com.velbeno.ringtone.edit.utils.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Map;
import java.util.concurrent.Executor;

public class ThumbnailProducer implements Producer<CloseableReference<CloseableImage>> {

  /**
   * Upper bounds on the output size; a request's preferred size can lower them but never raise
   * them.
   */
  private static final int THUMBNAIL_MAX_WIDTH = 1024;
  private static final int THUMBNAIL_MAX_HEIGHT = 1024;

  private final Executor executor;

  public ThumbnailProducer(Executor executor) {
    this.executor = executor;
  }

  @Override
  public void produceResults(
      final Consumer<CloseableReference<CloseableImage>> consumer,
      final ProducerContext producerContext) {
    final ProducerListener listener = producerContext.getListener();
    final String producerId = producerContext.getId();
    final ImageRequest request = producerContext.getImageRequest();
    // Any result handed to disposeResult is closed, so its bitmap is released.
    final StatefulProducerRunnable cancellableProducer =
        new StatefulProducerRunnable<CloseableReference<CloseableImage>>(
            consumer, listener, "VideoThumbnailProducer", producerId) {
          @Override
          protected void disposeResult(CloseableReference<CloseableImage> result) {
            CloseableReference.closeSafely(result);
          }

          @Override
          protected Map<String, String> getExtraMapOnSuccess(
              CloseableReference<CloseableImage> result) {
            // Reports whether a bitmap was produced, since getResult can finish with null.
            return ImmutableMap.of("createdThumbnail", String.valueOf(result != null));
          }

          @Override
          protected CloseableReference<CloseableImage> getResult() throws Exception {
            // For an image file this is the source file itself; for any other file it is a cached
            // JPEG named from the hash of the source path.
            File file = ThumbnailFileUtil.getThumbnailFile(request.getSourceFile());
            int maxWidth;
            // Example: a preferred width of 300 gives 300, 2000 gives 1024, and 0 or less gives
            // 1024.
            if (request.getPreferredWidth() > 0) {
              maxWidth = Math.min(request.getPreferredWidth(), THUMBNAIL_MAX_WIDTH);
            } else {
              maxWidth = THUMBNAIL_MAX_WIDTH;
            }

            int maxHeight;
            if (request.getPreferredHeight() > 0) {
              maxHeight = Math.min(request.getPreferredHeight(), THUMBNAIL_MAX_HEIGHT);
            } else {
              maxHeight = THUMBNAIL_MAX_HEIGHT;
            }

            Bitmap thumbnail = null;
            // A missing file or a failed load leaves thumbnail null, and the code falls through to
            // decoding the source.
            if (file.exists()) {
              thumbnail =
                  BitmapUtil.loadScaledBitmap(file.getAbsolutePath(), maxWidth, maxHeight, false);
            }

            if (thumbnail == null) {
              Bitmap originalDecodeBitmap = null;
              try {
                // Errors from this decode are only printed, which leaves the bitmap null so the
                // next loader is tried.
                int sampleSize = getDecodeSampleSize(request);
                originalDecodeBitmap =
                    BitmapUtil.decodeSampledBitmap(request.getSourceFile().getPath(), sampleSize);
              } catch (Throwable t) {
                t.printStackTrace();
              }
              if (originalDecodeBitmap == null) {
                try {
                  originalDecodeBitmap =
                      BitmapUtil.loadBitmapFromFile(
                          request.getSourceFile(),
                          maxWidth,
                          maxHeight,
                          false);
                } catch (Throwable t) {
                  t.printStackTrace();
                }
              }
              if (originalDecodeBitmap != null) {
                // Cache the decoded frame so later requests can read it from the file.
                try (final FileOutputStream fileOutputStream = new FileOutputStream(file)) {
                  originalDecodeBitmap.compress(
                      Bitmap.CompressFormat.JPEG,
                      98,
                      fileOutputStream);
                }

                // The file keeps the full decode at quality 98, while the consumer gets the decode
                // scaled to the max bounds.
                thumbnail =
                    BitmapUtil.scaleBitmap(
                        originalDecodeBitmap,
                        maxWidth,
                        maxHeight);
              }
            }

            // A null result reaches the consumer as a success, reported with createdThumbnail set
            // to false.
            if (thumbnail == null) {
              return null;
            }

            // The releaser frees the bitmap once the last reference closes; rotation is recorded
            // as 0.
            return CloseableReference.of(
                new CloseableStaticBitmap(
                    thumbnail,
                    SimpleBitmapReleaser.getInstance(),
                    ImmutableQualityInfo.FULL_QUALITY,
                    0));
          }
        };
    producerContext.addCallbacks(
        new BaseProducerContextCallbacks() {
          @Override
          public void onCancellationRequested() {
            // Forwards the request's cancellation to the runnable.
            cancellableProducer.cancel();
          }
        });
    // The work leaves the calling thread here, on the executor that ImageManager takes from the
    // stock video thumbnail producer.
    executor.execute(cancellableProducer);
  }

  // Small requested sizes are decoded with a coarser sample size.
  private static int getDecodeSampleSize(ImageRequest imageRequest) {
    // Example: a preferred size of 80 by 80 gives 3, while 80 by 200 gives 1.
    if (imageRequest.getPreferredWidth() <= 96 && imageRequest.getPreferredHeight() <= 96) {
      return 3;
    }
    return 1;
  }
}
