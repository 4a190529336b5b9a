/*
 * Shows a list of products and turns a tap on a row into a request to open that product's detail.
 * The list comes either from a filterable product selection or from the account's favourites, as
 * the Factory's arguments decide. Each list the stream emits is remembered, so a tap's position
 * can be read against the list on screen at that moment.
 */
package com.solletix.core.viewmodels

import android.os.Bundle
import com.solletix.core.library.datasources.MultipleDetailedProductsDatasource
import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.models.catalog.products.ProductInfo
import com.solletix.core.repositories.ProductRepository
import com.solletix.core.repositories.UserProductListRepository
import com.solletix.core.viewmodels.filters.FilterableProductListViewModel
import com.solletix.core.viewmodels.helpers.navigationrequests.NavigationRequest
import com.solletix.core.viewmodels.helpers.navigationrequests.ProductDetailNavigationRequest
import rx.Observable
import rx.subjects.PublishSubject
import javax.inject.Inject

/** A plain product list: a category's products, filterable, or the account's favourites; a tap opens the product. */
class ProductListPageViewModel(products: Observable<out List<ProductInfo>>, private val filterable: FilterableProductListViewModel?) :
    CatalogBrowsePageFragmentViewModel {
    /**
     * Only updated while something subscribes to products. Until then a tap maps onto an empty
     * list.
     */
    private var shown: List<ProductInfo> = emptyList()
    private val taps = PublishSubject.create<Int>()

    /**
     * The cast only removes the out projection; the elements are not changed.
     */
    val products: Observable<List<ProductInfo>> = products.map { it as List<ProductInfo> }.doOnNext { shown = it }

    fun onProductTap(position: Int) = taps.onNext(position)

    /**
     * Example: with shown [p1, p2, p3], a tap at 2 gives the ids of all three products and index
     * 2, so the detail screen can move between them.
     */
    override fun navigationRequests(): Observable<NavigationRequest> =
        taps.map { ProductDetailNavigationRequest(MultipleDetailedProductsDatasource.Spec(shown.map { it.id }), it) }

    /**
     * Null for the favourites list, which cannot be filtered.
     */
    override fun asFilterableVM() = filterable

    class Factory @Inject constructor(
        private val productRepository: ProductRepository,
        private val userProductListRepository: UserProductListRepository
    ) {
        /** The selection's list when the arguments name one, else the favourites. */
        fun create(arguments: Bundle): ProductListPageViewModel =
            (arguments.getSerializable(KEY_SELECTION) as ProductSelection?)
                ?.let { FilterableProductListViewModel(it, productRepository) }
                ?.let { ProductListPageViewModel(it.productList.map { list -> list.products }, it) }
                ?: ProductListPageViewModel(userProductListRepository.favorites(), null)
    }

    /**
     * Callers put a serializable ProductSelection under this key; with no value there, the
     * favourites list is shown.
     */
    companion object {
        const val KEY_SELECTION = "productSelection"
    }
}
