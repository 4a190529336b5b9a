/*
 * Turns a page view model into a one-shot RxJava 3 stream of its base product selection, filter
 * list and sorting id, taken from the first emitted filter and sorting value only.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.library.reactive3.helpers.toV3Observable
import com.solletix.core.library.util.Tuple3
import com.solletix.core.models.catalog.products.filters.FilterList
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.functions.Function

internal object FilterSortingSelection :
    Function<CatalogBrowsePageFragmentViewModel, Observable<Tuple3<ProductSelection, FilterList, String?>>> {
    override fun apply(model: CatalogBrowsePageFragmentViewModel): Observable<Tuple3<ProductSelection, FilterList, String?>> {
        // The !! throws if the page has no filterable model; HasFilterableModel tests the same
        // condition.
        return model.asFilterableVM()!!.run {
            selectedFilterListAndSorting.first()
                .map(FilterSortingTupleMapper(this))
        }.toV3Observable()
    }
}
