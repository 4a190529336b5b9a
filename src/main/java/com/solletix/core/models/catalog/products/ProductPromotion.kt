/*
 * A promotion a product takes part in, with its id and an optional name.
 */
package com.solletix.core.models.catalog.products

class ProductPromotion(val id: String, val name: String?)
