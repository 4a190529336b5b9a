/*
 * A product for lists, built on ProductImpl with defaults for what lists lack. Its optional medium
 * becomes a media list of zero or one item. It is never free of charge, and it has no description,
 * specifications, size guide or web url.
 */
package com.solletix.core.models.catalog.products

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.StringIdentifier
import com.solletix.core.models.catalog.products.attributes.CustomAttribute

/** A product as a list shows it: no description, one medium. */
class OutlinedProduct(
        id: String,
        name: String,
        sku: String,
        available: Boolean = true,
        caption: String? = null,
        labels: List<ProductLabel> = emptyList(),
        promotions: List<ProductPromotion> = emptyList(),
        pricing: Product.Pricing,
        custom_attributes: Collection<CustomAttribute> = emptyList(),
        media_item: Product.Media? = null)
    : ProductImpl(id, name, sku, available, caption, listOfNotNull(media_item), labels, promotions, false, pricing, null, null, null, null, custom_attributes),
        Entity<OutlinedProduct> {

    /**
     * Identified as an entity by this class together with the product id.
     */
    override fun getIdentifier() = StringIdentifier(OutlinedProduct::class.java, id)
}
