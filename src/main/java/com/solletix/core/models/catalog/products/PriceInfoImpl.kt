package com.solletix.core.models.catalog.products

/** A price and, when lower, its special price. */
class PriceInfoImpl(val price: Double?, val specialPrice: Double?, override val isFreeOfCharge: Boolean) : PriceInfo {
    override val effectivePrice: Double? get() = specialPrice ?: price
    override val originalPrice: Double? get() = price
}
