package com.solletix.core.library.reactive3.helpers

import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.BackpressureStrategy
import io.reactivex.rxjava3.core.Observable

/** Carries an RxJava 1 stream (the store API's, for one) over to RxJava 3. */
fun <T : Any> rx.Observable<T>.toV3Observable(): Observable<T> = RxJavaInterop.toV3Observable(this)

/** Carries an RxJava 3 stream over to RxJava 1, dropping items the v1 subscriber has not requested. */
fun <T : Any> Observable<T>.toV1Observable(): rx.Observable<T> = RxJavaInterop.toV1Observable(this, BackpressureStrategy.DROP)
