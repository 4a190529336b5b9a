package com.solletix.core.models.catalog.products

/** A product's info with another price; with none, its own price. */
class CompositeProductInfo(private val productInfo: ProductInfo, private val price: PriceInfo?) : ProductInfo by productInfo {
    override val priceInfo: PriceInfo
        get() = price ?: productInfo.priceInfo
}
