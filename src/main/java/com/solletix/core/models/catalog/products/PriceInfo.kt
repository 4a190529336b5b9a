package com.solletix.core.models.catalog.products

/** A price as shown: what is paid, what it was, and whether it is free. */
interface PriceInfo {
    val effectivePrice: Double?
    val originalPrice: Double?
    val isFreeOfCharge: Boolean
}
