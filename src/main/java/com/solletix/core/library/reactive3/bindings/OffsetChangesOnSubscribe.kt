/*
 * Turns an AppBarLayout's offset callbacks into an Observable of Int offsets. Each subscribe
 * registers a fresh listener that forwards offsets, and disposing the subscription removes that
 * listener.
 */
package com.solletix.core.library.reactive3.bindings

import com.google.android.material.appbar.AppBarLayout
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

internal class OffsetChangesOnSubscribe(private val view: AppBarLayout) :
    ObservableOnSubscribe<Int> {

    override fun subscribe(emitter: ObservableEmitter<Int>) {
        val listener = object : AppBarLayout.OnOffsetChangedListener {
            override fun onOffsetChanged(appBarLayout: AppBarLayout, offset: Int) {
                // Callbacks that arrive after the subscriber has disposed are dropped instead of
                // emitted.
                if (!emitter.isDisposed) {
                    emitter.onNext(offset)
                }
            }
        }

        view.addOnOffsetChangedListener(listener)

        // MainThreadDisposable runs onDispose on the main thread, so the listener is removed there
        // even when disposal happens on another thread.
        emitter.setDisposable(object : MainThreadDisposable() {
            override fun onDispose() {
                view.removeOnOffsetChangedListener(listener)
            }
        })
    }
}
