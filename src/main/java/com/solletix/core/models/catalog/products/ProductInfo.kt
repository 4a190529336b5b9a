/*
 * What list and detail forms of a product both show: identity, availability, media and image path,
 * price, texts and links, labels and promotions. It also looks up custom attributes by code.
 */
package com.solletix.core.models.catalog.products

/**
 * What is shown of a product.
 */
interface ProductInfo {
    val id: String
    val name: String
    val sku: String
    val isAvailable: Boolean
    val imagePath: String?
    val mediaList: List<Product.Media>
    val priceInfo: PriceInfo
    val description: String?
    val specifications: String?
    val sizeGuideUrl: String?
    val webUrl: String?
    val caption: String?
    val labels: List<ProductLabel>
    val promotions: List<ProductPromotion>

    fun getCustomAttributeString(attributeCode: String): String?

    fun getCustomAttributeName(attributeCode: String): String?
}
