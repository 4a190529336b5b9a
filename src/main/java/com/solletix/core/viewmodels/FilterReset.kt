/*
 * An RxJava consumer that calls reset on each filterable product list view model it receives.
 */
package com.solletix.core.viewmodels

import com.solletix.core.viewmodels.filters.FilterableProductListViewModel
import io.reactivex.rxjava3.functions.Consumer

internal object FilterReset : Consumer<FilterableProductListViewModel> {
    override fun accept(t: FilterableProductListViewModel) {
        t.reset()
    }
}
