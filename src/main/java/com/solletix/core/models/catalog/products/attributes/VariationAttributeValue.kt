/*
 * Defines one selectable value of a variation attribute, identified by a compound of its parent
 * attribute's identifier and its own id.
 */
package com.solletix.core.models.catalog.products.attributes

import com.solletix.core.library.datacore.CompoundIdentifier
import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.StringIdentifier

class VariationAttributeValue(
        val id: String,
        val name: String,
        val swatch: String?,
        val variationAttributeIdentifier: VariationAttribute.Identifier) : Entity<VariationAttributeValue> {

    /**
     * Because the parent identifier is part of the key, equal value ids under different attributes
     * give different identifiers.
     */
    override fun getIdentifier() =
            Identifier(variationAttributeIdentifier, id)

    class Identifier internal constructor(
            variationAttributeIdentifier: VariationAttribute.Identifier,
            id: String) :
            CompoundIdentifier<VariationAttributeValue>(
                    variationAttributeIdentifier,
                    StringIdentifier(VariationAttributeValue::class.java, id)) {

        // Builds the attribute identifier from its raw id string, then delegates to the primary
        // constructor.
        internal constructor(attributeId: String, attributeValueId: String) :
                this(VariationAttribute.Identifier(attributeId), attributeValueId)

        val attributeIdentifier: VariationAttribute.Identifier
            get() {
                // The casts hold because the constructor always places the attribute identifier
                // first and a StringIdentifier second.
                return first as VariationAttribute.Identifier
            }

        val variationAttributeValueId: String?
            get() {
                return (second as StringIdentifier<*>).stringValue
            }

        override fun toString(): String {
            return "VariationAttribute.Identifier(attribute: $first, option: ${(second as StringIdentifier<*>).stringValue})"
        }
    }
}
