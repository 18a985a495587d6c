/*
 * Holds the RxJava schedulers shared by network, upload, logging, photo and message work, each
 * created once when the class loads and backed by fixed or shared executors. Several fields point
 * at the same shared executor, so work on them competes for the same threads. The photo-pick
 * scheduler uses a single thread with a bounded queue that drops stale tasks.
 */
package com.velbeno.retrofit.utils;

import com.kwai.async.KwaiExecutors;
import com.kwai.async.KwaiThreadPoolExecutor;
import com.kwai.async.NamedThreadFactory;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**网络请求线程池*/
public final class ThreadPools {
    public static final Scheduler mainScheduler = AndroidSchedulers.mainThread();
    /**
     * Allows four concurrent API calls on named threads; extra tasks wait in the pool's queue.
     */
    public static final Scheduler apiScheduler = Schedulers.from(KwaiExecutors.newFixedThreadPool("retrofit-api-thread", 4));//网络请求操作线程池
    /**
     * The io, background and default schedulers all wrap one shared executor instance.
     */
    public static final Scheduler ioScheduler = Schedulers.from(KwaiExecutors.SharedExecutorHolder.INSTANCE.executor);
    public static final Scheduler backgroundScheduler = Schedulers.from(KwaiExecutors.SharedExecutorHolder.INSTANCE.executor);
    public static final Scheduler cropScheduler = Schedulers.from(KwaiExecutors.newFixedThreadPool("photo-crop", 4));//图片裁剪操作
    public static final Scheduler photoPickScheduler;
    public static final Scheduler uploadScheduler;
    public static final Scheduler previewSaveScheduler;
    public static final Scheduler logUploadScheduler;
    public static final Scheduler defaultScheduler;
    public static final Scheduler imSendScheduler;

    static {
        // Keeps at most the newest pending task, dropping older ones
        LinkedBlockingQueue queue = new LinkedBlockingQueue() {
            private static final long serialVersionUID = -1071886907907324759L;

            @Override
            public boolean offer(Object object) {
                // Trims from the head, so after each offer at most two tasks wait; for example,
                // with two queued, the oldest is removed and the new one becomes the second.
                while (this.size() > 1) {
                    this.remove();
                }
                return super.offer(object);
            }
        };
        // One thread runs a task while up to two newer ones wait, so rapid picks skip intermediate
        // loads.
        ThreadPoolExecutor threadPoolExecutor = new KwaiThreadPoolExecutor(1, 1, 1L, TimeUnit.MINUTES, queue, new NamedThreadFactory("photo_pick_load"));
        // Lets the lone core thread exit after one idle minute instead of living forever.
        threadPoolExecutor.allowCoreThreadTimeOut(true);
        photoPickScheduler = Schedulers.from(threadPoolExecutor);
        uploadScheduler = Schedulers.from(KwaiExecutors.newFixedThreadPool("retrofit-upload-thread", 4));//上传操作
        // Single-thread pools run their tasks one at a time in submission order.
        previewSaveScheduler = Schedulers.from(KwaiExecutors.newFixedThreadPool("preview-saved-thread", 1));
        logUploadScheduler = Schedulers.from(KwaiExecutors.newFixedThreadPool("log-upload-pool", 1));//日志上传操作
        defaultScheduler = Schedulers.from(KwaiExecutors.SharedExecutorHolder.INSTANCE.executor);
        imSendScheduler = Schedulers.from(KwaiExecutors.newFixedThreadPool("im-send-thread", 1));
    }
}
