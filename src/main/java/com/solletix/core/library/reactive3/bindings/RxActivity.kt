/*
 * Turns the window's layout passes into an RxJava 3 stream of whether the soft keyboard is
 * showing. The check uses how much of the decor view the visible frame leaves uncovered.
 */
package com.solletix.core.library.reactive3.bindings

import android.app.Activity
import android.graphics.Rect
import android.view.ViewTreeObserver
import io.reactivex.rxjava3.android.MainThreadDisposable
import io.reactivex.rxjava3.core.Observable

object RxActivity {
    /** Emits whether the soft keyboard covers more than 15% of the window, on each change. */
    @JvmStatic
    fun keyboardVisibilityChanges(activity: Activity): Observable<Boolean> = Observable.create<Boolean> { emitter ->
        val root = activity.window.decorView
        val listener = ViewTreeObserver.OnGlobalLayoutListener {
            val visible = Rect().also { root.getWindowVisibleDisplayFrame(it) }
            // Example: a 2000 px root whose visible frame ends at 1100 hides 900 px, which is more
            // than 300, so the result is true. distinctUntilChanged drops repeated values.
            emitter.onNext(root.height - visible.bottom > root.height * 0.15)
        }
        root.viewTreeObserver.addOnGlobalLayoutListener(listener)
        emitter.setDisposable(object : MainThreadDisposable() {
            override fun onDispose() = root.viewTreeObserver.removeOnGlobalLayoutListener(listener)
        })
    }.distinctUntilChanged()
}
