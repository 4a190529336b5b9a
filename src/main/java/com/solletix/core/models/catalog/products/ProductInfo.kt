package com.solletix.core.models.catalog.products

/**
 * What is shown of a product.
 */
interface ProductInfo {
    val name: String

    fun getCustomAttributeString(attributeCode: String): String?
}
