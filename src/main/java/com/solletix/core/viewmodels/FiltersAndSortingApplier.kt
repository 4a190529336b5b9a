/*
 * Applies a chosen sorting and filter selection to a filterable product list view model. The
 * tuple's first part is the selection and its second is the target; filters are set before
 * sorting.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.util.Tuple
import com.solletix.core.models.catalog.products.sorting_filter.SortingAndFilterList
import com.solletix.core.viewmodels.filters.FilterableProductListViewModel
import io.reactivex.rxjava3.functions.Consumer

internal object FiltersAndSortingApplier : Consumer<Tuple<SortingAndFilterList, FilterableProductListViewModel>> {
    override fun accept(t: Tuple<SortingAndFilterList, FilterableProductListViewModel>) {
        t.second.run {
            setFilters(t.first.filterList)
            setSorting(t.first.sortingOptionId)
        }
    }
}
