package com.kwai.async;

import io.reactivex.Scheduler;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/** Rx schedulers over the shared background pool and the main thread. */
public final class KwaiSchedulers {
    public static final Scheduler ASYNC = Schedulers.from(KwaiExecutors.SharedExecutorHolder.INSTANCE.executor);
    public static final Scheduler MAIN = AndroidSchedulers.mainThread();

    private KwaiSchedulers() {
    }
}
