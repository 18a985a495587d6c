/*
 * Drawee view that loads files and URIs through Fresco's image pipeline. Every bind and set method
 * funnels into setUriWithPrefetch. That method builds a CustomImageRequest with a priority and an
 * optional resize, can start a separate decoded-image fetch for a subscriber, and installs a new
 * controller in place of the previous one. Placeholders are set on the view's hierarchy, so they
 * apply to the current and later loads.
 */
package com.velbeno.gifshow.image;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.facebook.common.executors.CallerThreadExecutor;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeControllerBuilder;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.velbeno.utility.ArrayUtils;

import java.io.File;

public class FrescoImageView extends SimpleDraweeView {

  public FrescoImageView(Context context, GenericDraweeHierarchy hierarchy) {
    super(context, hierarchy);
  }

  public FrescoImageView(Context context) {
    super(context);
  }

  public FrescoImageView(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  public FrescoImageView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  public void setPlaceHolderImage(int placeHolderImage) {
    GenericDraweeHierarchy hierarchy = getHierarchy();
    hierarchy.setPlaceholderImage(placeHolderImage);
  }

  public void setPlaceHolderImage(@Nullable Drawable placeHolderImage) {
    GenericDraweeHierarchy hierarchy = getHierarchy();
    hierarchy.setPlaceholderImage(placeHolderImage);
  }

  /**
   * Passes no priority, so loads that go through here run at HIGH.
   */
  private void loadUri(@NonNull Uri imageUri, int widthInPixel, int heightInPixel) {
    setUriWithPriority(imageUri, widthInPixel, heightInPixel, null /* priority */);
  }

  public final void setUriWithPriority(@NonNull Uri imageUri, int widthInPixel, int heightInPixel,
                                       Priority priority) {
    setUriWithPrefetch(imageUri, widthInPixel, heightInPixel, priority, null /* subscriber */);
  }

  public final void setUriWithPrefetch(Uri imageUri, int widthInPixel, int heightInPixel,
                                       Priority priority, com.facebook.datasource.DataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> subscriber) {
    ImageRequestBuilder imageRequestBuilder = ImageRequestBuilder.newBuilderWithSource(imageUri);
    // A null priority falls back to HIGH.
    imageRequestBuilder.setRequestPriority(priority == null ? Priority.HIGH : priority);
    // Resizing applies only when both sizes are positive; e.g. 300x0, or the 0x0 that setUri
    // passes, decodes at full size.
    if (widthInPixel > 0 && heightInPixel > 0) {
      com.facebook.imagepipeline.common.ResizeOptions size = new com.facebook.imagepipeline.common.ResizeOptions(widthInPixel, heightInPixel);
      imageRequestBuilder.setResizeOptions(size);
    }

    // Using CustomImageRequest makes its overridden source URI type apply to both the subscriber
    // fetch and the displayed image.
    CustomImageRequest request = new CustomImageRequest(imageRequestBuilder);
    // The subscriber gets its own fetchDecodedImage of the same request, with callbacks run on the
    // calling thread, in addition to the load the controller starts.
    if (subscriber != null) {
      com.facebook.imagepipeline.core.ImagePipelineFactory.getInstance().getImagePipeline().fetchDecodedImage(request, null /* callerContext */)
          .subscribe(subscriber, CallerThreadExecutor.getInstance());
    }
    ImageRequest[] requests = {request};
    com.facebook.drawee.controller.AbstractDraweeController controller;
    if (ArrayUtils.isEmpty(requests)) {
      controller = null;
    } else {
      // Passing the current controller lets Fresco reuse it rather than allocate a new one; the
      // cast works because Fresco.newDraweeControllerBuilder returns a pipeline controller
      // builder.
      AbstractDraweeControllerBuilder controllerBuilder = com.facebook.drawee.backends.pipeline.Fresco.newDraweeControllerBuilder().setOldController(getController());
      controllerBuilder.setCallerContext(null);
      PipelineDraweeControllerBuilder pipelineBuilder = (PipelineDraweeControllerBuilder) controllerBuilder;
      pipelineBuilder.setImageRequest(requests[0]);
      controller = pipelineBuilder.build();
    }
    // setController swaps in the new controller, which submits its request once the view is
    // attached.
    setController(controller);
  }

  public final void setFileSized(@NonNull File file, int widthInPixel, int heightInPixel) {
    loadFile(file, widthInPixel, heightInPixel);
  }

  public final void setFile(@NonNull File file) {
    loadFile(file, 0, 0);
  }

  private void loadFile(@NonNull File file, int widthInPixel, int heightInPixel) {
    // Uri.fromFile gives a file URI, so files and URIs share one load path.
    loadUri(Uri.fromFile(file), widthInPixel, heightInPixel);
  }

  public final void setUri(@NonNull Uri uri) {
    loadUri(uri, 0, 0);
  }

  public final void setUriSized(@NonNull Uri uri, int widthInPixel, int heightInPixel) {
    loadUri(uri, widthInPixel, heightInPixel);
  }

  /** The loads above under the names the views call. */
  public void bindUri(@NonNull Uri uri) {
    setUri(uri);
  }

  public void bindUri(@NonNull Uri uri, int widthInPixel, int heightInPixel) {
    setUriSized(uri, widthInPixel, heightInPixel);
  }

  /**
   * Passes the priority and subscriber straight through; a null priority still means HIGH.
   */
  public void bindUri(Uri uri, int widthInPixel, int heightInPixel, Priority priority,
      com.facebook.datasource.DataSubscriber<com.facebook.common.references.CloseableReference<com.facebook.imagepipeline.image.CloseableImage>> subscriber) {
    setUriWithPrefetch(uri, widthInPixel, heightInPixel, priority, subscriber);
  }

  public void bindFile(@NonNull File file) {
    setFile(file);
  }

  public void bindFile(@NonNull File file, int widthInPixel, int heightInPixel) {
    setFileSized(file, widthInPixel, heightInPixel);
  }
}
