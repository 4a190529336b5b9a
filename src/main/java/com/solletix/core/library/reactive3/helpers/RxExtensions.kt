/*
 * Two Observable extensions. withPrevious lifts WithPrevious, and timedPlaceholder composes
 * TimedPlaceholder with its arguments in the same order.
 */
package com.solletix.core.library.reactive3.helpers

import com.solletix.core.library.reactive.helpers.TimedPlaceholder
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Scheduler

fun <T : Any> Observable<T>.withPrevious(): Observable<Pair<T, T>> {
    // The map copies first and second into a new Kotlin Pair.
    return this.lift(WithPrevious<T>()).map { Pair(it.first, it.second) }
}

fun <T : Any> Observable<T>.timedPlaceholder(scheduler: Scheduler, graceMillis: Long, minimumPlaceholderMillis: Long, placeholder: T): Observable<T> {
    return this.compose(TimedPlaceholder<T>(scheduler, graceMillis, minimumPlaceholderMillis, placeholder))
}
