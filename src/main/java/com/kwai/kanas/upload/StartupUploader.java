/*
 * Reports app startup to the server in the background. startup() wraps StartupEmitter in an
 * observable that runs on a private single-thread executor. Failures are retried through
 * RetryHandler with a 3-second delay. Completion is ignored and the final error is logged through
 * ErrorConsumer.
 */
package com.kwai.kanas.upload;

import android.content.Context;

import com.kwai.kanas.interfaces.KanasConfig;
import com.kwai.kanas.interfaces.KanasLogger;
import com.kwai.kanas.services.RetryHandler;
import com.kwai.kanas.upload.response.StartupResponse;

import io.reactivex.Observable;
import io.reactivex.Scheduler;
import io.reactivex.internal.functions.Functions;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

public final class StartupUploader extends BaseUploader
    implements StartupReporter
{
    public static interface StartupListener
    {

        public abstract void onStartup(StartupResponse response);
    }


    StartupListener listener;
    private Executor executor;
    private Scheduler scheduler;
    final KanasLogger logger;

    public StartupUploader(Context context, KanasConfig kanasconfig, StartupListener startuplistener)
    {
        super(context, kanasconfig);
        // One thread runs the startup attempts one after another, so repeated startup() calls
        // never send requests concurrently and keep hostIndex and failureCount changes on that
        // thread.
        executor = Executors.newSingleThreadExecutor();
        scheduler = Schedulers.from(executor);
        listener = startuplistener;
        logger = kanasconfig.logger();
    }

    @Override
    public final void startup()
    {
        Observable.create(new StartupEmitter(this)).subscribeOn(scheduler).retryWhen(RetryHandler.withDelay(3, TimeUnit.SECONDS)).subscribe(Functions.emptyConsumer(), new ErrorConsumer(this));
    }
}
