/*
 * Emits a view's bounds before and after each layout pass as an RxJava 3 stream. A layout listener
 * is added on subscribe and removed on disposal.
 */
package com.solletix.core.library.reactive3.bindings

import android.graphics.Rect
import android.view.View
import com.solletix.core.library.reactive.bindings.RxView.LayoutChange
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.ObservableEmitter
import io.reactivex.rxjava3.core.ObservableOnSubscribe

internal class LayoutChangesOnSubscribe(private val view: View) : ObservableOnSubscribe<LayoutChange> {

    override fun subscribe(emitter: ObservableEmitter<LayoutChange>) {
        // The listener receives the new bounds first and the old ones second. The order is swapped
        // here to build LayoutChange(old, new).
        val listener = View.OnLayoutChangeListener { _, l, t, r, b, ol, ot, or, ob ->
            if (!emitter.isDisposed) emitter.onNext(LayoutChange(Rect(ol, ot, or, ob), Rect(l, t, r, b)))
        }
        view.addOnLayoutChangeListener(listener)
        emitter.setDisposable(object : MainThreadDisposable() {
            override fun onDispose() = view.removeOnLayoutChangeListener(listener)
        })
    }
}
