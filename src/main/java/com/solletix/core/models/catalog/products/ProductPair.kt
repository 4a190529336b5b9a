package com.solletix.core.models.catalog.products

import rx.Observable

/**
 * A product as first known (for example from a list) and its detailed form once loaded, with the
 * configuration to start from.
 */
class ProductPair(
        @JvmField val product: Observable<ProductInfo>,
        @JvmField val detailedProduct: Observable<DetailedProduct>,
        @JvmField val initialConfiguration: ProductConfiguration<*, *>? = null) {

    fun filterPair(filterParent: ((ProductInfo) -> Boolean)? = null, filterChild: ((DetailedProduct) -> Boolean)? = null) = ProductPair(
            filterParent?.let { f -> product.filter { f(it) } } ?: product,
            filterChild?.let { f -> detailedProduct.filter { f(it) } } ?: detailedProduct,
            initialConfiguration)
}
