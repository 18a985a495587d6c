/*
 * Points the shared cache manager at the app cache directory during startup, then queues a cache
 * cleanup through the inherited runDelayed hook rather than running it inside onCreate.
 */
package com.velbeno.ringtone.init.module;

import android.annotation.SuppressLint;
import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.gifshow.cache.CacheManager;
import com.velbeno.ringtone.cache.CacheCleaner;
import com.velbeno.ringtone.storage.CacheDirHelper;

import io.reactivex.internal.functions.Functions;

public final class CacheModule extends InitModule {
    @Override
    @SuppressLint({"RxJavaEmptyErrorConsumer"})
    public final void onCreate(Application application) {
        CacheManager.setCacheDir(CacheDirHelper.getCacheDir());
        cleanCacheLater();
    }

    private void cleanCacheLater() {
        runDelayed(new Runnable() {
            @Override
            @SuppressLint({"RxJavaEmptyErrorConsumer"})
            public final void run() {
                // Both consumers are empty, so the cleanup's result and any error it emits are
                // dropped; isDisposed only reads the returned Disposable.
                CacheCleaner.clean().subscribe(Functions.emptyConsumer(), Functions.emptyConsumer()).isDisposed();
            }
        });
    }
}
