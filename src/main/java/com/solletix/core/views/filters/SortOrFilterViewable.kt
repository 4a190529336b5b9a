package com.solletix.core.views.filters

import android.view.View
import com.solletix.core.views.Viewable
import rx.Subscription

/** A row of a product list's filter screen (its sorting or a filter), bound to its view model. */
interface SortOrFilterViewable<VM> : Viewable<View> {
    fun bindViewModel(viewModel: VM): Subscription
}
