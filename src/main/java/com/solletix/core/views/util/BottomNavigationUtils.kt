package com.solletix.core.views.util

import androidx.recyclerview.widget.RecyclerView

import rx.Observable

object BottomNavigationUtils {
    /**
     * A re-tap of the current tab scrolls [recyclerView] to the top; emits false if it already was there.
     */
    fun handleReset(recyclerView: RecyclerView): Observable<Boolean> {
        if (!recyclerView.canScrollVertically(-1)) return Observable.just(false)
        recyclerView.smoothScrollToPosition(0)
        return Observable.just(true)
    }
}
