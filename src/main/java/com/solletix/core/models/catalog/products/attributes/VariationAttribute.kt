/*
 * Defines a variation attribute with its values keyed by string, plus a typed identifier built
 * from its id.
 */
package com.solletix.core.models.catalog.products.attributes

import com.solletix.core.library.datacore.Entity
import com.solletix.core.library.datacore.StringIdentifier

class VariationAttribute(
        val id: String,
        val name: String,
        val values: Map<String, VariationAttributeValue>) : Entity<VariationAttribute> {

    override fun getIdentifier() =
            Identifier(id)

    class Identifier internal constructor(id: String) :
            StringIdentifier<VariationAttribute>(VariationAttribute::class.java, id) {

        val variationAttributeId: String
            get() {
                // The identifier's string value is exactly the attribute id that getIdentifier
                // passed in.
                return stringValue
            }

        override fun toString(): String {
            return "VariationAttribute.Identifier(id: $stringValue)"
        }
    }
}
