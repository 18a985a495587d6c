/*
 * Builds the pipeline's cache keys so that requests are identified by a source key rather than
 * only by their URI. Each key method asks getSourceKey for that string: an ExtendedImageRequest
 * supplies its own, and any other request uses its source URI. Bitmap keys add the resize,
 * rotation and decode options. Encoded keys pair the source key with the caller context only.
 */
package com.velbeno.ringtone.image;

import android.net.Uri;
import android.support.annotation.Nullable;

import com.facebook.cache.common.CacheKey;
import com.facebook.imagepipeline.cache.BitmapMemoryCacheKey;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.Postprocessor;
import com.kwai.sdk.libkpg.base.KpgCacheKey;

public class CacheKeyFactory implements com.facebook.imagepipeline.cache.CacheKeyFactory {
  @Override
  public CacheKey getBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
    return new BitmapMemoryCacheKey(
        getSourceKey(imageRequest),
        imageRequest.getResizeOptions(),
        imageRequest.getRotationOptions(),
        imageRequest.getImageDecodeOptions(),
        null,
        null,
        callerContext
    );
  }

  @Override
  public CacheKey getPostprocessedBitmapCacheKey(ImageRequest imageRequest, Object callerContext) {
    // With no postprocessor both fields stay null, so the key is built from the same inputs that
    // getBitmapCacheKey uses for this request and context.
    CacheKey postprocessorCacheKey = null;
    String postprocessorName = null;
    Postprocessor postprocessor = imageRequest.getPostprocessor();
    if (postprocessor != null) {
      postprocessorCacheKey = postprocessor.getPostprocessorCacheKey();
      postprocessorName = postprocessor.getClass().getName();
    }
    return new BitmapMemoryCacheKey(
        getSourceKey(imageRequest),
        imageRequest.getResizeOptions(),
        imageRequest.getRotationOptions(),
        imageRequest.getImageDecodeOptions(),
        postprocessorCacheKey,
        postprocessorName,
        callerContext
    );
  }

  @Override
  public CacheKey getEncodedCacheKey(ImageRequest imageRequest, @Nullable Object callerContext) {
    final CacheKey result = getEncodedCacheKey(imageRequest, imageRequest.getSourceUri(), callerContext);
    return result;
  }

  @Override
  public CacheKey getEncodedCacheKey(ImageRequest imageRequest, Uri sourceUri, @Nullable Object callerContext) {
    return new KpgCacheKey(getSourceKey(imageRequest), callerContext);
  }

  /**
   * Example: two ExtendedImageRequests with different URIs but the same source key yield the same
   * string here, so their keys differ only in the other options and the caller context.
   */
  private String getSourceKey(ImageRequest imageRequest) {
    if (imageRequest instanceof ExtendedImageRequest) {
      ExtendedImageRequest request = (ExtendedImageRequest) imageRequest;
      return request.getSourceKey();
    } else {
      return imageRequest.getSourceUri().toString();
    }
  }
}
