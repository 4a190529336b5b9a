/*
 * Each call wraps one store API request, an RxJava 1 stream, and maps the answer: product JSON
 * goes through ProductParser into the DataCore, and stock answers become an AvailabilitySet.
 * Product lists send the selection's category, its subcategory flag, the selected filter values
 * and the sorting as one parameter map, and keep the answer's filters and sortings beside the
 * parsed products.
 */
package com.solletix.core.repositories

import com.solletix.core.jsonmodels.Product_availability
import com.solletix.core.library.api.ApiService
import com.solletix.core.library.datacore.DataCore
import com.solletix.core.library.datacore.ProductParser
import com.solletix.core.library.productselections.ProductSelection
import com.solletix.core.models.catalog.products.DetailedProduct
import com.solletix.core.models.catalog.products.ProductInfo
import com.solletix.core.models.catalog.products.ProductList
import com.solletix.core.models.catalog.products.filters.FilterList
import com.solletix.core.models.catalog.products.availability.Availability
import com.solletix.core.models.catalog.products.availability.AvailabilitySet
import com.solletix.core.models.catalog.products.availability.DefaultAvailabilitySet
import rx.Observable
import javax.inject.Inject
import javax.inject.Singleton

/** The store's products, parsed into the DataCore, and their stock. */
@Singleton
class ProductRepository @Inject constructor(
        private val apiService: ApiService,
        private val parser: ProductParser,
        private val dataCore: DataCore) {

    fun getDetailedProduct(id: String): Observable<DetailedProduct> =
            apiService.session.getProduct(id).map { parser.parse(dataCore, it) }

    /** The selection's products with the chosen filter values, in the sorting's order (none: the store's). */
    fun getProductList(selection: ProductSelection, filters: FilterList, sorting: String?): Observable<ProductList> =
            apiService.session.getProductList(mapOf("category" to selection.categoryId, "include_subcategories" to selection.includeSubcategories,
                    "filters" to filters.selectedValues, "sorting" to sorting))
                    .map { list -> ProductList(list.products.map { parser.parse(dataCore, it) }, list.filters, list.sortings) }

    /** The stock of the product and its variants; products the answer leaves out, or all when it fails, keep their own flag. */
    fun getAvailabilitySet(productId: String): Observable<AvailabilitySet> =
            apiService.session.getProductAvailability(productId).map<AvailabilitySet> { StockAvailabilitySet(it) }.onErrorReturn { DefaultAvailabilitySet }

    /**
     * Answers availability from the stock list it was built with, making no further request.
     */
    private class StockAvailabilitySet(stock: List<Product_availability>) : AvailabilitySet {
        /**
         * Indexes stock by product id; if an id repeats, its last entry wins.
         */
        private val available = stock.associate { it.id to it.available }

        /**
         * With stock p1 available and p2 not, p1 gives SALABLE, p2 NOT_SALABLE, and p3, absent
         * from the answer, whatever defaultAvailabilityForProduct gives for it.
         */
        override fun getAvailability(product: ProductInfo): Availability = available[product.id]
                ?.let { if (it) Availability.SALABLE else Availability.NOT_SALABLE }
                ?: Availability.defaultAvailabilityForProduct(product)
    }
}
