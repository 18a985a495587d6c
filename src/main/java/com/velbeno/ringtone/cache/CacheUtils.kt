package com.velbeno.ringtone.cache

import android.os.Environment
import com.velbeno.ringtone.storage.CacheDirHelper
import com.velbeno.utility.Log
import io.reactivex.Observable
import io.reactivex.ObservableEmitter
import io.reactivex.ObservableOnSubscribe
import io.reactivex.schedulers.Schedulers
import java.io.File

object CacheUtils {
    /**
     * Each path is resolved against the external storage root.
     */
    private val DIRECTORIES = arrayListOf<String>("shoujiduoduo/Ring/cache")

    @Volatile
    private var cacheSize = 0L

    /** Bytes in the cache directory the cache cleaner empties, as last measured. */
    @JvmStatic
    fun getCacheSize(): Long = cacheSize

    /** Measures the cache directory again off the main thread, then emits true. */
    @JvmStatic
    fun updateCacheSize(): Observable<Boolean> = Observable.fromCallable {
        cacheSize = CacheDirHelper.getCacheDir().walkBottomUp().filter { it.isFile }.sumOf { it.length() }
        true
    }.subscribeOn(Schedulers.io())

    @JvmStatic
    val directories: ArrayList<String>
        get() = DIRECTORIES

    /**
     * Emits the last-modified time of the last existing cache directory, or 0 if none exists.
     */
    @JvmStatic
    fun getLastModified(): Observable<Long> {
        return Observable.create(LastModifiedEmitter)
                .subscribeOn(Schedulers.io())
    }

    private object LastModifiedEmitter : ObservableOnSubscribe<Long> {

        override fun subscribe(emitter: ObservableEmitter<Long>) {
            var ret = 0L
            // Each match overwrites ret. The result is the time of the last existing directory in
            // list order, not the newest one, and 0 when none exist.
            CacheUtils.directories.forEach {
                val f = File(Environment.getExternalStorageDirectory(), it)
                Log.d("duoduo", f.exists().toString())
                if (f.exists() && f.isDirectory) {
                    ret = f.lastModified()
                }
            }
            // Emits exactly one value and then completes, on the io scheduler.
            emitter.onNext(ret)
            emitter.onComplete()
        }
    }
}
