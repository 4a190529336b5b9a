/*
 * Concrete DetailedProduct with no variation choice, built either field by field or by copying
 * another DetailedProduct. Its configurator is the simple one, given a pair with VariableProduct
 * children removed. The companion builds an empty, unavailable product for an id.
 */
package com.solletix.core.models.catalog.products

import com.solletix.core.models.catalog.products.attributes.CustomAttribute
import com.solletix.core.viewmodels.ProductConfigurator
import com.solletix.core.viewmodels.configuration.ProductConfiguratorFactory

class FixedProduct : DetailedProduct {

    /**
     * Copies every field of the source, including its variation values and parent, so the copy's
     * identifier has the same parent and id parts as the source's.
     */
    constructor(detailed: DetailedProduct) : this(
            detailed.id,
            detailed.name,
            detailed.sku,
            detailed.isAvailable,
            detailed.caption,
            detailed.mediaList,
            detailed.labels,
            detailed.promotions,
            detailed.freeOfCharge,
            detailed.pricing,
            detailed.description,
            detailed.specifications,
            detailed.sizeGuideUrl,
            detailed.webUrl,
            detailed.customAttributes,
            detailed.variationAttributeValuesMap,
            detailed.parentProduct)

    /**
     * variationAttributeValuesMap defaults to null here, so configuration is null unless a map is
     * passed.
     */
    constructor(id: String, name: String, sku: String, isAvailable: Boolean = true, caption: String? = null, mediaList: List<Product.Media> = emptyList(), labels: List<ProductLabel> = emptyList(), promotions: List<ProductPromotion> = emptyList(), freeOfCharge: Boolean = false, pricing: Product.Pricing, description: String? = null, specifications: String? = null, sizeGuideUrl: String? = null, webUrl: String? = null, customAttributes: Collection<CustomAttribute> = emptyList(), variationAttributeValuesMap: Map<String, String>? = null, parentProduct: Identifier?)
            : super(id, name, sku, isAvailable, caption, mediaList, labels, promotions, freeOfCharge, pricing, description, specifications, sizeGuideUrl, webUrl, customAttributes, variationAttributeValuesMap, parentProduct) {
    }

    override fun createConfigurator(factory: ProductConfiguratorFactory, pair: ProductPair, shouldReserveSpace: Boolean): ProductConfigurator {
        return factory.createSimpleConfigurator(pair.filterPair(filterParent = null, filterChild = { it !is VariableProduct }))
    }

    companion object {

        // Placeholder product used when the requested entity could not be found.
        fun createNotFoundDummy(entityId: String): DetailedProduct {
            // Name and sku are empty, availability is false and all pricing arguments are null.
            // With no parent, the identifier holds only entityId.
            return FixedProduct(entityId, "", "", false, pricing = Product.Pricing(null, null, null), mediaList = emptyList(), parentProduct = null)
        }
    }

}
