@file:JvmName("O")

package com.solletix.core.library.reactive3.helpers

import com.solletix.core.util.Optional
import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable
import rx.functions.Func1

fun <T, U> Observable<Optional<T>>.switchMapPresent(transform: (T) -> Observable<U>): Observable<U> {
    // Empty values emit nothing and are dropped, not forwarded.
    return this.switchMap {
        if (it.isPresent) {
            transform(it.get())
        } else {
            Observable.empty()
        }
    }
}

fun <T> Observable<Optional<T>>.filterPresent(): Observable<T> {
    return this.switchMap(FilterPresentFunction())
}

/**
 * Bridges to RxJava 1 with DROP backpressure: items the v1 subscriber has not requested are
 * discarded.
 */
fun <T> Observable<Optional<T>>.optionalToNullable(): rx.Observable<T> =
    RxJavaInterop.toV1Observable(this, BackpressureStrategy.DROP)
        .map(OptionalValueOrNullFunc() as Func1<Optional<T>, T>)

fun <T> rx.Observable<T>.nullableToOptional(): Observable<Optional<T>> =
    RxJavaInterop.toV3Observable((this.map(NullableToOptionalFunc() as Func1<T, Optional<T>>)))
