package com.kwai.app.lifecycle;

import android.app.Application;

import com.kwai.async.Async;

/** An init module whose work is written in onApplicationCreate, run when the application is created. */
public abstract class ApplicationModule extends InitModule {
    @Override
    public void onCreate(Application application) {
        super.onCreate(application);
        onApplicationCreate(application);
    }

    public void onApplicationCreate(Application application) {
    }

    public static void runAsync(Runnable runnable) {
        Async.submit(runnable);
    }
}
