package com.solletix.core.library.util

import rx.Observable
import rx.Subscriber

/** RxJava 1 operator pairing each item with the one before it (null for the first). */
class WithPrevious<T> : Observable.Operator<Pair<T, T>, T> {
    override fun call(child: Subscriber<in Pair<T, T>>): Subscriber<in T> = object : Subscriber<T>(child) {
        private var previous: T? = null
        override fun onNext(t: T) {
            val p = previous
            previous = t
            @Suppress("UNCHECKED_CAST")
            child.onNext(Pair(p as T, t))
        }
        override fun onError(e: Throwable) = child.onError(e)
        override fun onCompleted() = child.onCompleted()
    }
}
