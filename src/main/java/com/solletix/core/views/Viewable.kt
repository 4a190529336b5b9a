package com.solletix.core.views

import android.view.View

/** A view that hands itself out as its own type. */
interface Viewable<T : View> {
    fun asView(): T
}
