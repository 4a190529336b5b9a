/*
 * An extra product attribute with its id, an optional name and a value of any type.
 */
package com.solletix.core.models.catalog.products.attributes

class CustomAttribute(val id: String, val name: String?, val value: Any?)
