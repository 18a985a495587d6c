package com.kwai.common.rx.utils

import com.velbeno.utility.Log
import io.reactivex.Observable
import io.reactivex.disposables.Disposable
import io.reactivex.disposables.Disposables
import io.reactivex.functions.Consumer
import com.kwai.app.common.utils.delay as minDelay
import com.kwai.app.common.utils.then
import com.kwai.app.common.utils.thenOrError

/** Error consumer that only logs: the subscriptions made here never crash on an error. */
internal val LogErrors = Consumer<Throwable> { Log.e("RxRequests", it.toString(), it) }

/**
 * Subscribing with a value consumer and a logging error consumer. subscribe, request, net and
 * subscribeNext are the same call.
 */
object RxRequests {
    @JvmStatic
    fun <T> subscribe(observable: Observable<T>?, onNext: Consumer<in T>): Disposable =
        observable?.subscribe(onNext, LogErrors) ?: Disposables.disposed()

    @JvmStatic
    fun subscribe(observable: Observable<*>?): Disposable =
        observable?.subscribe(Consumer<Any?> { }, LogErrors) ?: Disposables.disposed()

    @JvmStatic
    fun <T> request(observable: Observable<T>?, onNext: Consumer<in T>): Disposable = subscribe(observable, onNext)

    @JvmStatic
    fun request(observable: Observable<*>?): Disposable = subscribe(observable)

    @JvmStatic
    fun <T> net(observable: Observable<T>?, onNext: Consumer<in T>): Disposable = subscribe(observable, onNext)

    @JvmStatic
    fun <T> subscribeNext(observable: Observable<T>?, onNext: Consumer<in T>): Disposable = subscribe(observable, onNext)

    @JvmStatic
    fun dispose(disposable: Disposable?) {
        disposable?.dispose()
    }
}

/** Subscriptions kept in [RxDisposables] and sequencing helpers. */
object RxDelay {
    /** Emits no earlier than [delayMs] after subscribing. */
    @JvmStatic
    fun <T> delay(observable: Observable<T>, delayMs: Long): Observable<T> = observable.emitAfter(delayMs)

    /** Starts [observable], kept in [RxDisposables], errors logged: the callers hand it the work and keep nothing. */
    @JvmStatic
    fun delay(observable: Observable<*>): Disposable = track(observable)

    /** Runs [first] to its end, then [next]; emits [next]'s items. */
    @JvmStatic
    fun <T> delay(first: Observable<*>, next: Observable<T>): Observable<T> = andThen(first, next)

    @JvmStatic
    fun <T> delay(observable: Observable<T>, onNext: Consumer<in T>, onError: Consumer<in Throwable>): Disposable =
        observable.subscribe(onNext, onError).also { RxDisposables.add(it) }

    @JvmStatic
    fun <T> andThen(first: Observable<*>, next: Observable<T>): Observable<T> = first.then(next)

    /** The sources one after another; emits all their items. */
    @JvmStatic
    fun combine(vararg sources: Observable<*>): Observable<Any> = Observable.concat(sources.map { it.cast(Any::class.java) })

    /**
     * The last item of [ifTrue] when [condition] first answers true, else of [ifFalse] (cached: done; not cached: the
     * download's end). One item a source: the atlas share zips the sources of a set's pictures, and a zip ends with
     * its shortest source.
     */
    @JvmStatic
    fun <T> combine(condition: Observable<Boolean>, ifTrue: Observable<T>, ifFalse: Observable<T>): Observable<T> =
        condition.take(1).flatMap { if (it) ifTrue else ifFalse }.takeLast(1)

    /** The sources one after another, each one's error dropped. */
    @JvmStatic
    fun ignoreErrors(vararg sources: Observable<*>): Observable<Any> =
        Observable.concat(sources.map { it.cast(Any::class.java).onErrorResumeNext(Observable.empty()) })

    @JvmStatic
    fun <T> switchIfTrue(condition: Observable<Boolean>, next: Observable<T>, error: Throwable): Observable<T> =
        continueIfTrue(condition, next, error)

    @JvmStatic
    fun <A, T> zipWithEmptyError(condition: Observable<A>, next: Observable<T>, error: Throwable): Observable<T> =
        condition.concatMap { if (it == true) next else Observable.error(error) }

    @JvmStatic
    fun schedule(observable: Observable<*>?): Disposable = track(observable)

    @JvmStatic
    fun track(observable: Observable<*>?): Disposable = RxRequests.subscribe(observable).also { RxDisposables.add(it) }

    @JvmStatic
    fun subscribe(observable: Observable<*>?): Disposable = track(observable)

    @JvmStatic
    fun subscribeSilently(observable: Observable<*>?): Disposable = track(observable)

    @JvmStatic
    fun subscribeQuietly(observable: Observable<*>?): Disposable = track(observable)

    @JvmStatic
    fun subscribeSafely(observable: Observable<*>?): Disposable = track(observable)

    @JvmStatic
    fun subscribeIgnoringResult(observable: Observable<*>?): Disposable = track(observable)
}

/** Continues with [next] when [condition] emits true, else fails with [error]. */
fun <T> continueIfTrue(condition: Observable<Boolean>, next: Observable<T>, error: Throwable): Observable<T> =
    condition.thenOrError(next, error)

/** Same helpers as [RxDelay] under other names. */
object RxCombiner {
    @JvmStatic
    fun <T> delayed(observable: Observable<T>, delayMs: Long): Observable<T> = observable.emitAfter(delayMs)

    @JvmStatic
    fun <T> flatMapIfTrue(condition: Observable<Boolean>, next: Observable<T>, error: Throwable): Observable<T> =
        continueIfTrue(condition, next, error)

    @JvmStatic
    fun <T> onlyIf(condition: Observable<Boolean>, next: Observable<T>, error: Throwable): Observable<T> =
        continueIfTrue(condition, next, error)
}

object RxChainUtils {
    @JvmStatic
    fun <T> then(first: Observable<*>, next: Observable<T>): Observable<T> = RxDelay.andThen(first, next)

    @JvmStatic
    fun <T> thenIfTrue(condition: Observable<Boolean>, next: Observable<T>, error: Throwable): Observable<T> =
        continueIfTrue(condition, next, error)
}

object RxUtils {
    @JvmStatic
    fun <T> continueIfTrue(condition: Observable<Boolean>, next: Observable<T>, error: Throwable): Observable<T> =
        com.kwai.common.rx.utils.continueIfTrue(condition, next, error)

    @JvmStatic
    fun <T> subscribe(observable: Observable<T>?, onNext: Consumer<in T>): Disposable = RxRequests.subscribe(observable, onNext)
}

object RxSubscribeUtils {
    @JvmStatic
    fun subscribeSilently(observable: Observable<*>?): Disposable = RxDelay.track(observable)
}

object RxSubscribers {
    @JvmStatic
    fun <T> subscribe(observable: Observable<T>?, onNext: Consumer<in T>): Disposable = RxRequests.subscribe(observable, onNext)
}

object ObservableUtils {
    @JvmStatic
    fun subscribeAndTrack(observable: Observable<*>?): Disposable = RxDelay.track(observable)
}

/** Emits no earlier than [delayMs] after subscribing (com.kwai.app.common.utils.delay). */
fun <T> Observable<T>.emitAfter(delayMs: Long): Observable<T> = minDelay(delayMs)

fun <T> Observable<T>.withMinDelay(delayMs: Long): Observable<T> = emitAfter(delayMs)

fun <T> Observable<T>.delayAtLeast(delayMs: Long): Observable<T> = emitAfter(delayMs)

fun <T> Observable<T>.delayAtMilitarySeconds(delayMs: Long): Observable<T> = emitAfter(delayMs)

fun <T> Observable<T>.delayItems(delayMs: Long): Observable<T> = emitAfter(delayMs)

/** Runs this to its end, then [next]; emits [next]'s items. */
fun <T> Observable<*>.delay(next: Observable<T>): Observable<T> = RxDelay.andThen(this, next)

fun <T> Observable<T>.delay(): Observable<T> = this

fun <T> Observable<*>.delayAfter(next: Observable<T>): Observable<T> = RxDelay.andThen(this, next)

fun <T> Observable<Boolean>.delayOrError(next: Observable<T>, error: Throwable): Observable<T> =
    continueIfTrue(this, next, error)

fun <T> Observable<Boolean>.alsoWith(next: Observable<T>, error: Throwable): Observable<T> =
    continueIfTrue(this, next, error)

fun <T> delayUntil(condition: Observable<Boolean>, next: Observable<T>, error: Throwable): Observable<T> =
    continueIfTrue(condition, next, error)

/** Subscribes ignoring items, logging errors; the subscription is kept in [RxDisposables]. */
fun Observable<*>.subscribeQuietly(): Disposable = RxDelay.track(this)

fun Observable<*>.subscribeAndForget(): Disposable = RxDelay.track(this)

fun Observable<*>.subscribeEmpty(): Disposable = RxDelay.track(this)

/** Subscribes with [onNext], logging errors. */
fun <T> Observable<T>.subscribeOrLog(onNext: Consumer<in T>): Disposable = RxRequests.subscribe(this, onNext)

fun <T> Observable<T>.subscribeBy(onNext: Consumer<in T>): Disposable = RxRequests.subscribe(this, onNext)

fun <T> Observable<T>.subscribeEvent(onNext: Consumer<in T>): Disposable = RxRequests.subscribe(this, onNext)

fun <T> Observable<T>.subscribeNext(onNext: Consumer<in T>): Disposable = RxRequests.subscribe(this, onNext)

fun <T> Observable<T>.subscribeRx2(onNext: Consumer<in T>): Disposable = RxRequests.subscribe(this, onNext)

fun <T> Observable<T>.subscribeUntilUnbindView(onNext: Consumer<in T>): Disposable = RxRequests.subscribe(this, onNext)

fun <T> subscribeEvents(observable: Observable<T>, onNext: Consumer<in T>): Disposable = RxRequests.subscribe(observable, onNext)

/** Keeps the subscription in [RxDisposables]. */
fun Disposable.track(): Disposable = apply { RxDisposables.add(this) }

fun Disposable.manage(): Disposable = track()

fun Disposable.add(): Disposable = track()

@JvmName("checkDisposedExt")
fun Disposable.checkDisposed(): Disposable = track()

fun Disposable.rxDisposables(): Disposable = track()

fun Disposable.disposeLater(): Disposable = track()

fun Disposable.ignoreResult(): Disposable = track()

fun checkDisposed(disposable: Disposable?): Disposable? = RxDisposables.add(disposable)
