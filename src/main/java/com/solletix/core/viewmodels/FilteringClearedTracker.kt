/*
 * Reports to the analytics tracker that filtering and sorting were cleared, once per view model
 * received; the view model itself is not read.
 */
package com.solletix.core.viewmodels

import com.solletix.core.viewmodels.filters.FilterableProductListViewModel
import io.reactivex.rxjava3.functions.Consumer

internal class FilteringClearedTracker(
    private val dependencies: CatalogBrowseViewModel.Dependencies
) : Consumer<FilterableProductListViewModel> {
    override fun accept(t: FilterableProductListViewModel) {
        dependencies.analyticsTracker.eventFilteringAndSortingCleared()
    }
}
