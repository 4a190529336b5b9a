package com.solletix.core.viewmodels.filters

import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.library.util.Tuple
import com.solletix.core.models.catalog.products.ProductList
import com.solletix.core.models.catalog.products.filters.FilterList
import com.solletix.core.repositories.ProductRepository
import rx.Observable
import rx.subjects.BehaviorSubject

/** A product list whose filters and sorting can be chosen; each choice loads the list again. */
class FilterableProductListViewModel(val baseProductSelection: ProductSelection, repository: ProductRepository) {
    private val filters = BehaviorSubject.create(FilterList())
    private val sorting = BehaviorSubject.create(null as String?)

    /** The chosen filters and sorting (null: the store's order), now and on every change. */
    val selectedFilterListAndSorting: Observable<Tuple<FilterList, String?>> =
        Observable.combineLatest(filters, sorting) { filterList, sortingId -> Tuple.create(filterList, sortingId) }

    /** The list as the current choice gives it. */
    val productList: Observable<ProductList> = selectedFilterListAndSorting
        .switchMap { repository.getProductList(baseProductSelection, it.first, it.second) }
        .replay(1).refCount()

    fun setFilters(filterList: FilterList) = filters.onNext(filterList)

    fun setSorting(sortingOptionId: String?) = sorting.onNext(sortingOptionId)

    fun reset() {
        filters.onNext(FilterList())
        sorting.onNext(null)
    }
}
