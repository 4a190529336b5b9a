/*
 * Base for fully detailed catalog products, identified by a compound key: an optional parent
 * product identifier plus the product's own string id. The nested Identifier holds the parent
 * Identifier as its first part and a StringIdentifier as its second. It is written to and read
 * from a Parcel as two strings, in the same order. The configuration property turns the stored
 * variation-attribute values into a VariableProductConfiguration keyed by attribute code.
 * Configurators are built by removing VariableProduct children from the pair before it is passed
 * to the factory.
 */
package com.solletix.core.models.catalog.products

import android.os.Parcel
import android.os.Parcelable

import com.solletix.core.jsonmodels.Detailed_product
import com.solletix.core.library.datacore.CompoundIdentifier
import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.StringIdentifier
import com.solletix.core.models.catalog.products.attributes.CustomAttribute
import com.solletix.core.models.catalog.products.attributes.VariationAttribute
import com.solletix.core.models.catalog.products.attributes.VariationAttributeValue
import com.solletix.core.viewmodels.ProductConfigurator
import com.solletix.core.viewmodels.configuration.ProductConfiguratorFactory

abstract class DetailedProduct constructor(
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
        customAttributes: Collection<CustomAttribute> = emptyList(), val variationAttributeValuesMap: Map<String, String>?,
        open val parentProduct: Identifier?)
    : ProductImpl(id, name, sku, isAvailable, caption, mediaList, labels, promotions, freeOfCharge, pricing, description, specifications, sizeGuideUrl, webUrl, customAttributes), Entity<DetailedProduct> {

    /**
     * The parent part comes from parentProduct, so a product without a parent gets an identifier
     * whose first part is null.
     */
    override fun getIdentifier(): Identifier = Identifier(parentProduct, id)

    /**
     * Each map entry, e.g. "color" to "red", becomes attribute identifier "color" mapped to value
     * identifier ("color", "red"). A null map yields null, and an empty map yields an empty
     * configuration.
     */
    val configuration: VariableProductConfiguration?
        get() = variationAttributeValuesMap?.entries?.map { (key, value) -> VariationAttribute.Identifier(key) to VariationAttributeValue.Identifier(key, value) }?.toMap()?.let { VariableProductConfiguration(it) }

    class Identifier : CompoundIdentifier<DetailedProduct>, Product.Identifier<DetailedProduct>, Parcelable {


        /**
         * Null unless the second part is a StringIdentifier; every constructor here goes through
         * the one that sets a StringIdentifier.
         */
        val id: String?
            get() = if (second is StringIdentifier<*>) (second as StringIdentifier<*>).stringValue else null

        /**
         * Only one level is read: the parent's own id, not anything above the parent.
         */
        val parentEntityId: String?
            get() = if (first is Identifier) (first as Identifier).id else null

        constructor(entityId: String) : this(null, entityId) {}

        /**
         * The parent identifier created here has no parent of its own.
         */
        constructor(parentEntityId: String, entityId: String) : this(Identifier(parentEntityId), entityId) {}

        constructor(parent: Identifier?, entityId: String) : super(parent, StringIdentifier(DetailedProduct::class.java, entityId)) {}

        constructor(parent: Identifier?, product_detail: Detailed_product) : this(parent, product_detail.id) {}

        /**
         * Only the parent's id and this id are written, in this order, which createFromParcel
         * reads back; a grandparent part is not written.
         */
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(parentEntityId)
            dest.writeString(id)
        }

        override fun describeContents(): Int {
            return 0
        }

        companion object {

            @JvmField
            val CREATOR: Parcelable.Creator<Identifier> = object : Parcelable.Creator<Identifier> {
                override fun createFromParcel(`in`: Parcel): Identifier {
                    // A null first string means no parent. The second string is asserted non-null,
                    // so a parcel without an id throws.
                    return Identifier(`in`.readString()?.let({ Identifier(it) }), `in`.readString()!!)
                }

                override fun newArray(size: Int): Array<Identifier?> {
                    return arrayOfNulls(size)
                }
            }

            /**
             * Products that are not DetailedProduct get an identifier with no parent; both
             * branches return a non-null Identifier.
             */
            fun create(product: Product): Identifier? {
                return if (product is DetailedProduct) product.identifier else Identifier(product.id)
            }
        }
    }

    override fun createConfigurator(factory: ProductConfiguratorFactory, pair: ProductPair, shouldReserveSpace: Boolean): ProductConfigurator {
        // Children that are VariableProduct are filtered out of the pair before the simple
        // configurator is created.
        return factory.createSimpleConfigurator(pair.filterPair(filterParent = null, filterChild = { it !is VariableProduct }))
    }
}
