/*
 * Image request that carries a non-null source key, set once at construction, which the custom
 * cache key factory uses in place of the source URI string.
 */
package com.velbeno.ringtone.image;

import android.support.annotation.NonNull;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public class ExtendedImageRequest extends ImageRequest {
  @NonNull private String sourceKey;

  @NonNull
  public String getSourceKey() {
    return sourceKey;
  }

  protected ExtendedImageRequest(ImageRequestBuilder builder, @NonNull String sourceKey) {
    super(builder);
    this.sourceKey = sourceKey;
  }
}
