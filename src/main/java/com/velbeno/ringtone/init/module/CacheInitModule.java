/*
 * Points the shared cache manager at the app cache directory during startup, then prepares the
 * cache helper on a separate task.
 */
package com.velbeno.ringtone.init.module;

import android.annotation.SuppressLint;
import android.app.Application;

import com.kwai.app.lifecycle.InitModule;
import com.velbeno.gifshow.cache.CacheManager;
import com.velbeno.ringtone.cache.CacheHelper;
import com.velbeno.ringtone.storage.AppDirectories;

import io.reactivex.internal.functions.Functions;

public final class CacheInitModule extends InitModule {
	@Override
	@SuppressLint("RxJavaEmptyErrorConsumer")
	public final void onApplicationCreate(Application application) {
		CacheManager.setCacheDir(AppDirectories.getCacheDir());
		// Both the value and the error consumers are empty, so prepare's result and any failure
		// are discarded, as is the isDisposed() value.
		runTask(() -> CacheHelper.prepare().subscribe(Functions.emptyConsumer(), Functions.emptyConsumer()).isDisposed());
	}
}
