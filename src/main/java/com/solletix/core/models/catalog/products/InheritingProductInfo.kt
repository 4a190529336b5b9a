/*
 * Presents a child product's info in which only description and specifications fall back to an
 * optional master product. Every other value, including custom-attribute lookups, comes from the
 * child alone.
 */
package com.solletix.core.models.catalog.products

class InheritingProductInfo constructor(private val masterProductInfo: ProductInfo?, private val childProductInfo: ProductInfo)
    : ProductInfo {

    /**
     * Values are read once at construction, so later changes to what either source returns are not
     * reflected here.
     */
    override val id: String = childProductInfo.id

    override val name: String = childProductInfo.name

    override val sku: String = childProductInfo.sku

    override val isAvailable: Boolean = childProductInfo.isAvailable

    override val imagePath: String? = childProductInfo.imagePath

    override val mediaList: List<Product.Media> = childProductInfo.mediaList

    override val priceInfo: PriceInfo = childProductInfo.priceInfo

    // Description and specifications fall back to the master product when the child has none.
    override val description: String? = childProductInfo.description ?: masterProductInfo?.description

    /**
     * The master is consulted only when the child's value is null; an empty string from the child
     * is kept as is, and a null master yields null.
     */
    override val specifications: String? = childProductInfo.specifications ?: masterProductInfo?.specifications

    override val sizeGuideUrl: String? = childProductInfo.sizeGuideUrl

    override val webUrl: String? = childProductInfo.webUrl

    override val caption: String? = childProductInfo.caption

    override val labels: List<ProductLabel> = childProductInfo.labels

    override val promotions: List<ProductPromotion> = childProductInfo.promotions

    /**
     * Custom attributes never fall back to the master; an unknown code gets whatever the child
     * returns.
     */
    override fun getCustomAttributeString(attributeCode: String): String? {
        return childProductInfo.getCustomAttributeString(attributeCode)
    }

    override fun getCustomAttributeName(attributeCode: String): String? {
        return childProductInfo.getCustomAttributeName(attributeCode)
    }
}
