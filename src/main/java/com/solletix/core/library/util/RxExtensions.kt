/*
 * Kotlin extension helpers for RxJava 1: registering a Subscription in a CompositeSubscription,
 * and shortcuts that apply Debug, RetryWithDelay and WithPrevious through compose, retryWhen and
 * lift.
 */
package com.solletix.core.library.util

import com.solletix.core.library.reactive.helpers.Debug
import com.solletix.core.library.reactive.helpers.RetryWithDelay
import kotlin.Pair
import rx.Observable
import rx.Scheduler
import rx.Subscription
import rx.subscriptions.CompositeSubscription

fun Subscription.addTo(subscriptions: CompositeSubscription) {
    subscriptions.add(this)
}

fun <T> Observable<T>.debug(name: String): Observable<T> {

    return this.compose(Debug(name))
}

fun <T, R : Any> Observable<T>.mapAndFilterNulls(
        function: (T) -> R?
): rx.Observable<R> {

    // Items for which function returns null are dropped. The final !! cannot throw because the
    // filter has already removed them.
    return this
            .map { function(it) }
            .filter { it != null }
            .map { it!! }
}

fun <T> Observable<T>.retryWithDelay(
        maxRetries: Int,
        retryDelayMillis: Int,
        scheduler: Scheduler)
        : Observable<T> {
    return retryWhen(RetryWithDelay(maxRetries, retryDelayMillis, scheduler))
}

fun <T> Observable<T>.withPrevious(): Observable<Pair<T, T>> {
    return lift(WithPrevious())
}
