package com.velbeno.ringtone.cache

import com.velbeno.ringtone.storage.KwaiDir
import io.reactivex.Observable
import io.reactivex.schedulers.Schedulers

/** Clears the temporary files left in the storage root's tmp folder. */
object CacheCleaner {
    /** Emits the number of files deleted, on the io scheduler. */
    @JvmStatic
    fun clean(): Observable<Int> = Observable.fromCallable {
        KwaiDir.getTmpDir().walkBottomUp().filter { it != KwaiDir.getTmpDir() && it.delete() }.count()
    }.subscribeOn(Schedulers.io())
}
