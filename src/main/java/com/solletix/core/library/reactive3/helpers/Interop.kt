package com.solletix.core.library.reactive3.helpers

import hu.akarnokd.rxjava3.interop.RxJavaInterop
import io.reactivex.rxjava3.core.Observable

/** Carries an RxJava 1 stream (the store API's, for one) over to RxJava 3. */
fun <T : Any> rx.Observable<T>.toV3Observable(): Observable<T> = RxJavaInterop.toV3Observable(this)
