/*
 * Turns taps on a toolbar's navigation icon into an RxJava 3 stream.
 */
package com.solletix.core.library.reactive3.bindings

import androidx.appcompat.widget.Toolbar
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable

class RxToolbar {
    companion object {
        /** Emits on each tap of the toolbar's navigation (back) icon. */
        fun navigationItemClicks(toolbar: Toolbar): Observable<Any> = Observable.create { emitter ->
            toolbar.setNavigationOnClickListener { if (!emitter.isDisposed) emitter.onNext(Unit) }
            // Only one subscriber per toolbar gets taps, because each subscribe replaces the
            // listener and any disposal clears it.
            emitter.setDisposable(object : MainThreadDisposable() {
                override fun onDispose() = toolbar.setNavigationOnClickListener(null)
            })
        }
    }
}
