package com.solletix.core.library.reactive3.helpers

import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function
import rx.functions.Func1

/** The functions O.kt's operators apply. */
class FilterPresentFunction<T> : Function<Optional<T>, Observable<T>> {
    override fun apply(optional: Optional<T>): Observable<T> =
        if (optional.isPresent) Observable.just(optional.get()) else Observable.empty()
}

class OptionalValueOrNullFunc : Func1<Optional<Any?>, Any?> {
    override fun call(optional: Optional<Any?>): Any? = optional.valueOrNull
}

class NullableToOptionalFunc : Func1<Any?, Optional<Any?>> {
    override fun call(value: Any?): Optional<Any?> = Optional.ofNullable(value)
}
