package com.solletix.core.fragments.lookbooks

import androidx.recyclerview.widget.RecyclerView
import com.solletix.core.library.reactive.bindings.RxView.LayoutChange
import io.reactivex.rxjava3.functions.Consumer

/** Lays the list out again when the screen's size changes, so rows take their new aspect sizes. */
class LayoutChangedConsumer(private val layoutManager: RecyclerView.LayoutManager) : Consumer<LayoutChange> {
    override fun accept(change: LayoutChange) {
        if (change.oldRect.width() != change.newRect.width() || change.oldRect.height() != change.newRect.height()) {
            layoutManager.requestLayout()
        }
    }
}
