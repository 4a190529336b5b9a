/*
 * Base for parsed products. It holds the common fields and derives the image path from the first
 * Image medium's url. It builds a new price info from pricing and the free flag on each read, and
 * looks up custom attributes by id. The default createConfigurator makes a simple configurator,
 * and subclasses may override it.
 */
package com.solletix.core.models.catalog.products

import com.solletix.core.models.catalog.products.attributes.CustomAttribute
import com.solletix.core.viewmodels.ProductConfigurator
import com.solletix.core.viewmodels.configuration.ProductConfiguratorFactory

/** The fields every parsed product has. */
abstract class ProductImpl(
        override val id: String,
        override val name: String,
        override val sku: String,
        override val isAvailable: Boolean,
        override val caption: String?,
        override val mediaList: List<Product.Media>,
        override val labels: List<ProductLabel>,
        override val promotions: List<ProductPromotion>,
        val freeOfCharge: Boolean,
        val pricing: Product.Pricing,
        override val description: String?,
        override val specifications: String?,
        override val sizeGuideUrl: String?,
        override val webUrl: String?,
        val customAttributes: Collection<CustomAttribute>) : Product {

    override val imagePath: String?
        get() = mediaList.filterIsInstance<Product.Media.Image>().firstOrNull()?.url

    override val priceInfo: PriceInfo
        get() = PriceInfoImpl(pricing.original, pricing.effective, freeOfCharge)

    override fun getCustomAttributeString(attributeCode: String): String? =
            customAttributes.firstOrNull { it.id == attributeCode }?.value as? String

    override fun getCustomAttributeName(attributeCode: String): String? =
            customAttributes.firstOrNull { it.id == attributeCode }?.name

    open fun createConfigurator(factory: ProductConfiguratorFactory, pair: ProductPair, shouldReserveSpace: Boolean): ProductConfigurator =
            factory.createSimpleConfigurator(pair)
}
