// Small replacement for org.notests.sharedsequence (not served), over RxJava 2: a Signal delivers
// on the main thread and never errors. Its values may be null: they travel encoded, as RxJava
// carries no null.
package org.notests.sharedsequence

import io.reactivex.Observable
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

/**
 * Signal wraps an Observable of encoded values: encode swaps null for the NullValue marker, as
 * RxJava 2 rejects null items, and decode restores it before transforms and subscribers.
 */
private object NullValue

internal fun Any?.encode(): Any = this ?: NullValue

@Suppress("UNCHECKED_CAST")
internal fun <T> Any.decode(): T = (if (this === NullValue) null else this) as T

class Signal<T> internal constructor(internal val values: Observable<Any>) {
    companion object
}

fun <T> Signal.Companion.just(value: T) = Signal<T>(Observable.just(value.encode()))

fun <T> Signal.Companion.empty() = Signal<T>(Observable.empty())

fun <T : Any> Observable<T>.asSignal(onError: Signal<T>) =
    Signal<T>(observeOn(AndroidSchedulers.mainThread()).map { it.encode() }.onErrorResumeNext(onError.values))

fun <T, R> Signal<T>.map(transform: (T) -> R) = Signal<R>(values.map { transform(it.decode()).encode() })

fun <T> Signal<T>.distinctUntilChanged() = Signal<T>(values.distinctUntilChanged())

fun <T, K> Signal<T>.distinctUntilChanged(key: (T) -> K) =
    Signal<T>(values.distinctUntilChanged { it: Any -> key(it.decode()).encode() })

fun <T, R> Signal<T>.flatMapSignal(transform: (T) -> Signal<R>) = Signal<R>(values.flatMap { transform(it.decode()).values })

fun <T, R> Signal<T>.switchMapSignal(transform: (T) -> Signal<R>) = Signal<R>(values.switchMap { transform(it.decode()).values })

fun <T> Signal<T>.debug(name: String, log: (String) -> Unit) = Signal<T>(values.doOnNext { log("$name -> ${it.decode<T>()}") })

fun <T> Signal<T>.drive(onNext: (T) -> Unit = {}): Disposable = values.subscribe { onNext(it.decode()) }
