/*
 * Sets up the image pipeline once at startup. It loads the Kpg decoder, then builds a pipeline
 * config around an OkHttp client, the custom cache key factory and cache limits, and initializes
 * Fresco. Finally it reaches into the built pipeline by reflection to put ThumbnailProducer under
 * the memory cache of the local video file sequence. All steps run in that order inside one try
 * block, so a failure at any step stops the rest and leaves initialized false.
 */
package com.velbeno.ringtone.image;

import android.content.Context;
import android.util.Log;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.common.internal.Supplier;
import com.facebook.common.references.CloseableReference;
import com.facebook.common.util.ByteConstants;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.common.Priority;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.ProducerSequenceFactory;
import com.facebook.imagepipeline.image.CloseableImage;
import com.facebook.imagepipeline.memory.PoolConfig;
import com.facebook.imagepipeline.memory.PoolFactory;
import com.facebook.imagepipeline.producers.BitmapMemoryCacheGetProducer;
import com.facebook.imagepipeline.producers.BitmapMemoryCacheKeyMultiplexProducer;
import com.facebook.imagepipeline.producers.BitmapMemoryCacheProducer;
import com.facebook.imagepipeline.producers.LocalVideoThumbnailProducer;
import com.facebook.imagepipeline.producers.ThreadHandoffProducer;
import com.kwai.sdk.libkpg.KpgDecoderFactory;
import com.kwai.sdk.libkpg.KpgUtil;
import com.kwai.sdk.libkpg.base.KpgLib;
import com.velbeno.retrofit.utils.RequestInterceptor;
import com.velbeno.ringtone.Application;
import com.velbeno.utility.reflect.ReflectUtils;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Executor;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;

public class ImageManager {
  /**
   * True only after every step of init has finished without throwing; volatile so that a write
   * from init is visible to other threads.
   */
  private static volatile boolean initialized;

  public static void init(Context context) {
    final Set<com.facebook.imagepipeline.listener.RequestListener> requestListeners = new HashSet<>();
    try {
      Log.e("ImageManager", "Kpg loadProject start");
      // Runs before the config is built, so if the native library fails to load, the error is
      // caught below and Fresco is never initialized here.
      initKpgDecoder();
      Log.e("ImageManager", "Kpg loadProject success");
      // The same pool factory goes to both the pipeline and the Kpg decoder factory.
      PoolFactory poolFactory = new PoolFactory(PoolConfig.newBuilder().build());
      ImagePipelineConfig config =
          com.facebook.imagepipeline.backends.okhttp3.OkHttpImagePipelineConfigFactory.newBuilder(context, new OkHttpClientHolder().get(null))
              .setRequestListeners(requestListeners)
              .setCacheKeyFactory(new CacheKeyFactory())
              .setMainDiskCacheConfig(
                  DiskCacheConfig.newBuilder(context)
                      .setMaxCacheSize(10L * ByteConstants.MB)
                      .build())
              .setBitmapMemoryCacheParamsSupplier(new MemoryCacheParamsSupplier())
              .setIsPrefetchEnabledSupplier(new AlwaysTrueSupplier())
              .setPoolFactory(poolFactory)
              .setImageDecoderConfig(KpgDecoderFactory.createDecoder(poolFactory))
              .setDownsampleEnabled(true)
              .build();

      // Must come before the reflection below, which reads the pipeline factory that Fresco
      // creates here.
      Fresco.initialize(context, config);

      // Replace the input of the video thumbnail sequence's memory cache producer.
      ProducerSequenceFactory mProducerSequenceFactory =
          ReflectUtils.getField(Fresco.getImagePipelineFactory(), "mProducerSequenceFactory");
      // The casts assume this chain: BitmapMemoryCacheGetProducer, ThreadHandoffProducer,
      // BitmapMemoryCacheKeyMultiplexProducer, BitmapMemoryCacheProducer, then
      // LocalVideoThumbnailProducer, each reached through its mInputProducer field. If the chain
      // differs, a cast or field lookup throws and the catch marks init as failed.
      BitmapMemoryCacheGetProducer old =
          ReflectUtils.callMethod(
              mProducerSequenceFactory, "getLocalVideoFileFetchSequence", new Object[0]);
      ThreadHandoffProducer<CloseableReference<CloseableImage>> ThreadHandoffProducer =
          ReflectUtils.getField(old, "mInputProducer");
      BitmapMemoryCacheKeyMultiplexProducer keyMultiplexProducer =
          ReflectUtils.getField(ThreadHandoffProducer, "mInputProducer");
      BitmapMemoryCacheProducer producer =
          ReflectUtils.getField(keyMultiplexProducer, "mInputProducer");

      LocalVideoThumbnailProducer videoThumbnailProducer =
          ReflectUtils.getField(producer, "mInputProducer");
      Executor executor = ReflectUtils.getField(videoThumbnailProducer, "mExecutor");
      // From here on, video file requests that miss the bitmap memory cache are served by
      // ThumbnailProducer, which runs on the executor the stock video thumbnail producer used.
      ReflectUtils.setField(producer, "mInputProducer", new ThumbnailProducer(executor));

      initialized = true;
    } catch (Throwable t) {
      initialized = false;
      t.printStackTrace();
      Log.e("ImageManager", "Fresco loadProject fail");
    }
  }

  private static void initKpgDecoder() {
    Log.e("ImageManager", "initKpgDecoder start");
    KpgLib.loadLibrary(Application.getAppContext());
    KpgUtil.enableQy265(false, Application.getAppContext());
    Log.e("ImageManager", "initKpgDecoder end");
  }

  /**
   * Builds one client lazily and returns it on every later call; get is synchronized so two first
   * calls on the same holder cannot build two clients.
   */
  static class OkHttpClientHolder {
    OkHttpClient mClient;

    public synchronized OkHttpClient get(Priority priority) {
      if (mClient == null) {
        mClient =
            new OkHttpClient.Builder()
                .cookieJar(
                    new CookieJar() {
                      @Override
                      public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {}

                      @Override
                      public List<Cookie> loadForRequest(HttpUrl url) {
                        return Collections.emptyList();
                      }
                    })
                .addInterceptor(new RequestInterceptor())
                .build();
      }
      return mClient;
    }
  }

  /**
   * Keeps prefetching enabled for every check the pipeline makes.
   */
  static class AlwaysTrueSupplier implements Supplier<Boolean> {
    @Override
    public Boolean get() {
      return alwaysTrue();
    }

    public Boolean alwaysTrue() {
      return true;
    }
  }

}
