/*
 * Converters between Optional, nullable values and streams for RxJava 1 and RxJava 3 operators,
 * plus an Action that disposes a CompositeDisposable.
 */
package com.solletix.core.library.reactive3.helpers

import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

/** A present value as a one-item stream, an empty one as an empty stream. */
class FilterPresentFunction<T : Any> : Function<Optional<T>, Observable<T>> {
    /**
     * Used with flatMap, this drops empty Optionals and unwraps the present ones.
     */
    override fun apply(t: Optional<T>): Observable<T> = if (t.isPresent) Observable.just(t.get()) else Observable.empty()
}

class OptionalValueOrNullFunc : rx.functions.Func1<Optional<*>, Any?> {
    override fun call(t: Optional<*>): Any? = t.valueOrNull
}

class NullableToOptionalFunc : rx.functions.Func1<Any?, Optional<*>> {
    override fun call(t: Any?): Optional<*> = Optional.ofNullable(t)
}

/**
 * Disposes every disposable in the composite. Any disposable added afterwards is disposed at once.
 */
class DisposeAction(private val disposable: io.reactivex.rxjava3.disposables.CompositeDisposable) : io.reactivex.rxjava3.functions.Action {
    override fun run() = disposable.dispose()
}
