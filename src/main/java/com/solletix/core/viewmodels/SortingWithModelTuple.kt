/*
 * Joins a sorting and filter selection with the filterable view model in one tuple, selection
 * first. This matches the order in which FiltersAndSortingApplier reads them.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.util.Tuple
import com.solletix.core.models.catalog.products.sorting_filter.SortingAndFilterList
import com.solletix.core.viewmodels.filters.FilterableProductListViewModel
import io.reactivex.rxjava3.functions.BiFunction

internal object SortingWithModelTuple :
    BiFunction<SortingAndFilterList, FilterableProductListViewModel, Tuple<SortingAndFilterList, FilterableProductListViewModel>> {
    override fun apply(
        selection: SortingAndFilterList,
        model: FilterableProductListViewModel
    ) = Tuple.create(selection, model)
}
