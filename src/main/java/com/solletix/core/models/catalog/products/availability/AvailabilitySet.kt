package com.solletix.core.models.catalog.products.availability

import com.solletix.core.models.catalog.products.ProductInfo

/** The availability of a product and its variants. */
interface AvailabilitySet {
    fun getAvailability(product: ProductInfo): Availability
}
