package com.solletix.core.library.datasources

/** The detailed products with these ids, in this order. */
class MultipleDetailedProductsDatasource {
    data class Spec(val productIds: List<String>)
}
