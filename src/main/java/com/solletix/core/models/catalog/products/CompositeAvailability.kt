/*
 * Wraps an Availability, keeping its availability value, while the effective price, original price
 * and free-of-charge flag are read live from the given PriceInfo on each access.
 */
package com.solletix.core.models.catalog.products

import com.solletix.core.models.catalog.products.availability.Availability

class CompositeAvailability(val availability: Availability, val priceInfo: PriceInfo)
    : Availability(availability.availability) {

    override val effectivePrice: Double?
        get() = priceInfo.effectivePrice

    override val originalPrice: Double?
        get() = priceInfo.originalPrice

    override val isFreeOfCharge: Boolean
        get() = priceInfo.isFreeOfCharge
}
