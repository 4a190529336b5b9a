package com.solletix.core.models.catalog.products.availability

import com.solletix.core.models.catalog.products.ProductInfo

/** Each product's own flag, used until the stock answer arrives. */
object DefaultAvailabilitySet : AvailabilitySet {
    override fun getAvailability(product: ProductInfo) = Availability.defaultAvailabilityForProduct(product)
}
