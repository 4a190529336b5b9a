/*
 * Turns JSON product models into catalog products and puts each built entity into the given
 * DataCore. Outlined products are mapped field by field. A detailed product is first gathered into
 * a base DetailedProduct. That base then becomes a FixedProduct when it has no configuration, or a
 * VariableProduct whose variants are parsed recursively under the parent's identifier. Variation
 * attribute values are looked up in DataCore and reused when already stored, while variation
 * attributes are rebuilt for every product.
 */
package com.solletix.core.library.datacore

import com.solletix.core.jsonmodels.Configuration
import com.solletix.core.jsonmodels.Custom_attribute
import com.solletix.core.jsonmodels.Detailed_product
import com.solletix.core.jsonmodels.Label
import com.solletix.core.jsonmodels.Media_item
import com.solletix.core.jsonmodels.Outlined_product
import com.solletix.core.jsonmodels.Pricing
import com.solletix.core.jsonmodels.Product_promotion
import com.solletix.core.jsonmodels.Product_variation_attribute
import com.solletix.core.jsonmodels.Product_variation_attribute_value
import com.solletix.core.library.resources.Resources
import com.solletix.core.library.util.ColorParser
import com.solletix.core.models.catalog.products.DetailedProduct
import com.solletix.core.models.catalog.products.FixedProduct
import com.solletix.core.models.catalog.products.OutlinedProduct
import com.solletix.core.models.catalog.products.Product
import com.solletix.core.models.catalog.products.ProductLabel
import com.solletix.core.models.catalog.products.ProductPromotion
import com.solletix.core.models.catalog.products.VariableProduct
import com.solletix.core.models.catalog.products.attributes.CustomAttribute
import com.solletix.core.models.catalog.products.attributes.VariationAttribute
import com.solletix.core.models.catalog.products.attributes.VariationAttributeValue
import com.solletix.core.util.CrashReporter

import java.text.NumberFormat

import javax.inject.Inject

class ProductParser @Inject constructor(
        resources: Resources,
        private val crashReporter: CrashReporter
) {
    private val numberFormat = NumberFormat.getNumberInstance(resources.locale)

    init {
        numberFormat.apply {
            isGroupingUsed = false
            minimumFractionDigits = 0
        }
    }

    fun parse(core: DataCore, product: Outlined_product): OutlinedProduct {

        val id = product.id
        val name = product.name
        val sku = product.sku
        // A missing availability flag counts as available.
        val available = product.available ?: true
        val caption = product.caption
        // Missing labels, promotions and custom attributes become empty lists, so the model never
        // holds a null collection for them.
        val labels = product.labels?.map { parseLabels(it) } ?: emptyList()
        val pricing = parsePricing(product.pricing)
        val promotions = product.promotions?.map { parsePromotion(it) } ?: emptyList()
        val customAttributes = product.custom_attributes?.map { parseCustomAttribute(it) } ?: emptyList()

        // An outlined product carries at most one media item, and it stays null when the payload
        // has none; detailed products take a list instead.
        val media = product.media_item?.let { parseMediaItem(it) }

        val outlinedProduct = OutlinedProduct(
                id = id,
                name = name,
                sku = sku,
                available = available,
                caption = caption,
                labels = labels,
                promotions = promotions,
                pricing = pricing,
                custom_attributes = customAttributes,
                media_item = media
        )

        // The product is put into core before it is returned, so the caller receives the same
        // instance that was stored.
        core.putEntity(outlinedProduct)

        return outlinedProduct
    }

    fun parse(
            core: DataCore,
            detail_product: Detailed_product): DetailedProduct {

        // A top-level product has no parent identifier. Its own configuration is passed as
        // parentConfiguration and is handed on unchanged to every nested variant.
        return parse(core, null, detail_product, detail_product.configuration)
    }

    /**
     * Entry point for variants: createVariableProduct calls back into this overload with the
     * enclosing product's identifier as parent.
     */
    fun parse(
            core: DataCore,
            parent: DetailedProduct.Identifier?,
            detail_product: Detailed_product,
            parentConfiguration: Configuration?): DetailedProduct {

        return create(core, parent, detail_product, parentConfiguration)
    }

    private fun create(
            core: DataCore,
            parentId: DetailedProduct.Identifier?,
            detail_product: Detailed_product,
            parentConfiguration: Configuration?
    ): DetailedProduct {

        val id = DetailedProduct.Identifier(parentId, detail_product)
        val productId = detail_product.id
        val name = detail_product.name
        val sku = detail_product.sku
        // Same default as for outlined products: a missing flag means available.
        val available = detail_product.available ?: true
        val caption = detail_product.caption
        val media = detail_product.media?.map { parseMediaItem(it) } ?: emptyList()
        val labels = detail_product.labels?.map { parseLabels(it) } ?: emptyList()
        val promotion = detail_product.promotions?.map { parsePromotion(it) } ?: emptyList()
        val pricing = parsePricing(detail_product.pricing)
        val description = detail_product.description

        val specifications = detail_product.specifications
        val size_guide_url = detail_product.size_guide_url
        val web_url = detail_product.web_url
        val customAttributes = detail_product.custom_attributes?.map { parseCustomAttribute(it) } ?: emptyList()
        val variation_attribute_values = detail_product.variation_attribute_values
        // Nothing in this payload makes a product free of charge.
        val freeOfCharge = false

        // This anonymous subclass only collects the shared fields. It is handed to
        // createDetailedProduct, and only the typed result is stored and returned.
        val product = object : DetailedProduct(
                productId,
                name,
                sku,
                available,
                caption,
                media,
                labels,
                promotion,
                freeOfCharge,
                pricing,
                description, specifications,
                size_guide_url
                , web_url
                , customAttributes
                , variation_attribute_values, parentId
        ) {}
        val typed = createDetailedProduct(core, parentId, detail_product, product, parentConfiguration)


        // For a variable product, the recursive variant parsing has already run, so its variants
        // are put into core before this parent.
        core.putEntity(typed)
        return typed
    }

    private fun createDetailedProduct(
            core: DataCore,
            parent: DetailedProduct.Identifier?,
            detail_product: Detailed_product,
            product: DetailedProduct,
            parentConfiguration: Configuration?
    ): DetailedProduct {
        // Only a null configuration yields a fixed product. A configuration that is present but
        // has no variants still yields a VariableProduct, with an empty variant list.
        return if (detail_product.configuration == null) {
            createFixedProduct(product)
        } else {
            createVariableProduct(core, parent, detail_product, product, parentConfiguration)
        }
    }



    private fun createFixedProduct(
            product: DetailedProduct) = FixedProduct(product)

    private fun createVariableProduct(
            core: DataCore,
            parent: DetailedProduct.Identifier?,
            product_detail: Detailed_product,
            product: DetailedProduct,
            parentConfiguration: Configuration?
    ): VariableProduct {
        // This identifier becomes the parent for each variant, so identifiers nest. For example,
        // variant A1 of top-level product A is created with parent Identifier(null, A).
        val id = DetailedProduct.Identifier(parent, product_detail.id)
        val configuration = product_detail.configuration

        // The result is keyed by attribute id. If the payload repeats an id, toMap keeps the last
        // one, although each repeat is still parsed and put into core.
        val variationAttributes = configuration
                ?.variation_attributes
                ?.map { it.id to parseVariationAttribute(core, it) }
                ?.toMap() ?: emptyMap()

        // Each variant goes back through parse. A variant with its own configuration becomes a
        // VariableProduct in turn. A missing variant list gives an empty one.
        val variants = configuration?.variants
                ?.map { parse(core, id, it, parentConfiguration) } ?: ArrayList()

        return VariableProduct(product, variants, variationAttributes)
    }

    private fun parseVariationAttributeValue(
            core: DataCore,
            variationAttributeIdentifier: VariationAttribute.Identifier,
            variation_attribute_value: Product_variation_attribute_value
    ): VariationAttributeValue {

        val productId = variation_attribute_value.id
        val id = VariationAttributeValue.Identifier(variationAttributeIdentifier, productId)
        // This works as a cache keyed by attribute and value id. If the value is found, it is
        // returned as is. Otherwise the return inside run builds, stores and returns a new one.
        // For example, two products that share attribute color with value red get the same
        // instance, which keeps the name and swatch from the first product parsed.
        return core.getEntity(id) as VariationAttributeValue? ?: run {
            val name = variation_attribute_value.name
            val swatch = variation_attribute_value.swatch
            return VariationAttributeValue(productId, name, swatch, variationAttributeIdentifier).also { variationAttributeValue ->
                core.putEntity(variationAttributeValue)
            }
        }
    }

    private fun parseVariationAttribute(
            core: DataCore,
            variationAttribute: Product_variation_attribute
    ): VariationAttribute {
        // The identifier depends only on the attribute id, so products that share that id also
        // share the entry stored in core.
        val id = VariationAttribute.Identifier(variationAttribute.id)

        // Each product's attribute is built from its own values and replaces the one stored under
        // this id, so a later product with the same attribute id offers its own values.
        return run {
            // Values are keyed by value id, and a repeated id keeps the last parsed value.
            val values = variationAttribute.values
                    .map { it.id to parseVariationAttributeValue(core, id, it) }
                    .toMap()
            return VariationAttribute(variationAttribute.id, variationAttribute.name, values).also { variationAttribute ->
                core.putEntity(variationAttribute)
            }
        }
    }

    /**
     * A plain field copy, with no defaults applied.
     */
    private fun parseCustomAttribute(
            custom_attribute: Custom_attribute
    ): CustomAttribute {
        val id = custom_attribute.id
        val name = custom_attribute.name
        val value = custom_attribute.value
        return CustomAttribute(id, name, value)
    }

    /**
     * Effective, original and custom prices are copied as given, with no formatting.
     */
    private fun parsePricing(pricing: Pricing) = pricing.run {
        Product.Pricing(effective, original, custom)
    }

    private fun parseMediaItem(media_item: Media_item): Product.Media {
        // Only the type value vid gives a Video built from the small and large fields. Every other
        // type, including unrecognised ones, gives an Image from url.
        return when (media_item.type.value()) {
            "vid" -> Product.Media.Video(
                    small = media_item.small,
                    large = media_item.large
            )
            else -> Product.Media.Image(media_item.url)
        }
    }

    /**
     * Both colors go through ColorParser.parseListRGBA. The id, display text and custom field are
     * copied unchanged.
     */
    private fun parseLabels(label: Label): ProductLabel {
        return ProductLabel(
                id = label.id,
                display_text = label.display_text,
                background_color = ColorParser.parseListRGBA(label.background_color),
                text_color = ColorParser.parseListRGBA(label.text_color),
                custom = label.custom
        )
    }

    /**
     * Only the id and name of a promotion are kept.
     */
    private fun parsePromotion(promotion: Product_promotion): ProductPromotion {
        return ProductPromotion(
                id = promotion.id,
                name = promotion.name
        )
    }
}
