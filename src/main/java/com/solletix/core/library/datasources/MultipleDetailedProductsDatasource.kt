package com.solletix.core.library.datasources

import com.solletix.core.library.datasources.purchasecontext.ProductPurchaseContext
import com.solletix.core.models.catalog.products.DetailedProduct
import com.solletix.core.repositories.ProductRepository
import rx.Observable

/** The detailed products with these ids, in this order. */
class MultipleDetailedProductsDatasource(private val spec: Spec, private val repository: ProductRepository) {
    /** The products' ids, and how they are bought when not as themselves. */
    open class Spec @JvmOverloads constructor(val productIds: List<String>, val purchaseContext: ProductPurchaseContext? = null)

    /** The products, once all have loaded. */
    val products: Observable<List<DetailedProduct>>
        get() = Observable.from(spec.productIds).concatMapEager { repository.getDetailedProduct(it) }.toList()
}
