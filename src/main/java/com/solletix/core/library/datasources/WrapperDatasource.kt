package com.solletix.core.library.datasources

import com.solletix.core.repositories.ProductRepository

/** A product list's products from the detailed products of the wrapped spec, which a tap on one opens. */
class WrapperDatasource(spec: Spec, repository: ProductRepository) {
    class Spec(val spec: MultipleDetailedProductsDatasource.Spec)

    val productDetailSpec = spec.spec

    val products = MultipleDetailedProductsDatasource(spec.spec, repository).products
}
