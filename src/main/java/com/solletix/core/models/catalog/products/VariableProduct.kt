/*
 * Models a product that owns a list of variant products and a map of variation attributes keyed by
 * attribute id. Callers narrow the variants with predicates, either directly or through a
 * configuration that supplies one. Attribute values are looked up by an attribute and value key
 * pair, or as a sorted set per attribute. When a configurator is built, fixed-product children are
 * stripped from the product pair before the factory receives it.
 */
package com.solletix.core.models.catalog.products

import com.solletix.core.library.datacore.EntityIdentifierComparator
import com.solletix.core.library.util.F
import com.solletix.core.models.catalog.products.attributes.CustomAttribute
import com.solletix.core.models.catalog.products.attributes.VariationAttribute
import com.solletix.core.models.catalog.products.attributes.VariationAttributeValue
import com.solletix.core.viewmodels.ProductConfigurator
import com.solletix.core.viewmodels.configuration.ProductConfiguratorFactory
import rx.functions.Func1
import java.util.TreeSet

/**
 * Both variants and variationAttributes are mutable, and the lookups below read them at call time,
 * so reassigning either changes later results.
 */
class VariableProduct(
    id: String,
    name: String,
    sku: String,
    isAvailable: Boolean = true,
    caption: String? = null,
    mediaList: List<Product.Media> = emptyList(),
    labels: List<ProductLabel> = emptyList(),
    promotions: List<ProductPromotion> = emptyList(),
    freeOfCharge: Boolean = false,
    pricing: Product.Pricing,
    description: String? = null,
    specifications: String? = null,
    sizeGuideUrl: String? = null,
    webUrl: String? = null,
    customAttributes: Collection<CustomAttribute> = emptyList(),
    variationAttributeValuesMap: Map<String, String>? = null,
    parentProduct: DetailedProduct.Identifier?,
    var variants: List<DetailedProduct> = emptyList(),
    var variationAttributes: Map<String, VariationAttribute> = emptyMap()) :
        DetailedProduct(id, name, sku, isAvailable, caption, mediaList, labels, promotions, freeOfCharge,
            pricing, description, specifications, sizeGuideUrl, webUrl, customAttributes,
            variationAttributeValuesMap, parentProduct) {

    /**
     * Copies every field of an existing detailed product unchanged and attaches the given variants
     * and attribute map, so a plain detailed product can be promoted to a variable one.
     */
    constructor(detailed: DetailedProduct, variants: List<DetailedProduct>, configurableAttributes: Map<String, VariationAttribute>):this(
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
        detailed.parentProduct,
        variants,
        configurableAttributes)

    fun getChildProductsMatchingConfiguration(configuration: VariableProductConfiguration?): Iterable<DetailedProduct> {
        // A null configuration short-circuits to an empty list; otherwise the single predicate the
        // configuration supplies is passed on to getChildProducts.
        return configuration?.let {
            getChildProducts(it.matchesPartially())
        }
            ?: emptyList() // there may be no matches if not configured at all
    }

    fun getChildProducts(vararg predicates: VariantPredicate): Iterable<DetailedProduct> {
        // a variant is kept only if every predicate accepts it
        return F.lazyFilter(variants) { variant ->
            for (predicate in predicates) {
                if (!predicate.call(variant)) {
                    return@lazyFilter false
                }
            }
            // Reached only when no predicate rejected the variant; with zero predicates the loop
            // never runs, so every variant is kept.
            true
        }
    }

    interface VariantPredicate : Func1<DetailedProduct, Boolean> {
        // no difference to Func1, this class just differentiates between different kind of filters
    }

    fun getVariationAttributeIdentifiers(): List<VariationAttribute.Identifier> {
        // Wraps each attribute key in an Identifier, following the iteration order of the map.
        return variationAttributes.keys.map { VariationAttribute.Identifier(it) }
    }

    fun getVariationAttributeValue(variationEntry: Pair<String, String>): VariationAttributeValue? {
        // The pair's first element selects the attribute and its second selects the value key
        // within it; the result is null if either is absent.
        return variationAttributes[variationEntry.first]?.values?.get(variationEntry.second)
    }

    fun getValuesForConfigurableAttribute(attributeIdentifier: VariationAttribute.Identifier): Set<VariationAttributeValue> {
        // Ordering and duplicate detection follow the identifier comparator, so values that
        // compare equal collapse to one entry; an unknown attribute yields an empty set rather
        // than null.
        val configurableAttributeValues = TreeSet<VariationAttributeValue>(EntityIdentifierComparator)

        variationAttributes[attributeIdentifier.variationAttributeId]?.values?.forEach {
            configurableAttributeValues.add(it.value)
        }

        return configurableAttributeValues
    }

    override fun createConfigurator(factory: ProductConfiguratorFactory, pair: ProductPair, shouldReserveSpace: Boolean): ProductConfigurator {
        // Any child that is a FixedProduct is removed before the pair reaches the factory.
        val filteredPair = pair.filterPair(filterChild = { product -> product !is FixedProduct })

        return factory.createVariableConfigurator(filteredPair)
    }
}
