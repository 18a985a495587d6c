/*
 * Image request that reports source URI type 2 for paths containing either of two app package
 * names, and otherwise the type computed by Fresco's ImageRequest.
 */
package com.velbeno.gifshow.image;

import android.text.TextUtils;

import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

public final class CustomImageRequest extends ImageRequest {

  public CustomImageRequest(ImageRequestBuilder b) {
    super(b);
  }

  @Override
  public final int getSourceUriType() {
    // files under these apps' directories report 2 instead of the default value
    String path = getSourceUri().getPath();
    // A URI with no path, or an empty one, skips the check and keeps the default type.
    if (!TextUtils.isEmpty(path) && (path.contains("com.ss.android.ugc.aweme") || path.contains("com.smile.gifmaker"))) {
      return 2;
    }
    return super.getSourceUriType();
  }

}
