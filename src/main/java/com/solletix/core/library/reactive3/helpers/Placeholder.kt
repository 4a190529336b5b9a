/*
 * Transforms a stream so that it emits values from initial until the source first emits, and only
 * source values after that. apply defers, so each subscription gets its own replayed copy of the
 * source. That copy is shared between the takeUntil trigger and the merged output.
 */
package com.solletix.core.library.reactive3.helpers

import com.solletix.core.util.Optional
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.ObservableTransformer
import io.reactivex.rxjava3.disposables.CompositeDisposable

class Placeholder<T>(private val initial: Observable<Optional<T>>) :
    ObservableTransformer<Optional<T>, Optional<T>> {

    private object Holder {
        /**
         * Holds one shared instance whose placeholder is a single empty Optional. emptyInstance
         * casts it to any T, since Optional.empty carries no T value.
         */
        val INSTANCE: Placeholder<Any> = Placeholder(Observable.just(Optional.empty()))
    }

    companion object {
        @JvmStatic
        fun <T> emptyInstance(): Placeholder<T> {
            return Holder.INSTANCE as Placeholder<T>
        }

        fun <T> create(immediateValues: Observable<Optional<T>>): Placeholder<T> {
            return Placeholder(immediateValues)
        }

        fun <T> create(immediateValue: Optional<T>): Placeholder<T> {
            return Placeholder(Observable.just(immediateValue))
        }
    }

    override fun apply(observable: Observable<Optional<T>>): Observable<Optional<T>> {
        return Observable.defer {
            val disposable = CompositeDisposable()
            // autoConnect(1) connects on the first subscriber, takeUntil's trigger. replay keeps
            // every item, so merge's later subscription still receives the first value.
            val replayed = observable.replay().autoConnect(1) {
                disposable.add(it)
            }
            // autoConnect never disconnects by itself, so the connection handle collected in
            // disposable is passed to DisposeAction for the merged stream's disposal.
            Observable.merge(
                initial.takeUntil(replayed),
                replayed)
                .doOnDispose(DisposeAction(disposable))
        }
    }
}
