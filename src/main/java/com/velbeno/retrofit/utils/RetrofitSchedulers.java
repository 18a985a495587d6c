/*
 * Holds the app-wide RxJava schedulers, each built once when the class loads. They come from named
 * fixed pools, the shared executor, or a custom single-thread pool for photo picking. Fields
 * initialize in source order, so the static block sets photoPickScheduler between cropScheduler
 * and uploadScheduler.
 */
package com.velbeno.retrofit.utils;

import android.support.annotation.NonNull;

import com.kwai.async.KwaiThreadPoolExecutor;

import io.reactivex.Scheduler;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public final class RetrofitSchedulers {
  public static final Scheduler mainScheduler = io.reactivex.android.schedulers.AndroidSchedulers.mainThread();
  public static final Scheduler apiScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.newFixedThreadPool("retrofit-api-thread", 4));
  /**
   * ioScheduler, netScheduler and defaultScheduler all wrap the same shared executor, so work on
   * them competes for the same threads.
   */
  public static final Scheduler ioScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.SharedExecutorHolder.INSTANCE.executor);
  public static final Scheduler netScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.SharedExecutorHolder.INSTANCE.executor);
  public static final Scheduler cropScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.newFixedThreadPool("photo-crop", 4));
  public static final Scheduler photoPickScheduler;

  static {
    // Drops older pending tasks so that only the most recent ones wait to run.
    LinkedBlockingQueue<Runnable> queue = new LinkedBlockingQueue<Runnable>() {

      private static final long serialVersionUID = -1071886907907324759L;

      @Override
      public final boolean offer(@NonNull Runnable o) {
        // Trims the queue to one entry before adding, so it never holds more than two: with [a, b]
        // waiting, offering c removes a and leaves [b, c].
        while (size() > 1) {
          remove();
        }
        return super.offer(o);
      }
    };
    // One core and one maximum thread, so tasks run one at a time, and anything offered while the
    // thread is busy goes through the trimming queue.
    ThreadPoolExecutor executor = new KwaiThreadPoolExecutor(1, 1, 1L,
        TimeUnit.MINUTES, queue, new com.kwai.async.NamedThreadFactory("photo_pick_load"));
    // Lets the lone thread exit after a minute idle instead of staying alive.
    executor.allowCoreThreadTimeOut(true);
    photoPickScheduler = io.reactivex.schedulers.Schedulers.from(executor);
  }

  public static final Scheduler uploadScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.newFixedThreadPool("retrofit-upload-thread", 4));
  public static final Scheduler previewSavedScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.newFixedThreadPool("preview-saved-thread", 1));
  public static final Scheduler logUploadScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.newFixedThreadPool("log-upload-pool", 1));
  public static final Scheduler defaultScheduler = io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.SharedExecutorHolder.INSTANCE.executor);
  public static final Scheduler imSendScheduler =
      io.reactivex.schedulers.Schedulers.from(com.kwai.async.KwaiExecutors.newFixedThreadPool("im-send-thread", 1));
}
