package com.kwai.common.rx.utils

import io.reactivex.disposables.Disposable

/**
 * Keeps subscriptions that belong to no screen, so they run to their end. Every name here
 * (RxDisposables, DisposableUtils, GlobalDisposables and the Disposable extensions track, manage,
 * ...) puts them into this one holder; finished ones are dropped on each add.
 */
object RxDisposables {
    private val disposables = ArrayList<Disposable>()

    @JvmStatic
    fun add(disposable: Disposable?): Disposable? {
        if (disposable != null && !disposable.isDisposed) {
            synchronized(disposables) {
                disposables.removeAll { it.isDisposed }
                disposables.add(disposable)
            }
        }
        return disposable
    }

    @JvmStatic
    fun track(disposable: Disposable?): Disposable? = add(disposable)

    @JvmStatic
    fun retain(disposable: Disposable?): Disposable? = add(disposable)

    @JvmStatic
    fun hold(disposable: Disposable?): Disposable? = add(disposable)

    @JvmStatic
    fun ignore(disposable: Disposable?): Disposable? = add(disposable)
}

/** Same holder as [RxDisposables]. */
object DisposableUtils {
    @JvmStatic
    fun add(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)

    @JvmStatic
    fun addDisposable(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)

    @JvmStatic
    fun track(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)

    @JvmStatic
    fun keep(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)

    @JvmStatic
    fun manage(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)

    @JvmStatic
    fun ignore(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)

    @JvmStatic
    fun checkDisposed(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)
}

/** Same holder as [RxDisposables]. */
object GlobalDisposables {
    @JvmStatic
    fun add(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)
}
