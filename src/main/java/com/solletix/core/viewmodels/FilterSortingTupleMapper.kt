/*
 * Puts a list view model's base product selection in front of each incoming filter list and
 * sorting id pair, giving the triple that FilterSortingSelection emits.
 */
package com.solletix.core.viewmodels

import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.library.util.Tuple
import com.solletix.core.library.util.Tuple3
import com.solletix.core.models.catalog.products.filters.FilterList
import com.solletix.core.viewmodels.filters.FilterableProductListViewModel
import rx.functions.Func1

internal class FilterSortingTupleMapper(private val listVM: FilterableProductListViewModel) :
    Func1<Tuple<FilterList, String?>, Tuple3<ProductSelection, FilterList, String?>> {
    override fun call(filtersSortingTuple: Tuple<FilterList, String?>): Tuple3<ProductSelection, FilterList, String?> {
        // baseProductSelection is read on each call, not at construction, so each triple holds the
        // selection current when its pair arrives.
        return Tuple3.create(
            listVM.baseProductSelection,
            filtersSortingTuple.first,
            filtersSortingTuple.second
        )
    }
}
